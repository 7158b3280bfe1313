// Stand-ins for kotlinx.coroutines' internal names that DispatchedTask uses, built on the served ThreadContextElement.
package dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** A task a dispatcher runs. */
abstract class SchedulerTask : Runnable

/** The continuation a dispatcher resumes and the count of its context's thread context elements. */
class DispatchedContinuation<T>(@JvmField val continuation: Continuation<T>) : Continuation<T> by continuation {
    /**
     * Always a count, even for one element, whereas kotlinx.coroutines stores a lone element
     * itself; updateThreadContext here only tests the count for zero.
     */
    @JvmField
    val countOrElement: Any? =
        continuation.context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }
}

/** Stands for a context without thread context elements. */
@JvmField
val NO_THREAD_ELEMENTS = Any()

/** Sets the context's thread context elements on this thread and returns their old states. */
@Suppress("UNCHECKED_CAST")
fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? {
    if (countOrElement == 0) return NO_THREAD_ELEMENTS
    return context.fold(ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()) { states, element ->
        if (element is ThreadContextElement<*>) {
            val threadElement = element as ThreadContextElement<Any?>
            states.add(threadElement to threadElement.updateThreadContext(context))
        }
        states
    }
}

/** Puts back the states [updateThreadContext] returned. */
@Suppress("UNCHECKED_CAST")
fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    if (oldState === NO_THREAD_ELEMENTS) return
    (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()
        .forEach { (element, state) -> element.restoreThreadContext(context, state) }
}

/** The state of a task that ended with the exception [cause]. */
open class CompletedExceptionally(@JvmField val cause: Throwable)

class CoroutinesInternalError(message: String, cause: Throwable) : Error(message, cause)

/** MODE_CANCELLABLE (1) and MODE_CANCELLABLE_REUSABLE (2). */
val Int.isCancellableMode: Boolean get() = this == 1 || this == 2

/** A coroutine started undispatched; [clearThreadContext] says whether the saved thread context is restored now. */
interface UndispatchedCoroutine {
    fun clearThreadContext(): Boolean
}

/**
 * Finds the UndispatchedCoroutine of a continuation started undispatched inside kotlinx.coroutines' own withContext.
 * None of the continuations handed to a DispatchedTask here comes from one.
 */
@Suppress("UNUSED_PARAMETER", "UnusedReceiverParameter")
fun Continuation<*>.updateUndispatchedCompletion(context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine? = null
