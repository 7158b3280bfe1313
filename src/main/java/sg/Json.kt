/*
 * Turns strings into values and values into strings, using one configuration and one serializer
 * module that are fixed when the instance is built. Decoding builds an input over the whole
 * string, decodes the value with a streaming decoder that starts in object mode, and then requires
 * the input to be finished. Encoding writes into a string writer, takes the text, and releases the
 * writer in every case. The Default companion is the shared instance that uses the default
 * configuration.
 */
package sg

import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule

/**
 * configuration holds the JsonConfiguration and serializersModule the module; configuration() and
 * serializersModule() return these fields unchanged.
 */
abstract class Json internal constructor(
    @JvmField val configuration: JsonConfiguration,
    @JvmField val serializersModule: SerializersModule
) {

    /**
     * Each Json instance creates its own cache when it is built, so every user of Default shares
     * that one cache.
     */
    @JvmField
    val schemaCache: DescriptorSchemaCache = DescriptorSchemaCache()

    /**
     * Decodes the specified [string] using this format into the value of type [T] using the given [deserializer]
     */
    public fun <T> decodeFromString(deserializer: DeserializationStrategy<T>, string: String): T {
        val input = StringJsonLexer.create(this, string)
        // The decoder reads from the same input that expectEof() checks next, so after a
        // successful decode only the end of input may remain.
        val result = StreamingJsonDecoder(this, WriteMode.OBJ, input, deserializer.descriptor, null)
            .decodeSerializableValue(deserializer)
        // This runs only after decoding has returned. If decoding throws, expectEof() is skipped and the
        // exception propagates.
        input.expectEof()
        return result
    }

    /**
     * Encodes the specified [value] to the string using the serialization [serializer] and this format.
     */
    public fun <T> encodeToString(serializer: SerializationStrategy<T>, value: T): String {
        val output = JsonToStringWriter()
        try {
            encodeByWriter(this, output, serializer, value)
            return output.toString()
        }
        finally {
            // release() runs on both success and failure. On success the string has already been taken
            // from output before this runs.
            output.release()
        }
    }

    public fun configuration(): JsonConfiguration = configuration

    public open fun serializersModule(): SerializersModule = serializersModule

    public fun schemaCache(): DescriptorSchemaCache = schemaCache

    /**
     * The default instance with the default configuration and an empty module.
     */
    companion object Default : Json(JsonConfiguration(), EmptySerializersModule())
}
