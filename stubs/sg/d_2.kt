// Stand-in for kotlinx.serialization's JsonConfiguration (sg.d_2; its constructor is internal): it carries the served Json
// whose configuration it is, and b_2's decoder and writer (tg) hand their work on to that Json.
package sg

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.json.Json

class d_2(@JvmField val json: Json = Json.Default)

/** The served Json with this format's configuration and module. */
internal fun b_2.served(): Json {
    val module = d()
    return if (module === a.json.serializersModule) a.json else Json(a.json) { serializersModule = module }
}

/** `deserializer.a()` in b_2: the descriptor of what the deserializer reads. */
fun <T> ng.a_2<T>.a(): SerialDescriptor = descriptor
