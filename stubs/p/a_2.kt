// Points p.a_2 (a shrunk name) at the served androidx.arch.core.util.Function.
package p

typealias a_2<I, O> = androidx.arch.core.util.Function<I, O>
