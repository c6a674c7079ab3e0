/*
 * Holds one order record; only due_dt and open_dt are vars, so those two strings can be rewritten
 * after construction.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter, which leaves is_ontime false when its key is missing.
 */
@JsonClass(generateAdapter = true)
data class OrderList(
        val asset: Int,
        val complaint: Int?,
        val costcenter: Int,
        val created_by: Int,
        val created_ts: String,
        val description: String,
        val detail_set: List<Any>,
        var due_dt: String,
        val id: Int,
        val supervisor: Int?,
        val modified_by: Int,
        val modified_ts: String,
        val name: String,
        var open_dt: String,
        val scope: Int,
        val source: String,
        val status: String,
        val urgency: Int,
        val work_type: String,
        val worker: Int,
        val is_ontime: Boolean = false
)
