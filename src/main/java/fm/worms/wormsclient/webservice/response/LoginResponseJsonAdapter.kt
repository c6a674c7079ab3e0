/*
 * Converts LoginResponse to and from a JSON object keyed refresh, access and detail, using one
 * nullable string adapter for every field. fromJson walks the object's names, maps each known name
 * to a field by its index in options, and skips unknown names. Any key that is absent keeps a null
 * value. toJson writes the three names in a fixed order.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * class LoginResponse(
 *   val refresh: String?,
 *   val access: String?,
 *   val detail: String?
 * )
 * ```
 */
public class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {
  /**
   * Indexes here must match the when branches in fromJson (0 refresh, 1 access, 2 detail).
   * Reordering one without the other swaps fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("refresh", "access", "detail")

  /**
   * One adapter serves all three fields because each is String?. A JSON null reads back as null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(),
      "refresh")

  /**
   * 35 is exactly the length of GeneratedJsonAdapter(LoginResponse): 21 + 13 + 1 characters.
   */
  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("LoginResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): LoginResponse {
    var refresh: String? = null
    var access: String? = null
    var detail: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a name not in options. If a key repeats, the later value
      // overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> refresh = nullableStringAdapter.fromJson(reader)
        1 -> access = nullableStringAdapter.fromJson(reader)
        2 -> detail = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consuming the value keeps the reader positioned on the next name, so the loop stays in
          // step.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return LoginResponse(
        refresh = refresh,
        access = access,
        detail = detail,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: LoginResponse?) {
    if (value_ == null) {
      // A null value is rejected here rather than written as JSON null.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh")
    nullableStringAdapter.toJson(writer, value_.refresh)
    writer.name("access")
    nullableStringAdapter.toJson(writer, value_.access)
    writer.name("detail")
    nullableStringAdapter.toJson(writer, value_.detail)
    writer.endObject()
  }
}
