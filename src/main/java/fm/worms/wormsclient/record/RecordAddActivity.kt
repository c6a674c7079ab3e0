/*
 * Lets a user fill in an order's parameters, instructions and details on three tabs, attach camera
 * photos to rows, and then send everything to the server or queue it for later. The order arrives
 * as JSON in the "model" extra and is held in parentModel. Parameter and instruction rows are
 * built from it at once. Detail rows wait for a location fix, a token check and the loading of the
 * detail and heading lists, in that order. Saving refreshes the token, then sends parameters,
 * instructions, details and deletions one request at a time, each step recursing from its success
 * callback; when the refresh reports offline, the same walk instead enqueues WorkManager jobs on
 * one appended chain per order and stores the edited model locally.
 */
package fm.worms.wormsclient.record

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.Window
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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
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
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivotix.patrol.util.CustomLoadingCompressDialog
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.DetailSelectionAdapter
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.Permission
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.util.PreferenceHelper.getPreference
import fm.worms.wormsclient.util.StringSelectionAdapter
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.DetailSet
import fm.worms.wormsclient.webservice.model.order.ImageTemp
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.model.order.Scope
import fm.worms.wormsclient.workmanager.DeleteDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.DeleteDetailWorker
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import fm.worms.wormsclient.workmanager.SubmitDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.SubmitInstructionWorker
import fm.worms.wormsclient.workmanager.SubmitParamWorker
import fm.worms.wormsclient.workmanager.UpdateDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.UpdateDetailWorker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Objects
import java.util.UUID
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Screen whose views come from ActivityRecordAddBinding; callers get RESULT_OK after a completed
 * save and RESULT_CANCELED when the user leaves with back or up.
 */
class RecordAddActivity : AppCompatActivity() {
    private lateinit var accountId: String
    lateinit var binding: ActivityRecordAddBinding
    private lateinit var compressDialog: CustomLoadingCompressDialog
    /**
     * Set only in setupLocation, so it stays null when location permission is refused;
     * stopLocationUpdates relies on that null to avoid touching the lateinit callback.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Holds the first non-null fix the callback receives; updates are stopped right after it is
     * stored.
     */
    private var mLocation: Location? = null
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var orderViewModel: OrderViewModel
    /**
     * Shared progress dialog: shown while waiting for location and during saves, and hidden by the
     * last step of each chain or by any error path.
     */
    lateinit var pDialog: CustomLoadingDialog
    /**
     * recordType and recordPosition name the row the next camera photo belongs to. A row's photo
     * callback sets them to "param", "instruction" or "detail" and its own index just before the
     * report permission is requested, and the image result reads them afterwards.
     */
    var recordType: String? = null
    private var selectionDialog: MaterialDialog? = null
    var recordPosition = 1
    /**
     * The selectable catalogue: details loaded by getDetailList, with the headings appended by
     * setupDetail; listDetailBackup is a second list holding the same items, passed to the
     * selection adapter alongside it.
     */
    private lateinit var listDetail: ArrayList<Detail>
    private lateinit var listDetailBackup: ArrayList<Detail>
    /**
     * Fixed parameter status choices filled in setupParam; the backup is a separate list with the
     * same four values.
     */
    private lateinit var listStatus: ArrayList<String>
    /**
     * Filled by getHeadingList from the cache or the server; every heading without a parent gets
     * 0.
     */
    private lateinit var listHeading: ArrayList<Detail>
    private lateinit var listStatusBackup: ArrayList<String>
    internal lateinit var permission: Permission
    private lateinit var prefs: SharedPreferences
    /**
     * Registered in onCreate through registerImageSelectionResult and launched by selectImage with
     * the camera intent.
     */
    lateinit var imageResult: ActivityResultLauncher<Intent>
    /**
     * The order being edited, parsed from the "model" extra. The row-removal listener and the
     * offline save chain write values and image paths back into it, and updateOrder stores it
     * locally.
     */
    private var parentModel: OrderDetail? = null
    /**
     * Set to 0 by checkComplete; the last online step asks for the "RECORDED" status update only
     * when this is 1 and the order status is not "DONE".
     */
    private var submitType = 0
    /**
     * Server ids (as text) or ref keys of detail rows the user removed, in the order they were
     * removed; both delete chains walk it using deletedPos.
     */
    private var listDetailDeleted: java.util.ArrayList<String> = java.util.ArrayList()
    /**
     * mCompositeDisposable holds the network calls and is cleared in onDestroy;
     * lCompositeDisposable holds only the local order update started by updateOrder.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var lCompositeDisposable: CompositeDisposable? = null
    /**
     * Absolute path of the empty file the camera writes into; set by createImageFile and read when
     * the camera returns.
     */
    private var currentPhotoPath: String? = null
    /**
     * Index of the next parameter or instruction row to send. The parameter steps reset it to 0
     * before handing over to the instruction steps, because both walk the same counter.
     */
    var currentPos = 0
    /**
     * detailPos indexes detailContainer rows; deletedPos indexes listDetailDeleted.
     */
    private var detailPos = 0
    private var deletedPos = 0

    /**
     * Every offline job carries this constraint, so WorkManager holds each job until a network
     * connection is available.
     */
    private val workConstraints: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordAddBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // Gson returns null when the extra is absent; every later use of parentModel goes through
        // ?., so no rows are built in that case.
        parentModel = Gson().fromJson(intent.getStringExtra("model"), OrderDetail::class.java)

        mCompositeDisposable = CompositeDisposable()
        lCompositeDisposable = CompositeDisposable()

        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
        pDialog = CustomLoadingDialog(this)
        compressDialog = CustomLoadingCompressDialog(this)
        permission = Permission(this)
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // Uses the PreferenceHelper get extension with 0 as the default, so accountId becomes "0"
        // when no id is stored.
        accountId = prefs["id", 0].toString()

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Location is required here: on grant setupLocation starts the location, token and list
        // loading chain; on refusal the screen closes at once.
        permission.setLocationCallbackTrue { setupLocation() }
        permission.setLocationCallbackFalse { finish() }
        permission.requestLocation()

        // selectImage is registered as the report callback; the rows' photo buttons call
        // requestReportPermission after they have set recordType and recordPosition.
        permission.setReportCallback { selectImage() }
        // Must run during onCreate, because registerForActivityResult has to be called before the
        // activity is started; selectImage can then launch imageResult at any time.
        registerImageSelectionResult()


        // binding.save is nullable, so the listener is attached only when the inflated layout
        // provides that view.
        binding.save?.setOnClickListener { checkComplete() }


        // Tabs are added in a fixed order (instruction, detail, parameter), and onTabSelected maps
        // positions 0, 1 and any other position to those containers.
        val tab = binding.tabs.newTab()
        tab.text = "Instruction"
        binding.tabs.addTab(tab, true)

        val detailTab = binding.tabs.newTab()
        detailTab.text = "Detail"
        binding.tabs.addTab(detailTab, false)

        val paramTab = binding.tabs.newTab()
        paramTab.text = "Parameter"
        binding.tabs.addTab(paramTab, false)

        // Unselected tabs use white with alpha 0x66 (102 of 255, about 40 percent); the selected
        // tab is opaque white.
        binding.tabs.setTabTextColors(Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFF"))
        // Exactly one of the three containers is visible at a time. Switching tabs only changes
        // visibility and never rebuilds rows, so unsaved edits in hidden tabs are kept.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab!!.position == 0) {
                    binding.instructionContainer.visibility = View.VISIBLE
                    binding.layDetail.visibility = View.GONE
                    binding.layParam.visibility = View.GONE
                } else if (tab.position == 1) {
                    binding.instructionContainer.visibility = View.GONE
                    binding.layDetail.visibility = View.VISIBLE
                    binding.layParam.visibility = View.GONE
                } else {
                    binding.instructionContainer.visibility = View.GONE
                    binding.layDetail.visibility = View.GONE
                    binding.layParam.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })



        // setupParam builds the parameter rows and then calls setupInstruction; detail rows come
        // later from setupDetail, once both lists have loaded.
        setupParam()

    }


    /**
     * Builds one AddParam row per entry of order_asset_parameter_set and then the instruction
     * rows. The container is emptied first and rows are added in order, so the index given to
     * setParam equals the row's child index; selectParam and both submit chains find rows with
     * getChildAt on that basis.
     */
    private fun setupParam() {
        listStatus = arrayListOf()
        listStatusBackup = arrayListOf()

        // These four values are the only choices offered by the selectParam dialog.
        listStatus.add("unknown")
        listStatus.add("good")
        listStatus.add("bad")
        listStatus.add("other")

        // A separate list with the same values is passed as the adapter's backup argument, so the
        // adapter receives two distinct lists.
        listStatusBackup.addAll(listStatus)

        binding.paramContainer.removeAllViews()
        parentModel?.order_asset_parameter_set?.forEachIndexed { i, set ->
                val param = AddParam(this)
                param.setParam(set, i)
                // it is the index the row reports, used to find the same row again with
                // getChildAt.
                param.setOnSelect {
                    selectParam(it)
                }
                // The photo for this row is attached later using recordType and recordPosition, so
                // both are set before the permission request.
                param.setOnView { position ->
                    recordPosition = position
                    recordType = "param"
                    permission.requestReportPermission()
                }
                binding.paramContainer.addView(param)

        }

        // The add-parameter button is hidden; parameter rows only come from the order itself.
        binding.addParam.visibility = View.GONE

        setupInstruction()
    }

    /**
     * Opens a searchable list of listStatus and writes the chosen value into the parameter row at
     * pos. The dialog is stored in selectionDialog so the adapter's click handler can dismiss it,
     * and SOFT_INPUT_ADJUST_RESIZE resizes the dialog window so the list stays above the keyboard
     * while typing.
     */
    private fun selectParam(pos: Int) {
        selectionDialog = MaterialDialog(this).customView(viewRes = R.layout.dialog_select_general)
        selectionDialog!!.show()
        (selectionDialog!!.window as Window).setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        // getCustomView works only because customView set the layout when the dialog was created.
        val customView = selectionDialog!!.getCustomView()
        val title = customView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = customView.findViewById<EditText>(R.id.etSearch)
        val recyclerView = customView.findViewById<RecyclerView>(R.id.recyclerView)

        // On a pick the dialog closes, then the child at pos is cast to AddParam and given the
        // status; the cast holds because paramContainer only ever receives AddParam rows.
        val adapter = StringSelectionAdapter(
            mListener = {
                selectionDialog!!.dismiss()
                binding.paramContainer.getChildAt(pos).let { parent ->
                    (parent as AddParam).setStatus(it)
                }

            },
            data = listStatus,
            backup = listStatusBackup,
        )

        title.text = "Select Status"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        // SelectParamTextWatcher runs the adapter's filter with the full search text after each
        // edit.
        etSearch.addTextChangedListener(SelectParamTextWatcher(adapter))
    }

    /**
     * Builds one AddRecord row per entry of order_instruction_set. Each row gets whether the order
     * status is "DONE", its instruction, and its index, which equals its child position in
     * instructionContainer.
     */
    private fun setupInstruction() {
        binding.instructionContainer.removeAllViews()
        parentModel?.let { model ->

            model.order_instruction_set?.forEachIndexed { index, it ->

                val addRecord = AddRecord(this)
                addRecord.setInstruction((parentModel?.status == "DONE"), it, index)
                // it is the row's index, used later by the photo result to find this row again.
                addRecord.setOnView {
                    recordPosition = it
                    recordType = "instruction"
                    permission.requestReportPermission()
                }
                binding.instructionContainer.addView(addRecord)

            }
        }
    }

    /**
     * Prepares the detail catalogue, builds rows for the order's existing details, then wires the
     * add button for new rows. It needs listDetail and listHeading loaded; getHeadingList calls it
     * only after both are set. It runs once per screen, since only the loading chain calls it.
     */
    private fun setupDetail() {
        // Headings are appended to listDetail itself, so it holds details followed by headings.
        listDetail.addAll(listHeading)
        // Built after the headings were appended, so the backup holds the same items in the same
        // order.
        listDetailBackup = arrayListOf()
        listDetailBackup.addAll(listDetail)

        parentModel?.let { model ->

            model.order_detail_set?.forEachIndexed { index, item ->
                val detailRow = AddDetail(this)
                // Rows built from the order already exist on the server or in an offline queue, so
                // removing one records its id, or its ref key when the id is 0, for the delete
                // chains, and drops the matching entry from parentModel's detail list.
                detailRow.setDeleteListener {
                    binding.detailContainer.removeView(detailRow)

                    // Get the current list of order_detail_set details from the parent model
                    val orderDetailList: ArrayList<DetailSet>? = parentModel?.order_detail_set?.let { ArrayList(it) }

                    // Record the deleted id or ref key and find the matching entry
                    val orderToRemove: Int? = if (detailRow.getmId() != 0) {
                        listDetailDeleted.add(detailRow.getmId().toString())
                        orderDetailList?.indexOfFirst { it.id == detailRow.getmId() }
                    } else {
                        listDetailDeleted.add(detailRow.getRefKey())
                        orderDetailList?.indexOfFirst { it.ref_key == detailRow.getRefKey() }
                    }

                    // Remove the entry and store the updated list
                    if (orderToRemove != null) {
                        orderDetailList?.removeAt(orderToRemove)
                        parentModel?.order_detail_set = orderDetailList
                    }

                    // After a removal the remaining rows are renumbered so each row's pos equals
                    // its child index again; selectDetail and the photo callbacks look rows up by
                    // that index. Example: removing the row at 1 of rows 0, 1, 2 turns the old row
                    // 2 into row 1.
                    for (i in 0 until binding.detailContainer.childCount) {
                        val child = binding.detailContainer.getChildAt(i) as AddDetail
                        child.setPos(i)
                    }
                }
                // The flag is true while the order is not "DONE", the opposite test from the one
                // passed to setInstruction.
                detailRow.initializeValue((parentModel?.status != "DONE"), item)
                // Set before addView, so the count equals the index the row is about to take; the
                // first row gets 0.
                detailRow.setPos(binding.detailContainer.childCount)
                detailRow.setAddListener {
                    recordPosition = it
                    recordType = "detail"
                    permission.requestReportPermission()
                }
                detailRow.setSelectionListener {
                    selectDetail(it)
                }
                binding.detailContainer.addView(detailRow)

            }

        }

        // Rows added with this button were never sent anywhere, so their delete listener only
        // removes the view and renumbers the rest; nothing is added to listDetailDeleted and
        // parentModel is left untouched.
        binding.addDetail.setOnClickListener {

            val detailRow = AddDetail(this)
            detailRow.setDeleteListener {
                binding.detailContainer.removeView(detailRow)
                for (i in 0 until binding.detailContainer.childCount) {
                    val child = binding.detailContainer.getChildAt(i) as AddDetail
                    child.setPos(i)
                }
            }
            detailRow.setPos(binding.detailContainer.childCount)
            detailRow.setAddListener {
                recordPosition = it
                recordType = "detail"
                permission.requestReportPermission()
            }
            detailRow.setSelectionListener {
                selectDetail(it)
            }
            binding.detailContainer.addView(detailRow)

        }

    }

    /**
     * Opens the detail picker for the row at pos. listPos and trails start as one-element lists
     * holding 0 and an empty string, and are handed with both catalogue lists and the three
     * callbacks to DetailSelectionAdapter, whose back() is bound to the trail arrow.
     */
    internal fun selectDetail(pos: Int) {
        val listPos = arrayListOf(0)
        val trails = arrayListOf("")
        selectionDialog = MaterialDialog(this).apply {
            customView(R.layout.dialog_select_general)
            show()
        }
        // requireNonNull throws when the dialog has no window, so the ?. after it never sees null.
        Objects.requireNonNull(selectionDialog!!.window)
            ?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val customView = selectionDialog!!.getCustomView()
        val tvTitle = customView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = customView.findViewById<EditText>(R.id.etSearch)
        val rvDetailView = customView.findViewById<RecyclerView>(R.id.recyclerView)
        val layTrail = customView.findViewById<LinearLayout>(R.id.layTrail)
        val tvTrail = customView.findViewById<TextView>(R.id.tvTrail)
        val ibTrailBack = customView.findViewById<ImageView>(R.id.iTrailBack)


        // Builds the path text shown with the chosen detail. Example: ["", "Pump", "Seal"] gives "
        // > Pump > Seal > "; removeSuffix drops the last " > " and removePrefix the leading one
        // left by the empty first entry, giving "Pump > Seal". A one-entry trail leaves the text
        // empty.
        val detailCallback: (ArrayList<String>, Detail) -> Unit = { selectedTrails, item ->
            selectionDialog!!.dismiss()
            var itemChildTrail = ""
            if (selectedTrails.size != 1) {
                for (trail in selectedTrails) {
                    itemChildTrail += "$trail > "
                }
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
        // Search results need no handling here, so this callback does nothing.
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

        // Unlike SelectParamTextWatcher, this watcher filters in onTextChanged; both pass the
        // whole current text to the adapter's filter.
        val searchWatcher = object : TextWatcher {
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
        etSearch.addTextChangedListener(searchWatcher)
        // The filter runs once with an empty query so the adapter's first results come from its
        // filter before the user types anything.
        adapter.filter.filter("")
    }

    /**
     * Creates the location client and a callback that takes the first non-null location, stores
     * it, stops updates and starts refreshToken. Stopping updates first keeps later fixes from
     * starting the token and list chain again. The location loading dialog shown here stays up
     * until getHeadingList or an error path hides it.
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
        pDialog.showLocationDialog()
        requestLocation()
    }

    /**
     * Asks for fixes every 1000 ms, at most every 500 ms, at high accuracy, but first checks the
     * device location settings; only when they satisfy the request does startLocationUpdates run.
     * setAlwaysShow(true) makes the settings dialog appear without a never option.
     */
    private fun requestLocation() {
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
        // The resolution dialog returns through onActivityResult with request code 101, which
        // calls requestLocation again on success.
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

    /**
     * Results arrive on the main looper, so the callback can update views and start LiveData
     * observers directly.
     */
    private fun startLocationUpdates() {
        fusedLocationClient?.requestLocationUpdates(
            mLocationRequest,
            mLocationCallback,
            Looper.getMainLooper()
        )
    }

    /**
     * fusedLocationClient and mLocationCallback are both set only in setupLocation, so when
     * setupLocation never ran the lateinit callback is never read.
     */
    private fun stopLocationUpdates() {
        if (fusedLocationClient != null) {
            fusedLocationClient?.removeLocationUpdates(mLocationCallback)
        }
    }

    /**
     * Decides whether the stored access token needs a refresh before the lists load. isExpired(60)
     * allows 60 seconds of leeway, and a check that throws counts as expired. An expired token
     * enqueues RefreshTokenForegroundWorker as the unique "MAINQUEUE" work, replacing pending work
     * there, and watches work tagged "refreshToken"; a valid token goes straight to getDetailList.
     */
    private fun refreshToken() {
        val accessToken = prefs.getString("access", "")
        val jwt = JWT(accessToken.toString())
        var expired: Boolean
        try {
            expired = jwt.isExpired(60)
        } catch (e: Exception) {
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

            val refreshInfo = WorkManager.getInstance(this)
                .getWorkInfosByTagLiveData("refreshToken")
            // SUCCEEDED, or a failure whose action is "offline", continues to getDetailList;
            // "logout" clears preferences and restarts at Login; any other failure shows an error
            // that closes the screen. Observers are removed before acting, so a finished state is
            // handled once, and running or enqueued states are ignored.
            refreshInfo.observe(this) { workInfos ->
                    if (workInfos != null && workInfos.size > 0) {
                        val workInfo = workInfos[0]
                        if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                            refreshInfo.removeObservers(this)
                            getDetailList()
                        } else if (workInfo.state == WorkInfo.State.FAILED) {
                            pDialog.hideDialog()
                            refreshInfo.removeObservers(this)
                            // Offline continues with whatever is cached, since getDetailList falls
                            // back to the stored lists when its request fails.
                            if (workInfo.outputData.getString("action") == "offline") {
                                getDetailList()
                            } else if (workInfo.outputData.getString("action") == "logout") {
                                Toast.makeText(
                                    this,
                                    "Session expired",
                                    Toast.LENGTH_LONG
                                ).show()
                                PreferenceHelper.clear(
                                    this,
                                    Constant.PREF_NAME
                                )
                                val intent = Intent(this, Login::class.java)
                                // CLEAR_TASK together with NEW_TASK clears the whole back stack,
                                // so this screen cannot be returned to after the session ends.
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

    /**
     * Loads the detail catalogue into listDetail, then calls getHeadingList. A non-empty cached
     * "detail_list" is used without a request when "detail_ts" is set and "detail_last" is later
     * than it; otherwise the list is fetched with the stored bearer token. Each item's parent is
     * copied from its heading in every branch.
     */
    private fun getDetailList() {
        if (PreferenceHelper.get(prefs, "detail_list", "") != null && PreferenceHelper.get(prefs, "detail_list", "")!!.isNotEmpty()) {
            listDetail = Gson().fromJson(
                PreferenceHelper.get(prefs, "detail_list", ""),
                object : TypeToken<List<Detail>>() {}.type
            )
            listDetail.forEach { it.parent = it.heading }

            if (PreferenceHelper.get(prefs, "detail_ts", "") != null && PreferenceHelper.get(prefs, "detail_ts", "")!!.isNotEmpty()) {
                val detailTimestamp = Function.getDate(PreferenceHelper.get(prefs, "detail_ts", "").toString())
                // Example: "detail_ts" set and "detail_last" empty leaves upsertTimestamp at now,
                // which is after any past "detail_ts", so the cache is used.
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

        val auth = PreferenceHelper.get(prefs, "access", "")
        val access = "Bearer $auth"

        // The request runs on the io scheduler and both callbacks run on the main thread; the
        // order of observeOn and subscribeOn in the chain does not change that here.
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.getDetailList(access)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Stamps the fetch time as "detail_last", which the next load compares with
                    // "detail_ts" to decide whether the cache can be reused.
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
                    // On failure a cached list is used whenever one exists, whatever its
                    // timestamps; with no cache there is nothing to pick from, so the error dialog
                    // closes the screen.
                    listDetail = ArrayList()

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

    /**
     * Loads headings into listHeading the same way as details, using "heading_list", "heading_ts"
     * and "heading_last", then hides the loading dialog and calls setupDetail. Headings with no
     * parent get 0, the value listPos starts at in selectDetail.
     */
    private fun getHeadingList() {

        if (PreferenceHelper.get(prefs, "heading_list", "") != null && PreferenceHelper.get(prefs, "heading_list", "")!!.isNotEmpty()) {
            val gsonPrefHeadingList = Gson()
            val jsonPrefHeadingList: String? = PreferenceHelper.get(prefs, "heading_list", "")
            listHeading = gsonPrefHeadingList.fromJson<java.util.ArrayList<Detail>>(
                jsonPrefHeadingList,
                object : TypeToken<List<Detail>>() {}.type
            )

            listHeading.forEach {
                if (it.parent == null){
                    it.parent = 0
                }
            }

            // Cached headings are reused when they were fetched after the stored timestamp
            if (PreferenceHelper.get(prefs, "heading_ts", "") != null && PreferenceHelper.get(prefs, "heading_ts", "")!!.isNotEmpty()) {
                val headingTimestamp = Function.getDate(PreferenceHelper.get(prefs, "heading_ts", "").toString())
                // As with details, a missing "heading_last" leaves lastUpdate at now, so the cache
                // counts as fresh.
                var lastUpdate: Date? = Date()
                if (PreferenceHelper.get(prefs, "heading_last", "") != null && PreferenceHelper.get(prefs, "heading_last", "")!!.isNotEmpty())
                    lastUpdate = Function.getDate(PreferenceHelper.get(prefs, "heading_last", "").toString())

                if (lastUpdate!!.after(headingTimestamp)) {
                    pDialog.hideDialog()
                    setupDetail()
                    return
                }
            }
        }

        val authHeader = "Bearer "+PreferenceHelper.get(prefs, "access", "")
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.getHeadingList(authHeader) // get heading
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // Hidden on both outcomes, since this is the last network step of the loading
                    // chain.
                    pDialog.hideDialog()

                    PreferenceHelper.set(prefs, "heading_last", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
                    val gsonDetail = Gson()
                    val jsonDetail: String = gsonDetail.toJson(it)
                    PreferenceHelper.set(prefs, "heading_list", jsonDetail)
                    listHeading = ArrayList(it)

                    listHeading.forEach {

                        if (it.parent == null){
                            it.parent = 0
                        }
                    }

                    setupDetail()
                },{
                    pDialog.hideDialog()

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
                        showErrorThenFinish("Sorry", "Error when requesting data from server. Please try again later.")
                    }
                })
        );
    }

    /**
     * Opens the camera to capture into a new file. clearFocus runs first so instruction rows give
     * up input focus before the camera covers them. The FileProvider URI lets the camera app write
     * into the app's file, and EXTRA_OUTPUT makes it write the full image there. If the file
     * cannot be made a toast is shown and no camera opens; other exceptions are only logged.
     */
    private fun selectImage() {
        clearFocus()
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoFile = try {
                createImageFile()
            } catch (ex: IOException) {
                Toast.makeText(baseContext, "Error when try to create image file", Toast.LENGTH_SHORT).show()
                null
            }
            photoFile?.also {
                val photoURI: Uri = FileProvider.getUriForFile(
                    this,
                    "fm.worms.wormsclient.fileprovider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                imageResult.launch(takePictureIntent)
            }
        }catch (e:Exception){
            Log.e("ERROR", e.localizedMessage)
        }
    }

    /**
     * Registers the camera result handler. On RESULT_OK it makes sure the pictures directory
     * exists, names a target "JPEG_<yyyyMMdd_HHmmss>.jpg" there, and passes the captured file and
     * the target to compressAndAttachImage on a coroutine; a cancelled capture does nothing.
     */
    private fun registerImageSelectionResult() {
        imageResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){ result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val mediaDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                if (!mediaDir.exists()) {
                    mediaDir.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imgFile = File(mediaDir, "JPEG_$timeStamp.jpg")
                val image = File(currentPhotoPath)

                // Compression runs off the main thread; the result is attached on the main thread to
                // the row that recordType and recordPosition name.
                GlobalScope.launch {
                    compressAndAttachImage(image, image, imgFile)
                }
            }
        }
    }

    /**
     * Creates an empty, uniquely named "JPEG_<timestamp>_<random>.jpg" in the app's external
     * pictures directory and records its absolute path in currentPhotoPath; File.createTempFile
     * adds the random part, so two captures in the same second still get different files. The
     * "Record/Temp" folder is created too. An IOException here becomes a toast in selectImage.
     */
    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val tempDir = File(storageDir?.path+"/Record/Temp")
        if(!tempDir.exists()) {
            tempDir.mkdirs()
        }

        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember where the camera should write the photo
            currentPhotoPath = absolutePath
        }
    }

    /**
     * Clears focus on each AddRecord child; children of other types are skipped.
     */
    private fun clearFocus(){
        binding.instructionContainer?.let {
            for (x in 0 until it.childCount) {
                if(it.getChildAt(x) is AddRecord){
                    (binding.instructionContainer?.getChildAt(x) as AddRecord).clearFocus()
                }
            }
        }
    }

    /**
     * Starts a save: resets submitType to 0, shows the progress dialog and refreshes the token;
     * the uploads begin only after the refresh succeeds.
     */
    private fun checkComplete(){
        submitType = 0
        pDialog.showDialog()
        refreshTokenBeforeSubmit()
    }

    /**
     * Refreshes the token before every save. The tag holds the current time in milliseconds, so
     * the observed LiveData only sees this request, and pruneWork drops finished work records. On
     * success currentPos and detailPos reset and submitParam starts the online chain. An "offline"
     * failure offers to continue offline, "logout" ends the session as in refreshToken, and other
     * failures show a dialog but keep the screen open.
     */
    private fun refreshTokenBeforeSubmit(){
        val tag = "refresh_${Date().time}"
        val oneTimeRequest = OneTimeWorkRequest.Builder(
            RefreshTokenForegroundWorker::class.java).addTag(
            tag).build()
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, oneTimeRequest)
        WorkManager.getInstance(this).pruneWork()
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData(tag)
        refreshInfo.observe(this) {
            if(it != null && it.size>0){
                val info = it[0]
                if (info.state == WorkInfo.State.SUCCEEDED) {
                    refreshInfo.removeObservers(this)
                    currentPos = 0
                    detailPos = 0
                    submitParam()
                }else if(info.state == WorkInfo.State.FAILED){
                    pDialog.hideDialog()
                    refreshInfo.removeObservers(this)
                    when (info.outputData.getString("action")) {
                        "offline" -> {
                            MaterialDialog(this).show {
                                icon(R.drawable.ic_error_red)
                                title(text = "Your are offline")
                                message(text = "Do you want to proceed to submit your record in offline mode?")
                                positiveButton(R.string.yes)
                                // The yes button runs RefreshTokenSubmitAction with this activity,
                                // and close only dismisses. Each button is set in two calls, one
                                // for the label and one for the click handler, a pattern used for
                                // the other dialogs here too.
                                positiveButton(click = RefreshTokenSubmitAction(this@RecordAddActivity))
                                negativeButton(R.string.close)
                                negativeButton { dialog ->
                                    dialog.dismiss()
                                }
                            }
                        }
                        "logout" -> {
                            Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                            PreferenceHelper.clear(this, Constant.PREF_NAME)
                            val intent = Intent(this, Login::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        }
                        else -> {
                            showError("Sorry", "Error when requesting data from server. Please try again later.")
                        }
                    }
                }

            }
        }
    }

    // Uploads the params one at a time, then continues with the instructions
    private fun submitParam(){
        val accessToken = prefs.getString("access", "")
        val auth = "Bearer ${accessToken}"
        // Ends once currentPos passes the last row. On success currentPos moves on and the next
        // call sends the next row, so only one request is in flight. Example: three rows are sent
        // at 0, 1 and 2, and the call at 3 resets the counter and moves to instructions. On
        // failure currentPos stays on the failing row; a later save starts again at 0 after the
        // token refresh.
        if (currentPos < binding.paramContainer.childCount) {
            val addParam = binding.paramContainer.getChildAt(currentPos) as AddParam
            // status and reading become form-field bodies only when set; otherwise null is passed
            // for that field.
            val status = addParam.status?.let {
                RequestBody.create(MultipartBody.FORM, addParam.status)
            }
            val reading = addParam.reading?.let {
                RequestBody.create(MultipartBody.FORM, addParam.reading!!)
            }
            var validImage:List<MultipartBody.Part>? = null
            // Only local files become file parts, each named by its param_name with the file's own
            // name; paths containing "https" are already hosted and are left out. When no local
            // file remains validImage stays null, so the request has no file parts.
            if(addParam.path?.isEmpty() == false ){
                val image = ArrayList<MultipartBody.Part>()
                addParam.path.forEach { path ->
                    if(!path.path.contains("https")) {
                        var mimetype = getMimeType(path.path)
                        if (TextUtils.isEmpty(mimetype)) {
                            mimetype = "image/*"
                        }
                        val file = File(path.path)
                        val imageReq =
                            file.asRequestBody(mimetype!!.toMediaTypeOrNull())
                        image.add(
                            MultipartBody.Part.createFormData(
                                path.param_name,
                                file.name,
                                imageReq
                            )
                        )
                    }
                }
                if(image.isNotEmpty()){
                    validImage = image
                }
            }

            mCompositeDisposable?.add(
                NetworkClientProvider.networkClient.apiEndpoint.updateParam(
                    auth, addParam.getmId(),
                    status,
                    reading,
                    files = validImage
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result ->
                            currentPos++
                            submitParam()
                        },
                        { error ->
                            pDialog.hideDialog()
                            // UnknownHostException is reported as no connection; any other error
                            // shows its own text.
                            if(error is UnknownHostException){
                                showError("No internet connection", "Please check your internet connection")
                            }else{
                                showError("Error", error.toString())
                            }

                        }
                    )
            )
        } else {
            // Reset before handing over, because submitInstruction walks the same counter.
            currentPos = 0
            submitInstruction()
        }
    }


    // Uploads the instruction rows one after another, then continues with the details.
    private fun submitInstruction() {

        // The token is read from preferences again for each row and sent as "Bearer <token>".
        val accessToken = "Bearer ${prefs.getPreference("access", "")}"

        if (currentPos < binding.instructionContainer.childCount) {

            // The cast holds because instructionContainer only receives AddRecord rows.
            val view: AddRecord = binding.instructionContainer.getChildAt(currentPos) as AddRecord

            // status is sent as it is; notes falls back to empty text, so the notes field is
            // always present.
            val status = view.status.toRequestBody(MultipartBody.FORM)
            val notes: RequestBody?
            if (view.notes == null) {
                notes = "".toRequestBody(MultipartBody.FORM)
            } else {
                notes = view.notes!!.toRequestBody(MultipartBody.FORM)
            }


            var parts: ArrayList<MultipartBody.Part>? = null
            val paths: List<ImageTemp>? = view.path
            if (paths != null && paths.isNotEmpty()) {
                parts = ArrayList()

                for (item in paths) {
                    // Only local files are uploaded; remote images are already on the server.
                    if (!item.path.contains("https")) {
                        var type: String? = getMimeType(item.path)
                        if (TextUtils.isEmpty(type)) {
                            type = "image/*"
                        }
                        val file = File(item.path)

                        val requestFile = file.asRequestBody(type!!.toMediaTypeOrNull())
                        val body = MultipartBody.Part.createFormData(item.param_name, file.name, requestFile)
                        parts.add(body)
                    }
                }
                // With no local files the request carries no file parts rather than an empty list.
                if (parts.isEmpty()) {
                    parts = null
                }
            }

            mCompositeDisposable?.add(
                NetworkClientProvider.networkClient.apiEndpoint
                    .updateInstruction(accessToken, view.getmId(), status, notes, parts)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result ->
                            currentPos++
                            submitInstruction()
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

        } else {
            // currentPos is not reset here; submitDetail uses detailPos, which
            // refreshTokenBeforeSubmit already set to 0.
            submitDetail()
        }

    }

    // Adds or updates the detail rows one after another, then continues with the deletions.
    private fun submitDetail() {

        val accessToken = "Bearer ${prefs.getPreference("access", "")}"

        // detailPos is the progress index for details. It advances only on success, so a failure
        // leaves it on the failing row.
        if (detailPos < binding.detailContainer.childCount) {

            val view: AddDetail = binding.detailContainer.getChildAt(detailPos) as AddDetail

            // A row whose detail is null sends nothing and does not advance detailPos, so the
            // chain does not reach later rows or deleteDetail.
            if (view.getDetail() != null) {
                // category_id is the chosen catalogue entry's id; qty falls back to "0" when
                // getQty returns null.
                val category_id = view.getDetail()?.id.toString().toRequestBody(MultipartBody.FORM)
                val qty = (view.getQty() ?: "0").toRequestBody(MultipartBody.FORM)

                var parts: ArrayList<MultipartBody.Part>? = null
                val paths: List<ImageTemp>? = view.getPath()
                if (paths != null && paths.isNotEmpty()) {
                    parts = ArrayList()

                    for (item in paths) {
                        if (!item.path.contains("https")) {
                            var type: String? = getMimeType(item.path)
                            if (TextUtils.isEmpty(type)) {
                                type = "image/*"
                            }
                            val file = File(item.path)

                            val requestFile = file.asRequestBody(type!!.toMediaTypeOrNull())
                            val body = MultipartBody.Part.createFormData(item.param_name, file.name, requestFile)
                            parts.add(body)
                        }
                    }
                    if (parts.isEmpty()) {
                        parts = null
                    }
                }

                // An id of 0 marks a detail that does not exist on the server yet.
                if (view.getmId() == 0) {
                    // New rows go to addDetail with the order's id; rows with an id go to
                    // updateDetail keyed by that id.
                    val order_id = (parentModel?.id.toString()).toRequestBody(MultipartBody.FORM)
                    mCompositeDisposable?.add(
                        NetworkClientProvider.networkClient.apiEndpoint
                            .addDetail(accessToken, order_id, category_id, qty, parts)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { result ->
                                    detailPos++
                                    submitDetail()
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
                } else {
                    mCompositeDisposable?.add(
                        NetworkClientProvider.networkClient.apiEndpoint
                            .updateDetail(accessToken, view.getmId().toString(), category_id, qty, parts)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { result ->
                                    detailPos++
                                    submitDetail()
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

        } else {
            // After the last row the deletions run, starting from the current deletedPos.
            deleteDetail()
        }
    }

    // Deletes the removed details one at a time, then finishes the save or submit
    private fun deleteDetail() {
        val key = "Bearer ${PreferenceHelper.getPreferenceString(prefs, "access", "")}"
        // deletedPos is never reset here, so a later call picks up from the first id not yet
        // deleted; with an empty list this goes straight to the finishing step.
        if(deletedPos < listDetailDeleted.size) {
            // Entries longer than 20 characters are ref keys and go to deleteDetailRefkey. A ref
            // key made by submitDetailOffline is a UUID string of 36 characters, while an Int id
            // printed as text has at most 11.
            if(listDetailDeleted[deletedPos].length > 20) {
                mCompositeDisposable?.add(
                        NetworkClientProvider.networkClient.apiEndpoint.deleteDetailRefkey(key, listDetailDeleted[deletedPos])
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        { response ->
                                            deletedPos += 1
                                            // Recursing only from the success callback keeps the
                                            // deletes strictly sequential, so at most one request
                                            // is in flight and deletedPos moves forward once per
                                            // confirmed delete.
                                            deleteDetail()
                                        },
                                        { error ->
                                            pDialog.hideDialog()
                                            // On failure the chain stops and deletedPos stays on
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
                // Shorter entries are server ids and go to deleteDetail with the same sequential
                // success-only advance.
                mCompositeDisposable?.add(
                        NetworkClientProvider.networkClient.apiEndpoint.deleteDetail(key, listDetailDeleted[deletedPos])
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeOn(Schedulers.io())
                                .subscribe(
                                        { response ->
                                            deletedPos += 1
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
            // With every deletion done, the last step depends on submitType and the order status:
            // either the status update to "RECORDED", or a success dialog that returns RESULT_OK
            // and closes when dismissed.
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
     * Sets the order's status to "RECORDED" on the server after all rows were sent. Success closes
     * the screen with RESULT_OK once the dialog is dismissed; failure shows the error and keeps
     * the screen open so the save can be run again.
     */
    private fun updateStatusToRecorded() {
        val key = "Bearer ${PreferenceHelper.getPreferenceString(prefs, "access", "")}"
        mCompositeDisposable?.add(
                NetworkClientProvider.networkClient.apiEndpoint.updateOrderStatus(key, parentModel?.id.toString(), "RECORDED")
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

    // Queues one instruction per call and recurses to the next; hands over to the details when done.
    private fun submitInstructionOffline() {
        if(currentPos < binding.instructionContainer.childCount){
            var mView: AddRecord = binding.instructionContainer?.getChildAt(currentPos) as AddRecord
            // imgList and params stay aligned, so entry i of params is the form name for file i.
            // Every path, local or remote, is kept in this step.
            var imgList: ArrayList<String> = ArrayList()
            var params: ArrayList<String> = ArrayList()
            if(mView.path != null && mView.path.isNotEmpty()) {
                for ((index,e) in mView.path.withIndex()){
                    imgList.add(e.path)
                    params.add(e.param_name)
                }
            }
            // The row's values go to SubmitInstructionWorker as input data, with the file paths
            // and names as JSON arrays; a null notes is passed on as null.
            val data = workDataOf(
                "id" to mView.getmId(),
                "status" to mView.status,
                "notes" to mView.notes,
                "files" to Gson().toJson(imgList),
                "paramName" to Gson().toJson(params)
            )
            // The tag joins the row index and the current time in milliseconds, such as
            // "instruction_2_<millis>", so jobs from separate saves never share a tag.
            val request = OneTimeWorkRequestBuilder<SubmitInstructionWorker>()
                .setConstraints(workConstraints)
                .addTag("instruction_"+currentPos+"_"+Date().time)
                .setInputData(data)
                .build()

            // All offline jobs for one order join the unique chain "order_<id>" with APPEND, so
            // WorkManager runs them in the order they were queued: parameters, instructions,
            // detail changes, then deletions.
            WorkManager.getInstance(this).enqueueUniqueWork("order_${parentModel?.id}", ExistingWorkPolicy.APPEND, request)
            // The local order is updated with the same values, so the stored order shows the edits
            // before the jobs run; getmPos picks the instruction entry the row was built from.
            parentModel?.order_instruction_set?.get(mView.getmPos())?.note = mView.notes
            parentModel?.order_instruction_set?.get(mView.getmPos())?.status = mView.status
            // All six image fields are cleared first and then filled in order from imgList.
            // Example: two images set image_1 and image_2 and leave image_3 to image_6 null; paths
            // after the sixth are not stored.
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_1 = null
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_2 = null
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_3 = null
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_4 = null
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_5 = null
            parentModel?.order_instruction_set?.get(mView.getmPos())?.image_6 = null
            if(imgList.size >0){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_1 = imgList[0]
            }
            if(imgList.size >1){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_2 = imgList[1]
            }
            if(imgList.size >2){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_3 = imgList[2]
            }
            if(imgList.size >3){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_4 = imgList[3]
            }
            if(imgList.size >4){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_5 = imgList[4]
            }
            if(imgList.size >5){
                parentModel?.order_instruction_set?.get(mView.getmPos())?.image_6 = imgList[5]
            }
            currentPos++
            submitInstructionOffline()
        }
        else{
            // detailPos is reset before the detail step, which keeps its own counter.
            detailPos = 0
            submitDetailOffline()
        }
    }

    // Queues one parameter per call and recurses to the next; hands over to the instructions when done.
    fun submitParamOffline() {
        // Not private, unlike the other offline steps, so the offline chain can be entered from
        // outside this class; it starts from whatever currentPos holds.
        if(currentPos < binding.paramContainer.childCount){
            var mView: AddParam = binding.paramContainer?.getChildAt(currentPos) as AddParam
            var imgList: ArrayList<String> = ArrayList()
            var params: ArrayList<String> = ArrayList()
            if(mView.path != null && mView.path.isNotEmpty()) {
                for ((index,e) in mView.path.withIndex()){
                    // Images already on the server are skipped
                    if(!e.path.contains("https")){
                        imgList.add(e.path)
                        params.add(e.param_name)
                    }
                }
            }
            // The row's values go to SubmitParamWorker; reading is passed as it is and may be
            // null.
            val data = workDataOf(
                "id" to mView.getmId(),
                "status" to mView.status,
                "reading" to mView.reading,
                "files" to Gson().toJson(imgList),
                "paramName" to Gson().toJson(params)
            )
            val request = OneTimeWorkRequestBuilder<SubmitParamWorker>()
                .setConstraints(workConstraints)
                .addTag("param_"+currentPos+"_"+Date().time)
                .setInputData(data)
                .build()

            WorkManager.getInstance(this).enqueueUniqueWork("order_${parentModel?.id}", ExistingWorkPolicy.APPEND, request)
            // Mirrors the row into the local order: reading, status and up to six image paths,
            // cleared first. Here imgList holds only local paths, so the stored image fields list
            // local files only.
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.number_reading = mView.reading
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.status = mView.status
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_1 = null
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_2 = null
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_3 = null
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_4 = null
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_5 = null
            parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_6 = null
            if(imgList.size >0){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_1 = imgList[0]
            }
            if(imgList.size >1){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_2 = imgList[1]
            }
            if(imgList.size >2){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_3 = imgList[2]
            }
            if(imgList.size >3){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_4 = imgList[3]
            }
            if(imgList.size >4){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_5 = imgList[4]
            }
            if(imgList.size >5){
                parentModel?.order_asset_parameter_set?.get(mView.getmPos())?.image_6 = imgList[5]
            }
            currentPos++
            submitParamOffline()
        }
        else{
            // Reset because submitInstructionOffline walks the same counter.
            currentPos = 0
            submitInstructionOffline()
        }

    }

    /**
     * Walks the detail views one at a time by recursing on detailPos, queuing one update or
     * submit job per view, then hands off to deleteDetailOffline once every child has been
     * visited.
     */
    private fun submitDetailOffline() {
        // A fresh copy of the order's detail list is taken on each recursive call and written back
        // to parentModel after a change, so each call sees the edits of the rows before it.
        var listDetailSetTemp = this.parentModel?.order_detail_set?.let { ArrayList(it) }

        if (detailPos < binding.detailContainer.childCount) {
            var detail: AddDetail = binding.detailContainer.getChildAt(detailPos) as AddDetail
            if (detail.getDetail() != null) {
                var listFileSend = arrayListOf<String>()
                var listFile = arrayListOf<String>()
                var listFileKey = arrayListOf<String>()

                // listFile keeps every path for the local image fields; listFileSend and
                // listFileKey keep only local ones, in matching order, for the worker.
                if (!detail.getPath().isNullOrEmpty()) {
                    for (temp in detail.getPath()!!) {
                        listFile.add(temp.path)
                        // Remote images are already uploaded; only local files are sent
                        if (!temp.path.contains("https")) {
                            listFileSend.add(temp.path)
                            listFileKey.add(temp.param_name)
                        }
                    }
                }

                var file1 = listFile.getOrNull(0)
                var file2 = listFile.getOrNull(1)
                var file3 = listFile.getOrNull(2)
                var file4 = listFile.getOrNull(3)
                var file5 = listFile.getOrNull(4)
                var file6 = listFile.getOrNull(5)

                // Three cases: a row with a server id is updated by that id; a row with no id but
                // a ref key was created offline earlier and is updated by that key; a row with
                // neither is new.
                if (detail.getmId() != 0 || detail.getRefKey() != "") {

                    var savePos: Int? = null

                    if (detail.getmId() != 0) {

                        // savePos is the index of the matching entry in the copied list, used
                        // below to write the row's values into it.
                        savePos = listDetailSetTemp?.indexOfFirst {
                            it.id == detail.getmId()
                        }

                        val data = workDataOf(
                            "id" to "${detail.getmId()}",
                            "detail" to "${detail.getDetail()?.id}",
                            "qty" to (detail.getQty() ?: "0"),
                            "files" to Gson().toJson(listFileSend),
                            "paramName" to Gson().toJson(listFileKey),
                        )


                        val workRequest = OneTimeWorkRequestBuilder<UpdateDetailWorker>()
                            .setConstraints(workConstraints)
                            .addTag("detail_${detailPos}_${Date().time}")
                            .setInputData(data)
                            .build()

                        WorkManager.getInstance(this)
                            .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)

                    } else {
                            savePos = listDetailSetTemp?.indexOfFirst {
                                it.ref_key == detail.getRefKey()
                            }

                        val data = workDataOf(
                            "refKey" to detail.getRefKey(),
                            "detail" to "${detail.getDetail()?.id}",
                            "qty" to (detail.getQty() ?: "0"),
                            "files" to Gson().toJson(listFileSend),
                            "paramName" to Gson().toJson(listFileKey),
                        )


                        val workRequest = OneTimeWorkRequestBuilder<UpdateDetailRefkeyWorker>()
                            .setConstraints(workConstraints)
                            .addTag("detail_${detailPos}_${Date().time}")
                            .setInputData(data)
                            .build()

                        WorkManager.getInstance(this)
                            .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
                    }

                    if(savePos != null) {
                        // The matched entry gets the row's detail data, heading path, quantity,
                        // images and unit. Quantity is parsed from text, so "2.5" becomes 2.5 and
                        // a missing qty becomes 0.0.
                        listDetailSetTemp?.get(savePos)?.apply {
                            detail_data = Scope(
                                detail.getDetail()?.description ?: "",
                                detail.getDetail()?.name!!,
                                detail.getHeadingPath()
                            )
                            quantity = (detail.getQty() ?: "0").toDouble()
                            image_1 = file1
                            image_2 = file2
                            image_3 = file3
                            image_4 = file4
                            image_5 = file5
                            image_6 = file6
                            unit_data = detail.getDetail()?.unit_data
                        }?.let {
                            listDetailSetTemp?.set(savePos, it)
                            this.parentModel?.order_detail_set = listDetailSetTemp
                        }
                    }

                    detailPos++
                    submitDetailOffline()

                } else {
                    // A random UUID string identifies the new row until the server gives it an id;
                    // it goes both to the worker and into the local entry's ref_key, which the
                    // delete chains recognise by its length.
                    val refKey = UUID.randomUUID().toString()

                    val data = workDataOf(
                        "id" to "${this.parentModel?.id}",
                        "detail" to "${detail.getDetail()?.id}",
                        "qty" to (detail.getQty() ?: "0"),
                        "files" to Gson().toJson(listFileSend),
                        "paramName" to Gson().toJson(listFileKey),
                        "refKey" to refKey,
                    )


                    val workRequest = OneTimeWorkRequestBuilder<SubmitDetailRefkeyWorker>()
                        .setConstraints(workConstraints)
                        .addTag("detail_${detailPos}_${Date().time}")
                        .setInputData(data)
                        .build()

                    WorkManager.getInstance(this)
                        .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)

                    // The new local entry has id 0, which marks it as not yet on the server, and
                    // carries the ref key generated above.
                    listDetailSetTemp?.add(DetailSet(
                        quantity = (detail.getQty() ?: "0").toDouble(),
                        description = "",
                        id = 0,
                        detail = detail.getDetail()?.id,
                        is_active = true,
                        detail_data = Scope(
                            detail.getDetail()?.description ?: "",
                            detail.getDetail()?.name!!,
                            detail.getHeadingPath()
                        ),
                        image_1 = file1,
                        image_2 = file2,
                        image_3 = file3,
                        image_4 = file4,
                        image_5 = file5,
                        image_6 = file6,
                        ref_key = refKey,
                        unit_data = detail.getDetail()?.unit_data
                    ))

                    this.parentModel?.order_detail_set = listDetailSetTemp

                    detailPos++
                    submitDetailOffline()
                }
            } else {
                // A row with no detail chosen is skipped here; detailPos still advances, so the
                // offline walk always reaches the deletions.
                detailPos++
                submitDetailOffline()
            }
        } else {
            // deletedPos is reset, so every entry in listDetailDeleted is queued from the first
            // one.
            deletedPos = 0
            deleteDetailOffline()
        }


    }

    /**
     * Queues one delete job per removed entry, recursing on deletedPos. Once the list is used up
     * it saves the order and shows the success dialog.
     */
    private fun deleteDetailOffline() {
        Log.e("HERE", "1")
        if (deletedPos < listDetailDeleted.size) {
            Log.e("HERE", "2")
            // Each entry becomes one delete job; the entry itself stays in listDetailDeleted.
            var detailId = listDetailDeleted[deletedPos]

            // Long values are offline ref keys, short ones are server ids
            if (detailId.length > 20) {
                Log.e("HERE", "3")

                // Ref-key jobs carry only "refKey", and id jobs below carry only "id".
                val data = workDataOf(
                    "refKey" to detailId,
                )


                val workRequest = OneTimeWorkRequestBuilder<DeleteDetailRefkeyWorker>()
                    .setConstraints(workConstraints)
                    .addTag("delete_${deletedPos}_${Date().time}")
                    .setInputData(data)
                    .build()

                WorkManager.getInstance(this)
                    .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
            } else {
                Log.e("HERE", "4")

                val data = workDataOf(
                    "id" to detailId,
                )


                val workRequest = OneTimeWorkRequestBuilder<DeleteDetailWorker>()
                    .setConstraints(workConstraints)
                    .addTag("delete_${deletedPos}_${Date().time}")
                    .setInputData(data)
                    .build()

                WorkManager.getInstance(this)
                    .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
            }

            // Advances for every entry, whichever branch ran, so each entry is queued once per
            // run.
            deletedPos++
            deleteDetailOffline()
        } else {
            Log.e("HERE", "5")

            // updateOrder stores the edited parentModel locally; it runs in the background and the
            // dialog does not wait for it.
            updateOrder()
            pDialog.hideDialog()

            // Dismissing the dialog returns RESULT_OK and closes the screen.
            var dialog = MaterialDialog(this)
                .icon(res = R.drawable.ic_success)
                .title(text = "Success")
                .message(text = "Your record has been saved and will be submitted once you are back online.")
                .positiveButton(res = R.string.close)
                .positiveButton(click = {
                    it.dismiss()
                })
                .onDismiss {
                    var intent = Intent()

                    setResult(RESULT_OK, intent)
                    finish()
                }

            dialog.show()
        }
    }

    /**
     * Handles only request code 101 from the location settings resolution. RESULT_OK runs
     * requestLocation again, which checks the settings and then starts updates; any other result
     * closes the screen, since the loading chain needs a location.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            when (resultCode) {
                RESULT_OK -> {
                    Toast.makeText(applicationContext, "GPS enabled", Toast.LENGTH_LONG).show()
                    requestLocation()
                }
                else -> {

                    pDialog.hideDialog()
                    //GPS Not enabled
                    Toast.makeText(applicationContext, "GPS is not enabled", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    /**
     * Both exit paths report RESULT_CANCELED, so the caller can tell leaving apart from saving.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        setResult(RESULT_CANCELED, Intent())
        finish()
        return true
    }

    /**
     * Plain error dialog; the screen stays open so the user can try again.
     */
    fun showError(title: String, content: String) {
        var dialog = MaterialDialog(this)
            .icon(res = R.drawable.ic_error_red)
            .title(text = title)
            .message(text = content)
            .positiveButton(res = R.string.close)
            .positiveButton(click = {
                it.dismiss()
            })

        dialog.show()
    }

    // Error dialog that finishes the activity once it is dismissed
    fun showErrorThenFinish(title: String, content: String) {
        var dialog = MaterialDialog(this)
        dialog.icon(res = R.drawable.ic_error_red)
        dialog.title(text = title)
        dialog.message(text = content)
        dialog.positiveButton(R.string.close)
        dialog.positiveButton(click = { it.dismiss() })
        dialog.onDismiss { finish() }
        dialog.show()
    }

    // Error dialog for missing required fields, offering to save the record as a draft
    fun showError(content: String) {
        // "Save as Draft" runs the same token refresh and save chain as the save button, without
        // resetting submitType; "Close" only dismisses.
        var dialog = MaterialDialog(this)
        dialog.icon(res = R.drawable.ic_error_red)

        dialog.title(text = "Field Required")
        dialog.message(text = content)
        dialog.negativeButton(text = "Save as Draft")
        dialog.negativeButton(click = { it ->
            it.dismiss()
            pDialog.showDialog()
            refreshTokenBeforeSubmit()
        })
        dialog.positiveButton(text = "Close")
        dialog.positiveButton(click = { it.dismiss() })
        dialog.show()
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
     * Clearing mCompositeDisposable drops pending network calls, so their callbacks do not run
     * after the activity is gone; location updates are stopped too.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.clear()
        stopLocationUpdates()
    }

    /**
     * Saves parentModel through OrderViewModel on the io scheduler, but only when it has a rowId.
     * lCompositeDisposable is cleared on either outcome.
     */
    private fun updateOrder() {
        if (parentModel?.rowId != null) {
            lCompositeDisposable?.add(orderViewModel.updateOrder(parentModel!!).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        lCompositeDisposable?.clear()
                    },
                    { throwable ->
                        lCompositeDisposable?.clear()
                    }
            ))
        }

    }
}

/**
 * Passes the full search text to the adapter's filter after each edit of the status search field.
 */
private class SelectParamTextWatcher(
    private val adapter: StringSelectionAdapter,
) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        adapter.filter.filter(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
