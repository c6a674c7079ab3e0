/*
 * Converts ListingResponse to and from a JSON object with count and results keys. The constructor
 * obtains a nullable Int adapter and a List<OrderDetail> adapter from Moshi; fromJson routes each
 * key to one of them by its index in options, while toJson writes both keys in fixed order.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import fm.worms.wormsclient.webservice.model.order.OrderDetail

class ListingResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ListingResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("count", "results")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "count")

    /**
     * The parameterized type carries OrderDetail as the element type so Moshi can decode each list
     * item; List::class.java alone would not.
     */
    private val nullableListOfOrderDetailAdapter: JsonAdapter<List<OrderDetail>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, OrderDetail::class.java),
        emptySet(), "results")

    override fun toString(): String = "GeneratedJsonAdapter(ListingResponse)"

    override fun fromJson(reader: JsonReader): ListingResponse {
        var count: Int? = null
        var results: List<OrderDetail>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // count is stored as read and never compared with results, so
                // {"count":3,"results":[]} yields count 3 and an empty list.
                0 -> count = nullableIntAdapter.fromJson(reader)
                1 -> results = nullableListOfOrderDetailAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ListingResponse(
            count = count,
            results = results
        )
    }

    override fun toJson(writer: JsonWriter, value_: ListingResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        nullableIntAdapter.toJson(writer, value_.count)
        writer.name("results")
        nullableListOfOrderDetailAdapter.toJson(writer, value_.results)
        writer.endObject()
    }
}
