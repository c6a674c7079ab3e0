package fm.worms.wormsclient.record

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.Detail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.Date

class RecordAddActivity : AppCompatActivity() {

    private var mCompositeDisposable: CompositeDisposable? = null
    private lateinit var listDetail: ArrayList<Detail>
    private lateinit var prefs: SharedPreferences

    private fun getDetailList() {
        if (PreferenceHelper.get(prefs, "detail_list", "") != null && PreferenceHelper.get(prefs, "detail_list", "")!!.isNotEmpty()) {
            listDetail = Gson().fromJson(
                PreferenceHelper.get(prefs, "detail_list", ""),
                object : TypeToken<List<Detail>>() {}.type
            )
            // Each cached entry gets parent set from heading, the same step the network path does,
            // so both sources give the same list shape.
            listDetail.forEach { it.parent = it.heading }

            if (PreferenceHelper.get(prefs, "detail_ts", "") != null && PreferenceHelper.get(prefs, "detail_ts", "")!!.isNotEmpty()) {
                val detailTimestamp = Function.getDate(PreferenceHelper.get(prefs, "detail_ts", "").toString())
                // With no "detail_last" stored, upsertTimestamp stays as now, so the cache counts
                // as newer than any past "detail_ts".
                var upsertTimestamp = Date()

                if (PreferenceHelper.get(prefs, "detail_last", "") != null && PreferenceHelper.get(prefs, "detail_last", "")!!.isNotEmpty()) {
                    upsertTimestamp =
                        Function.getDate(PreferenceHelper.get(prefs, "detail_last", "").toString())!!
                }

                // The cached list is used when it was fetched after the server's last change
                if (upsertTimestamp.after(detailTimestamp)) {
                    getHeadingList()
                    return
                }
            }
        }

        // The stored token is sent as a Bearer header; an empty token still gives "Bearer ".
        val auth = PreferenceHelper.get(prefs, "access", "")
        val access = "Bearer $auth"

        // Nothing is requested when mCompositeDisposable is null, since the call sits inside the
        // safe call.
        mCompositeDisposable?.add(
            NetworkClientProvider.getNetworkClient().getApiEndpoint().getDetailList(access)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // "detail_last" is written before the list is stored, using the same pattern
                    // that is read back through Function.getDate.
                    PreferenceHelper.set(
                        prefs, "detail_last",
                        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    )

                    it.run {
                        PreferenceHelper.set(prefs, "detail_list", Gson().toJson(it))
                        listDetail = ArrayList(it)
                        listDetail.forEach { it.parent = it.heading }
                        getHeadingList()
                    }
                }, {
                    // On failure the list starts empty so it is set even when no cache exists.
                    listDetail = ArrayList()

                    // Any stored list is used as a fallback, even one judged stale above; the
                    // activity finishes only when nothing is cached.
                    if (PreferenceHelper.get(prefs, "detail_list", "") != null &&
                        PreferenceHelper.get(prefs, "detail_list", "")!!.isNotEmpty()
                    ) {
                        listDetail = Gson().fromJson(
                            PreferenceHelper.get(prefs, "detail_list", ""),
                            object : TypeToken<List<Detail>>() {}.type
                        )
                        listDetail.forEach { it.parent = it.heading }
                        getHeadingList()
                    }else{
                        showErrorThenFinish("Sorry", "Error when requesting data from server. Please try again later.")
                    }
                })
        )
    }

}
