/*
 * Converts AddReportResponse to and from a JSON object keyed id and detail, delegating each value
 * to a nullable adapter obtained from Moshi at construction. fromJson gathers fields into locals
 * while walking the object and builds the result only after endObject; toJson always writes both
 * keys, even when a value is null.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AddReportResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AddReportResponse>() {
    /**
     * selectName returns the position in this list, so 0 is id and 1 is detail.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "detail")

    /**
     * The boxed Integer type lets id decode to null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "detail")

    override fun toString(): String = "GeneratedJsonAdapter(AddReportResponse)"

    override fun fromJson(reader: JsonReader): AddReportResponse {
        var id: Int? = null
        var detail: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value; an absent key leaves null.
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> detail = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return AddReportResponse(
            id = id,
            detail = detail
        )
    }

    override fun toJson(writer: JsonWriter, value_: AddReportResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("detail")
        nullableStringAdapter.toJson(writer, value_.detail)
        writer.endObject()
    }
}
