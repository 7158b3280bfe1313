// Stand-ins for kotlinx.coroutines' internal names that DispatchedTask uses (dispatch = kotlinx.coroutines); y1_2 points
// at the served Job, and l0_2 hands on to the served handleCoroutineException.
package dispatch

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.handleCoroutineException

typealias y1_2 = Job

/** `y1_2.d`: the Job's key in a coroutine context. */
val Job.Key.d: Job.Key get() = this

/** The cause a cancelled job hands to what waits on it. */
@OptIn(InternalCoroutinesApi::class)
fun Job.H(): CancellationException = getCancellationException()

/** Stands for CompletedExceptionally: the state of a task that ended with the exception [a]. */
open class c0_2(@JvmField val a: Throwable)

/** Stands for CoroutinesInternalError. */
class q0_2(message: String, cause: Throwable) : Error(message, cause)

/** Stands for the resume modes: [b] is isCancellableMode (MODE_CANCELLABLE 1, MODE_CANCELLABLE_REUSABLE 2). */
object a1_2 {
    fun b(mode: Int): Boolean = mode == 1 || mode == 2
}

/** Stands for handleCoroutineException: the context's handler, else the thread's uncaught-exception handler. */
object l0_2 {
    @OptIn(InternalCoroutinesApi::class)
    fun a(context: CoroutineContext, exception: Throwable) = handleCoroutineException(context, exception)
}

/** Stands for UndispatchedCoroutine, whose [T0] (clearThreadContext) says whether the saved thread context is restored now. */
interface UndispatchedCoroutine {
    fun T0(): Boolean
}

/**
 * Stands for updateUndispatchedCompletion, which finds the UndispatchedCoroutine of a continuation started undispatched
 * inside kotlinx.coroutines' own withContext. None of the continuations handed to a DispatchedTask here comes from one.
 */
object h0_2 {
    @Suppress("UNUSED_PARAMETER")
    fun m(continuation: Continuation<*>, context: CoroutineContext, oldValue: Any?): UndispatchedCoroutine? = null
}
