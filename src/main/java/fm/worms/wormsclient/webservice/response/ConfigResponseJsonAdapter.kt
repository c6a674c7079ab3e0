/*
 * Maps ConfigResponse to and from a JSON object whose single key is value, delegating the string
 * itself to a nullable adapter from Moshi. fromJson leaves value null when the key is absent or
 * JSON null, so the empty object {} decodes without error.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ConfigResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConfigResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "value")

    override fun toString(): String = "GeneratedJsonAdapter(ConfigResponse)"

    override fun fromJson(reader: JsonReader): ConfigResponse {
        var value: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If value appears twice, e.g. {"value":"a","value":"b"}, the result holds b.
                0 -> value = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ConfigResponse(
            value = value
        )
    }

    override fun toJson(writer: JsonWriter, value_: ConfigResponse?) {
        // Serialising a null instance needs a nullSafe wrapper around this adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        nullableStringAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
