/*
 * Converts StaffDetailResponse to and from a JSON object with six keys. The key order in options
 * ties each key to a field. fromJson starts every field at null, fills it as its key appears,
 * skips keys it doesn't know and builds the object once the reader leaves the object. toJson
 * writes id first and the five string fields after it, in the same fixed order as options. id goes
 * through an Int adapter; all the other fields share a single String adapter.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

/**
 * ```
 * class StaffDetailResponse(
 *   val id: Int?,
 *   val username: String?,
 *   val role: String?,
 *   val short_name: String?,
 *   val full_name: String?,
 *   val email: String?
 * )
 * ```
 */
public class StaffDetailResponseJsonAdapter(moshi: Moshi) : JsonAdapter<StaffDetailResponse>() {
  /**
   * Position sets each key's index: 0 id through 5 email, matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "username", "role",
      "short_name", "full_name", "email")

  /**
   * javaObjectType asks for the boxed Integer adapter so that id can hold null. A JSON null id
   * becomes null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "id")

  /**
   * Shared by username, role, short_name, full_name and email, since each is String?.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "username")

  /**
   * 41 equals the length of GeneratedJsonAdapter(StaffDetailResponse): 21 + 19 + 1 characters.
   */
  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("StaffDetailResponse").append(')')
  }

  public override fun fromJson(reader: JsonReader): StaffDetailResponse {
    var id: Int? = null
    var username: String? = null
    var role: String? = null
    var short_name: String? = null
    var full_name: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // An index of -1 means an unknown name. A repeated key keeps its last value.
      when (reader.selectName(options)) {
        0 -> id = nullableIntAdapter.fromJson(reader)
        1 -> username = nullableStringAdapter.fromJson(reader)
        2 -> role = nullableStringAdapter.fromJson(reader)
        3 -> short_name = nullableStringAdapter.fromJson(reader)
        4 -> full_name = nullableStringAdapter.fromJson(reader)
        5 -> email = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned with the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys that never appeared stay null in the constructed object.
    return StaffDetailResponse(
        id = id,
        username = username,
        role = role,
        short_name = short_name,
        full_name = full_name,
        email = email,
    )
  }

  public override fun toJson(writer: JsonWriter, value_: StaffDetailResponse?) {
    // Null input is rejected here and is not written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Names are written in options order, so the output keys follow the read order.
    writer.beginObject()
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.id)
    writer.name("username")
    nullableStringAdapter.toJson(writer, value_.username)
    writer.name("role")
    nullableStringAdapter.toJson(writer, value_.role)
    writer.name("short_name")
    nullableStringAdapter.toJson(writer, value_.short_name)
    writer.name("full_name")
    nullableStringAdapter.toJson(writer, value_.full_name)
    writer.name("email")
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
