/*
 * Each mode holds its delay in seconds, and duration converts it: TIMER_3 gives 3000, OFF gives 0.
 */
package options

/**
 * Self-timer choices. AppPreferences stores the ordinal, so the order must stay.
 */
enum class TimerMode(private val seconds: Long) {
    OFF(0),
    TIMER_3(3),
    TIMER_10(10);

    /** The countdown in milliseconds. */
    fun duration(): Long = seconds * 1000
}
