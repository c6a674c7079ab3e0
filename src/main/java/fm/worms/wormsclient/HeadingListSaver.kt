/*
 * Success callback that saves the heading list as Gson JSON under "heading_list". Unlike
 * DetailListSaver, it starts no further fetch.
 */
package fm.worms.wormsclient

import android.content.SharedPreferences
import com.google.gson.Gson
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.model.order.Detail

class HeadingListSaver(
    private val prefs: SharedPreferences
) : (List<Detail>) -> Unit {
    override fun invoke(headingList: List<Detail>) {
        PreferenceHelper.set(prefs, "heading_list", Gson().toJson(headingList))
    }
}
