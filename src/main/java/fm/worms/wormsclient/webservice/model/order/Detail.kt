/*
 * Holds one detail record built from JSON by Moshi; only depth is a non-null number, and heading,
 * parent, have_children, ancestor and unit_data can be reassigned after creation.
 */
package fm.worms.wormsclient.webservice.model.order

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Detail (
    val code: String?,
    val depth:Int,
    val depth_label:String?,
    val description:String?,
    val id:Int?,
    val name:String?,
    var heading:Int?,
    val unit:Int?,
    var parent:Int?,
    var have_children:Boolean?,
    var ancestor:List<Detail>?,
    var unit_data:Unit?
)
