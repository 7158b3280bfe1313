@file:JvmName("JsonSchemaCache")

package sg

/**
 * This is shorthand for schemaCache(), so it returns the same DescriptorSchemaCache instance held in field schemaCache.
 */
public inline fun Json.cachedSchema(): DescriptorSchemaCache = schemaCache()
