/*
 * Forwards each accepted value to a delegate chosen later through setDelegate; accept throws
 * NullPointerException until a delegate has been set.
 */
package listeners

import androidx.core.util.Consumer

class DelegatingConsumer<T> : Consumer<T> {
    private var delegate: Consumer<T?>? = null

    /** Sets the delegate  */
    fun setDelegate(delegate: Consumer<T?>?) {
        this.delegate = delegate
    }

    override fun accept(t: T?) {
        if (delegate == null) throw NullPointerException("Listener is not set.")
        delegate!!.accept(t)
    }
}
