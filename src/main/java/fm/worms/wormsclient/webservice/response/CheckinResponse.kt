/*
 * Holds the single nullable status string read by CheckinResponseJsonAdapter.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckinResponse(
	val status: String?
)
