package fm.worms.wormsclient.record

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.Detail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RecordAddActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    private var mCompositeDisposable: CompositeDisposable? = null

    lateinit var pDialog: CustomLoadingDialog

    private lateinit var listHeading: ArrayList<Detail>
    private fun getHeadingList() {

        if (PreferenceHelper.get(prefs, "heading_list", "") != null && PreferenceHelper.get(prefs, "heading_list", "")!!.isNotEmpty()) {
            val gsonPrefHeadingList = Gson()
            val jsonPrefHeadingList: String? = PreferenceHelper.get(prefs, "heading_list", "")
            // The list type is passed through TypeToken because generic type arguments are erased
            // at runtime.
            listHeading = gsonPrefHeadingList.fromJson<java.util.ArrayList<Detail>>(
                jsonPrefHeadingList,
                object : TypeToken<List<Detail>>() {}.type
            )

            // Null parents are set to 0 so that setupDetail always sees a number, with 0 marking a
            // top-level heading.
            listHeading.forEach {
                if (it.parent == null){
                    it.parent = 0
                }
            }

            // Cached headings are reused when they were fetched after the stored timestamp
            if (PreferenceHelper.get(prefs, "heading_ts", "") != null && PreferenceHelper.get(prefs, "heading_ts", "")!!.isNotEmpty()) {
                val executionDate = Function.getDate(PreferenceHelper.get(prefs, "heading_ts", "").toString())
                var lastUpdate: Date? = Date()
                if (PreferenceHelper.get(prefs, "heading_last", "") != null && PreferenceHelper.get(prefs, "heading_last", "")!!.isNotEmpty())
                    lastUpdate = Function.getDate(PreferenceHelper.get(prefs, "heading_last", "").toString())

                // Uses the cache only when the last fetch is strictly after the stored timestamp.
                // With no "heading_last" saved, lastUpdate stays the current time, so a timestamp
                // in the past counts as fresh.
                if (lastUpdate!!.after(executionDate)) {
                    pDialog.hideDialog()
                    setupDetail()
                    return
                }
            }
        }

        // The token is sent even if it is empty, which gives the header value "Bearer ".
        val varValueParam = "Bearer "+PreferenceHelper.get(prefs, "access", "")
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.getHeadingList(varValueParam) // get heading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    pDialog.hideDialog()

                    // Records the fetch time in the same pattern that Function.getDate later
                    // parses for the freshness check above.
                    PreferenceHelper.set(prefs, "heading_last", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
                    val gsonDetail = Gson()
                    val jsonDetail: String = gsonDetail.toJson(it)
                    PreferenceHelper.set(prefs, "heading_list", jsonDetail)
                    // Copied into an ArrayList because the response type is only known as a list,
                    // while the field needs an ArrayList.
                    listHeading = ArrayList(it)

                    listHeading.forEach {

                        if (it.parent == null){
                            it.parent = 0
                        }
                    }

                    setupDetail()
                },{
                    pDialog.hideDialog()

                    // Reset before the fallback, so a failed request with no cache leaves an empty
                    // list instead of an uninitialised lateinit field.
                    listHeading = ArrayList()
                    // if error get static data from preference
                    if (PreferenceHelper.get(prefs, "heading_list", "") != null && PreferenceHelper.get(prefs, "heading_list", "")!!.isNotEmpty()) {
                        val gsonPrefDetail = Gson()
                        val jsonPrefDetail: String? = PreferenceHelper.get(prefs, "heading_list", "")
                        listHeading = gsonPrefDetail.fromJson<java.util.ArrayList<Detail>>(jsonPrefDetail, object : TypeToken<List<Detail>>() {}.type)

                        listHeading.forEach {
                            if (it.parent == null){
                                it.parent = 0
                            }
                        }

                        setupDetail()
                    } else{
                        // Reached only when the request fails and nothing is cached, so the screen
                        // has no headings to show.
                        showErrorThenFinish("Sorry", "Error when requesting data from server. Please try again later.")
                    }
                })
        );
    }
}
