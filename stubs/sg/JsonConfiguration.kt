// Stand-in for kotlinx.serialization's JsonConfiguration (its constructor is internal): it carries the served Json
// whose configuration it is, and Json's decoder and writer (JsonInternals.kt) hand their work on to that Json.
package sg

/** The served Json that this configuration stands for. */
class JsonConfiguration(@JvmField val json: kotlinx.serialization.json.Json = kotlinx.serialization.json.Json.Default)

/** The served Json with this format's configuration and module. */
internal fun Json.served(): kotlinx.serialization.json.Json {
    val module = serializersModule()
    return if (module === configuration.json.serializersModule) configuration.json
    else kotlinx.serialization.json.Json(configuration.json) { serializersModule = module }
}
