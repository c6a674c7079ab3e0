/*
 * Pairs a nullable count with a nullable list of OrderDetail results.
 */
package fm.worms.wormsclient.webservice.response

import com.squareup.moshi.JsonClass
import fm.worms.wormsclient.webservice.model.order.OrderDetail

@JsonClass(generateAdapter = true)
data class ListingResponse(
	val count: Int?,
	val results: List<OrderDetail>?
)
