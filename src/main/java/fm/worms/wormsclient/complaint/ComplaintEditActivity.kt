/*
 * Edits an existing complaint passed in as JSON under the intent extra "model": it fills the form
 * with the stored fields and up to six stored images, lets the user change location, asset,
 * complainer and photos, then sends one update request. Loading is a chain: the location
 * permission grant calls setupLocation, the first GPS fix starts a token refresh job, and a
 * successful job runs getLocation, which fills the location picker. Saving is a second chain:
 * checkComplete, then a confirm or draft dialog, then refreshTokenBeforeSubmit, then submit. The
 * selected* fields are shared state that the picker dialogs write and submit reads. Choosing a new
 * location clears the asset, because assets are fetched per location.
 */
package fm.worms.wormsclient.complaint

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.location.Location
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.gson.Gson
import com.mivotix.patrol.util.CustomLoadingCompressDialog
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityComplaintAddBinding
import fm.worms.wormsclient.record.view.AddedImage
import fm.worms.wormsclient.util.AssetSelectionAdapter
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.DetailSelectionAdapter
import fm.worms.wormsclient.util.Permission
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.UserSelectionAdapter
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.User
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.model.order.Asset
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.ImageTemp
import fm.worms.wormsclient.webservice.response.GeneralResponse
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ComplaintEditActivity : AppCompatActivity() {
    /**
     * Every network subscription is added here so that onDestroy can dispose of them. It is
     * assigned in onCreate before any call that uses it.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * A null listUser means the complainers have not been fetched yet, and loadComplainers uses
     * that to decide whether to fetch. After any load, success or failure, it is non-null, so the
     * fetch happens at most once.
     */
    private var listUser: ArrayList<User>? = null
    /**
     * Each picker list has a Backup list built from the same items, and both are handed to that
     * picker's adapter.
     */
    private var listUserBackup: ArrayList<User>? = null
    /**
     * A null or empty listAsset makes selectAsset fetch again. Picking a location resets it to
     * empty, so the next asset picker loads assets for the new location.
     */
    private var listAsset: ArrayList<Asset>? = null
    private lateinit var listAssetBackup: ArrayList<Asset>
    /**
     * This list is only assigned when getLocation finishes, which happens at the end of the GPS
     * and token chain. selectLocation therefore checks isInitialized before reading it.
     */
    private lateinit var listLocation: ArrayList<Detail>
    private lateinit var listLocationBackup: ArrayList<Detail>
    private lateinit var pDialog: CustomLoadingDialog
    lateinit var binding : ActivityComplaintAddBinding
    private var selectionDialog: MaterialDialog? = null
    private lateinit var permission: Permission
    lateinit var imageResult: ActivityResultLauncher<Intent>
    /**
     * Set by createImageFile just before the camera opens. The camera result callback reads it to
     * find the full-size capture.
     */
    var currentPhotoPath: String? = null
    private lateinit var prefs: SharedPreferences
    /**
     * Holds the single fix kept by setupLocation, which submit sends as latitude and longitude.
     * Kotlin string templates render a null value as the text null.
     */
    private var mLocation: Location? = null
    private var fusedLocationClient: FusedLocationProviderClient? = null
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback
    private var compressDialog: CustomLoadingCompressDialog? = null

    /**
     * The three selected ids are kept as strings because they are sent as plain multipart form
     * fields. A null id is passed to updateComplaint as a null part.
     */
    private var selectedLocation: String? = null
    private var selectedComplainer: String? = null
    private var selectedAsset: String? = null
    /**
     * Starts as DRAFT. The confirm dialog sets it to SUBMITTED, and the "Save as Draft" button in
     * the one-argument showError sets it back to DRAFT.
     */
    var selectedStatus: String? = "DRAFT"
    private var complaintId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentPhotoPath = savedInstanceState?.getString("currentPhotoPath")
        binding = ActivityComplaintAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tvTitle.text = "Edit Complaint"
        mCompositeDisposable = CompositeDisposable()
        pDialog = CustomLoadingDialog(this)
        compressDialog = CustomLoadingCompressDialog(this)
        permission = Permission(this)
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Every id is stored as a string. complaintId is the key passed to updateComplaint.
        val item = Gson().fromJson(intent.getStringExtra("model"), ComplaintDetail::class.java)
        complaintId = item.id.toString()

        binding.etTitle.setText(item.name)
        binding.etDesc.setText(item.description)
        binding.etLandmark.setText(item.landmark)
        // Selections are pre-filled from the stored complaint, so submit resends the current
        // asset, location and complainer even if the user never opens a picker.
        if(item.asset_data != null){
            binding.etAsset.setText(item.asset_data!!.name)
            selectedAsset = item.asset_data!!.id.toString()
        }
        if(item.location_data != null){
            binding.etLocation.setText(item.location_data!!.name)
            selectedLocation = item.location_data!!.id.toString()
        }
        // A complainer is only restored when the complaint was made on behalf of someone.
        // Otherwise selectedComplainer stays null.
        if(item.is_on_behalf && item.complainer_data != null){
            binding.etComplainer.setText(item.complainer_data!!.username)
            selectedComplainer = item.complainer_data!!.id.toString()
        }

        // Each stored image becomes an AddedImage tagged with its slot name. That tag later
        // becomes the multipart field name, and it also marks the slot as taken when a new photo
        // looks for a free one. The remove callback takes the view out of the container and
        // deletes a file at that path only if one exists on the device.
        if (item.image_1 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_1!!,"image_1")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }
        if (item.image_2 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_2!!,"image_2")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }
        if (item.image_3 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_3!!,"image_3")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }
        if (item.image_4 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_4!!,"image_4")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }
        if (item.image_5 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_5!!,"image_5")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }
        if (item.image_6 != null) {
            val view = AddedImage(this)
            view.setItem(item.image_6!!,"image_6")
            view.mView = {
                binding.imgContainer.removeView(view)
                val f = File(it)
                if (f.exists()){
                    f.delete()
                }
            }
            binding.imgContainer.addView(view)
        }

        // Granting the location permission starts the loading chain. Refusing it closes the
        // screen.
        permission.setLocationCallbackTrue {
            setupLocation()
        }
        permission.setLocationCallbackFalse {
            finish()
        }
        permission.requestLocation()

        // The role defaults to an empty string when the preference is missing. Only CUSTOMER hides
        // the complainer field; any other value, including the empty default, shows it.
        val role = prefs.getString("role","")

        if (role == "CUSTOMER") {
            binding.layComplainer.visibility = View.GONE
        } else {
            binding.layComplainer.visibility = View.VISIBLE
        }
        binding.addImg.setOnClickListener{
            // The limit of six views matches the six slot names. Because of this check, a new
            // photo always finds at least one free slot in the camera result handler.
            if (binding.imgContainer.childCount < 6){
                permission.requestReportPermission()
            } else {
                Toast.makeText(this, "One complaint can only have up to 6 images", Toast.LENGTH_SHORT).show()
            }
        }
        // Once the report permissions are granted, the camera opens through selectImage.
        permission.setReportCallback{
            selectImage()
        }
        // AndroidX requires registerForActivityResult to be called before the activity is started,
        // so it is done here in onCreate rather than when the camera is launched.
        registerImageSelectionResult()
        binding.etAsset.setOnClickListener{
            selectAsset()
        }
        binding.etLocation.setOnClickListener {
            selectLocation()
        }
        binding.etComplainer.setOnClickListener {
            loadComplainers()
        }
        // The Save button validates the form first. Only the confirm dialog or the draft button in
        // the validation dialog starts the token refresh and submit.
        binding.save.setOnClickListener {
            checkComplete()
        }
    }



    /**
     * The callback keeps the first non-null location in a batch and stops updates at once, so
     * exactly one fix is used. It then starts the token refresh. The loading dialog shown here
     * stays up until getLocation finishes or the refresh job fails.
     */
    private fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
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

        pDialog.showDialog()
        requestLocation()
    }

    /**
     * Updates are requested every 1000 ms at the fastest 500 ms, at high accuracy. The device
     * settings are checked first: success starts updates, and a resolvable failure shows the
     * system dialog under request code 101, whose answer arrives in onActivityResult.
     */
    private fun requestLocation(){
        mLocationRequest = LocationRequest.create()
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

        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    // onActivityResult either calls requestLocation again or finishes the
                    // activity, depending on the user's answer.
                    exception.startResolutionForResult(this@ComplaintEditActivity, 101)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // ignore here
                }
            }
        }
    }
    /**
     * Updates are delivered on the main looper, so the callback can touch fields and observe
     * LiveData without switching threads.
     */
    private fun startLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient!!.requestLocationUpdates(
                mLocationRequest,
                mLocationCallback,
                Looper.getMainLooper()
            )
        }
    }
    /**
     * Called after the first fix and again from onDestroy.
     */
    private fun stopLocationUpdates() {
        if (fusedLocationClient != null) {
            if (fusedLocationClient != null) {
                fusedLocationClient!!.removeLocationUpdates(mLocationCallback)
            }
        }
    }
    /**
     * The job is enqueued as unique work "MAINQUEUE" with REPLACE, so it cancels any pending job
     * under that name, including the submit refresh. The observer only looks at the first WorkInfo
     * for the tag and removes itself once the state is SUCCEEDED or FAILED. A failure here ends
     * the screen through showErrorThenFinish, while the submit path keeps the form open.
     */
    private fun refreshToken(){
        val mRequest = OneTimeWorkRequest.Builder(
            RefreshTokenForegroundWorker::class.java).addTag("refreshToken").build()
        WorkManager.getInstance(this)
            .enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE,
                mRequest)
        // The submit path uses a different tag, refreshToken2, so each observer only sees jobs
        // from its own path.
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("refreshToken")
        refreshInfo.observe(this) { workInfos ->
            if (workInfos != null && workInfos.size > 0){
                val info = workInfos[0]
                if (info.state == WorkInfo.State.SUCCEEDED){
                    getLocation()
                    refreshInfo.removeObservers(this)
                } else if (info.state == WorkInfo.State.FAILED){
                    pDialog.hideDialog()
                    refreshInfo.removeObservers(this)
                    // The worker reports why it failed through the "action" output key. "offline"
                    // and "logout" have their own handling, and anything else, including a missing
                    // key, gets the generic server error.
                    if (info.outputData.getString("action") == "offline"){
                        showErrorThenFinish("No internet connection", "Please check your internet connection.")
                    } else if(info.outputData.getString("action") == "logout"){
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val intent = Intent(this, Login::class.java)
                        // Clearing the task and starting Login removes this screen and everything
                        // under it after the stored preferences are wiped.
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        showErrorThenFinish("Sorry", "Error when requesting data from server. Please try again later.")
                    }
                }
            }
        }
    }
    /**
     * The bearer token is read from the "access" preference at call time, after the refresh job
     * has finished. The request runs on the io scheduler and results arrive on the main thread.
     */
    private fun getLocation() {
        val access = prefs.getString("access", "")
        val token = "Bearer $access"
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(
                NetworkClientProvider.networkClient.apiEndpoint
                    .getLocation(token)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ list: List<Detail> ->
                        listLocation = ArrayList(list)
                        // Each item is normalised before it reaches the adapter: a null parent
                        // becomes 0, and items without children get heading 1. For example,
                        // {parent=null, have_children=false} becomes {parent=0, heading=1}.
                        // have_children must not be null.
                        for(i in listLocation) {
                            if (i.parent == null) {
                                i.parent = 0
                            }
                            if (!i.have_children!!) {
                                i.heading = 1
                            }
                        }
                        // The backup is a separate list holding the same normalised items.
                        listLocationBackup = ArrayList()
                        listLocationBackup.addAll(listLocation)
                        pDialog.hideDialog()
                    }) {
                        // On error both lists are set to empty, so selectLocation shows "No data
                        // available" instead of reading an uninitialized property.
                        listLocation = ArrayList()
                        listLocationBackup = ArrayList()
                        pDialog.hideDialog()
                        showError("Error", it.toString())
                    })
        }
    }

    /**
     * Needs selectedLocation to be set; the only caller reaches this after checking it. On success
     * with items it calls selectAsset again, which now finds a non-empty list and opens the
     * picker. An empty result shows a notice and leaves listAsset empty, so the next tap fetches
     * again.
     */
    private fun getAsset() {
        val access = prefs.getString("access", "")
        val token = "Bearer $access"
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(
                NetworkClientProvider.networkClient.apiEndpoint
                    .getAsset(token, selectedLocation!!)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ list: List<Asset> ->
                        listAsset = ArrayList(list)
                        listAssetBackup = ArrayList()
                        listAssetBackup.addAll(listAsset!!)
                        pDialog.hideDialog()
                        if (listAsset != null && !listAsset!!.isEmpty()){
                            selectAsset()
                        } else {
                            showNoAsset("No data available")
                        }
                    }) {
                        // On failure the lists become empty, so the next tap on the asset field
                        // retries the fetch.
                        listAsset = ArrayList()
                        listAssetBackup = ArrayList()
                        pDialog.hideDialog()
                        showError("Error", it.toString())
                    })
        }
    }
    /**
     * Fetches the complainers once and then reuses them. On failure it still opens the picker with
     * empty lists, and since listUser is then non-null, later taps do not retry.
     */
    private fun loadComplainers(){
        if (listUser != null){
            selectComplainer()
        } else {
            pDialog.showDialog()
            val access = prefs.getString("access", "")
            val token = "Bearer $access"
            if (mCompositeDisposable != null) {
                mCompositeDisposable!!.add(
                    NetworkClientProvider.networkClient.apiEndpoint
                        .getUser(token)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe({ list: List<User> ->
                            listUser = ArrayList(list)
                            listUserBackup = ArrayList()
                            listUserBackup!!.addAll(listUser!!)
                            pDialog.hideDialog()
                            selectComplainer()
                        }) {
                            listUser = ArrayList()
                            listUserBackup = ArrayList()
                            pDialog.hideDialog()
                            selectComplainer()
                        })
            }
        }
    }
    /**
     * Opens a drill-down picker for the location tree. highLightPos and trail start as [0] and
     * [""] and are handed to the adapter, which moves through levels with them. The trail row is
     * shown only past the first level. For example, trail ["", "Building A"] makes the row visible
     * with the text " / Building A".
     */
    private fun selectLocation() {
        if (!::listLocation.isInitialized || listLocation.isEmpty()) {
            showNoAsset("No data available")
            return
        }
        val highLightPos = arrayListOf<Int>()
        highLightPos.add(0)
        val trail = arrayListOf<String>()
        trail.add("")
        val dialog = MaterialDialog(this)
        dialog.customView(R.layout.dialog_select_general)
        dialog.show()
        selectionDialog = dialog
        // The dialog holds a search field, so it resizes when the keyboard opens instead of being
        // covered by it.
        selectionDialog!!.window!!
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        val view = selectionDialog!!.getCustomView()
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        val layTrail = view.findViewById<LinearLayout>(R.id.layTrail)
        val tvTrail = view.findViewById<TextView>(R.id.tvTrail)
        val buttonBack = view.findViewById<ImageView>(R.id.iTrailBack)
        // Picking a location clears the chosen asset and empties listAsset, because assets are
        // fetched per location and the old ones may not belong to the new one.
        val onItemClick: (trails: ArrayList<String>, item: Detail) -> Unit = { _, item ->
            selectionDialog!!.dismiss()
            selectedLocation = item.id.toString()
            binding.etLocation.setText(item.name)
            listAsset = ArrayList()
            binding.etAsset.setText("")
            selectedAsset = null
        }
        // Moving to another level clears the search text, so the new level is not filtered by the
        // old query.
        val changeTrailCallback: (trails: ArrayList<String>) -> Unit = { trails ->
            etSearch.setText("")
            layTrail.visibility = if (trails.size > 1) View.VISIBLE else View.GONE
            tvTrail.text = trails.joinToString(" / ")
        }
        // When going back a level, the adapter passes that level's label and the title becomes
        // "Select <label>".
        val backCallback: (label: String) -> Unit = { label ->
            tvTitle.text = "Select $label"
        }
        val adapter = DetailSelectionAdapter(
            onItemClick,
            changeTrailCallback,
            backCallback,
            highLightPos,
            trail,
            listLocation,
            listLocationBackup
        )
        // Reads the first item for the heading; an empty or unloaded list gave the notice above.
        tvTitle.text = "Select ${listLocation[0].depth_label}"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        buttonBack.setOnClickListener {
            adapter.back()
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter.filter!!.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Applies an empty query once when the dialog opens. This is the same call that typing in
        // the search field makes.
        adapter.filter!!.filter("")
    }

    /**
     * An asset can only be chosen after a location. With no assets loaded it calls getAsset, which
     * calls back into this method once loading is done.
     */
    private fun selectAsset(){
        if(selectedLocation == null){
            showError("Field Required", "Please select location")
        } else {
            if (listAsset != null && !listAsset!!.isEmpty()){
                val dialog = MaterialDialog(this)
                dialog.customView(R.layout.dialog_select_general)
                dialog.show()
                selectionDialog = dialog
                selectionDialog!!.window!!
                    .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    )
                val view = selectionDialog!!.getCustomView()
                val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
                val etSearch = view.findViewById<EditText>(R.id.etSearch)
                val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

                val onItemClick: (item: Asset) -> Unit = { item ->
                    selectionDialog!!.dismiss()
                    selectedAsset = item.id.toString()
                    binding.etAsset.setText(item.name)
                }
                val adapter = AssetSelectionAdapter(
                    onItemClick,
                    listAsset!!,
                    listAssetBackup
                )
                tvTitle.text = "Select Asset"
                recyclerView.layoutManager = LinearLayoutManager(this)
                recyclerView.adapter = adapter
                etSearch.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    }

                    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                        adapter.filter!!.filter(s.toString())
                    }

                    override fun afterTextChanged(s: Editable) {}
                })
            } else {
                Log.e("HERE", "1")
                getAsset()
            }
        }
    }
    /**
     * Relies on listUser and listUserBackup both being non-null. The only caller, loadComplainers,
     * calls this only after both are assigned.
     */
    private fun selectComplainer(){
        val dialog = MaterialDialog(this)
        dialog.customView(R.layout.dialog_select_general)
        dialog.show()
        selectionDialog = dialog
        selectionDialog!!.window!!
            .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            )
        val view = selectionDialog!!.getCustomView()
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val etSearch = view.findViewById<EditText>(R.id.etSearch)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)

        val onItemClick: (item: User) -> Unit = { item ->
            selectionDialog!!.dismiss()
            selectedComplainer = item.id.toString()
            binding.etComplainer.setText(item.username)
        }
        val adapter = UserSelectionAdapter(
            onItemClick,
            listUser!!,
            listUserBackup!!
        )
        tvTitle.text = "Select Complainer"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                adapter.filter!!.filter(s.toString())
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
    /**
     * Focus is cleared from the text fields before the camera opens. If the temp file cannot be
     * created, a toast is shown and the camera is not launched. The FileProvider authority string
     * must match a provider declared in the app manifest, or getUriForFile throws.
     */
    private fun selectImage(){
        binding.etTitle.clearFocus()
        binding.etDesc.clearFocus()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        var photoFile: File? = null
        try {
            photoFile = createImageFile()
        } catch (ex: IOException) {
            Toast.makeText(baseContext, "Error when try to create image file", Toast.LENGTH_SHORT).show()
        }

        if (photoFile != null) {
            val photoURI = FileProvider.getUriForFile(this, "fm.worms.wormsclient.fileprovider", photoFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            imageResult.launch(takePictureIntent)
        }
    }
    /**
     * Only RESULT_OK is handled, so a cancelled capture leaves its temp file in Complaint/Temp.
     * The compressed copy goes straight into the Pictures directory under a timestamped name.
     * Compression runs in a coroutine because Compressor.compress is a suspend function; the view
     * work then moves back to the UI thread.
     */
    private fun registerImageSelectionResult(){
        imageResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        )  { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                if (!storageDir!!.exists()) {
                    storageDir.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val newFile = File(storageDir, "JPEG_$timeStamp.jpg")
                // currentPhotoPath is kept in the saved state, so it survives the activity being
                // recreated while the camera is open.
                val file = File(currentPhotoPath)
                GlobalScope.launch {
                    val compressedImageFile = Compressor.compress(this@ComplaintEditActivity, file) {
                        // Compressor constraints: at most 1280 by 720, JPEG quality 75, and a size
                        // target of 2 MB, written to newFile.
                        resolution(1280, 720)
                        quality(75)
                        format(Bitmap.CompressFormat.JPEG)
                        size(2_097_152) // 2 MB
                        destination(newFile)
                    }
                    // The original capture is deleted after compressing and the view is added on
                    // the UI thread under the first image slot not taken by a server or new image.
                    runOnUiThread {
                        file.delete()
                        // Slot names already used by views in the container are removed from this
                        // list, and the first one left is taken. For example, if the container
                        // holds image_1 and image_3, the list becomes [image_2, image_4, image_5,
                        // image_6] and the new photo gets image_2.
                        val freeSlots = arrayListOf("image_1", "image_2", "image_3", "image_4", "image_5", "image_6")
                        for (i in 0 until binding.imgContainer.childCount) {
                            freeSlots.remove((binding.imgContainer.getChildAt(i) as AddedImage).paramName)
                        }
                        val view = AddedImage(this@ComplaintEditActivity)
                        view.setItem(compressedImageFile.path, freeSlots[0])
                        view.mView = {
                            binding.imgContainer.removeView(view)
                            val f = File(it)
                            if (f.exists()){
                                f.delete()
                            }
                        }
                        binding.imgContainer.addView(view)
                    }
                }
            }
        }
    }
    /**
     * Creates the empty file the camera writes into, under Pictures/Complaint/Temp, and records
     * its path in currentPhotoPath. createTempFile adds a random part after the
     * "JPEG_<timestamp>_" prefix, so two shots taken in the same second get different names.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val folder = File(storageDir?.path + "/Complaint/Temp")
        if (!folder.exists()) {
            folder.mkdirs()
        }
        val image:File = File.createTempFile(
            "JPEG_" + timeStamp + "_",
            ".jpg",
            folder
        )

        currentPhotoPath = image.absolutePath
        return image
    }
    /**
     * Validation needs a title and at least one of asset or location. A failed check uses the
     * one-argument showError, whose "Save as Draft" button submits without meeting these checks.
     * For example, an empty title can still be saved as a DRAFT.
     */
    private fun checkComplete(){
        if (binding.etTitle.text.toString().isEmpty()){
            showError("Please enter complaint name")
        } else if (selectedAsset == null && selectedLocation == null){
            showError("Please select asset or location")
        } else {
            MaterialDialog(this).show {
                title(text = "Save Complaint")
                message(text = "Are you sure you want to submit this complaint?")
                positiveButton(text = "Submit"){
                    it.dismiss()
                    selectedStatus = "SUBMITTED"
                    pDialog.showDialog()
                    refreshTokenBeforeSubmit()
                }
                negativeButton(text = "Cancel"){
                    // Do nothing
                }
            }
        }
    }
    /**
     * Same refresh flow as refreshToken, but on SUCCEEDED it calls submit. On failure it shows a
     * plain error and keeps the form open. The loading dialog shown by the caller stays up until
     * submit's callbacks or the failure branch hide it.
     */
    private fun refreshTokenBeforeSubmit(){
        val mRequest = OneTimeWorkRequest.Builder(
            RefreshTokenForegroundWorker::class.java).addTag("refreshToken2").build()
        WorkManager.getInstance(this)
            .enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE,
                mRequest)
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("refreshToken2")
        refreshInfo.observe(this) { workInfos ->
            if (workInfos != null && workInfos.size > 0){
                val info = workInfos[0]
                if (info.state == WorkInfo.State.SUCCEEDED){
                    refreshInfo.removeObservers(this)
                    submit()
                } else if (info.state == WorkInfo.State.FAILED){
                    pDialog.hideDialog()
                    refreshInfo.removeObservers(this)
                    if (info.outputData.getString("action") == "offline"){
                        showError("No internet connection", "Please check your internet connection.")
                    } else if(info.outputData.getString("action") == "logout"){
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val intent = Intent(this, Login::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        showError("Sorry", "Error when requesting data from server. Please try again later.")
                    }
                }
            }
        }
    }
    /**
     * Builds every text field as a form body and sends the update. Asset, location and complainer
     * become null parts when nothing is selected. Latitude and longitude come from the single fix
     * kept at start-up.
     */
    private fun submit(){
        val access = prefs.getString("access", "")
        val token = "Bearer $access"

        val title: RequestBody = binding.etTitle.text.toString().toRequestBody(MultipartBody.FORM)
        val desc: RequestBody = binding.etDesc.text.toString().toRequestBody(MultipartBody.FORM)
        val landmark: RequestBody = binding.etLandmark.text.toString().toRequestBody(MultipartBody.FORM)
        val status: RequestBody = selectedStatus!!.toRequestBody(MultipartBody.FORM)

        val latitude: RequestBody = "${mLocation?.latitude}".toRequestBody(MultipartBody.FORM)
        val longitude: RequestBody = "${mLocation?.longitude}".toRequestBody(MultipartBody.FORM)
        val asset: RequestBody? = if (selectedAsset != null){
            selectedAsset!!.toRequestBody(MultipartBody.FORM)
        } else {
            null
        }
        val location: RequestBody? =  if (selectedLocation != null){
            selectedLocation!!.toRequestBody(MultipartBody.FORM)
        } else {
            null
        }
        val complainer: RequestBody? =  if (selectedComplainer != null){
            selectedComplainer!!.toRequestBody(MultipartBody.FORM)
        } else {
            null
        }

        // Only images whose path does not contain "https" are uploaded, so images already stored
        // on the server are left out. Each part is named after its slot. For example, image_1 with
        // an https URL and image_2 with a local file give one part, named image_2. If no local
        // image is found, images is null.
        val images: ArrayList<MultipartBody.Part>? = if (getPath() != null && getPath()!!.isNotEmpty()){
            val temp = ArrayList<MultipartBody.Part>()
            for (imageTemp in getPath()!!){
                if (!imageTemp.path.contains("https")){
                    val mime = getMimeType(imageTemp.path)
                    val mimeType = if (TextUtils.isEmpty(mime)) {
                        "image/*"
                    } else {
                        mime
                    }
                    val file = File(imageTemp.path)
                    val fileBody = file.asRequestBody(mimeType!!.toMediaTypeOrNull())
                    val body = MultipartBody.Part.createFormData(imageTemp.param_name, file.name, fileBody)
                    temp.add(body)
                }
            }
            if (temp.isEmpty()){
                null
            } else {
                temp
            }
        } else {
            null
        }

        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(
                NetworkClientProvider.networkClient.apiEndpoint
                    .updateComplaint(token, complaintId!!, title, desc, landmark, status, latitude, longitude, asset, location, complainer, images)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ response: GeneralResponse ->
                        pDialog.hideDialog()
                        MaterialDialog(this).show {
                            icon(R.drawable.ic_success)
                            title(text = "Success")
                            message(text = "Complaint edited successfully")
                            positiveButton(R.string.close)
                            positiveButton {
                                it.dismiss()
                            }
                            // RESULT_OK tells the caller the complaint changed; it is set on
                            // dismiss, so closing the dialog either way finishes with it.
                            onDismiss(EditSubmitFinishAction(this@ComplaintEditActivity))
                        }
                    }, { e: Throwable ->
                        pDialog.hideDialog()
                        // An UnknownHostException is reported as a lost connection. Every other
                        // error shows its toString.
                        if (e is UnknownHostException){
                            showError("No internet connection", "Please check your internet connection")
                        } else {
                            showError("Error", e.toString())
                        }
                    })
            )
        }
    }
    /**
     * Only request code 101, from the location settings resolution, is handled. Accepting calls
     * requestLocation again, which rechecks the settings and starts updates. Declining hides the
     * loading dialog and closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101){
            if(resultCode == RESULT_OK){
                Toast.makeText(
                    applicationContext,
                    "GPS enabled", Toast.LENGTH_LONG
                ).show()
                requestLocation()
            } else {
                pDialog.hideDialog()
                Toast.makeText(
                    applicationContext,
                    "GPS is not enabled", Toast.LENGTH_LONG
                ).show()
                finish()
            }
        }
    }
    /**
     * Saves the camera file path so the result callback can still find the capture after the
     * activity is recreated.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("currentPhotoPath", currentPhotoPath)
    }

    override fun onBackPressed() {
        // RESULT_CANCELED tells the caller nothing changed.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        super.onBackPressed()
    }

    /**
     * The toolbar Up arrow behaves like Back and reports RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        return true
    }

    /**
     * Returns null, not an empty list, when the container has no views; submit treats both the
     * same way. Every child of imgContainer is cast to AddedImage, so only AddedImage views may be
     * added to it.
     */
    fun getPath():List<ImageTemp>? {
        val list: ArrayList<ImageTemp> = arrayListOf()

        if (binding.imgContainer.childCount == 0){
            return null
        } else {
            for (i in 0 until binding.imgContainer.childCount){
                val addedImage = binding.imgContainer.getChildAt(i) as AddedImage
                list.add(ImageTemp(addedImage.paramName, addedImage.path))
            }
            return list
        }
    }
    fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }
    /**
     * Plain notice without an icon, used by the location picker when no list is loaded and by the
     * asset fetch when it returns no assets.
     */
    fun showNoAsset(content: String){
        MaterialDialog(this).show {
            message(text = content)
            positiveButton(R.string.close)
            positiveButton {
                it.dismiss()
            }
        }
    }
    /**
     * Error dialog used for network and validation messages that leave the form open.
     */
    fun showError(title: String?, content: String){
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close)
            positiveButton {
                it.dismiss()
            }
        }
    }
    /**
     * Validation dialog with a draft escape: "Save as Draft" sets status to DRAFT and runs the
     * same refresh-then-submit path as a full submit.
     */
    fun showError(content: String){
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = "Field Required")
            message(text = content)
            negativeButton(text = "Save as Draft"){
                it.dismiss()
                selectedStatus = "DRAFT"
                pDialog.showDialog()
                refreshTokenBeforeSubmit()
            }
            positiveButton(text = "Close")
            positiveButton {
                it.dismiss()
            }
        }
    }
    /**
     * Closes the activity on any dismissal, whether by button, back press or tapping outside. The
     * load path uses it because a failed load ends the screen.
     */
    fun showErrorThenFinish(title: String, content: String){
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close)
            positiveButton {
                it.dismiss()
            }
            onDismiss {
                this@ComplaintEditActivity.finish()
            }
        }
    }
    /**
     * Clearing the disposables cancels pending requests, so their callbacks cannot touch views
     * after the activity is gone. Location updates are stopped too, in case no fix had arrived
     * yet.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
        stopLocationUpdates()
    }
}
