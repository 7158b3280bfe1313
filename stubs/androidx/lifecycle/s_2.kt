// Stand-in for lifecycle's MediatorLiveData under its shrunk name s_2 (p, o, n, e: removeSource, addSource, setValue,
// getValue), handing each on to the served MediatorLiveData; v_2 points at the served Observer.
package androidx.lifecycle

typealias v_2<T> = Observer<T>

abstract class s_2<T> : MediatorLiveData<T>() {
    open fun e(): T? = super.getValue()

    override fun getValue(): T? = e()

    fun n(value: T) {
        setValue(value)
    }

    fun <S> o(source: LiveData<S>, onChanged: Observer<in S>) = addSource(source, onChanged)

    fun p(source: LiveData<*>) = removeSource(source)
}
