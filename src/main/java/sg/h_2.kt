@file:JvmName("h_2")

package sg

import tg.k_2

/**
 * This is shorthand for e(), so it returns the same k_2 instance held in field c.
 */
public inline fun b_2.a(): k_2 = e()
