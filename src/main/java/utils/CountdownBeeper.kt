/*
 * Plays the camera's short sounds through one SoundPool with at most two streams at once. start()
 * loads the three raw sounds into a map from raw id to pool sound id, and the play calls look them
 * up there. Only the countdown beep's stream id is kept, so pause() and cancel() act on that beep
 * alone. Before start() and after release(), every call does nothing.
 */
package utils

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import app.resources.BeepStringIds

/**
 * The camera's sounds: the self-timer's closing two-second beep, and the shutter and recording
 * clicks. start() loads them, release() frees them.
 */
class CountdownBeeper(private val context: Context) {
    private var soundPool: SoundPool? = null
    /**
     * Maps each raw resource id to the sound id that load() returned for it.
     */
    private val soundIds = mutableMapOf<Int, Int>()
    private var streamId = 0

    fun start() {
        val pool = SoundPool.Builder().setMaxStreams(2).setAudioAttributes(
            AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()
        ).build()
        for (id in listOf(BeepStringIds.beeep, BeepStringIds.beep, BeepStringIds.beep_2_secs)) {
            soundIds[id] = pool.load(context, id, 1)
        }
        soundPool = pool
    }

    /**
     * A raw id that was never loaded plays sound 0, and a missing pool gives stream 0.
     */
    private fun playSound(rawId: Int): Int = soundPool?.play(soundIds[rawId] ?: 0, 1f, 1f, 1, 0, 1f) ?: 0

    /** Starts the countdown's closing beep. */
    fun play() {
        streamId = playSound(BeepStringIds.beep_2_secs)
    }

    fun pause() {
        soundPool?.pause(streamId)
    }

    /** Stops the countdown beep, as when the timer is cancelled. */
    fun cancel() {
        soundPool?.stop(streamId)
        // Resetting means a later pause() or cancel() no longer points at the stopped stream.
        streamId = 0
    }

    /** A photo's shutter click, or the beep that starts and ends a recording. */
    fun shutter(isPhoto: Boolean) {
        playSound(if (isPhoto) BeepStringIds.beeep else BeepStringIds.beep)
    }

    fun release() {
        soundPool?.release()
        soundPool = null
    }
}
