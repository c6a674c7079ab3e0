package fm.worms.wormsclient.order

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.google.gson.Gson
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.record.RecordAddActivity
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import retrofit2.HttpException

class OrderViewActivity : AppCompatActivity() {


    private lateinit var pDialog: CustomLoadingDialog
    var modelComplete: OrderDetail? = null
    private lateinit var prefs: SharedPreferences
    internal lateinit var binding: ActivityOrderViewBinding
    private var mCompositeDisposable: CompositeDisposable? = null

    internal var mLocation: Location? = null
    internal var hasChanges = false

    private fun checkin(uuid: String) {

        pDialog.showDialog()
        val access = "Bearer ${prefs.get("access", "")}"
        // Both latitude and longitude go through toString() on a nullable value, so a missing
        // location is sent as the text "null".
        mCompositeDisposable?.add(NetworkClientProvider.getNetworkClient().apiEndpoint
            .checkIn(
                access,
                modelComplete?.id.toString(),
                uuid,
                mLocation?.latitude.toString(),
                mLocation?.longitude.toString()
            )
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            .subscribe({ response ->
                pDialog.hideDialog()
                // Only a "WIP" status counts as a successful check-in; any other status from a
                // successful response is reported as an invalid QR code.
                if (response.status == "WIP") {
                    binding.checkin.visibility = View.GONE
                    binding.addreport.visibility = View.VISIBLE
                    binding.viewreport.visibility = View.GONE
                    binding.claim.visibility = View.GONE
                    // hasChanges records that the order changed on this screen. It is set before
                    // RecordAddActivity starts with request code 99.
                    hasChanges = true
                    modelComplete?.status = "WIP"
                    updateOrder()
                    val inte = Intent(this, RecordAddActivity::class.java)
                    // The model is passed as JSON only after its status is set to "WIP", so the
                    // next screen receives the checked-in state.
                    inte.putExtra("model", Gson().toJson(modelComplete))
                    startActivityForResult(inte, 99)
                } else {
                    showError("Error", "Invalid QR code")
                }
            }) { e ->
                pDialog.hideDialog()

                when (e) {
                    is HttpException -> {
                        showError("Error", "Invalid QR code")
                        // Any HTTP error first shows the invalid QR message. A 401 or 403 also
                        // clears the stored preferences and sends the user to Login in a fresh
                        // task, so this screen cannot be reached again with Back.
                        if (e.code() == 403 || e.code() == 401) {
                            Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                            PreferenceHelper.clear(this, Constant.PREF_NAME)
                            val intent = Intent(this, Login::class.java)
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            this.startActivity(intent)
                            finish()
                        }
                    }
                    is UnknownHostException -> {

                        var isProceedOffline = false

                        MaterialDialog(this).show {
                            icon(R.drawable.ic_error_red)
                            title(text = "Your are offline")
                            message(text = "Do you want to proceed to submit your Check-In in offline mode?")
                            positiveButton(R.string.yes) { dialog ->
                                dialog.dismiss()
                                isProceedOffline = true

                                // The offline record keeps only the order id and the scanned QR
                                // value. The coordinates sent in the online call are not stored.
                                val offlineData =
                                    OfflineModel(assetId = modelComplete?.id, qr = uuid)

                                OfflineRepository.addToOffline(offlineData)


                            }
                            negativeButton(R.string.close) { dialog ->
                                dialog.dismiss()
                            }
                            // The toast is raised from onDismiss, so it appears whichever way the
                            // dialog closes, but only when the positive button set
                            // isProceedOffline first. Closing with the negative button leaves the
                            // flag false and saves nothing.
                            onDismiss {
                                if (isProceedOffline)
                                    Toast.makeText(
                                        this@OrderViewActivity,
                                        "QR saved in offline mode",
                                        Toast.LENGTH_LONG
                                    ).show()
                            }
                        }
                    }
                    else -> showError("Error", e.toString())
                }
            }
        )


    }

    internal fun record() {

        // Collect a message for every required field that is still empty
        var errors = ""

        // All three loops use the !! operator, so record() throws if modelComplete is still null.
        // A null set is skipped and adds no errors.
        modelComplete!!.order_instruction_set?.forEachIndexed { index, s ->
            var isSectionShow = false
            if (s.require_note == true) {
                if (s.note.isNullOrEmpty()) {
                    isSectionShow = true
                    errors += "Instruction ${index + 1} notes is required\n"
                }
            }

            if (s.require_image == true) {
                // The image rule is met when at least one of the six image slots is non-empty.
                if (
                    s.image_1.isNullOrEmpty()
                    && s.image_2.isNullOrEmpty()
                    && s.image_3.isNullOrEmpty()
                    && s.image_4.isNullOrEmpty()
                    && s.image_5.isNullOrEmpty()
                    && s.image_6.isNullOrEmpty()
                ) {
                    isSectionShow = true
                    errors += "Instruction ${index + 1} image is required\n"
                }
            }


            // A blank line follows each item that produced errors, so every item's messages appear
            // as a separate block in the dialog. For example, a first instruction missing both its
            // note and its image adds two lines followed by one blank line.
            if (isSectionShow) errors += "\n"
        }

        modelComplete!!.order_detail_set?.forEachIndexed { index, s ->
            var isSectionShow = false

            if (s.detail == null) {
                isSectionShow = true
                errors += "Detail ${index + 1} is not selected\n"
            }

            if (isSectionShow) errors += "\n"
        }

        modelComplete!!.order_asset_parameter_set?.forEachIndexed { index, s ->
            var isSectionShow = false

            // A parameter in "MANUAL" mode needs a status. Any other mode, including null, needs a
            // number reading instead.
            if (s.status_mode == "MANUAL") {
                if (s.status.isNullOrEmpty()) {
                    isSectionShow = true
                    errors += "Parameter ${index + 1} status is required\n"
                }
            } else {
                if (s.number_reading.isNullOrEmpty()) {
                    isSectionShow = true
                    errors += "Parameter ${index + 1} reading is required\n"
                }
            }

            if (isSectionShow) errors += "\n"
        }


        // The status is sent only when every check has passed. Otherwise no request is made and
        // the collected messages are shown.
        if (errors.isNotEmpty()) {
            MaterialDialog(this).show {
                icon(R.drawable.ic_error_red)
                title(text = "Field Required")
                message(text = errors)
                positiveButton(text = "CLOSE")
                positiveButton {
                    it.dismiss()
                }
            }
        } else {
            pDialog.showDialog()
            val access = "Bearer ${prefs.get("access", "")}"
            mCompositeDisposable?.add(NetworkClientProvider.getNetworkClient().apiEndpoint
                .updateOrderStatus(
                    access,
                    modelComplete?.id.toString(),
                    "RECORDED"
                )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    pDialog.hideDialog()
                    hasChanges = true
                    // The order is fetched again after the status changes to "RECORDED", so the
                    // screen shows what the server now holds.
                    getDetail()

                    MaterialDialog(this).show {
                        icon(R.drawable.ic_success)
                        title(text = "Success")
                        message(text = "Status updated successfully")
                        positiveButton(R.string.close)
                        positiveButton {
                            it.dismiss()

                        }
                        // The soft keyboard is hidden when the success dialog closes, in case an
                        // input field still has focus.
                        onDismiss {
                            this@OrderViewActivity.currentFocus?.let { view ->
                                (this@OrderViewActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                    ?.hideSoftInputFromWindow(view.windowToken, 0)
                            }

                        }

                    }
                }) { e ->
                    pDialog.hideDialog()
                    // Unlike check-in, a failed status update has no offline path. It only reports
                    // the error.
                    when (e) {
                        is UnknownHostException -> {
                            showError("No internet connection", "Please check your internet connection")
                        }
                        else -> showError("Error", e.toString())
                    }
                }
            )
        }
    }

}
