/*
 * Holds a staff member's details: a nullable Int id and five nullable strings, each left null when
 * absent.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StaffDetailResponse(
        val id: Int?,
        val username: String?,
        val role: String?,
        val short_name: String?,
        val full_name: String?,
        val email: String?,
)
