/*
 * Holds the detail of one order as Moshi reads it from JSON, with nested asset, scope, user and
 * instruction, detail and parameter lists.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonClass
import fm.worms.wormsclient.webservice.model.User

/**
 * Moshi's generated adapter uses the property names as JSON keys. If a non-null key without a
 * default is absent, parsing fails. If is_ontime is absent, it falls back to false.
 */
@JsonClass(generateAdapter = true)
data class OrderDetail(
    var rowId: Int?,
    var asset_data: Asset,
    var created_ts: String,
    var description: String,
    var redo_reason: String?,
    var due_dt: String,
    var id: Int,
    var image_1: String?,
    var image_2: String?,
    var image_3: String?,
    var image_4: String?,
    var image_5: String?,
    var image_6: String?,
    var is_active: Boolean,
    var modified_ts: String,
    var name: String,
    var open_dt: String,
    var order_instruction_set: List<OrderInstructionSet>?,
    var order_detail_set: List<DetailSet>?,
    var order_asset_parameter_set: List<ParamSet>?,
    var scope_data: Scope?,
    var source: String,
    var status: String,
    var urgency: Int,
    var complaint: Int?,
    var work_type: String,
    var worker_data: User?,
    var supervisor_data: User?,
    var is_ontime: Boolean = false
)
