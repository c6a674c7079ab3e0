/*
 * Success callback for the detail list. It saves the list as Gson JSON under "detail_list" and
 * then asks the worker for the heading list, so details are stored before headings are requested.
 */
package fm.worms.wormsclient

import android.content.SharedPreferences
import com.google.gson.Gson
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.model.order.Detail

class DetailListSaver(
    private val prefs: SharedPreferences,
    private val worker: MainActivityWorker
) : (List<Detail>) -> Unit {
    override fun invoke(detailList: List<Detail>) {
        PreferenceHelper.set(prefs, "detail_list", Gson().toJson(detailList))
        worker.getHeadingList()
    }
}
