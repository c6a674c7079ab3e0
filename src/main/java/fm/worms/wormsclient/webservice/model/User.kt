/*
 * Value type for the list that getUser returns; only id and role are declared non-null, and every
 * other field may be absent.
 */
package fm.worms.wormsclient.webservice.model

data class User (
        val full_name: String?,
        val username: String?,
        val id: Int,
        val role: String,
        val phone: String?,
        val address_1: String?,
        val address_2: String?,
        val address_3: String?,
        val postcode: String?,
        val district: String?,
        val state: String?

)
