/*
 * Holds one instruction of an order: the six nullable image strings, note and status are mutable
 * vars, while every other field is fixed.
 */
package fm.worms.wormsclient.webservice.model.order

data class OrderInstructionSet(
    val id: Int,
    var image_1: String?,
    var image_2: String?,
    var image_3: String?,
    var image_4: String?,
    var image_5: String?,
    var image_6: String?,
    val is_active: Boolean,
    val name: String,
    var note: String,
    val order: Int,
    val require_image: Boolean,
    val require_note: Boolean,
    val sort_order: Int,
    var status: String
)
