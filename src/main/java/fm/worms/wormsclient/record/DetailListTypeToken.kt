/*
 * Gson type token that keeps List<Detail> so generic deserialization knows the element type.
 */
package fm.worms.wormsclient.record

import com.google.gson.reflect.TypeToken

import fm.worms.wormsclient.webservice.model.order.Detail

internal class DetailListTypeToken : TypeToken<List<Detail>>()
