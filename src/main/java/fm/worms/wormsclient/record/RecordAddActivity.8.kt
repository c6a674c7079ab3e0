package fm.worms.wormsclient.record

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import fm.worms.wormsclient.R
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException

class RecordAddActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    lateinit var pDialog: CustomLoadingDialog
    private var mCompositeDisposable: CompositeDisposable? = null
    private val listDetailDeleted = ArrayList<String>()
    var currentPos3 = 0
    private var submitType = 0
    private var parentModel: OrderDetail? = null


    // Deletes the removed details one at a time, then finishes the save or submit
    private fun deleteDetail() {
        // The header is built on every call, so the latest stored "access" token is always used.
        val key = "Bearer ${PreferenceHelper.getPreferenceString(prefs, "access", "")}"
        // currentPos3 is never reset here, so a later call picks up from the first id not yet
        // deleted; with an empty list this goes straight to the finishing step.
        if(currentPos3 < listDetailDeleted.size) {
            // Ids longer than 20 characters are sent to deleteDetailRefkey and shorter ones to
            // deleteDetail; the length alone chooses the endpoint.
            if(listDetailDeleted[currentPos3].length > 20) {
                // If mCompositeDisposable is null, add is skipped, no request is made and the
                // loading dialog stays shown.
                mCompositeDisposable?.add(
                        NetworkClientProvider.getNetworkClient().apiEndpoint.deleteDetailRefkey(key, listDetailDeleted[currentPos3])
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        { response ->
                                            currentPos3 += 1
                                            // Recursing only from the success callback keeps the
                                            // deletes strictly sequential, so at most one request
                                            // is in flight and currentPos3 moves forward once per
                                            // confirmed delete.
                                            deleteDetail()
                                        },
                                        { error ->
                                            pDialog.hideDialog()
                                            // On failure the chain stops and currentPos3 stays on
                                            // the failed id, so a retry starts again from that id.
                                            if (error is UnknownHostException) {
                                                showError("No internet connection", "Please check your internet connection")
                                            } else {
                                                showError("Error", error.toString())
                                            }
                                        }
                                )
                )
            } else {
                mCompositeDisposable?.add(
                        NetworkClientProvider.getNetworkClient().apiEndpoint.deleteDetail(key, listDetailDeleted[currentPos3])
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        { response ->
                                            currentPos3 += 1
                                            deleteDetail()
                                        },
                                        { error ->
                                            pDialog.hideDialog()
                                            if (error is UnknownHostException) {
                                                showError("No internet connection", "Please check your internet connection")
                                            } else {
                                                showError("Error", error.toString())
                                            }
                                        }
                                )
                )
            }
        } else {
            // Only a submit (submitType 1) on a parent whose status is not "DONE" is moved to
            // "RECORDED"; a null parentModel also passes this check, because null != "DONE".
            if(submitType == 1 && parentModel?.status != "DONE") {
                updateStatusToRecorded()
            } else {
                pDialog.hideDialog()
                MaterialDialog(this).show {
                    icon(R.drawable.ic_success)
                    title(null, "Success")
                    message(null, "Record saved successfully")
                    positiveButton(R.string.close)
                    positiveButton { it.dismiss() }
                    // The result is set and the screen is closed on any dismissal, so closing the
                    // dialog another way still returns RESULT_OK.
                    onDismiss {
                        val resultIntent = Intent()
                        setResult(Activity.RESULT_OK, resultIntent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Sends the status change after every removed detail has been deleted, and is called only from
     * deleteDetail.
     */
    private fun updateStatusToRecorded() {
        val key = "Bearer ${PreferenceHelper.getPreferenceString(prefs, "access", "")}"
        mCompositeDisposable?.add(
                NetworkClientProvider.getNetworkClient().apiEndpoint.updateOrderStatus(key, parentModel?.id.toString(), "RECORDED")
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(
                                { response ->
                                    pDialog.hideDialog()
                                    MaterialDialog(this).show {
                                        icon(R.drawable.ic_success)
                                        title(null, "Success")
                                        message(null, "Record submitted successfully")
                                        positiveButton(R.string.close)
                                        positiveButton { it.dismiss() }
                                        // As with a save, every dismissal ends the activity with
                                        // RESULT_OK.
                                        onDismiss {
                                            val resultIntent = Intent()
                                            setResult(Activity.RESULT_OK, resultIntent)
                                            finish()
                                        }
                                    }
                                },
                                { error ->
                                    pDialog.hideDialog()
                                    if (error is UnknownHostException) {
                                        showError("No internet connection", "Please check your internet connection")
                                    } else {
                                        showError("Error", error.toString())
                                    }
                                }
                        )
        )
    }
}
