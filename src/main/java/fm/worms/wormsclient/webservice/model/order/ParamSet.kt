/*
 * Holds one parameter-set entry whose six images, reading and status can be filled in after
 * construction.
 */
package fm.worms.wormsclient.webservice.model.order

/**
 * Because those fields are var, equals and hashCode results change once they are set, while the
 * limits stay nullable doubles.
 */
data class ParamSet(
    val asset_parameter: Int,
    val created_by: Int,
    val created_ts: String,
    val id: Int,
    var image_1: String?,
    var image_2: String?,
    var image_3: String?,
    var image_4: String?,
    var image_5: String?,
    var image_6: String?,
    val is_active: Boolean,
    val measurement_name: String,
    val modified_by: Int,
    val modified_ts: String,
    val name: String,
    var number_reading: String?,
    val order: Int,
    var status: String?,
    val status_mode: String,
    val unit_name: String,
    val unit_symbol: String,
    val lower_limit: Double?,
    val upper_limit: Double?
)
