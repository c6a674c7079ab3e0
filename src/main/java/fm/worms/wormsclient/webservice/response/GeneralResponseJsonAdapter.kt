/*
 * Translates GeneralResponse to and from a JSON object holding one detail key, with the string
 * handled by a nullable adapter fetched from Moshi up front. fromJson scans every key, keeping
 * detail and discarding the rest, then closes the object before constructing the result; toJson
 * mirrors this by writing detail alone.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GeneralResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<GeneralResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("detail")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "detail")

    /**
     * Yields the text GeneratedJsonAdapter(GeneralResponse).
     */
    override fun toString(): String =
            kotlin.run {
                val sb = kotlin.text.StringBuilder("GeneratedJsonAdapter(")
                sb.append("GeneralResponse").append(')')
                sb.toString()
            }

    override fun fromJson(reader: JsonReader): GeneralResponse {
        var detail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> detail = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject must follow the loop; building the result before it would leave the closing
        // brace unread for the caller's reader.
        reader.endObject()
        return GeneralResponse(
                detail = detail
        )
    }

    override fun toJson(writer: JsonWriter, value_: GeneralResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
