/*
 * Moshi model for a refresh token and token type, both required, each read from its snake_case
 * key.
 */
package fm.worms.wormsclient.webservice.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Token (

    @Json(name = "refresh_token")
    val refreshToken: String,

    @Json(name = "token_type")
    val tokenType: String

)
