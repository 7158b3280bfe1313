package media.util

import c0.u_2

/**
 * Only u_2.c maps to 0. Every other value maps to 1.
 */
fun u_2.toFlag(): Int =
    when (this) {
        u_2.c -> 0
        else -> 1
    }
