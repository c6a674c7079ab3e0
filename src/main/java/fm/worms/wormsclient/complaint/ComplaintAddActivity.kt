/*
 * Lets a user create and submit a complaint with a location, an optional asset and complainer, and
 * up to six camera photos. On start it asks for location permission, waits for one GPS fix,
 * refreshes the access token through a WorkManager job, and then loads the location tree behind a
 * loading dialog. Picking a location clears the asset choice, and assets are fetched per location
 * the first time the asset field is tapped after that. Photos are compressed, turned upright by
 * their EXIF orientation and kept as AddedImage views in imgContainer, which is the only record of
 * which files get uploaded. Saving validates, confirms, refreshes the token again and sends one
 * multipart request carrying the selected ids, the GPS fix and the images.
 */
package fm.worms.wormsclient.complaint

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.location.Location
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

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
import com.mivotix.patrol.util.CustomLoadingCompressDialog

import fm.worms.wormsclient.R
import fm.worms.wormsclient.Login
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
import fm.worms.wormsclient.webservice.model.order.Asset
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.ImageTemp
import fm.worms.wormsclient.webservice.response.GeneralResponse
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker

import id.zelory.compressor.Compressor

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

@Suppress("UNCHECKED_CAST")
class ComplaintAddActivity : AppCompatActivity() {
    /**
     * Holds every network subscription. It is created in onCreate before any fetch can start, and
     * it is cleared in onDestroy so that late responses do not touch views that are gone.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    lateinit var binding: ActivityComplaintAddBinding
    /**
     * Shown while a GPS fix, token refresh or fetch is pending. Each success and failure branch
     * hides it again.
     */
    private lateinit var pDialog: CustomLoadingDialog
    private lateinit var compressDialog: CustomLoadingCompressDialog
    private lateinit var prefs: SharedPreferences
    private lateinit var permission: Permission
    /**
     * Always points to the picker dialog shown last, and the item callbacks of every picker
     * dismiss it through this field.
     */
    private var selectionDialog: MaterialDialog? = null

    /**
     * The working list and its backup hold the same Detail objects after getLocation normalises
     * them. Both are passed to DetailSelectionAdapter as a pair.
     */
    private var listLocation: ArrayList<Detail>? = null
    private var listLocationBackup: ArrayList<Detail>? = null
    /**
     * Emptied whenever a new location is picked, so the next asset tap fetches again for that
     * location.
     */
    private var listAsset: ArrayList<Asset>? = null
    private var listAssetBackup: ArrayList<Asset>? = null
    /**
     * Stays null until the first complainer fetch; after that fetch it is non-null even if the
     * fetch failed.
     */
    private var listUser: ArrayList<User>? = null
    private var listUserBackup: ArrayList<User>? = null
    /**
     * Id of the chosen Detail as text. It is required both by checkComplete and before any asset
     * fetch.
     */
    private var selectedLocation: String? = null
    private var selectedAsset: String? = null
    /**
     * Only ever assigned non-null strings: SUBMITTED from the confirm dialog, DRAFT from the
     * validation dialog. The status part in submit therefore always exists.
     */
    var selectedStatus: String? = "DRAFT"
    private var selectedComplainer: String? = null

    /**
     * Absolute path of the temp file the camera app writes into. It is saved and restored across
     * recreation because the activity can be destroyed while the camera is in front.
     */
    var currentPhotoPath: String? = null
    /**
     * Registered in onCreate, because the activity result API requires registration before the
     * activity reaches the started state.
     */
    lateinit var imageResult: ActivityResultLauncher<Intent>

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null
    /**
     * The first non-null fix delivered after start. Its latitude and longitude are sent with the
     * complaint.
     */
    private var mLocation: Location? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The path is restored before anything else so that a camera result arriving after
        // recreation can still find the temp file.
        currentPhotoPath = savedInstanceState?.getString("currentPhotoPath")
        binding = ActivityComplaintAddBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mCompositeDisposable = CompositeDisposable()
        pDialog = CustomLoadingDialog(this)
        compressDialog = CustomLoadingCompressDialog(this)
        permission = Permission(this)
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // The callbacks are set before the request so its outcome is routed: granted starts the
        // GPS and token chain, refused closes the screen.
        permission.setLocationCallbackTrue { setupLocation() }
        permission.setLocationCallbackFalse { finish() }
        permission.requestLocation()

        val role = prefs.getString("role", "")
        if (role == "CUSTOMER") binding.layComplainer.visibility = View.GONE
        else binding.layComplainer.visibility = View.GONE

        binding.addImg.setOnClickListener {
            // Each child of imgContainer is one AddedImage. Capping at six matches the six slot
            // names image_1 to image_6 that the result handler hands out.
            if (binding.imgContainer.childCount < 6) {
                permission.requestReportPermission()
            } else {
                Toast.makeText(
                    this,
                    "One complaint can only have up to 6 images",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
        // The camera opens only after the report permission is granted.
        permission.setReportCallback { selectImage() }
        registerImageSelectionResult()

        binding.etAsset.setOnClickListener { selectAsset() }
        binding.etLocation.setOnClickListener { selectLocation() }
        // Complainers are fetched on the first tap and reused from then on.
        binding.etComplainer.setOnClickListener { loadComplainers() }

        binding.save.setOnClickListener {
            // Validation runs first; nothing is sent from here directly.
            checkComplete()
        }
    }

    /**
     * Builds a callback that takes the first non-null location in a batch and stops updates, so
     * exactly one fix is used, then starts the token refresh. The loading dialog shown here stays
     * up until getLocation or a refresh failure hides it.
     */
    private fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    if (location != null) {
                        mLocation = location
                        stopLocationUpdates()
                        // The location list therefore loads only after both a GPS fix and a
                        // refreshed token.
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
     * Asks for high-accuracy updates every 1000 ms, and no faster than 500 ms. It checks the
     * device location settings first: success starts updates, and a resolvable failure opens the
     * system prompt, whose answer arrives in onActivityResult under code 101.
     */
    private fun requestLocation() {
        mLocationRequest = LocationRequest.create().apply {
            interval = 1000
            fastestInterval = 500
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        val locationBuilder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest!!)
            .setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(locationBuilder.build())
        task.addOnSuccessListener { startLocationUpdates() }
        task.addOnFailureListener { exception ->
            if (exception is ResolvableApiException) {
                try {
                    // Code 101 is matched in onActivityResult, which either calls requestLocation
                    // again on OK or closes the screen.
                    exception.startResolutionForResult(this, 101)
                } catch (ignored: IntentSender.SendIntentException) {
                }
            }
        }
    }

    private fun startLocationUpdates() {
        // The guard matters because onDestroy calls stopLocationUpdates even when permission was
        // refused and setupLocation never ran. The client and the callback are always set
        // together, so the callback is non-null whenever the client is.
        if (fusedLocationClient != null)
            fusedLocationClient!!.requestLocationUpdates(mLocationRequest!!, mLocationCallback!!, Looper.getMainLooper())
    }

    private fun stopLocationUpdates() {
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(mLocationCallback!!)
    }

    /**
     * Enqueues the refresh worker as unique work named MAINQUEUE with REPLACE, so it replaces any
     * pending work under that name. It then observes the work by the fixed tag. Only the first
     * WorkInfo in the list is examined, and the observer is removed on either terminal state so
     * the branch runs once.
     */
    private fun refreshToken() {
        val refreshTag = "refreshToken"
        val workRequest = OneTimeWorkRequest.Builder(RefreshTokenForegroundWorker::class.java).addTag(refreshTag).build()
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, workRequest)
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData(refreshTag)
        refreshInfo.observe(this) { workStatusList ->
                if (workStatusList != null) {
                    if (workStatusList.size > 0) {
                        val workStatus = workStatusList[0]
                        if (workStatus.state == WorkInfo.State.SUCCEEDED) {
                            // The loading dialog stays up here because getLocation hides it when
                            // the list arrives.
                            getLocation()
                            refreshInfo.removeObservers(this)
                        } else if (workStatus.state == WorkInfo.State.FAILED) {
                            pDialog.hideDialog()
                            refreshInfo.removeObservers(this)
                            if (workStatus.outputData.getString("action") == "offline") {
                                showErrorThenFinish(
                                    "No internet connection",
                                    "Please check your internet connection."
                                )
                            } else if (workStatus.outputData.getString("action") == "logout") {
                                Toast.makeText(
                                    this@ComplaintAddActivity,
                                    "Session expired",
                                    Toast.LENGTH_LONG
                                ).show()
                                // Clearing the preference file drops the stored access token and
                                // role together.
                                PreferenceHelper.clear(this@ComplaintAddActivity, Constant.PREF_NAME)
                                val logIntent =
                                    Intent(this@ComplaintAddActivity, Login::class.java)
                                // These flags clear the task so that Back from Login cannot return
                                // to this screen.
                                logIntent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(logIntent)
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
            }
    }

    /**
     * Fetches the location tree with the freshly refreshed token and normalises it for the
     * adapter. A null parent becomes 0 and a node whose have_children is false gets heading 1; for
     * example, {parent=null, have_children=false} ends as parent 0, heading 1.
     */
    private fun getLocation() {
        val accessHeader = "Bearer ${prefs.getString("access", "")}"
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(NetworkClientProvider.networkClient.apiEndpoint.getLocation(accessHeader)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                .subscribe({ res: List<Detail> ->
                    listLocation = ArrayList(res)
                    for (detail in listLocation!!) {
                        if (detail.parent == null) {
                            detail.parent = 0
                        }
                        if (!detail.have_children!!) {
                            detail.heading = 1
                        }
                    }
                    // The backup is copied after normalisation, so both lists hold the same
                    // adjusted objects.
                    listLocationBackup = ArrayList()
                    listLocationBackup!!.addAll(listLocation!!)
                    pDialog.hideDialog()
                }) { e: Throwable? ->
                    listLocation = ArrayList()
                    listLocationBackup = ArrayList()
                    pDialog.hideDialog()
                    showError("Error", e.toString())
                })
        }
    }

    /**
     * Requires selectedLocation, which its only caller checks first. On success it opens the
     * picker again only when the list is non-empty; that, with selectAsset fetching only on an
     * empty list, keeps the two from calling each other forever.
     */
    private fun getAsset() {
        pDialog.showDialog()
        val accessHeader = "Bearer ${prefs.getString("access", "")}"
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(NetworkClientProvider.networkClient.apiEndpoint.getAsset(accessHeader, selectedLocation!!)
                    .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                    Schedulers.io()
                )
                .subscribe({ res: List<Asset> ->
                    listAsset = ArrayList(res)
                    listAssetBackup = ArrayList()
                    listAssetBackup!!.addAll(listAsset!!)
                    pDialog.hideDialog()
                    // An empty result shows the notice and leaves listAsset empty, so the next tap
                    // fetches again.
                    if (listAsset == null || listAsset!!.isEmpty()) {
                        showNoAsset("No data available")
                    } else {
                        selectAsset()
                    }
                }) { e: Throwable? ->
                    listAsset = ArrayList()
                    listAssetBackup = ArrayList()
                    pDialog.hideDialog()
                    showError("Error", e.toString())
                })
        }
    }

    /**
     * Fetches only while listUser is null. Success and failure both set it, failure to an empty
     * list, so after the first attempt later taps reuse it and failures are not retried.
     */
    private fun loadComplainers() {
        if (listUser == null) {
            pDialog.showDialog()
            val accessHeader = "Bearer ${prefs.getString("access", "")}"
            if (mCompositeDisposable != null) {
                mCompositeDisposable!!.add(NetworkClientProvider.networkClient.apiEndpoint.getUser(accessHeader)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(
                        Schedulers.io()
                    )
                    .subscribe({ res: List<User> ->
                        listUser = ArrayList(res)
                        listUserBackup = ArrayList()
                        listUserBackup!!.addAll(listUser!!)
                        pDialog.hideDialog()
                        selectComplainer()
                    }) { e: Throwable? ->
                        listUser = ArrayList()
                        listUserBackup = ArrayList()
                        pDialog.hideDialog()
                        selectComplainer()
                    })
            }
        } else {
            selectComplainer()
        }
    }

    /**
     * Opens a searchable picker over the location tree. selectedPosition and selectedName are
     * seeded with one element each and handed to DetailSelectionAdapter, which may update them
     * while the user navigates.
     */
    private fun selectLocation() {
        if (listLocation.isNullOrEmpty()) {
            showNoAsset("No data available")
            return
        }
        val selectedPosition = ArrayList<Int>()
        selectedPosition.add(0)
        val selectedName = ArrayList<String>()
        selectedName.add("")
        val selectionDialog = MaterialDialog(this)
        selectionDialog.customView(R.layout.dialog_select_general)
        selectionDialog.show()
        this.selectionDialog = selectionDialog
        selectionDialog.window!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val dialogView = this.selectionDialog!!.getCustomView()
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val layTrail = dialogView.findViewById<LinearLayout>(R.id.layTrail)
        val tvTrail = dialogView.findViewById<TextView>(R.id.tvTrail)
        val iTrailBack = dialogView.findViewById<ImageView>(R.id.iTrailBack)
        val adapter = DetailSelectionAdapter(
            { trail: ArrayList<String>, item: Detail ->
                this.selectionDialog!!.dismiss()
                selectedLocation = item.id.toString()
                binding.etLocation.setText(item.name)
                listAsset = ArrayList()
                binding.etAsset.setText("")
                selectedAsset = null
            }, { name: ArrayList<String> ->
                layTrail.visibility = View.GONE
                tvTrail.text = ""
                if (name.size > 1) {
                    etSearch.setText("")
                    layTrail.visibility = View.VISIBLE
                    var trail = ""
                    for (i in 0 until name.size - 1) {
                        trail = "$trail${name[i]}/"
                    }
                    tvTrail.text = trail
                }
            }, { title: String -> tvTitle.text = title },
            selectedPosition, selectedName, listLocation!!,
            listLocationBackup!!
        )
        // The title comes from the first item's depth_label; an empty list gave the notice above.
        tvTitle.text = "Select " + listLocation!![0].depth_label
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // The back arrow asks the adapter to step back out of the current level.
        iTrailBack.setOnClickListener { adapter.back() }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                adapter.filter.filter(p0)
            }
        })
        // Runs the filter once with empty text so the list is filled before the user types.
        adapter.filter.filter("")
    }

    /**
     * Needs a location first. An empty asset list triggers getAsset, which calls back here once
     * data has arrived.
     */
    private fun selectAsset() {
        if (selectedLocation == null) {
            showError("Field Required", "Please select location")
        } else {
            if (listAsset == null || listAsset!!.isEmpty()) getAsset() else {
                val selectionDialog = MaterialDialog(this)
                selectionDialog.customView(R.layout.dialog_select_general)
                selectionDialog.show()
                this.selectionDialog = selectionDialog
                selectionDialog.window!!
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
                val dialogView = this.selectionDialog!!.getCustomView()
                val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
                val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
                val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
                // Picking stores the asset id for upload and shows the asset's name.
                val adapter = AssetSelectionAdapter(
                    { item: Asset ->
                        this.selectionDialog!!.dismiss()
                        selectedAsset = item.id.toString()
                        binding.etAsset.setText(item.name)
                    },
                    listAsset!!, listAssetBackup!!
                )
                tvTitle.text = "Select Asset"
                recyclerView.layoutManager = LinearLayoutManager(this)
                recyclerView.adapter = adapter
                etSearch.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
                    override fun afterTextChanged(p0: Editable?) {
                        adapter.filter.filter(p0)
                    }
                })
            }
        }
    }

    /**
     * Reached only from loadComplainers after listUser and listUserBackup are set, which the
     * non-null assertions rely on.
     */
    private fun selectComplainer() {
        val selectionDialog = MaterialDialog(this)
        selectionDialog.customView(R.layout.dialog_select_general)
        selectionDialog.show()
        this.selectionDialog = selectionDialog
        selectionDialog.window!!
            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val dialogView = this.selectionDialog!!.getCustomView()
        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = dialogView.findViewById<EditText>(R.id.etSearch)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = UserSelectionAdapter(
            { item: User ->
                this.selectionDialog!!.dismiss()
                selectedComplainer = item.id.toString()
                // The field shows the username, while the id is what gets submitted.
                binding.etComplainer.setText(item.username)
            },
            listUser!!, listUserBackup!!
        )
        tvTitle.text = "Select Complainer"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun afterTextChanged(p0: Editable?) {
                adapter.filter.filter(p0)
            }
        })
    }

    /**
     * Creates a temp file first and passes its content URI as EXTRA_OUTPUT, so the camera writes
     * the full image there rather than returning a thumbnail. If the file cannot be created, a
     * toast is shown and the camera is not launched.
     */
    private fun selectImage() {
        binding.etTitle?.clearFocus()
        binding.etDesc?.clearFocus()
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        var photoFile: File? = null
        try {
            photoFile = createImageFile()
        } catch (ex: IOException) {
            Toast.makeText(
                baseContext,
                "Error when try to create image file",
                Toast.LENGTH_SHORT
            ).show()
        }
        if (photoFile != null) {
            // The authority must match a FileProvider declared for the app, or the call throws.
            val photoURI = FileProvider.getUriForFile(
                this,
                "fm.worms.wormsclient.fileprovider",
                photoFile
            )
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            imageResult.launch(takePictureIntent)
        }
    }

    /**
     * On RESULT_OK, a coroutine compresses the temp photo into a timestamped file under Pictures
     * and deletes the temp file. It then decodes the result and applies its EXIF orientation,
     * rewrites it as a JPEG at quality 60 over the same file, and finally adds an AddedImage on
     * the UI thread. Other result codes do nothing.
     */
    private fun registerImageSelectionResult() {
        imageResult = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val imageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                if (imageDir.exists().not()) {
                    imageDir.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imageFile = File(imageDir, "JPEG_${timeStamp}.jpg")
                // This relies on currentPhotoPath, which createImageFile set and onCreate restores
                // after recreation.
                val tempFile = File(currentPhotoPath!!)
                GlobalScope.launch {
                    val compressedImageFile = Compressor.compress(this@ComplaintAddActivity, tempFile, compressionPatch = CompressionSettings(imageFile))
                    tempFile.delete()
                    val bitmap = BitmapFactory.decodeFile(compressedImageFile.path)
                    val ei = ExifInterface(compressedImageFile.path)
                    val orientation = ei.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL
                    )
                    // Rotation cases turn the pixels upright, and the two flip cases mirror them
                    // along one axis; every other orientation keeps the decoded bitmap as is.
                    val rotateBitmap = when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> bitmap.rotate(90)
                        ExifInterface.ORIENTATION_ROTATE_180 -> bitmap.rotate(180)
                        ExifInterface.ORIENTATION_ROTATE_270 -> bitmap.rotate(270)
                        ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> bitmap.flip(
                            horizontal = true, vertical = false
                        )
                        ExifInterface.ORIENTATION_FLIP_VERTICAL -> bitmap.flip(
                            horizontal = false, vertical = true
                        )
                        else -> bitmap
                    }
                    // The else branch returns the same object, so the source bitmap is recycled
                    // only when a new one was made.
                    if (rotateBitmap !== bitmap) bitmap.recycle()
                    // The re-encoded JPEG carries no EXIF orientation, so viewers do not rotate
                    // the already upright pixels a second time.
                    FileOutputStream(compressedImageFile).use { out ->
                        rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)
                    }
                    rotateBitmap.recycle()
                    runOnUiThread {
                        // Image slots that are not yet taken by an added image
                        val freeSlots = arrayListOf("image_1", "image_2", "image_3", "image_4", "image_5", "image_6")
                        // Each existing child's slot name is removed from the free list. For
                        // example, with image_1 and image_3 taken, the new image gets image_2. The
                        // six-image check on the add button keeps at least one slot free.
                        for (i in 0 until binding.imgContainer.childCount) {
                            freeSlots.remove((binding.imgContainer.getChildAt(i) as AddedImage).paramName)
                        }
                        val view = AddedImage(this@ComplaintAddActivity).apply {
                            // paramName becomes the multipart field name on upload, so each added
                            // image is sent under the first free slot, image_1 to image_6.
                            setItem(compressedImageFile.path, freeSlots[0])
                            addRemoveListener(object : AddedImage.RemoveListener {
                                override fun onTapRemove() {
                                    val dialogRemove = MaterialDialog(this@ComplaintAddActivity)
                                    dialogRemove.title(text = "Remove Image")
                                    dialogRemove.message(text = "Are you sure to remove this image?")
                                    dialogRemove.positiveButton(text = "Tap to Remove") {
                                        // The index is looked up at tap time because earlier
                                        // removals shift positions. The removed view's slot name
                                        // becomes free for the next photo.
                                        binding.imgContainer.removeViewAt(binding.imgContainer.indexOfChild(this@apply))
                                    }.negativeButton(text = "Cancel") { it.dismiss() }
                                    dialogRemove.show()
                                }
                            })
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                            )
                            showAnimation()
                        }
                        binding.imgContainer.addView(view)
                    }
                }
            }
        }
    }

    /**
     * Makes Pictures/Complaint/Temp if needed. createTempFile adds a unique part after the
     * timestamp prefix, so two calls in the same second still get distinct files. As a side effect
     * it records the path the camera result handler reads.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val tempDir = File("${storageDir?.path}/Complaint/Temp")
        if (!tempDir.exists()) tempDir.mkdirs()
        return File.createTempFile(
            "JPEG_${timeStamp}_",
            ".jpg",
            tempDir
        ).apply {
            currentPhotoPath = absolutePath
        }
    }

    /**
     * A title and a location are required. A missing one opens the validation dialog, which also
     * offers saving as a draft. With both present, a confirmation runs Submit: status SUBMITTED,
     * loading dialog, token refresh, then submit.
     */
    private fun checkComplete() {
        if (binding.etTitle.text.toString().isEmpty()) {
            showError("Please enter complaint name")
        } else if (selectedLocation == null) {
            showError("Please select location")
        } else {

            //add alertdialog for confirmation
            val dialog = MaterialDialog(this)
            dialog.title(text = "Save Complaint")
            dialog.message(text = "Are you sure you want to submit this complaint?")
            dialog.positiveButton(text = "Submit")
            // This second call attaches the click action to the button whose text was set just
            // above.
            dialog.positiveButton {
                it.dismiss()
                selectedStatus =
                    "SUBMITTED" //jika tap tombol Submit dari peringatan, maka status submitted
                pDialog.showDialog()
                refreshTokenBeforeSubmit()
            }.negativeButton(text = "Cancel") {
                it.dismiss()
            }
            dialog.show()
        }
    }

    /**
     * A fresh tag built from the current time in milliseconds makes the observer see only this
     * run's work. Unlike the start-up refresh, failures here leave the screen open so the user can
     * try again, except for logout.
     */
    private fun refreshTokenBeforeSubmit() {
        val refreshTag = "refresh_" + Date().time.toString()
        val workRequest = OneTimeWorkRequest.Builder(RefreshTokenForegroundWorker::class.java).addTag(refreshTag).build()
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, workRequest)
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData(refreshTag)
        refreshInfo.observe(this) { workStatusList ->
                if (workStatusList != null) {
                    if (workStatusList.size > 0) {
                        val workStatus = workStatusList[0]
                        if (workStatus.state == WorkInfo.State.SUCCEEDED) {
                            // The observer is removed before submitting so that no later emission
                            // can send the complaint twice.
                            refreshInfo.removeObservers(this)
                            submit()
                        } else if (workStatus.state == WorkInfo.State.FAILED) {
                            pDialog.hideDialog()
                            refreshInfo.removeObservers(this)
                            if (workStatus.outputData.getString("action") == "offline") {
                                showError("No internet connection", "Please check your internet connection.")
                            } else if (workStatus.outputData.getString("action") == "logout") {
                                Toast.makeText(
                                    this@ComplaintAddActivity,
                                    "Session expired",
                                    Toast.LENGTH_LONG
                                ).show()
                                PreferenceHelper.clear(this@ComplaintAddActivity, Constant.PREF_NAME)
                                val logIntent =
                                    Intent(this@ComplaintAddActivity, Login::class.java)
                                logIntent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                startActivity(logIntent)
                                finish()
                            } else {
                                showError(
                                    "Sorry",
                                    "Error when requesting data from server. Please try again later."
                                )
                            }
                        }
                    }
                }
            }
    }

    /**
     * Builds every field as a multipart form part. Without a GPS fix, the nullable latitude and
     * longitude become the text null through toString. Asset, location and complainer are passed
     * as null when not chosen.
     */
    private fun submit() {
        val accessHeader = "Bearer ${prefs.getString("access", "")}"
        val title = binding.etTitle.text.toString().toRequestBody(MultipartBody.FORM)
        val desc = binding.etDesc.text.toString().toRequestBody(MultipartBody.FORM)
        val landmark = binding.etLandmark.text.toString().toRequestBody(MultipartBody.FORM)

        //kirim data status ke parameter reqbody selectedStatus
        val status =
            if (selectedStatus != null) selectedStatus!!.toRequestBody(MultipartBody.FORM) else null

        val lat = mLocation?.latitude.toString().toRequestBody(MultipartBody.FORM)
        val long = mLocation?.longitude.toString().toRequestBody(MultipartBody.FORM)
        val asset =
            if (selectedAsset != null) selectedAsset!!.toRequestBody(MultipartBody.FORM) else null
        val location =
            if (selectedLocation != null) selectedLocation!!.toRequestBody(MultipartBody.FORM) else null
        val complainer = if (selectedComplainer != null) selectedComplainer!!.toRequestBody(MultipartBody.FORM) else null


        // Only local files are uploaded: any path containing https is skipped. Each part is named
        // by its slot name, image_1 to image_6, and carries the file name. If nothing remains,
        // images is sent as null.
        var images: ArrayList<MultipartBody.Part>?
        if (getPath() == null || getPath()!!.isEmpty()) images = null else {
            images = ArrayList()
            if (getPath() != null) {
                for (imageTmp in getPath()!!) {
                    if (imageTmp.path.contains("https").not()) {
                        var mimeType = getMimeType(imageTmp.path)
                        if (TextUtils.isEmpty(mimeType)) mimeType = "image/*"
                        val originalFile = File(imageTmp.path)
                        val fileBody = originalFile.asRequestBody(mimeType!!.toMediaTypeOrNull())
                        images.add(MultipartBody.Part.createFormData(imageTmp.param_name, originalFile.name, fileBody))
                    }
                }
            }
            if (images.isEmpty()) images = null
        }
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(NetworkClientProvider.networkClient
                    .apiEndpoint
                    // dapatkan data untuk kirim ke API
                    .addComplaint(
                        accessHeader,
                        title,
                        desc,
                        landmark,
                        status!!,
                        lat,
                        long,
                        asset,
                        location,
                        complainer,
                        images
                    )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe({ res: GeneralResponse ->
                        pDialog.hideDialog()
                        val dialog = MaterialDialog(this)
                        dialog.icon(R.drawable.ic_success)
                        dialog.title(text = "Success")
                        dialog.message(text = "Complaint added successfully")
                        dialog.positiveButton(R.string.close)
                        dialog.positiveButton {

                        }
                        // The finish step runs on any dismissal of the success dialog, whether by
                        // the Close button or otherwise.
                        dialog.onDismiss(SubmitFinishAction(this))
                        dialog.show()
                    }) { e: Throwable ->
                        pDialog.hideDialog()
                        // An unresolved host is reported as being offline; any other error is
                        // shown as its raw text.
                        if (e is UnknownHostException) {
                            showError(
                                "No internet connection",
                                "Please check your internet connection"
                            )
                        } else {
                            showError("Error", e.toString())
                        }
                    })
        }
    }

    // menampilkan error alert dialog dan memberi action untuk tombol Save as Draft
    fun showError(content: String) {
        // Validation dialog. Close only dismisses it, while Save as Draft sets status DRAFT and
        // sends the form as it stands, through the same refresh-then-submit path.
        val dialog = MaterialDialog(this)
        dialog.icon(R.drawable.ic_error_red)
        dialog.title(text = "Field Required")
        dialog.message(text = content)
        dialog.negativeButton(text = "Save as Draft") {
            it.dismiss()
            selectedStatus = "DRAFT"
            pDialog.showDialog()
            refreshTokenBeforeSubmit()
        }
        dialog.positiveButton(text = "Close")
        dialog.positiveButton {

        }
        dialog.show()
    }

    /**
     * Handles only the location settings prompt. Accepting retries the location request, and
     * declining hides the loader and closes the screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                Toast.makeText(applicationContext, "GPS enabled", Toast.LENGTH_LONG).show()
                requestLocation()
            } else {
                pDialog.hideDialog()
                Toast.makeText(applicationContext, "GPS is not enabled", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key that onCreate reads back.
        outState.putString("currentPhotoPath", currentPhotoPath)
    }

    override fun onBackPressed() {
        // A cancelled result is set before finishing, so the caller sees a cancellation when
        // leaving by Back.
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        setResult(Activity.RESULT_CANCELED, Intent())
        finish()
        return true
    }

    /**
     * Returns null when there are no images, otherwise one ImageTemp per child in display order,
     * holding its slot name and file path. submit treats null and an empty result the same way.
     */
    fun getPath(): List<ImageTemp>? {
        val images = ArrayList<ImageTemp>()
        if (binding.imgContainer.childCount == 0) {
            return null
        } else {
            for (i in 0 until binding.imgContainer.childCount) {
                val imageView = binding.imgContainer.getChildAt(i) as AddedImage
                images.add(ImageTemp(imageView.paramName, imageView.path))
            }
        }
        return images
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
     * This message opens when an asset fetch for the chosen location comes back empty, or when a
     * location pick finds no locations.
     */
    fun showNoAsset(content: String) {
        val dialog = MaterialDialog(this)
        dialog.message(text = content)
        dialog.positiveButton(R.string.close)
        dialog.positiveButton {

        }
        dialog.show()
    }

    /**
     * General error dialog that keeps the screen open; Close only dismisses it.
     */
    fun showError(title: String?, content: String) {
        val dialog = MaterialDialog(this)
        dialog.icon(R.drawable.ic_error_red)
        dialog.title(text = title)
        dialog.message(text = content)
        dialog.positiveButton(R.string.close)
        dialog.positiveButton {

        }
        dialog.show()
    }

    /**
     * Any dismissal closes the screen. It is used at start-up, where the form cannot be used
     * without the location data.
     */
    fun showErrorThenFinish(title: String, content: String) {
        val dialog = MaterialDialog(this)
        dialog.icon(R.drawable.ic_error_red)
        dialog.title(text = title)
        dialog.message(text = content)
        dialog.positiveButton(R.string.close)
        dialog.positiveButton {

        }
        dialog.onDismiss {
            finish()
        }
        dialog.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their callbacks never run against a destroyed
        // activity.
        if (mCompositeDisposable != null)
            mCompositeDisposable!!.clear()
        // Safe to call even if location setup never ran, because of the null guard inside.
        stopLocationUpdates()
    }
}

/**
 * Rotates through a matrix with filtering on. createBitmap sizes the result to fit, so 90 and 270
 * degrees swap the sides: 4000x3000 becomes 3000x4000.
 */
private fun Bitmap.rotate(degrees: Int): Bitmap {
    val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}

/**
 * Scaling an axis by -1 mirrors it, and createBitmap shifts the result back into place, so the
 * size stays the same.
 */
private fun Bitmap.flip(horizontal: Boolean, vertical: Boolean): Bitmap {
    val matrix = Matrix().apply { postScale(if (horizontal) -1f else 1f, if (vertical) -1f else 1f) }
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
