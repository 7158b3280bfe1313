package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.s_2
import androidx.lifecycle.v_2

abstract class MappedLiveData internal constructor(
    private val initialValue: Any?,
    private val mapFunction: p.a_2<Any?, Any?>
) : s_2<Any?>() {
    private var source: LiveData<*>? = null

    internal fun setSource(liveDataSource: LiveData<*>) {
        this.source?.let { super.p(it) }
        this.source = liveDataSource

        // Binding is deferred through TaskRunner, but source is stored first, so e() already maps
        // the new source before binding runs.
        TaskRunner.run { this.bindSource(liveDataSource) }
    }

    /**
     * With a source set, the value is recomputed from it on every call, so mapFunction runs on
     * each read.
     */
    override fun e(): Any? {
        // Without a source the initial value is reported unmapped
        val source = this.source ?: return this.initialValue
        return this.mapFunction.apply(source.e())
    }

    private fun mapAndSet(s: Any?) {
        n(this.mapFunction.apply(s))
    }

    private fun bindSource(source: LiveData<*>) {
        super.o(source, v_2 { s: Any? ->
            this.mapAndSet(s)
        })
    }
}
