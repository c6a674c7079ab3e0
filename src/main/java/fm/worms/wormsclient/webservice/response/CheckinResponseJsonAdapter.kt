/*
 * Reads and writes CheckinResponse as a JSON object with one status key, using a nullable string
 * adapter taken from Moshi when the adapter is built. Parsing keeps the latest status seen and
 * ignores any other key; writing always emits status, null or not.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class CheckinResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<CheckinResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "status")

    /**
     * Yields the same text, GeneratedJsonAdapter(CheckinResponse), that a single string literal
     * would.
     */
    override fun toString(): String =
            kotlin.run {
                val sb = kotlin.text.StringBuilder("GeneratedJsonAdapter(")
                sb.append("CheckinResponse").append(')')
                sb.toString()
            }

    override fun fromJson(reader: JsonReader): CheckinResponse {
        var status: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> status = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return CheckinResponse(
                status = status
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckinResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status")
        nullableStringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
