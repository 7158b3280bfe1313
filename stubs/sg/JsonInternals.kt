// Stand-ins for kotlinx.serialization's internal JSON machinery (json.internal) that Json uses.
// Decoding and encoding are handed on to the served Json's public decodeFromString / encodeToString.
package sg

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor

/** Json only creates and returns it. */
class DescriptorSchemaCache

/** The decoder's reading mode. */
enum class WriteMode { OBJ }

/** The JSON text being read. */
class StringJsonLexer private constructor(@JvmField val source: String) {
    /** The served decoder reads the whole text and refuses anything left after the value. */
    fun expectEof() {}

    companion object {
        @Suppress("UNUSED_PARAMETER")
        fun create(json: Json, source: String) = StringJsonLexer(source)
    }
}

/** Decodes the lexer's text with the format's served Json. */
@Suppress("UNUSED_PARAMETER")
class StreamingJsonDecoder(
    private val json: Json,
    mode: WriteMode,
    private val lexer: StringJsonLexer,
    descriptor: SerialDescriptor,
    discriminatorHolder: Any?
) {
    /**
     * Parses the whole source again through the public API rather than reading from the lexer, so
     * the mode, descriptor and discriminator go unused.
     */
    fun <T> decodeSerializableValue(deserializer: DeserializationStrategy<T>): T =
        json.served().decodeFromString(deserializer, lexer.source)
}

/** Collects the text written to it; [release] empties it. */
class JsonToStringWriter {
    private val text = StringBuilder()

    fun write(value: String) {
        text.append(value)
    }

    override fun toString() = text.toString()

    /**
     * Only clears the text, unlike kotlinx.serialization's writer, which hands its buffer back to
     * a shared pool.
     */
    fun release() {
        text.setLength(0)
    }
}

/** Writes the value's JSON text, made by the format's served Json, to the writer. */
fun <T> encodeByWriter(json: Json, writer: JsonToStringWriter, serializer: SerializationStrategy<T>, value: T) =
    writer.write(json.served().encodeToString(serializer, value))
