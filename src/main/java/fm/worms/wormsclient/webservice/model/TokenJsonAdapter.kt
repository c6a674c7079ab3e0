/*
 * Reads and writes Token as a JSON object. fromJson walks the object once and matches each key by
 * its index in options: 0 fills refreshToken, 1 fills tokenType, and unknown keys are skipped. A
 * key given as explicit null fails at once. A key that is missing fails only after endObject.
 */
package fm.worms.wormsclient.webservice.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class TokenJsonAdapter(moshi: Moshi) : JsonAdapter<Token>() {
  private val options: JsonReader.Options = JsonReader.Options.of("refresh_token",
      "token_type")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "refreshToken")

  override fun toString(): String = "GeneratedJsonAdapter(Token)"

  override fun fromJson(reader: JsonReader): Token {
    var refreshToken: String? = null
    var tokenType: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's position in options, or -1 if no entry matches, so the order
      // of options must follow these branches.
      when (reader.selectName(options)) {
        0 -> {
          refreshToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("refreshToken",
              "refresh_token", reader)
        }
        1 -> {
          tokenType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tokenType",
              "token_type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"token_type":"x"} reaches this point with refreshToken still null, so
    // missingProperty is thrown for refresh_token.
    return Token(
        refreshToken = refreshToken ?: throw Util.missingProperty("refreshToken", "refresh_token",
            reader),
        tokenType = tokenType ?: throw Util.missingProperty("tokenType", "token_type", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Token?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("refresh_token")
    stringAdapter.toJson(writer, value_.refreshToken)
    writer.name("token_type")
    stringAdapter.toJson(writer, value_.tokenType)
    writer.endObject()
  }
}
