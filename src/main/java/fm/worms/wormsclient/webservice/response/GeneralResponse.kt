/*
 * Carries a single nullable detail string, read by GeneralResponseJsonAdapter.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GeneralResponse(
	val detail: String?
)
