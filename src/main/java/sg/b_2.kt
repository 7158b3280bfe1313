package sg

import tg.a0_2
import tg.k_2
import tg.r_2
import tg.s_2
import tg.u_2
import tg.x_2

/**
 * a holds the d_2 configuration and b holds the ug.b_2 module; c() and d() return these fields
 * unchanged.
 */
abstract class b_2 internal constructor(@JvmField val a: d_2, @JvmField val b: ug.b_2) {

    @JvmField
    val c: k_2 = k_2()

    /**
     * Decodes the specified [string] using this format into the value of type [T] using the given [deserializer]
     */
    public fun <T> a(deserializer: ng.a_2<T>, string: String): T {
        val input = x_2.a(this, string)
        val result = u_2(this, a0_2.OBJ, input, deserializer.a(), null).p(deserializer)
        // This runs only after p() has returned. If decoding throws, t() is skipped and the
        // exception propagates.
        input.t()
        return result
    }

    /**
     * Encodes the specified [value] to the string using the serialization [serializer] and this format.
     */
    public fun <T> b(serializer: ng.c_2<T>, value: T): String {
        val output = s_2()
        try {
            r_2.a(this, output, serializer, value)
            return output.toString()
        }
        finally {
            // h() runs on both success and failure. On success the string has already been taken
            // from output before this runs.
            output.h()
        }
    }

    public fun c(): d_2 = a

    public open fun d(): ug.b_2 = b

    public fun e(): k_2 = c

    /**
     * The default instance with the default configuration and an empty module.
     */
    companion object a_2 : b_2(d_2(), ug.c_2.a())
}
