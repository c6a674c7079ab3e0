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

/**
 * Screen for one work order: either a full order passed as JSON under "model", or only an
 * "orderId" extra, with six tabs that each show one content layout.
 */
class OrderViewActivity: AppCompatActivity() {

    /**
     * Work constraints built here require a connected network, so anything enqueued with them
     * waits until the device is online.
     */
    val workConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()
    /**
     * Holds work request ids; a set keeps each id once even if the same request is recorded again.
     */
    private var uniqueWork = HashSet<UUID>()
    lateinit var binding: ActivityOrderViewBinding
    private lateinit var pDialog: CustomLoadingDialog
    lateinit var lCompositeDisposable: CompositeDisposable
    private lateinit var mCompositeDisposable: CompositeDisposable

    var mLocation: Location? = null
    private var mLocationRequest: LocationRequest? = null
    private var mLocationCallback: LocationCallback? = null

    private lateinit var permission: Permission
    private lateinit var prefs: SharedPreferences
    private lateinit var orderViewModel: OrderViewModel

    private var orderId: String? = null
    private var tabPosition = 0
    var modelComplete: OrderDetail?=null

    private var modelComplaint: ComplaintDetail ? = null

    private var openFieldReportView = false

    private var countOffline1 = 0
    private var countOffline2 = 0
    private var countOffline3 = 0

    private var hasCreatedReport = false
    private var currentStatus: String?=null

    private var fusedLocationClient: FusedLocationProviderClient? = null
    var hasChanges = false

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

        // With "model" present the header block is shown and filled from the parsed order; without
        // it only the id is known and the header stays hidden.
        if (intent.hasExtra("model")) {
            binding.layDefault.visibility = View.VISIBLE
            // A malformed JSON string makes Gson throw here and onCreate fails; a null extra
            // yields a null model.
            modelComplete = Gson().fromJson(intent.getStringExtra("model"), OrderDetail::class.java)
            // toString() on a null id gives the text "null", not a null orderId, so later code
            // sees a non-null string even when the model lacks an id.
            orderId = modelComplete?.id.toString()
            binding.tvWorkType.text = modelComplete?.work_type
            // Urgency 1, 2 and 3 map to U1, U2 and U3; any other value, including null, also shows
            // U1.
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
            // orderId may be null here if the caller passed neither "model" nor "orderId".
            orderId = intent.getStringExtra("orderId")

            // Only the presence of "open" matters; its value is never read.
            if (intent.hasExtra("open")) {
                openFieldReportView = true
            }
        }

        binding.refresh.setOnClickListener {
            getDetail()
        }
        binding.addreport.setOnClickListener {
            // Without a parsed model the button does nothing, so in the orderId-only path reports
            // can be added only after modelComplete is set elsewhere.
            if (modelComplete != null) {
                val intent = Intent(this, RecordAddActivity::class.java)
                intent.putExtra("model", Gson().toJson(modelComplete))
                // Request code 99 identifies the result coming back from RecordAddActivity.
                startActivityForResult(intent, 99)
            }
        }

        binding.checkin.setOnClickListener {
            // The callback is set before the request so the permission result is routed to the
            // check-in handler.
            permission.setCheckinCallback(CheckinCallback(this@OrderViewActivity))
            permission.requestCheckinPermission()
        }
        binding.claim.setOnClickListener {
            // The button label selects the action: the exact text "Claim" moves the order to
            // CLAIMED, any other label moves it to RECORDED. Changing the label text changes which
            // update runs.
            if (binding.claim.text == "Claim") {
                //UPDATE STATUS
                MaterialDialog(this@OrderViewActivity).show {
                    title(text = "Update Status")
                    message(text = "Update this work order status to CLAIMED?")
                    positiveButton(R.string.update)
                    // The second positiveButton call registers the click handler while keeping the
                    // text set by the first call.
                    positiveButton(click = ClaimUpdateClick(this@OrderViewActivity))
                    negativeButton(R.string.cancel)
                    negativeButton(click = ClaimDismissClick)
                }
            } else {
                //UPDATE STATUS
                MaterialDialog(this@OrderViewActivity).show {
                    title(text = "Update Status")
                    message(text = "Update this work order status to RECORDED?")
                    positiveButton(R.string.update)
                    positiveButton(click = RecordUpdateClick(this@OrderViewActivity))
                    negativeButton(R.string.cancel)
                    negativeButton(click = RecordDismissClick)
                }
            }
        }

        // Tabs are added in the order Order, Complaint, Asset, Instruction, Detail, Parameter;
        // their indexes 0 to 5 must match the tabPosition branches below.
        val order = binding.tabs.newTab()
        order.text = "Order"
        // Adding with selected set to true marks Order as the first selected tab before the
        // listener below is attached, so that selection does not reach onTabSelected.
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

        // tabPosition is always 0 at this point, so only the Order layout starts visible; the
        // other branches mirror the listener so both paths show the same layout for an index.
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

        // First colour is for unselected tab text, second for the selected tab.
        binding.tabs.setTabTextColors(Color.parseColor("#BBBBBB"), Color.parseColor("#2db29a"))
        binding.tabs.addOnTabSelectedListener(object: TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected index is stored before the layouts are switched so the branches
                // below and other code read the current tab.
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

        // Called last so every view and listener above is in place before the detail request
        // starts.
        getDetail()
    }

}
