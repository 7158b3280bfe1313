// Stand-in for CameraX video (androidx.camera.video Recorder, VideoCapture, PendingRecording,
// Recording, the output options), which no registry here serves. The stand-in device records no
// frames: a recording opens its output when it starts (a file, a MediaStore insert or a file
// descriptor), reports its running time every second in Status events, and at stop writes a
// minimal MP4 header to the output (and, for a MediaStore output, the clip's length to its row, as
// the host's media scan would) and ends in Finalize, as CameraX's events do.
package androidx.camera.video

import android.Manifest
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.provider.MediaStore
import androidx.camera.core.UseCase
import androidx.core.content.ContextCompat
import androidx.core.util.Consumer
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.util.concurrent.Executor

interface VideoOutput

class Recorder private constructor(val qualitySelector: QualitySelector?) : VideoOutput {

    fun prepareRecording(context: Context, options: OutputOptions) = PendingRecording(context, this, options)

    class Builder {
        private var qualitySelector: QualitySelector? = null
        fun setQualitySelector(selector: QualitySelector) = apply { qualitySelector = selector }
        // The selector is kept but never read, since no frames are recorded; CameraX picks the
        // recording resolution with it and defaults to its own selector rather than null.
        fun build() = Recorder(qualitySelector)
    }
}

class VideoCapture<T : VideoOutput> private constructor(val output: T) : UseCase() {
    companion object {
        @JvmStatic
        fun <T : VideoOutput> withOutput(output: T) = VideoCapture(output)
    }
}

class PendingRecording internal constructor(
    private val context: Context,
    private val recorder: Recorder,
    private val options: OutputOptions
) {
    private var audio = false

    /** Throws SecurityException without the RECORD_AUDIO permission, as CameraX does. */
    fun withAudioEnabled() = apply {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) !=
            PackageManager.PERMISSION_GRANTED
        ) throw SecurityException("Attempted to enable audio without RECORD_AUDIO permission")
        audio = true
    }

    /**
     * Any number of recordings can run at once here, unlike CameraX, which throws
     * IllegalStateException when a Recorder already has an active recording.
     */
    fun start(executor: Executor, listener: Consumer<VideoRecordEvent>) =
        Recording(options, executor, listener).also { it.begin(context) }
}

class Recording internal constructor(
    private val options: OutputOptions,
    private val executor: Executor,
    private val listener: Consumer<VideoRecordEvent>
) : AutoCloseable {
    private val handler = Handler(Looper.getMainLooper())
    private val startNanos = SystemClock.elapsedRealtimeNanos()
    private var output: Pair<Uri?, OutputStream>? = null
    private var stopped = false

    private fun stats() = RecordingStats(SystemClock.elapsedRealtimeNanos() - startNanos)

    private fun send(event: VideoRecordEvent) = executor.execute { listener.accept(event) }

    private val tick = object : Runnable {
        override fun run() {
            send(VideoRecordEvent.Status(stats()))
            handler.postDelayed(this, 1000)
        }
    }

    internal fun begin(context: Context) {
        output = try {
            options.open(context)
        } catch (e: Exception) {
            stopped = true
            send(VideoRecordEvent.Finalize(OutputResults(Uri.EMPTY), stats(), VideoRecordEvent.Finalize.ERROR_INVALID_OUTPUT_OPTIONS, e))
            return
        }
        send(VideoRecordEvent.Start(stats()))
        handler.postDelayed(tick, 1000)
    }

    fun stop() {
        if (stopped) return
        stopped = true
        handler.removeCallbacks(tick)
        val (uri, stream) = output!!
        val stats = stats()
        val error = try {
            stream.use { it.write(MP4_HEADER) }
            // As the host's media scan does for a finished file: the store learns the clip's length.
            if (options is MediaStoreOutputOptions) options.contentResolver.update(uri!!, ContentValues().apply {
                put(MediaStore.Video.VideoColumns.DURATION, stats.recordedDurationNanos / 1_000_000)
            }, null, null)
            // A clip that holds no frames still ends in ERROR_NONE here, where CameraX reports
            // ERROR_NO_VALID_DATA for a recording that produced no data.
            VideoRecordEvent.Finalize.ERROR_NONE
        } catch (e: Exception) {
            VideoRecordEvent.Finalize.ERROR_UNKNOWN
        }
        send(VideoRecordEvent.Finalize(OutputResults(uri ?: Uri.EMPTY), stats, error, null))
    }

    override fun close() = stop()

    private companion object {
        // An "ftyp" box: the smallest MP4 file start.
        val MP4_HEADER = byteArrayOf(0, 0, 0, 16) + "ftypisom".toByteArray() + byteArrayOf(0, 0, 2, 0)
    }
}

abstract class OutputOptions internal constructor() {
    internal abstract fun open(context: Context): Pair<Uri?, OutputStream>
}

class FileOutputOptions private constructor(val file: File) : OutputOptions() {
    override fun open(context: Context): Pair<Uri?, OutputStream> = Uri.fromFile(file) to FileOutputStream(file)

    class Builder(private val file: File) {
        fun build() = FileOutputOptions(file)
    }
}

class FileDescriptorOutputOptions private constructor(val fileDescriptor: ParcelFileDescriptor) : OutputOptions() {
    override fun open(context: Context): Pair<Uri?, OutputStream> =
        null to ParcelFileDescriptor.AutoCloseOutputStream(fileDescriptor)

    class Builder(private val fileDescriptor: ParcelFileDescriptor) {
        fun build() = FileDescriptorOutputOptions(fileDescriptor)
    }
}

class MediaStoreOutputOptions private constructor(
    val contentResolver: ContentResolver,
    val collectionUri: Uri,
    val contentValues: ContentValues
) : OutputOptions() {
    override fun open(context: Context): Pair<Uri?, OutputStream> {
        val uri = contentResolver.insert(collectionUri, contentValues)
            ?: throw IllegalStateException("Failed to insert a MediaStore row")
        return uri to contentResolver.openOutputStream(uri)!!
    }

    class Builder(private val contentResolver: ContentResolver, private val collectionUri: Uri) {
        private var contentValues = ContentValues()
        fun setContentValues(values: ContentValues) = apply { contentValues = values }
        fun build() = MediaStoreOutputOptions(contentResolver, collectionUri, contentValues)
    }
}

class OutputResults internal constructor(val outputUri: Uri)

class RecordingStats internal constructor(val recordedDurationNanos: Long)

open class VideoRecordEvent internal constructor(val recordingStats: RecordingStats) {
    class Start internal constructor(stats: RecordingStats) : VideoRecordEvent(stats)
    class Status internal constructor(stats: RecordingStats) : VideoRecordEvent(stats)
    class Finalize internal constructor(
        val outputResults: OutputResults,
        stats: RecordingStats,
        val error: Int,
        val cause: Throwable?
    ) : VideoRecordEvent(stats) {
        fun hasError() = error != ERROR_NONE

        companion object {
            const val ERROR_NONE = 0
            const val ERROR_UNKNOWN = 1
            const val ERROR_INSUFFICIENT_STORAGE = 3
            const val ERROR_INVALID_OUTPUT_OPTIONS = 5
        }
    }
}
