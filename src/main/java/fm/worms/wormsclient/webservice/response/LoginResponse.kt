/*
 * Holds the three nullable string fields of a login reply: refresh, access and detail.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
        val refresh: String?,
        val access: String?,
        val detail: String?,
)
