// Points ug.b_2 / ug.c_2 (kotlinx.serialization.modules' shrunk names) at the served SerializersModule and EmptySerializersModule.
package ug

typealias b_2 = kotlinx.serialization.modules.SerializersModule

object c_2 {
    fun a(): b_2 = kotlinx.serialization.modules.EmptySerializersModule()
}
