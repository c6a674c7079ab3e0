/*
 * Plain data holder for one record with a mutable quantity, fixed id and active flag, six optional
 * image slots and optional nested data.
 */
package fm.worms.wormsclient.webservice.model.order

/**
 * Being a data class, equality and hashCode compare all fourteen fields, including the mutable
 * ones.
 */
data class DetailSet(
    var quantity: Double,
    val description: String?,
    val id: Int,
    val detail: Int?,
    val is_active: Boolean,
    var detail_data: Scope?,
    var image_1: String?,
    var image_2: String?,
    var image_3: String?,
    var image_4: String?,
    var image_5: String?,
    var image_6: String?,
    var ref_key: String?,
    var unit_data: Unit?
)
