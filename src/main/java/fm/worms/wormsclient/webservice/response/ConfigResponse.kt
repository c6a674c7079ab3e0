/*
 * Wraps one nullable string, value, read by ConfigResponseJsonAdapter.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(
   val value: String?
)
