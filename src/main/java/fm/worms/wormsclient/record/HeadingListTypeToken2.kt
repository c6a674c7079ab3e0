package fm.worms.wormsclient.record

import com.google.gson.reflect.TypeToken

import fm.worms.wormsclient.webservice.model.order.Detail

/**
 * Also a Detail list token; the heading name does not match its type.
 */
internal class HeadingListTypeToken2 : TypeToken<List<Detail>>()
