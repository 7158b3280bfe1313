/*
 * Exercises a handful of small library pieces in isolation: JSON map encoding and decoding, a
 * dispatched coroutine task resuming its continuation, a consumer that forwards to a late-set
 * delegate, a wrapper for not-yet-ready result holders, config cache clearing with key-set
 * equality for updates, and a live-data mapper that can switch its source. Each test builds its
 * own fixtures, so tests share no state except the thread-local used to observe the coroutine
 * context. The live-data test sits in its own class because it needs the Robolectric runner.
 */
package libfrag

import androidx.lifecycle.MutableLiveData
import app.config.ConfigSession
import app.config.ConfigUpdate
import configstore.ConfigCache
import configstore.RealtimeHandler
import dispatch.CompletedExceptionally
import dispatch.DispatchedContinuation
import dispatch.DispatchedTask
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import listeners.DelegatingConsumer
import livedata.MappedLiveData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import results.ResultHolder
import sg.Json
import util.response.wrapUnlessReady
import wrappers.FallbackResult

class LibraryPiecesTest {
    /**
     * Returns a fixed state from takeState, wraps the given continuation in a
     * DispatchedContinuation as its delegate, and records whatever state it is handed on
     * cancellation, so a test can check which path run() took.
     */
    private class Task<T>(mode: Int, continuation: Continuation<T>, private val state: Any?) : DispatchedTask<T>(mode) {
        override val delegate: Continuation<T> = DispatchedContinuation(continuation)
        var cancelledState: Any? = null

        override fun takeState() = state

        override fun handleCancellation(state: Any?, cause: Throwable) {
            cancelledState = state
        }
    }

    /**
     * Starts unset on the test thread; the coroutine context element sets it only while the
     * continuation runs.
     */
    private val threadValue = ThreadLocal<String>()

    /** Runs a task and returns what its continuation was resumed with, and the thread value seen during the resume. */
    private fun run(mode: Int, state: Any?, context: CoroutineContext = EmptyCoroutineContext): Pair<Result<String>, String?> {
        var resumed: Pair<Result<String>, String?>? = null
        // The continuation captures both the result and the thread-local value seen inside it, so
        // one call shows the resumed value and whether the context element was installed during
        // the resume.
        Task(mode, Continuation<String>(context + threadValue.asContextElement("inside")) { resumed = it to threadValue.get() }, state).run()
        // After run() returns the thread-local must be back to its unset value, so the context
        // element is removed once the resume finishes.
        assertEquals(null, threadValue.get())
        // run() must resume the continuation synchronously; otherwise resumed stays null and this
        // throws.
        return resumed!!
    }

    @Test
    fun jsonRoundTripAndMalformedTextFails() {
        val serializer = MapSerializer(String.serializer(), Int.serializer())
        // mapOf keeps insertion order, so the encoded object lists a before b with no whitespace.
        val text = Json.encodeToString(serializer, mapOf("a" to 1, "b" to 2))
        assertEquals("{\"a\":1,\"b\":2}", text)
        assertEquals(mapOf("a" to 1, "b" to 2), Json.decodeFromString(serializer, text))
        // A truncated object and trailing text after a complete object both fail with
        // SerializationException rather than returning a partial map.
        assertThrows(SerializationException::class.java) { Json.decodeFromString(serializer, "{\"a\":1,") }
        assertThrows(SerializationException::class.java) { Json.decodeFromString(serializer, "{\"a\":1} x") }
    }

    @Test
    fun dispatchedTaskResumesWithValueExceptionOrCancellationInsideThreadContext() {
        assertEquals(Result.success("ok") to "inside", run(1, "ok"))
        val failure = IOException("read")
        val cancelled = Job().apply { cancel() }
        // A CompletedExceptionally state resumes with its own exception, the same instance, even
        // when the context's Job is cancelled.
        assertSame(failure, run(1, CompletedExceptionally(failure), cancelled).first.exceptionOrNull())
        // With mode 1, a cancelled Job in the context turns a plain value into a
        // CancellationException, while mode 0 on the next line still delivers the value.
        assertTrue(run(1, "ok", cancelled).first.exceptionOrNull() is CancellationException)
        assertEquals(Result.success("ok"), run(0, "ok", cancelled).first)
        val task = Task(2, Continuation<String>(cancelled) {}, "late")
        task.run()
        // With mode 2 and a cancelled Job, the state is handed to handleCancellation instead.
        assertEquals("late", task.cancelledState)
    }

    @Test
    fun delegatingConsumerForwardsAndFailsWithoutDelegate() {
        val consumer = DelegatingConsumer<String>()
        // Before a delegate is set, accept throws a NullPointerException with this exact message
        // instead of dropping the value silently.
        assertEquals("Listener is not set.", assertThrows(NullPointerException::class.java) { consumer.accept("lost") }.message)
        val received = mutableListOf<String?>()
        consumer.setDelegate { received.add(it) }
        consumer.accept("x")
        assertEquals(listOf("x"), received)
    }

    @Test
    fun wrapUnlessReadyKeepsReadyHolderAndWrapsPendingOne() {
        val ready = holder(ResultHolder.Status.READY)
        // A READY holder comes back as the same object, while a PENDING one is wrapped in a
        // FallbackResult.
        assertSame(ready, ready.wrapUnlessReady())
        val pending = holder(ResultHolder.Status.PENDING)
        val wrapped = pending.wrapUnlessReady()
        assertTrue(wrapped is FallbackResult)
        // Each call on a pending holder makes a new wrapper, so two calls never return the same
        // object.
        assertNotSame(wrapped, pending.wrapUnlessReady())
    }

    /**
     * An anonymous holder that only reports a fixed status, enough for wrapUnlessReady to choose
     * its branch.
     */
    private fun holder(status: ResultHolder.Status) = object : ResultHolder {
        override fun status() = status
    }

    @Test
    fun clearCachesEmptiesAllThreeCachesAndConfigUpdateComparesKeys() {
        val caches = List(3) { ConfigCache().apply { put("key", "value$it") } }
        // Only the three caches and a RealtimeHandler are supplied; every other constructor
        // argument is null, so clearCaches must reach no other dependency.
        ConfigSession(null, null, null, null, null, caches[0], caches[1], caches[2], null, null, null, RealtimeHandler(), null)
            .clearCaches()
        assertTrue(caches.all { it.isEmpty() })
        val update = ConfigUpdate(setOf("a", "b"))
        // Equality and hashCode depend only on the set of keys, not on the set type or insertion
        // order.
        assertEquals(update, ConfigUpdate(hashSetOf("b", "a")))
        assertEquals(update.hashCode(), ConfigUpdate(hashSetOf("b", "a")).hashCode())
        assertNotEquals(update, ConfigUpdate(setOf("a")))
        // A null key set is rejected at construction with this exact message.
        assertEquals("Null updatedKeys", assertThrows(NullPointerException::class.java) { ConfigUpdate(null) }.message)
    }
}

/**
 * Robolectric supplies the main looper that LiveData value changes and observeForever run on.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryLiveDataTest {
    @Test
    fun mappedLiveDataMapsItsSourceAndFollowsANewOne() {
        // The mapper doubles the source value; the initial value 0 is reported before any source
        // is set.
        val mapped = object : MappedLiveData(0, { (it as Int) * 2 }) {}
        assertEquals(0, mapped.value)
        val first = MutableLiveData(5)
        val second = MutableLiveData(1)
        mapped.setSource(first)
        // Setting a source with a value maps it at once, 5 to 10, even before anyone observes.
        assertEquals(10, mapped.value)
        val seen = mutableListOf<Any?>()
        mapped.observeForever { seen.add(it) }
        first.value = 7
        mapped.setSource(second)
        first.value = 100
        second.value = 3
        // Trace: observing delivers the current 10, first=7 gives 14, switching to second (value
        // 1) gives 2, first=100 is ignored because first is no longer followed, and second=3 gives
        // 6.
        assertEquals(listOf(10, 14, 2, 6), seen)
        assertEquals(6, mapped.value)
    }
}
