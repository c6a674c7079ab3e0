/*
 * Gson type token for List<Detail>, the same type as DetailListTypeToken.
 */
package fm.worms.wormsclient.record

import com.google.gson.reflect.TypeToken

import fm.worms.wormsclient.webservice.model.order.Detail

internal class HeadingListTypeToken : TypeToken<List<Detail>>()
