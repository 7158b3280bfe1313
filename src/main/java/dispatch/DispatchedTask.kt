package dispatch

import dispatch.a1_2
import dispatch.c0_2
import dispatch.h0_2
import dispatch.l0_2
import dispatch.q0_2
import dispatch.y1_2
import hg.g_2
import hg.j0_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Task that is run by a dispatcher and resumes its [delegate] continuation.
 */
abstract class DispatchedTask<in T>(
    @JvmField var resumeMode: Int
) : jg.h_2() {
    internal abstract val delegate: Continuation<T>

    /**
     * Called when this task was cancelled while it was being dispatched.
     */
    internal open fun handleCancellation(state: Any?, cause: Throwable) {}

    /**
     * Called when the dispatching machinery itself throws.
     * Any exception that reaches this method represents a bug in the coroutine implementation,
     * so it is wrapped as a fatal error and reported to the [delegate] coroutine's context.
     */
    internal fun handleFatalException(exception: Throwable) {
        val reason = q0_2(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            exception
        )
        l0_2.a(delegate.context, reason)
    }

    internal abstract fun takeState(): Any?

    /**
     * Returns the cause if [state] is an exceptional completion, otherwise `null`.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? c0_2)?.a

    /**
     * The cast is unchecked, so a state of the wrong type fails where the caller uses the value,
     * not here.
     */
    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    public final override fun run() {
        try {
            // This cast assumes the delegate is a g_2. Any other type throws ClassCastException,
            // which the outer catch hands to handleFatalException.
            val delegate = delegate as g_2<T>
            val continuation = delegate.s
            val countOrElement = delegate.u
            val context = continuation.context
            // Install the continuation's thread context while it is being resumed
            val oldValue = j0_2.i(context, countOrElement)
            // Only computed when j0_2.i returned something other than j0_2.a; otherwise there is
            // no completion to consult in the finally block.
            val undispatchedCompletion =
                if (oldValue !== j0_2.a) h0_2.m(continuation, context, oldValue) else null
            try {
                val currentContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && a1_2.b(resumeMode)) currentContext[y1_2.d] else null
                // A cancelled job wins over a successful state only. The state is still passed to
                // handleCancellation, but the continuation receives the job's cause instead.
                if (job != null && !job.isActive) {
                    val cause = job.H()
                    handleCancellation(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWith(Result.failure(exception))
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            } finally {
                // The saved context value is restored when there is no undispatched completion, or
                // when T0() on it returns true.
                if (undispatchedCompletion == null || undispatchedCompletion.T0()) {
                    j0_2.f(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // This instead should never happen and it all the coroutine machinery is broken
            handleFatalException(e)
        }
    }
}
