/*
 * Describes a location with its depth and its parent's id and name, all required and read-only.
 */
package fm.worms.wormsclient.webservice.model.complaint

data class Location (
    val depth : Int,
    val description : String,
    val id : Int,
    val is_active : Boolean,
    val name : String,
    val parent__id : Int,
    val parent__name : String
)
