/*
 * Holds one complaint as a data record: its text, status, up to six optional images, optional
 * coordinates kept as strings, and nested asset, complainer, location and order data, any of which
 * may be null.
 */
package fm.worms.wormsclient.webservice.model.complaint

import fm.worms.wormsclient.webservice.model.User
import fm.worms.wormsclient.webservice.model.order.Asset
import fm.worms.wormsclient.webservice.model.order.OrderList

/**
 * Only status and created_ts are var, so only they can be reassigned after construction.
 */
data class ComplaintDetail(
    val id: Int,
    val name: String,
    var status: String,
    val created_by: Int,
    var created_ts: String,
    val description: String,
    val image_1: String?,
    val image_2: String?,
    val image_3: String?,
    val image_4: String?,
    val image_5: String?,
    val image_6: String?,
    val is_active: Boolean,
    val is_on_behalf: Boolean,
    val latitude: String?,
    val longitude: String?,
    val modified_by: Int,
    val modified_ts: String,
    val asset_data: Asset?,
    val complainer_data: User?,
    val location_data: Location?,
    val order_set: OrderList?,
    val complainer_rating: Int?,
    val landmark: String?,
)
