package fm.worms.wormsclient.record

import com.google.gson.reflect.TypeToken

import fm.worms.wormsclient.webservice.model.order.Detail

/**
 * Same Detail list type as DetailListTypeToken, kept as a separate class.
 */
internal class DetailListTypeToken2 : TypeToken<List<Detail>>()
