@file:OptIn(InternalCoroutinesApi::class)

package dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException

/**
 * Task that is run by a dispatcher and resumes its [delegate] continuation.
 */
abstract class DispatchedTask<in T>(
    @JvmField var resumeMode: Int
) : SchedulerTask() {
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
        val reason = CoroutinesInternalError(
            "Fatal exception in coroutines machinery for $this. " +
                    "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            exception
        )
        handleCoroutineException(delegate.context, reason)
    }

    internal abstract fun takeState(): Any?

    /**
     * Returns the cause if [state] is an exceptional completion, otherwise `null`.
     */
    internal open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    /**
     * The cast is unchecked, so a state of the wrong type fails where the caller uses the value,
     * not here.
     */
    @Suppress("UNCHECKED_CAST")
    internal open fun <T> getSuccessfulResult(state: Any?): T =
        state as T

    public final override fun run() {
        try {
            // This cast assumes the delegate is a DispatchedContinuation. Any other type throws ClassCastException,
            // which the outer catch hands to handleFatalException.
            val delegate = delegate as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val countOrElement = delegate.countOrElement
            val context = continuation.context
            // Install the continuation's thread context while it is being resumed
            val oldValue = updateThreadContext(context, countOrElement)
            // Only computed when updateThreadContext returned something other than NO_THREAD_ELEMENTS;
            // otherwise there is no completion to consult in the finally block.
            val undispatchedCompletion =
                if (oldValue !== NO_THREAD_ELEMENTS) continuation.updateUndispatchedCompletion(context, oldValue) else null
            try {
                val currentContext = continuation.context
                val state = takeState() // NOTE: Must take state in any case, even if cancelled
                val exception = getExceptionalResult(state)
                /*
                 * Check whether continuation was originally resumed with an exception.
                 * If so, it dominates cancellation, otherwise the original exception
                 * will be silently lost.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) currentContext[Job] else null
                // A cancelled job wins over a successful state only. The state is still passed to
                // handleCancellation, but the continuation receives the job's cause instead.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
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
                // when clearThreadContext() on it returns true.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(context, oldValue)
                }
            }
        } catch (e: Throwable) {
            // This instead should never happen and it all the coroutine machinery is broken
            handleFatalException(e)
        }
    }
}
