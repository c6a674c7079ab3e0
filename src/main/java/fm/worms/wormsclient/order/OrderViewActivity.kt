/*
 * Shows one work order on a tabbed screen and drives its status changes: check-in, claim and
 * record. The order arrives either as JSON in the starting intent or as a bare id, and getDetail
 * refetches it from the server in both cases; checkOrder then merges it with the local database
 * copy, and setupOrder fills every tab, the complaint section and the image strips. Check-in takes
 * one GPS fix, optionally a QR scan, then calls the server, offering queued offline work when
 * there is no network. Network subscriptions live in mCompositeDisposable and local database ones
 * in lCompositeDisposable, while WorkManager state for the order's unique chain drives the
 * pending-upload banner. On leaving, the status first drawn is compared with the current one and
 * returned as the activity result.
 */
package fm.worms.wormsclient.order

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.work.Constraints
import androidx.work.NetworkType
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import fm.worms.wormsclient.R
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.record.RecordAddActivity
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.Permission
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.disposables.CompositeDisposable
import java.util.UUID
import kotlin.jvm.internal.Ref
import android.widget.Toast
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.webservice.NetworkClientProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.Locale
import androidx.core.text.HtmlCompat
import fm.worms.wormsclient.order.view.DetailView
import fm.worms.wormsclient.order.view.ImgView
import fm.worms.wormsclient.order.view.ParamView
import fm.worms.wormsclient.order.view.RecordView
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper.get
import android.net.Uri
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.afollestad.materialdialogs.callbacks.onDismiss
import android.app.Activity
import android.content.IntentSender
import android.os.Looper
import android.util.Log
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import fm.worms.wormsclient.ViewImages


/**
 * Most methods read and write modelComplete directly. Rx results are observed on the main thread,
 * location callbacks use the main looper, and dialog and LiveData callbacks run there too, so
 * every callback in this class updates fields and views from the main thread.
 */
class OrderViewActivity: AppCompatActivity() {

    /**
     * WorkManager constraints that hold work until the device has a connected network of any kind.
     */
    val workConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    /**
     * IDs of unfinished work seen in the latest WorkManager emission; checkCount replaces the set
     * on each emission so that a work item reported twice is counted once.
     */
    private var uniqueWork = HashSet<UUID>()
    lateinit var binding: ActivityOrderViewBinding
    private lateinit var pDialog: CustomLoadingDialog
    /**
     * Holds the local database subscriptions (order lookup, insert, update); each of their
     * callbacks clears the whole composite when it finishes, not just its own entry.
     */
    lateinit var lCompositeDisposable: CompositeDisposable
    /**
     * Holds the network subscriptions; onDestroy clears it, which disposes pending requests so
     * their callbacks no longer run against a destroyed screen.
     */
    private lateinit var mCompositeDisposable: CompositeDisposable

    /**
     * Latest GPS fix from setupLocation; checkin sends its latitude and longitude as strings, and
     * these become the text "null" while no fix is stored.
     */
    var mLocation: Location? = null
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var mLocationCallback: LocationCallback

    private lateinit var permission: Permission
    private lateinit var prefs: SharedPreferences
    private lateinit var orderViewModel: OrderViewModel

    /**
     * Server id of the order as a string; getDetail requires it to be non-null, and the offline
     * fallback parses it with Integer.parseInt.
     */
    private var orderId: String? = null
    /**
     * Index of the tab whose layout is visible; the mapping from index to layout is set by the
     * order in which onCreate adds the tabs.
     */
    private var tabPosition = 0
    /**
     * The order being shown and edited; it is replaced on each successful getDetail and serialized
     * to JSON whenever it is handed to RecordAddActivity.
     */
    var modelComplete: OrderDetail?=null

    /**
     * Complaint linked to the order, fetched once by getComplaint and reused on every later
     * setupOrder call.
     */
    private var modelComplaint: ComplaintDetail ? = null

    /**
     * Set when the screen is started with only an orderId and an "open" extra.
     */
    private var openFieldReportView = false

    /**
     * Counts of unfinished queued uploads per kind, reset and recomputed by checkCount on each
     * WorkManager emission to build the banner text.
     */
    private var pendingInstructionCount = 0
    private var pendingDetailCount = 0
    private var pendingParamCount = 0

    /**
     * Set when RecordAddActivity returns RESULT_OK for request code 99.
     */
    private var hasCreatedReport = false
    /**
     * Status captured the first time setupOrder runs; back() compares it with the current status
     * to decide the activity result.
     */
    private var currentStatus: String?=null

    /**
     * Created in setupLocation; it stays null until the first check-in attempt, which is what
     * stopLocationUpdates checks before touching the callback.
     */
    private var fusedLocationClient: FusedLocationProviderClient? = null
    /**
     * Set to true after any successful server-side change in this screen: check-in, claim, record,
     * or a report saved in RecordAddActivity.
     */
    var hasChanges = false

    /**
     * Setup order matters: the binding and helpers are created before any listener can fire, and
     * getDetail is called last because its callbacks touch the tabs and layouts built here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrderViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        pDialog = CustomLoadingDialog(this)
        permission = Permission(this@OrderViewActivity)
        mCompositeDisposable = CompositeDisposable()
        lCompositeDisposable = CompositeDisposable()
        orderViewModel = ViewModelProvider(this)[OrderViewModel::class.java]
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        setSupportActionBar(binding.toolbar)

        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Two launch modes. With a full order JSON under "model" the header is filled at once;
        // otherwise only orderId is known and the header stays hidden until getDetail succeeds and
        // shows layDefault.
        if (intent.hasExtra("model")) {
            binding.layDefault.visibility = View.VISIBLE
            modelComplete = Gson().fromJson(intent.getStringExtra("model"), OrderDetail::class.java)
            // orderId is taken from the parsed model so getDetail refetches the same order; if the
            // model or its id were null, toString would give the text "null".
            orderId = modelComplete?.id.toString()
            binding.tvWorkType.text = modelComplete?.work_type
            // Urgency 1, 2 and 3 show U1, U2 and U3; any other value, null included, falls back to
            // U1. setupOrder repeats this mapping after every load.
            if (modelComplete?.urgency == 1){
                binding.tvPriority.text = "U1"
            } else if (modelComplete?.urgency == 2) {
                binding.tvPriority.text = "U2"
            } else if (modelComplete?.urgency == 3) {
                binding.tvPriority.text = "U3"
            } else {
                binding.tvPriority.text = "U1"
            }
        } else {
            binding.layDefault.visibility = View.GONE
            orderId = intent.getStringExtra("orderId")

            if (intent.hasExtra("open")) {
                openFieldReportView = true
            }
        }

        binding.refresh.setOnClickListener {
            getDetail()
        }
        // Tapping does nothing until an order is loaded; request code 99 is handled in
        // onActivityResult, which refreshes the order when the editor returns RESULT_OK.
        binding.addreport.setOnClickListener {
            if (modelComplete != null) {
                val intent = Intent(this, RecordAddActivity::class.java)
                intent.putExtra("model", Gson().toJson(modelComplete))
                startActivityForResult(intent, 99)
            }
        }

        // The check-in action object is registered on the Permission helper first, and only then
        // is the permission request made.
        binding.checkin.setOnClickListener {
            permission.setCheckinCallback(SetupLocationAction(this@OrderViewActivity))
            permission.requestCheckinPermission()
        }
        binding.claim.setOnClickListener {
            // The label, set by setupOrder from the status, picks the transition: "Claim" (shown
            // for done orders) opens the claim dialog, and any other label, which is "Record" for
            // wip and redo orders, opens the record dialog.
            if (binding.claim.text == "Claim") {
                //UPDATE STATUS
                MaterialDialog(this@OrderViewActivity).show {
                    title(text = "Update Status")
                    message(text = "Update this work order status to CLAIMED?")
                    positiveButton(R.string.update)
                    // positiveButton is called twice: the first call sets the label from
                    // resources, the second passes only the click handler.
                    positiveButton(click = ClaimAction(this@OrderViewActivity))
                    negativeButton(R.string.cancel)
                    negativeButton(click = DismissClaimDialog)
                }
            } else {
                //UPDATE STATUS
                MaterialDialog(this@OrderViewActivity).show {
                    title(text = "Update Status")
                    message(text = "Update this work order status to RECORDED?")
                    positiveButton(R.string.update)
                    // RecordAction is the positive handler here, in the same split as the claim
                    // dialog above.
                    positiveButton(click = RecordAction(this@OrderViewActivity))
                    negativeButton(R.string.cancel)
                    negativeButton(click = DismissRecordDialog)
                }
            }
        }

        // Tabs are added in a fixed order, so positions are 0 Order, 1 Complaint, 2 Asset, 3
        // Instruction, 4 Detail, 5 Parameter; both visibility chains below depend on this order.
        val order = binding.tabs.newTab()
        order.text = "Order"
        binding.tabs.addTab(order, true)

        val complaint = binding.tabs.newTab()
        complaint.text = "Complaint"
        binding.tabs.addTab(complaint, false)

        val asset = binding.tabs.newTab()
        asset.text = "Asset"
        binding.tabs.addTab(asset, false)

        val instruction = binding.tabs.newTab()
        instruction.text = "Instruction"
        binding.tabs.addTab(instruction, false)

        val detail = binding.tabs.newTab()
        detail.text = "Detail"
        binding.tabs.addTab(detail, false)

        val parameter = binding.tabs.newTab()
        parameter.text = "Parameter"
        binding.tabs.addTab(parameter, false)

        // tabPosition still holds its initial 0 here, so this chain shows the Order layout and
        // hides the other five on first display.
        if (tabPosition == 0) {
            binding.layOrder.visibility = View.VISIBLE
            binding.layInstruction.visibility = View.GONE
            binding.layAsset.visibility = View.GONE
            binding.layDetail.visibility = View.GONE
            binding.layComplaint.visibility = View.GONE
            binding.layParam.visibility = View.GONE
        } else if (tabPosition == 1) {
            binding.layOrder.visibility = View.GONE
            binding.layInstruction.visibility = View.GONE
            binding.layAsset.visibility = View.GONE
            binding.layDetail.visibility = View.GONE
            binding.layComplaint.visibility = View.VISIBLE
            binding.layParam.visibility = View.GONE
        } else if (tabPosition == 2) {
            binding.layOrder.visibility = View.GONE
            binding.layInstruction.visibility = View.GONE
            binding.layAsset.visibility = View.VISIBLE
            binding.layDetail.visibility = View.GONE
            binding.layComplaint.visibility = View.GONE
            binding.layParam.visibility = View.GONE
        } else if (tabPosition == 3) {
            binding.layOrder.visibility = View.GONE
            binding.layInstruction.visibility = View.VISIBLE
            binding.layAsset.visibility = View.GONE
            binding.layDetail.visibility = View.GONE
            binding.layComplaint.visibility = View.GONE
            binding.layParam.visibility = View.GONE
        } else if (tabPosition == 4) {
            binding.layOrder.visibility = View.GONE
            binding.layInstruction.visibility = View.GONE
            binding.layAsset.visibility = View.GONE
            binding.layDetail.visibility = View.VISIBLE
            binding.layComplaint.visibility = View.GONE
            binding.layParam.visibility = View.GONE
        } else {
            binding.layOrder.visibility = View.GONE
            binding.layInstruction.visibility = View.GONE
            binding.layAsset.visibility = View.GONE
            binding.layDetail.visibility = View.GONE
            binding.layComplaint.visibility = View.GONE
            binding.layParam.visibility = View.VISIBLE
        }

        // The first color is used for unselected tab text, the second for the selected tab.
        binding.tabs.setTabTextColors(Color.parseColor("#BBBBBB"), Color.parseColor("#2db29a"))
        // The listener is attached after the tabs are added, so selecting Order inside addTab
        // never reaches it; the chain above covers the first display instead.
        binding.tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Exactly one of the six layouts becomes visible; any position above 4 falls into
                // the last branch and shows the Parameter layout.
                tabPosition = tab.position
                if (tabPosition == 0) {
                    binding.layOrder.visibility = View.VISIBLE
                    binding.layInstruction.visibility = View.GONE
                    binding.layAsset.visibility = View.GONE
                    binding.layDetail.visibility = View.GONE
                    binding.layComplaint.visibility = View.GONE
                    binding.layParam.visibility = View.GONE
                } else if (tabPosition == 1) {
                    binding.layOrder.visibility = View.GONE
                    binding.layInstruction.visibility = View.GONE
                    binding.layAsset.visibility = View.GONE
                    binding.layDetail.visibility = View.GONE
                    binding.layComplaint.visibility = View.VISIBLE
                    binding.layParam.visibility = View.GONE
                } else if (tabPosition == 2) {
                    binding.layOrder.visibility = View.GONE
                    binding.layInstruction.visibility = View.GONE
                    binding.layAsset.visibility = View.VISIBLE
                    binding.layDetail.visibility = View.GONE
                    binding.layComplaint.visibility = View.GONE
                    binding.layParam.visibility = View.GONE
                } else if (tabPosition == 3) {
                    binding.layOrder.visibility = View.GONE
                    binding.layInstruction.visibility = View.VISIBLE
                    binding.layAsset.visibility = View.GONE
                    binding.layDetail.visibility = View.GONE
                    binding.layComplaint.visibility = View.GONE
                    binding.layParam.visibility = View.GONE
                } else if (tabPosition == 4) {
                    binding.layOrder.visibility = View.GONE
                    binding.layInstruction.visibility = View.GONE
                    binding.layAsset.visibility = View.GONE
                    binding.layDetail.visibility = View.VISIBLE
                    binding.layComplaint.visibility = View.GONE
                    binding.layParam.visibility = View.GONE
                } else {
                    binding.layOrder.visibility = View.GONE
                    binding.layInstruction.visibility = View.GONE
                    binding.layAsset.visibility = View.GONE
                    binding.layDetail.visibility = View.GONE
                    binding.layComplaint.visibility = View.GONE
                    binding.layParam.visibility = View.VISIBLE
                }
            }
        })

        // Loads the latest server copy in both launch modes, even when a full model already came
        // in the intent.
        getDetail()
    }

    /**
     * Fetches the order from the server, merges it with the local copy through checkOrder and
     * starts watching queued uploads through checkCount. The loading view stays up until a
     * response or an error arrives.
     */
    private fun getDetail() {
        binding.moreLoading.visibility = View.VISIBLE
        binding.moreContent.visibility = View.GONE

        // Access token stored in preferences under "access"; when none is stored an empty token is
        // still sent after the Bearer prefix.
        val token = "Bearer ${prefs.getString("access", "")}"


        // subscribeOn(io) applies to the request wherever it sits in the chain, and observeOn
        // makes both callbacks run on the main thread, where they change views.
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.getOrderDetail(token, orderId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({ res ->
                    binding.moreLoading.visibility = View.GONE
                    binding.moreContent.visibility = View.VISIBLE
                    binding.layDefault.visibility = View.VISIBLE
                    // Replaces the whole model; the local rowId and a locally set WIP status are
                    // restored by checkOrder from the database copy.
                    modelComplete = res

                    checkOrder()
                    checkCount()
                }, { throwable ->
                    binding.moreLoading.visibility = View.GONE
                    binding.moreContent.visibility = View.GONE

                    // Errors split three ways: HTTP errors, a host that cannot be resolved
                    // (treated as offline), and everything else, shown as the throwable's text.
                    when (throwable) {
                        is HttpException -> {
                            showError("Error", "There is some problem when loading work order data, please try again.")

                            // 401 or 403 means the session is no longer accepted: preferences are
                            // wiped and Login is started with flags that clear the task, so this
                            // screen and the back stack are gone.
                            if (throwable.code() == 403 || throwable.code() == 401) {
                                val msg = "Session expired"

                                Toast.makeText(this, msg, Toast.LENGTH_LONG)
                                    .show()
                                PreferenceHelper.clear(this, Constant.PREF_NAME)
                                val move = Intent(this, Login::class.java)
                                move.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(move)
                                finish()
                            }
                        }
                        // Offline: fall back to the locally stored order
                        is UnknownHostException -> lCompositeDisposable?.add(
                            orderViewModel.getOrderById(Integer.parseInt(orderId!!))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(OrderDetailLoadedAction(this), OrderDetailErrorAction(this)))
                        else -> showError("Error", "$throwable")
                    }
                }))
    }

    /**
     * Looks up the local copy of the fetched order by its id. When the lookup succeeds, rowId and
     * the WIP status are merged and the merged model written back; when it errors, the model is
     * inserted as a new row. In both branches setupOrder then draws the screen.
     */
    private fun checkOrder() {
        lCompositeDisposable?.add(
            orderViewModel.getOrderById(modelComplete!!.id).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).subscribe({ order ->

                lCompositeDisposable?.clear()

                // Keep the local WIP status while the server still reports the order as open
                if (order.status.lowercase(Locale.getDefault()) == "wip" &&
                    modelComplete?.status!!.lowercase(Locale.getDefault()) == "open") {
                    // Example: local WIP with server Open gives WIP here, while local WIP with
                    // server Done keeps Done.
                    modelComplete?.status = "WIP"
                }

                // rowId comes only from the database, so it is copied onto the fresh server model
                // before updateOrder writes it back.
                modelComplete!!.rowId = order.rowId

                // updateOrder runs asynchronously, so setupOrder draws from the merged model
                // without waiting for the write to finish.
                updateOrder()
                setupOrder()

            }, { e ->
                lCompositeDisposable?.clear()
                // saveOrder is asynchronous too: setupOrder runs before the insert returns, and
                // rowId is filled in only when it does.
                saveOrder()
                setupOrder()
            })
        )
    }

    /**
     * Inserts modelComplete into the local store and copies the returned Long row id into rowId as
     * an Int; on error the composite is cleared and nothing else happens.
     */
    private fun saveOrder() {
        lCompositeDisposable?.add(
            orderViewModel.insertOrder(modelComplete!!).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).subscribe({ result: Long ->
                lCompositeDisposable?.clear()
                modelComplete!!.rowId = result.toInt()
            }, { e ->
                lCompositeDisposable?.clear()
            }))
    }

    /**
     * Writes modelComplete over its local row; success and failure both just clear
     * lCompositeDisposable, so no outcome reaches the user.
     */
    fun updateOrder() {
        lCompositeDisposable?.add(orderViewModel.updateOrder(modelComplete!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { lCompositeDisposable?.clear() },
                { e ->
                    lCompositeDisposable?.clear()

                })
        )
    }

    // Fills the screen with the order's details: text fields, status buttons, asset info,
    // parameters, instructions, detail rows, the complaint section and the image thumbnails.
    internal fun setupOrder() {
        // The elvis keeps the first status seen: later refreshes leave currentStatus unchanged, so
        // it stays the status the order had on the first draw.
        currentStatus = currentStatus ?: modelComplete!!.status
        // The redo reason block appears only when the reason is non-null and non-empty.
        if (modelComplete?.redo_reason.isNullOrEmpty().not()) {
            binding.layReason.visibility = View.VISIBLE
            binding.tvReason.text = modelComplete?.redo_reason
        } else {
            binding.layReason.visibility = View.GONE
        }
        binding.tvTitle.text = modelComplete?.name
        // The description is rendered as legacy-mode HTML and must be non-null; the view is hidden
        // when the raw string is empty.
        binding.tvDesc.text = HtmlCompat.fromHtml(modelComplete?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tvDesc.visibility =
            if (modelComplete!!.description!!.isEmpty()) View.GONE else View.VISIBLE
        // The report button label is reset to "Edit" before the status switch, which then decides
        // which of the four action buttons show.
        binding.addreport.text = "Edit"
        // Status is matched lowercase: open shows only Check-in; wip and redo show the report
        // button and a "Record" button; done shows the report button and a "Claim" button; any
        // other status, or none, hides all four.
        when(modelComplete?.status?.lowercase()) {
            "open" -> {
                binding.checkin.visibility = View.VISIBLE
                binding.addreport.visibility = View.GONE
                binding.viewreport.visibility = View.GONE
                binding.claim.visibility = View.GONE


            }
            "wip","redo" -> {
                binding.checkin.visibility = View.GONE
                binding.addreport.visibility = View.VISIBLE
                binding.viewreport.visibility = View.GONE
                binding.claim.visibility = View.VISIBLE
                binding.claim.text = "Record"
            }
            "done" -> {
                binding.addreport.text = "Edit"
                binding.checkin.visibility = View.GONE
                binding.addreport.visibility = View.VISIBLE
                binding.viewreport.visibility = View.GONE
                binding.claim.text = "Claim"
                binding.claim.visibility = View.VISIBLE
            }else -> {
             binding.checkin.visibility = View.GONE
             binding.addreport.visibility = View.GONE
             binding.viewreport.visibility = View.GONE
             binding.claim.visibility = View.GONE
            }
        }

        // A null flag is treated like false: the marker is hidden and the text reads "Not
        // Required". setupLocation makes the same choice when deciding whether to open the QR
        // scanner.
        when(modelComplete?.asset_data?.qr_scan_required){
            null ->{
                binding.tvRequiredScan.visibility = View.GONE
                binding.tvRequiredScan2.text = "Not Required"
            }
            true ->{
                binding.tvRequiredScan.visibility = View.VISIBLE
                binding.tvRequiredScan2.text = "Required"
            }

            false ->{
                binding.tvRequiredScan.visibility = View.GONE
                binding.tvRequiredScan2.text = "Not Required"
            }
        }

        binding.tvWorkType.text = modelComplete?.work_type
        // Same urgency labels as in onCreate, written as a when: 2 and 3 map to U2 and U3,
        // anything else to U1.
        when (modelComplete?.urgency) {
            2 -> {
                binding.tvPriority.text = "U2"
            }
            3 -> {
                binding.tvPriority.text = "U3"
            }
            else -> {
                binding.tvPriority.text = "U1"
            }
        }
        binding.tvStatus.text = modelComplete?.status
        // The due date passes through Function.changeDate and must be non-null here.
        binding.tvDue.text = Function.changeDate(modelComplete?.due_dt!!)
        binding.tvManager.text =
            if (modelComplete?.supervisor_data == null) "N/A" else modelComplete?.supervisor_data?.username
        binding.tvWorker.text = modelComplete?.worker_data?.username
        binding.tvAsset.text = modelComplete?.asset_data?.name
        binding.tvSystem.text = modelComplete?.asset_data?.system__name
        binding.tvLocation.text = modelComplete?.asset_data?.location__name
        // If asset_data or its location id is null, toString yields "null" and that text is sent
        // as the id; the response goes to LocationDisplayAction tagged "order".
        getLocation(modelComplete?.asset_data?.location__id.toString(), "order")

        // Each list layout is emptied first so that repeated setupOrder calls, after a refresh or
        // a saved report, rebuild the rows instead of adding duplicates.
        binding.layParam.removeAllViews()
        if (modelComplete!!.order_asset_parameter_set != null) {
            for (i in modelComplete!!.order_asset_parameter_set!!.indices) {
                val paramView = ParamView(this@OrderViewActivity)
                // Each row receives its list index, starting at 0.
                paramView.setParam(modelComplete!!.order_asset_parameter_set!![i], i)
                binding.layParam.addView(paramView)
            }
        }

        binding.layInstruction.removeAllViews()
        modelComplete!!.order_instruction_set?.let { instructionSet ->
            for (i in instructionSet.indices) {
                val instView = RecordView(this@OrderViewActivity)
                instView.setInstruction(instructionSet[i], i)
                binding.layInstruction.addView(instView)
            }
        }

        binding.layDetail.removeAllViews()
        modelComplete!!.order_detail_set?.let { detailSet ->
            for (i in detailSet.indices) {
                val detailView = DetailView(this@OrderViewActivity)
                // DetailView.setDetail takes the index first, in the opposite order to setParam
                // and setInstruction.
                detailView.setDetail(i, detailSet[i])
                binding.layDetail.addView(detailView)
            }
        }

        // Setup Complain Data
        if (modelComplete?.complaint != null) {
            // With a complaint id the section shows a spinner until getComplaint finishes; without
            // one it shows the empty view straight away.
            binding.complaintLoading.visibility = View.VISIBLE
            binding.complaintEmpty.visibility = View.GONE
            binding.complaintContent.visibility = View.GONE

            getComplaint()
        } else {
            binding.complaintLoading.visibility = View.GONE
            binding.complaintEmpty.visibility = View.VISIBLE
            binding.complaintContent.visibility = View.GONE
        }

        // Setup Image
        if (modelComplete?.image_1 == null && modelComplete?.image_2 == null && modelComplete?.image_3 == null &&
            modelComplete?.image_4 == null && modelComplete?.image_5 == null && modelComplete?.image_6 == null
        ) {
            // All six slots null shows the empty view; an empty string is not null, so it still
            // counts as an image here.
            binding.layImg.visibility = View.GONE
            binding.imgEmpty.visibility = View.VISIBLE

        } else {
            binding.layImg.visibility = View.VISIBLE
            binding.imgEmpty.visibility = View.GONE

            // The same list is captured by every click listener and filled as views are added, so
            // by the time a thumbnail is tapped it holds all non-null images in slot order.
            // Example: only image_2 and image_5 set gives the list image_2, image_5 and, in an
            // empty container, view indexes 0 and 1.
            val imgUrlList: ArrayList<String> = ArrayList()

            if (modelComplete?.image_1 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                // The index passed is the container's child count before addView, which is the
                // position this thumbnail takes.
                imgView.setImage(modelComplete?.image_1, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_1!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_1!!)
            }

            if (modelComplete?.image_2 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_2, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_2!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_2!!)
            }
            if (modelComplete?.image_3 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_3, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_3!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_3!!)
            }
            if (modelComplete?.image_4 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_4, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_4!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_4!!)
            }
            if (modelComplete?.image_5 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_5, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_5!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_5!!)
            }
            if (modelComplete?.image_6 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_6, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_6!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_6!!)
            }
        }

    }

    /**
     * Loads the complaint named by modelComplete.complaint, sent as its string form, and hands it
     * to setupComplaint. Once one load has succeeded the cached copy is used from then on, even
     * when getDetail brings in a newer order.
     */
    private fun getComplaint() {
        // Don't retrieve the complaint if we already have it
        if(modelComplaint != null) {
            setupComplaint()
            return
        }
        // prefs["access", ""] is the PreferenceHelper get operator imported above, reading the
        // same token as the other requests.
        val token = "Bearer ${prefs["access", ""]}"
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint
                .getComplaintDetail(token, modelComplete?.complaint.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        //success
                        modelComplaint = it
                        // setupComplaint runs on the main thread because of observeOn above.
                        setupComplaint()
                    },
                    {
                        //error
                        it.printStackTrace()
                        // Hide the loading spinner
                        binding.complaintLoading.visibility = View.GONE
                        // Show the empty view
                        binding.complaintEmpty.visibility = View.VISIBLE
                    }
                )
        )
    }

    // Fills the complaint section: details, complainer, asset, location, GPS link and images
    private fun setupComplaint() {
        // Switches from spinner to content; it relies on modelComplaint being set, which holds for
        // both places in getComplaint that call it.
        binding.complaintLoading.visibility = View.GONE
        binding.complaintContent.visibility = View.VISIBLE

        // Complaint Title
        binding.tvTitleC.text = modelComplaint?.name

        // Complaint Description
        binding.tvDescC.text =
            if (modelComplaint?.description.isNullOrEmpty()) "-"
            else HtmlCompat.fromHtml(modelComplaint?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Complaint Landmark
        binding.tvLandmark.text =
            if (modelComplaint?.landmark.isNullOrEmpty()) "-" else modelComplaint?.landmark

        // Complainer Details
        val addressBuilder = StringBuilder()
        // Parts are joined with trailing commas and line breaks. Example: address_1 "A", postcode
        // "P", state "S" and the rest empty gives three lines, "A,", "P," and "S". A line break
        // goes before postcode and district only when either is present, and a non-empty state
        // always starts its own line.
        if (!modelComplaint?.complainer_data?.address_1.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_1).append(",")
        }
        if (!modelComplaint?.complainer_data?.address_2.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_2).append(",")
        }
        if (!modelComplaint?.complainer_data?.address_3.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_3).append(",")
        }
        if (!modelComplaint?.complainer_data?.postcode.isNullOrEmpty() ||
            !modelComplaint?.complainer_data?.district.isNullOrEmpty()){
            addressBuilder.append("\n")
        }
        if (!modelComplaint?.complainer_data?.postcode.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.postcode).append(",")
        }
        if (!modelComplaint?.complainer_data?.district.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.district).append(",")
        }
        if (!modelComplaint?.complainer_data?.state.isNullOrEmpty()) {
            addressBuilder.append("\n").append(modelComplaint?.complainer_data?.state)
        }
        binding.tvComplainer.text = "Username: ${modelComplaint?.complainer_data?.username}" +
                "\nPhone: ${modelComplaint?.complainer_data?.phone}" +
                "\nAddress: $addressBuilder"

        // Complaint Asset
        binding.tvAssetC.text = if (modelComplaint?.asset_data?.name.isNullOrEmpty()) "-" else modelComplaint?.asset_data?.name

        // Complaint System
        binding.tvSystemC.text = if (modelComplaint?.asset_data?.system__name.isNullOrEmpty()) "-" else modelComplaint?.asset_data?.system__name

        // Complaint Location
        if (modelComplaint?.asset_data == null){
            binding.tvLocationC.text = modelComplaint?.location_data?.name
            getLocation(modelComplaint?.location_data?.id.toString(), "complain")
        } else {
            binding.tvLocationC.text = modelComplaint?.asset_data?.location__name
            getLocation(modelComplaint?.asset_data?.location__id.toString(), "complain")
        }

        // Latitude & Longitude
        binding.tvGPSC.text = "${modelComplaint?.latitude},${modelComplaint?.longitude}"
        binding.tvGPSC.setOnClickListener {
            // Only a non-empty latitude opens a map. The geo URI centers on the point, and its
            // encoded q parameter drops a pin labelled Location; any app registered for geo
            // intents can handle it.
            if (!modelComplaint?.latitude.isNullOrEmpty()){
                val uri = Uri.parse("geo:${modelComplaint?.latitude},${modelComplaint?.longitude}" +
                        "?q=${Uri.encode("${modelComplaint?.latitude},${modelComplaint?.longitude}(Location)")}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        // Same all-null test as for the order images; the thumbnails themselves are built in
        // setupComplaintImages.
        if (modelComplaint?.image_1 == null && modelComplaint?.image_2 == null && modelComplaint?.image_3 == null && modelComplaint?.image_4 == null && modelComplaint?.image_5 == null && modelComplaint?.image_6 == null) {
            binding.layImgC.visibility = View.GONE
            binding.imgEmptyC.visibility = View.VISIBLE
        } else {
            binding.layImgC.visibility = View.VISIBLE
            binding.imgEmptyC.visibility = View.GONE
            setupComplaintImages()
        }
    }

    /**
     * Builds one thumbnail per non-null complaint image, in slot order 1 to 6, inside the
     * complaint container. Inside apply, this is the ImgView, so the activity's fields are reached
     * through this@OrderViewActivity; inside also, this is the activity again. imgArr is shared by
     * all click handlers, so a tap sees the full list.
     */
    private fun setupComplaintImages() {
        val imgArr = arrayListOf<String>()
        if (this.modelComplaint?.image_1 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_1,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_1!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_1!!)
            }
        }

        if (this.modelComplaint?.image_2 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_2,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_2!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_2!!)
            }
        }

        if (this.modelComplaint?.image_3 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_3,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_3!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_3!!)
            }
        }

        if (this.modelComplaint?.image_4 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_4,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_4!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_4!!)
            }
        }

        if (this.modelComplaint?.image_5 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_5,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_5!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_5!!)
            }
        }

        if (this.modelComplaint?.image_6 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_6,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_6!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_6!!)
            }
        }
    }

    /**
     * Requests location details by id and passes them to LocationDisplayAction together with type,
     * which is "order" or "complain" in this file; failures are only printed.
     */
    private fun getLocation(id: String, type: String) {
        // with(PreferenceHelper) brings its get extension into scope so prefs.get reads the stored
        // token.
        val bearer = "Bearer ${
                    with(PreferenceHelper) {
                        prefs.get("access", "")
                    }
        }"

        this.mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint
                .getLocationDetail(bearer, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    LocationDisplayAction(type, this),
                    { error -> error.printStackTrace() }
                )
        )
    }

    /**
     * Sends the check-in with the order id, uuid (the scanned QR content or the asset serial) and
     * the stored fix. Success is decided by the returned status: only "WIP" counts, and any other
     * status is reported as an invalid QR code.
     */
    private fun checkin(uuid: String) {

        pDialog.showDialog()
        val access = "Bearer ${prefs.get("access", "")}"
        mCompositeDisposable?.add(NetworkClientProvider.networkClient.apiEndpoint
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
                // On WIP the buttons switch to the report-only state, the local copy is marked WIP
                // and saved, and RecordAddActivity opens straight away with request code 99.
                if (response.status == "WIP") {
                    binding.checkin.visibility = View.GONE
                    binding.addreport.visibility = View.VISIBLE
                    binding.viewreport.visibility = View.GONE
                    binding.claim.visibility = View.GONE
                    hasChanges = true
                    modelComplete?.status = "WIP"
                    updateOrder()
                    val reportIntent = Intent(this, RecordAddActivity::class.java)
                    reportIntent.putExtra("model", Gson().toJson(modelComplete))
                    startActivityForResult(reportIntent, 99)
                } else {
                    showError("Error", "Invalid QR code")
                }
            }) { e ->
                pDialog.hideDialog()

                // Any HTTP error is reported as an invalid QR code; 401 and 403 additionally log
                // the user out as in getDetail.
                when (e) {
                    is HttpException -> {
                        showError("Error", "Invalid QR code")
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

                        // A mutable boolean shared by the positive click action and the dismiss
                        // action below; passing a plain Boolean to their constructors would give
                        // each its own copy.
                        val refreshUI = Ref.BooleanRef()

                        MaterialDialog(this).show {
                            icon(R.drawable.ic_error_red)
                            title(text = "Your are offline")
                            message(text = "Do you want to proceed to submit your Check-In in offline mode?")
                            // Yes queues the check-in as CheckinWorker work under "order_<id>",
                            // sent with the location once the device is online.
                            positiveButton(R.string.yes, click = CheckinConfirmDialogAction(uuid, this@OrderViewActivity, refreshUI))
                            negativeButton(R.string.close, click = DismissCheckinDialog)
                            // The screen is set up again on dismiss only when the check-in was
                            // queued; closing with the negative button saves nothing.
                            onDismiss(RefreshOrderAction(refreshUI, this@OrderViewActivity))
                        }
                    }
                    else -> showError("Error", e.toString())
                }
            }
        )


    }

    /**
     * Checks every required field of the order's instructions, details and parameters and, only
     * when nothing is missing, asks the server to set the status to RECORDED. Messages are
     * numbered from 1 within each list, and each item with a problem is followed by a blank line.
     */
    internal fun record() {

        // Collect a message for every required field that is still empty
        var errors = ""

        // Example: instruction 2 requires a note and an image and has neither, giving "Instruction
        // 2 notes is required", then "Instruction 2 image is required", then a blank line.
        modelComplete!!.order_instruction_set?.forEachIndexed { index, s ->
            var isSectionShow = false
            if (s.require_note == true) {
                if (s.note.isNullOrEmpty()) {
                    isSectionShow = true
                    errors += "Instruction ${index + 1} notes is required\n"
                }
            }

            // An image requirement is met when any one of the six slots is non-empty.
            if (s.require_image == true) {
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


            if (isSectionShow) errors += "\n"
        }

        modelComplete!!.order_detail_set?.forEachIndexed { index, s ->
            var isSectionShow = false

            // A detail row passes only once a detail value has been chosen.
            if (s.detail == null) {
                isSectionShow = true
                errors += "Detail ${index + 1} is not selected\n"
            }

            if (isSectionShow) errors += "\n"
        }

        modelComplete!!.order_asset_parameter_set?.forEachIndexed { index, s ->
            var isSectionShow = false

            // MANUAL parameters need a status; every other mode, null included, needs a number
            // reading instead.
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


        // Any message at all blocks the update, and the dialog lists all of them at once.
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
            mCompositeDisposable?.add(NetworkClientProvider.networkClient.apiEndpoint
                .updateOrderStatus(
                    access,
                    modelComplete?.id.toString(),
                    "RECORDED"
                )
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe({ response ->
                    pDialog.hideDialog()
                    hasChanges = true
                    // getDetail reloads the order so the new status and the matching buttons are
                    // drawn.
                    getDetail()

                    MaterialDialog(this).show {
                        icon(R.drawable.ic_success)
                        title(text = "Success")
                        message(text = "Status updated successfully")
                        positiveButton(R.string.close)
                        positiveButton {
                            it.dismiss()

                        }
                        // Dismissing the dialog hides the soft keyboard for whichever view holds
                        // focus, if any.
                        onDismiss {
                            this@OrderViewActivity.currentFocus?.let { view ->
                                (this@OrderViewActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                    ?.hideSoftInputFromWindow(view.windowToken, 0)
                            }

                        }

                    }
                }) { e ->
                    pDialog.hideDialog()
                    // Only the offline case gets its own text; every other error, HTTP errors
                    // included, shows its string form.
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

    /**
     * Sets the server status to CLAIMED without local checks, then reloads through getDetail;
     * errors are handled in the same way as in record().
     */
    internal fun claim() {
        pDialog.showDialog()
        val authorize =
            "Bearer ${PreferenceHelper.get(prefs, "access", "")}"
        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint.updateOrderStatus(
                authorize, modelComplete?.id.toString(), "CLAIMED"
            ).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(
                    {
                        pDialog.hideDialog()
                        hasChanges = true
                        getDetail()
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
                        if (it is UnknownHostException) {
                            showError("No internet connection", "Please check your internet connection")
                        } else {
                            showError("Error", it.toString())
                        }
                    }
                )
        )
    }

    /**
     * Opens ViewImages with the tapped path under "path" and the whole list as JSON under
     * "images".
     */
    private fun viewImages(selectedPath: String?, listImg: ArrayList<String>) {
        val imagesIntent = Intent(this, ViewImages::class.java)
        imagesIntent.putExtra("path", selectedPath)
        imagesIntent.putExtra("images", Gson().toJson(listImg))
        startActivity(imagesIntent)
    }

    /**
     * Gets one GPS fix and continues the check-in: the loading dialog shows until the first
     * non-null location, updates stop at once, and then either the QR scanner opens with request
     * code 100 or check-in goes ahead with the asset serial, which must be non-null in that
     * branch.
     */
    internal fun setupLocation() {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this)
        mLocationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                for (location in locationResult.locations) {
                    if (location != null) {
                        pDialog.hideDialog()
                        mLocation = location
                        stopLocationUpdates()
                        if (modelComplete?.asset_data?.qr_scan_required != null && modelComplete?.asset_data?.qr_scan_required!!) {
                            val scanIntent = Intent(this@OrderViewActivity, SimpleScannerActivity::class.java)
                            startActivityForResult(scanIntent, 100)
                        } else {
                            checkin(modelComplete?.asset_data?.serial!!)
                        }
                        // break stops at the first usable fix, so a batch holding several
                        // locations triggers only one check-in.
                        break
                    }
                }
            }
        }
        pDialog.showDialog()
        requestLocation()
    }

    private fun requestLocation() {
        // High-accuracy updates every 1000 ms, delivered no faster than every 500 ms; the callback
        // stops them after the first fix in any case.
        mLocationRequest = LocationRequest.create()
        mLocationRequest.interval = 1000
        mLocationRequest.fastestInterval = 500
        mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest)
            .setAlwaysShow(true)
        val settingsClient = LocationServices.getSettingsClient(this)
        val task = settingsClient.checkLocationSettings(builder.build())

        // If the settings already fit, updates start. A resolvable failure shows the system
        // dialog, whose answer comes back to onActivityResult as request code 101 and leads to
        // requestLocation again on OK.
        task.addOnSuccessListener { startLocationUpdates() }
        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
                try {
                    e.startResolutionForResult(this@OrderViewActivity, 101)
                } catch (sendEx: IntentSender.SendIntentException) {
                    // Ignore the error.
                }
            }
        }
    }

    private fun startLocationUpdates() {
        // Updates are delivered on the main looper, so the callback can change views and start
        // activities directly.
        fusedLocationClient?.requestLocationUpdates(
            mLocationRequest,
            mLocationCallback,
            Looper.getMainLooper()
        )
    }

    private fun stopLocationUpdates() {
        // fusedLocationClient is assigned in setupLocation just before mLocationCallback, so while
        // it is null the lateinit callback may not exist yet and is not touched.
        if (fusedLocationClient != null) {
            fusedLocationClient?.removeLocationUpdates(mLocationCallback)
        }
    }

    /**
     * Error dialog with a single Close button, used by most failure paths in this screen.
     */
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

    /**
     * Three request codes: 99 is the report editor (refresh when saved), 100 the QR scanner (check
     * in with the scanned content, which must be present), 101 the location settings dialog (retry
     * on OK, otherwise drop the loading dialog that setupLocation showed).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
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

    /**
     * The back press and the toolbar up arrow both go through back(), so the caller gets a result
     * on either path.
     */
    override fun onBackPressed() {
        back()
    }

    override fun onSupportNavigateUp(): Boolean {
        back()
        return true
    }

    /**
     * Reports a status change to the caller. Example: first drawn as Open and checked in, so now
     * WIP, gives RESULT_OK with original_status Open and new_status WIP; an unchanged status, or a
     * screen closed before the order was drawn, gives RESULT_CANCELED.
     */
    private fun back(){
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

    /**
     * Drops pending network callbacks and stops location updates so neither runs against the
     * destroyed views.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.clear()
        stopLocationUpdates()
    }

    /**
     * Recounts queued uploads each time the screen comes back to the foreground, for example after
     * the report editor closes.
     */
    override fun onResume() {
        super.onResume()
        checkCount()
    }

    /**
     * Hides the banner, then shows it again with counts whenever unfinished work tagged for
     * instructions, details or parameters is found in the order's unique chain.
     */
    private fun checkCount(){
        binding.tvOffline.visibility = View.GONE
        // Observes the unique work chain "order_<id>" that uploads are queued under; if
        // modelComplete is null this is "order_null", so no real order's work is matched.
        WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData("order_" + modelComplete?.id)
            .observe(this) { workInfoList ->
                pendingInstructionCount = 0
                pendingDetailCount = 0
                pendingParamCount = 0
                uniqueWork = HashSet()
                // Work in any state other than SUCCEEDED counts as pending, failed or cancelled
                // work included. Tags are matched as substrings of the tag set's string form, so
                // one item carrying several of these tags is counted once per matching tag.
                for (workInfo in workInfoList) {
                    if (workInfo.state != WorkInfo.State.SUCCEEDED) {
                        // add returns false for an id already seen, so a repeated work item is
                        // counted only once.
                        if (uniqueWork.add(workInfo.id)) {
                            Log.e("DATA", Gson().toJson(workInfo))
                            if (workInfo.tags.toString().contains("SubmitInstructionWorker")){
                                pendingInstructionCount++
                            }
                            if (workInfo.tags.toString().contains("SubmitDetailWorker")){
                                pendingDetailCount++
                            }
                            if (workInfo.tags.toString().contains("SubmitParamWorker")){
                                pendingParamCount++
                            }
                        }
                    }
                }
                // The banner appears only when at least one count is above zero.
                if (pendingInstructionCount > 0 || pendingDetailCount > 0 || pendingParamCount > 0) {
                    binding.tvOffline.visibility = View.VISIBLE
                    binding.tvOffline.text = "This work order has $pendingInstructionCount instruction, $pendingDetailCount detail and $pendingParamCount parameter pending upload"
                }
            }
        // pruneWork removes finished work records that are eligible for pruning from WorkManager's
        // database.
        WorkManager.getInstance(this).pruneWork()
    }
}
