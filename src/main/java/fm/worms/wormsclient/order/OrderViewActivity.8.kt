package fm.worms.wormsclient.order

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.location.Location
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import fm.worms.wormsclient.R
import fm.worms.wormsclient.ViewImages
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import java.util.UUID

class OrderViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityOrderViewBinding
    private lateinit var prefs: SharedPreferences
    var modelComplete: OrderDetail? = null
    internal var hasChanges: Boolean = false
    private var hasCreatedReport: Boolean = false
    private var currentStatus: String? = null
    internal var mLocation: Location? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback
    private var mCompositeDisposable: CompositeDisposable? = null
    private var countOffline1: Int = 0
    private var countOffline2: Int = 0
    private var countOffline3: Int = 0
    private var uniqueWork = HashSet<UUID>()

    private lateinit var pDialog: CustomLoadingDialog


    internal fun claim() {
        pDialog.showDialog()
        val authorize =
            "Bearer ${PreferenceHelper.get(prefs, "access", "")}"
        // If the disposable container is null the request is never subscribed and the loading
        // dialog stays visible.
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.updateOrderStatus(
                authorize, modelComplete?.id.toString(), "CLAIMED"
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    {
                        pDialog.hideDialog()
                        hasChanges = true
                        getDetail()
                        // Both the success callback and onDismiss set hasChanges, so the flag is
                        // true whether or not the dialog is closed by its button.
                        val dialog = MaterialDialog(this).apply {
                            icon(R.drawable.ic_success)
                            title(text = "Success")
                            message(text = "Status updated successfully")
                            positiveButton(R.string.close)
                            positiveButton { it.dismiss() }
                            onDismiss { hasChanges = true }
                        }
                        dialog.show()
                    },
                    {
                        pDialog.hideDialog()
                        // UnknownHostException is treated as being offline; any other error shows
                        // its text.
                        if (it is UnknownHostException) {
                            showError("No internet connection", "Please check your internet connection")
                        } else {
                            showError("Error", it.toString())
                        }
                    }
                )
        )
    }

    private fun viewImages(selectedPath: String?, listImg: ArrayList<String>) {
        val iv = Intent(this, ViewImages::class.java)
        iv.putExtra("path", selectedPath)
        // The image list is passed as a JSON string, so the receiver must parse it back with Gson.
        iv.putExtra("images", Gson().toJson(listImg))
        startActivity(iv)
    }

    internal fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Takes the first non-null fix, then stops updates, so check-in is triggered at
                // most once per result batch.
                for (location in locationResult.locations) {
                    if (location != null) {
                        pDialog.hideDialog()
                        mLocation = location
                        stopLocationUpdates()
                        // The nullable Boolean is checked for null before being unwrapped; a null
                        // flag means no QR scan and the asset serial is used directly.
                        if (modelComplete?.asset_data?.qr_scan_required != null && modelComplete?.asset_data?.qr_scan_required!!) {
                            val iv = Intent(this@OrderViewActivity, SimpleScannerActivity::class.java)
                            // Request code 100 returns the scanned text in the "content" extra,
                            // handled in onActivityResult.
                            startActivityForResult(iv, 100)
                        } else {
                            // Throws if the asset has no serial.
                            checkin(modelComplete?.asset_data?.serial!!)
                        }
                        break
                    }
                }
            }
        }
        pDialog.showDialog()
        requestLocation()
    }

    private fun requestLocation() {
        mLocationRequest = LocationRequest.create()
        // Updates every 1000 ms, or as often as every 500 ms if another client gets fixes sooner.
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 500
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
            .setAlwaysShow(true)
        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())

        task.addOnSuccessListener { startLocationUpdates() }
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                try {
                    // Request code 101 resumes in onActivityResult: on success settings are
                    // re-checked via requestLocation, otherwise the loading dialog is hidden.
                    e.startResolutionForResult(this@OrderViewActivity, 101)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun startLocationUpdates() {
        fusedLocationClient?.requestLocationUpdates(
            mLocationRequest,
            mLocationCallback,
            Looper.getMainLooper()
        )
    }

    private fun stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient?.removeLocationUpdates(mLocationCallback)
        }
    }

    internal fun showError(title: String, content: String) {
        val dialog = MaterialDialog(this).apply {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close)
            positiveButton { it.dismiss() }
        }
        dialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 99 means a report was created; the order is reloaded and the change flagged
        // for the caller.
        if (requestCode == 99) {
            if (resultCode == Activity.RESULT_OK) {
                hasChanges = true
                hasCreatedReport = true
                getDetail()
            }
        }
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.getStringExtra("content")
                // Throws if the scanner returns OK without a "content" extra.
                checkin(result!!)
            }
        }

        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(
                    applicationContext,
                    "GPS enabled",
                    Toast.LENGTH_LONG
                ).show()
                requestLocation()
            } else {
                pDialog.hideDialog()
                Toast.makeText(
                    applicationContext,
                    "GPS is not enabled",
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun onBackPressed() {
        back()
    }

    override fun onSupportNavigateUp(): Boolean {
        back()
        return true
    }

    private fun back(){
        // RESULT_OK with both statuses is returned only when the status loaded at start differs
        // from the current one; otherwise the caller gets RESULT_CANCELED.
        if (currentStatus != null && modelComplete != null) {
            if (currentStatus != modelComplete?.status) {
                val resultIntent = Intent()
                resultIntent.putExtra("original_status", currentStatus)
                resultIntent.putExtra("new_status", modelComplete!!.status)
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }else{
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
            }
        }else{
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests so their callbacks do not touch the destroyed
        // activity's dialogs.
        mCompositeDisposable?.clear()
        stopLocationUpdates()
    }

    override fun onResume() {
        super.onResume()
        checkCount()
    }

    private fun checkCount(){
        // Hidden first so a stale banner is not shown while the new observation is pending; it
        // only reappears when a count is above zero.
        binding.tvOffline.visibility = View.GONE
        // Observes the unique work chain named after the order id; if modelComplete is null this
        // is the literal string "null", so no real order's work is matched.
        WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData(modelComplete?.id.toString())
            .observe(this) { workInfoList ->
                countOffline1 = 0
                countOffline2 = 0
                countOffline3 = 0
                uniqueWork = HashSet()
                for (workInfo in workInfoList) {
                    // Finished work is not counted as pending; failed or cancelled entries still
                    // are.
                    if (workInfo.state != WorkInfo.State.SUCCEEDED) {
                        // The same WorkInfo id can appear more than once in the list; counting
                        // only the first keeps each job from inflating the totals.
                        if (uniqueWork.add(workInfo.id)) {
                            Log.e("DATA", Gson().toJson(workInfo))
                            // Matching is on the joined tag set's text, so one job tagged with
                            // several worker names is counted in each matching bucket.
                            if (workInfo.tags.toString().contains("SubmitInstructionWorker")){
                                countOffline1++
                            }
                            if (workInfo.tags.toString().contains("SubmitDetailWorker")){
                                countOffline2++
                            }
                            if (workInfo.tags.toString().contains("SubmitParamWorker")){
                                countOffline3++
                            }
                        }
                    }
                }
                if (countOffline1 > 0 || countOffline2 > 0 || countOffline3 > 0) {
                    binding.tvOffline.visibility = View.VISIBLE
                    binding.tvOffline.text = "This work order has $countOffline1 instruction, $countOffline2 detail and $countOffline3 parameter pending upload"
                }
            }
        // Pruning drops finished work from WorkManager's records; the observer above is already
        // filtering SUCCEEDED, so the counts stay consistent either way.
        WorkManager.getInstance(this).pruneWork()
    }
}
