// Points ng.a_2 / ng.c_2 (kotlinx.serialization's shrunk names) at the served DeserializationStrategy / SerializationStrategy.
package ng

typealias a_2<T> = kotlinx.serialization.DeserializationStrategy<T>

typealias c_2<T> = kotlinx.serialization.SerializationStrategy<T>
