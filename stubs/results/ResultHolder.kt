// Stand-in for an outside library's result holder (not served): a result whose status says whether it is ready.
package results

interface ResultHolder {
    fun status(): Status

    enum class Status {
        PENDING, READY;

        fun isReady() = this == READY
    }
}
