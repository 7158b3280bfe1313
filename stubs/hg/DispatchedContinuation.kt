// Stand-ins for kotlinx.coroutines' internal DispatchedContinuation (g_2) and thread-context functions (j0_2)
// (hg = kotlinx.coroutines.internal), built on the served ThreadContextElement.
package hg

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

/** The continuation a dispatcher resumes ([s]) and the count of its context's thread context elements ([u], countOrElement). */
class g_2<T>(@JvmField val s: Continuation<T>) : Continuation<T> by s {
    @JvmField
    val u: Any? = s.context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }
}

/**
 * [i] (updateThreadContext) sets the context's thread context elements on this thread and returns their old states,
 * [f] (restoreThreadContext) puts those back, [a] (NO_THREAD_ELEMENTS) stands for a context without any.
 */
object j0_2 {
    @JvmField
    val a = Any()

    @Suppress("UNCHECKED_CAST")
    fun i(context: CoroutineContext, countOrElement: Any?): Any? {
        if (countOrElement == 0) return a
        return context.fold(ArrayList<Pair<ThreadContextElement<Any?>, Any?>>()) { states, element ->
            if (element is ThreadContextElement<*>) {
                val threadElement = element as ThreadContextElement<Any?>
                states.add(threadElement to threadElement.updateThreadContext(context))
            }
            states
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun f(context: CoroutineContext, oldState: Any?) {
        if (oldState === a) return
        (oldState as List<Pair<ThreadContextElement<Any?>, Any?>>).asReversed()
            .forEach { (element, state) -> element.restoreThreadContext(context, state) }
    }
}
