package fm.worms.wormsclient.record

import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.location.Location
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.auth0.android.jwt.JWT
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.DetailSelectionAdapter
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import java.util.Objects

class RecordAddActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityRecordAddBinding
    private lateinit var prefs: SharedPreferences

    private var selectionDialog: MaterialDialog? = null
    private var mLocation: Location? = null
    internal lateinit var pDialog: CustomLoadingDialog
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mLocationRequest: LocationRequest

    private lateinit var listDetail: ArrayList<Detail>
    private lateinit var listDetailBackup: ArrayList<Detail>

    internal fun selectDetail(pos: Int) {
        // These single-element lists are handed to the adapter, so the adapter and this dialog
        // share them as its navigation state.
        val listPos = arrayListOf(0)
        val trails = arrayListOf("")
        selectionDialog = MaterialDialog(this).apply {
            customView(R.layout.dialog_select_general)
            show()
        }
        // Resizing for the soft keyboard keeps the search field and the list visible while the
        // user types.
        Objects.requireNonNull(selectionDialog!!.window)
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val customView = selectionDialog!!.getCustomView()
        val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = customView.findViewById<EditText>(R.id.etSearch)
        val rvDetailView = customView.findViewById<RecyclerView>(R.id.recyclerView)
        val layTrail = customView.findViewById<LinearLayout>(R.id.layTrail)
        val tvTrail = customView.findViewById<TextView>(R.id.tvTrail)
        val ibTrailBack = customView.findViewById<ImageView>(R.id.iTrailBack)


        val detailCallback: (ArrayList<String>, Detail) -> Unit = { selectedTrails, item ->
            selectionDialog!!.dismiss()
            var itemChildTrail = ""
            if (selectedTrails.size != 1) {
                for (trail in selectedTrails) {
                    itemChildTrail += "$trail > "
                }
                // This drops the separator left after the last entry in the loop.
                itemChildTrail = itemChildTrail.removeSuffix(" > ").removePrefix(" > ")
            }
            (binding.detailContainer.getChildAt(pos) as AddDetail).setDetail(itemChildTrail, item)
        }
        // Resets the search and shows the current navigation trail
        val trailCallback: (ArrayList<String>) -> Unit = { currentTrails ->
            etSearch.setText("")
            if (currentTrails.size > 1) {
                layTrail.visibility = View.VISIBLE
                tvTrail.text = currentTrails.joinToString(" > ")
            } else {
                layTrail.visibility = View.GONE
            }
        }
        val searchCallback: (String) -> Unit = { }
        val adapter =
            DetailSelectionAdapter(
                detailCallback,
                trailCallback,
                searchCallback,
                listPos,
                trails,
                listDetail,
                listDetailBackup
            )

        val addTextChangedListener = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                adapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        }

        tvTitle.text = "Select Detail"
        rvDetailView.layoutManager = LinearLayoutManager(this)
        rvDetailView.adapter = adapter
        ibTrailBack.setOnClickListener { adapter.back() }
        etSearch.addTextChangedListener(addTextChangedListener)
        // An empty filter fills the list when the dialog first opens.
        adapter.filter.filter("")
    }

    private fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                // Only the first non-null location is used; updates stop right after it, so
                // refreshToken runs once for each location fix.
                for (location in locationResult.locations) {
                    if (location != null) {
                        mLocation = location
                        stopLocationUpdates()
                        refreshToken()
                        break
                    }
                }
            }
        }
        // The location dialog stays up through the location fix and the token refresh; it is
        // hidden here only when the refresh fails.
        pDialog.showLocationDialog()
        requestLocation()
    }

    private fun requestLocation() {
        mLocationRequest = LocationRequest.create()
        // Updates are requested every second, at most every half second, with high accuracy,
        // because only a single fix is needed and the first one stops the updates.
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 500
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
            .setAlwaysShow(true)

        val client = LocationServices.getSettingsClient(this)
        val task = client.checkLocationSettings(builder.build())
        task.addOnSuccessListener {
            startLocationUpdates()
        }
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                // Location settings are not satisfied, but this can be fixed
                // by showing the user a dialog.
                try {
                    // Show the dialog by calling startResolutionForResult().
                    e.startResolutionForResult(this, 101)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun startLocationUpdates() {
        // Updates are delivered on the main looper, so the callback can touch mLocation and the
        // views directly.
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

    private fun refreshToken() {
        val sharedPref = PreferenceHelper
        val accessToken = prefs.getString("access", "")
        // With no stored token the default empty string is passed here, and the resulting failure
        // is caught below rather than skipping the refresh.
        val jwt = JWT(accessToken.toString())
        var expired: Boolean
        try {
            // Treats a token that expires within the next 60 seconds as already expired, so a
            // refresh starts before the server can reject it mid-request.
            expired = jwt.isExpired(60)
        } catch (e: Exception) {
            // A missing or malformed token makes the JWT parse or the expiry check throw, and that
            // case is handled the same as an expired token, so a refresh is queued.
            expired = true
        }
        if (expired) {
            val workRequest = OneTimeWorkRequest.Builder(RefreshTokenForegroundWorker::class.java)
                .addTag("refreshToken")
                .build()

            WorkManager.getInstance(this)
                .enqueueUniqueWork(
                    "MAINQUEUE",
                    ExistingWorkPolicy.REPLACE,
                    workRequest
                )

            // The observer matches on the tag, not on this request's id, so it can also see work
            // from an earlier request that carries the same tag.
            WorkManager.getInstance(this)
                .getWorkInfosByTagLiveData("refreshToken")
                .observe(this) { workInfos ->
                    if (workInfos != null && workInfos.size > 0) {
                        // Only the first WorkInfo is checked; if several requests carry this tag,
                        // the one checked may not be the one just queued.
                        val workInfo = workInfos[0]
                        if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                            // Observers are removed once a terminal state arrives, so a later
                            // emission of the same state cannot trigger getDetailList or the
                            // logout path a second time.
                            WorkManager.getInstance(this)
                                .getWorkInfosByTagLiveData("refreshToken")
                                .removeObservers(this)
                            getDetailList()
                        } else if (workInfo.state == WorkInfo.State.FAILED) {
                            pDialog.hideDialog()
                            WorkManager.getInstance(this)
                                .getWorkInfosByTagLiveData("refreshToken")
                                .removeObservers(this)
                            // The action key in the worker's output data picks the outcome:
                            // "offline" still loads the details, "logout" ends the session, and
                            // any other value shows an error and closes the screen.
                            if (workInfo.outputData.getString("action") == "offline") {
                                getDetailList()
                            } else if (workInfo.outputData.getString("action") == "logout") {
                                Toast.makeText(
                                    this,
                                    "Session expired",
                                    Toast.LENGTH_LONG
                                ).show()
                                // The stored preferences are cleared before going to Login, so the
                                // expired session is not read back.
                                PreferenceHelper.clear(
                                    this,
                                    Constant.PREF_NAME
                                )
                                val intent = Intent(this, Login::class.java)
                                // These flags clear the back stack, so pressing back from Login
                                // cannot return to this screen.
                                intent.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            } else {
                                showErrorThenFinish(
                                    "Sorry",
                                    "Error when requesting data from server. Please try again later."
                                )
                            }
                        }
                    }
                }
        } else {
            getDetailList()
        }
    }
}
