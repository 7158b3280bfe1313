package livedata

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

abstract class MappedLiveData internal constructor(
    private val initialValue: Any?,
    private val mapFunction: Function<Any?, Any?>
) : MediatorLiveData<Any?>() {
    private var source: LiveData<*>? = null

    internal fun setSource(liveDataSource: LiveData<*>) {
        this.source?.let { super.removeSource(it) }
        this.source = liveDataSource

        // Binding is deferred through TaskRunner, but source is stored first, so getValue() already maps
        // the new source before binding runs.
        TaskRunner.run { this.bindSource(liveDataSource) }
    }

    /**
     * With a source set, the value is recomputed from it on every call, so mapFunction runs on
     * each read.
     */
    override fun getValue(): Any? {
        // Without a source the initial value is reported unmapped
        val source = this.source ?: return this.initialValue
        return this.mapFunction.apply(source.value)
    }

    private fun mapAndSet(s: Any?) {
        value = this.mapFunction.apply(s)
    }

    private fun bindSource(source: LiveData<*>) {
        super.addSource(source, Observer { s: Any? ->
            this.mapAndSet(s)
        })
    }
}
