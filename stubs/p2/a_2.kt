// Points p2.a_2 (a shrunk name) at the served androidx.core.util.Consumer.
package p2

typealias a_2<T> = androidx.core.util.Consumer<T>
