package listeners

class DelegatingConsumer<T> : p2.a_2<T> {
    private var delegate: p2.a_2<T?>? = null

    /** Sets the delegate  */
    fun setDelegate(delegate: p2.a_2<T?>?) {
        this.delegate = delegate
    }

    override fun accept(t: T?) {
        // Calling accept before setDelegate fails loudly instead of dropping the value.
        if (delegate == null) throw NullPointerException("Listener is not set.")
        delegate!!.accept(t)
    }
}
