/*
 * Holds the nullable id and detail read by AddReportResponseJsonAdapter.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AddReportResponse(
    val id: Int?,
    val detail: String?
)
