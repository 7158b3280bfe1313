// Stand-ins for kotlinx.serialization's internal JSON machinery (json.internal) under the shrunk names b_2 uses.
// Decoding and encoding are handed on to the served Json's public decodeFromString / encodeToString.
package tg

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import sg.served

/** Stands for DescriptorSchemaCache: b_2 only creates and returns it. */
class k_2

/** Stands for WriteMode, the decoder's reading mode. */
enum class a0_2 { OBJ }

/** Stands for StringJsonLexer: the JSON text being read. */
class x_2 private constructor(@JvmField val source: String) {
    /** expectEof: the served decoder reads the whole text and refuses anything left after the value. */
    fun t() {}

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun a(json: sg.b_2, source: String) = x_2(source)
    }
}

/** Stands for StreamingJsonDecoder: [p] decodes the lexer's text with the format's served Json. */
@Suppress("UNUSED_PARAMETER")
class u_2(
    private val json: sg.b_2,
    mode: a0_2,
    private val lexer: x_2,
    descriptor: SerialDescriptor,
    discriminatorHolder: Any?
) {
    fun <T> p(deserializer: DeserializationStrategy<T>): T = json.served().decodeFromString(deserializer, lexer.source)
}

/** Stands for JsonToStringWriter: collects the text written to it; [h] (release) empties it. */
class s_2 {
    private val text = StringBuilder()

    fun write(value: String) {
        text.append(value)
    }

    override fun toString() = text.toString()

    fun h() {
        text.setLength(0)
    }
}

/** Stands for encodeByWriter: writes the value's JSON text, made by the format's served Json, to the writer. */
object r_2 {
    fun <T> a(json: sg.b_2, writer: s_2, serializer: SerializationStrategy<T>, value: T) =
        writer.write(json.served().encodeToString(serializer, value))
}
