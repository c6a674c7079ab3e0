package fm.worms.wormsclient.record

import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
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
import com.mivotix.patrol.util.CustomLoadingCompressDialog
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.Permission
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.disposables.CompositeDisposable

class RecordAddActivity : AppCompatActivity() {
    private lateinit var accountId: String
    lateinit var binding: ActivityRecordAddBinding
    private lateinit var compressDialog: CustomLoadingCompressDialog
    private lateinit var fusedLocationClient: FusedLocationProviderClient
    private var mLocation: Location? = null
    private lateinit var mLocationCallback: LocationCallback
    private lateinit var mLocationRequest: LocationRequest
    private lateinit var orderViewModel: OrderViewModel
    lateinit var pDialog: CustomLoadingDialog
    var recordType: String? = null
    private var selectionDialog: MaterialDialog? = null
    var recordPosition = 1
    private lateinit var listDetail: ArrayList<Detail>
    private lateinit var listDetailBackup: ArrayList<Detail>
    private lateinit var listStatus: ArrayList<String>
    private lateinit var listHeading: ArrayList<Detail>
    private lateinit var listStatusBackup: ArrayList<String>
    internal lateinit var permission: Permission
    private lateinit var prefs: SharedPreferences
    lateinit var imageResult: ActivityResultLauncher<Intent>
    private var parentModel: OrderDetail? = null
    private var submitType = 0
    private var listDetailDeleted: java.util.ArrayList<String> = java.util.ArrayList()
    private var mCompositeDisposable: CompositeDisposable? = null
    private var lCompositeDisposable: CompositeDisposable? = null
    private var currentPhotoPath: String? = null
    private var currentPos = 0
    private var currentPos2 = 0
    private var currentPos3 = 0

    private val workConstraints: Constraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityRecordAddBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        // The extra is parsed as an OrderDetail; a missing or unparsable extra leaves parentModel
        // null, in which case setupParam adds no parameter rows.
        parentModel = Gson().fromJson(intent.getStringExtra("model"), OrderDetail::class.java)

        mCompositeDisposable = CompositeDisposable()
        lCompositeDisposable = CompositeDisposable()

        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)
        pDialog = CustomLoadingDialog(this)
        compressDialog = CustomLoadingCompressDialog(this)
        permission = Permission(this)
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        accountId = prefs["id", 0].toString()

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Location setup runs only once location permission is granted; refusal closes the
        // activity, so no record can be added without location access.
        permission.setLocationCallbackTrue { setupLocation() }
        permission.setLocationCallbackFalse { finish() }
        permission.requestLocation()

        // The report callback fires after report permission is granted, so image selection always
        // follows a permission check started by a parameter row's view action.
        permission.setReportCallback { selectImage() }
        // The image launcher is registered during onCreate, before the activity is started, as
        // activity result registration requires.
        registerImageSelectionResult()


        binding.save?.setOnClickListener { checkComplete() }


        val tab = binding.tabs.newTab()
        tab.text = "Instruction"
        // Passing true selects Instruction on creation; the listener is added afterwards, so
        // initial visibility comes from the layout rather than onTabSelected.
        binding.tabs.addTab(tab, true)

        val detailTab = binding.tabs.newTab()
        detailTab.text = "Detail"
        binding.tabs.addTab(detailTab, false)

        val paramTab = binding.tabs.newTab()
        paramTab.text = "Parameter"
        binding.tabs.addTab(paramTab, false)

        // Unselected tab text is white at about 40% opacity (alpha 0x66); the selected tab is
        // opaque white.
        binding.tabs.setTabTextColors(Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFF"))
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Tab indexes follow the order the tabs were added above: 0 Instruction, 1 Detail,
                // anything else Parameter. Reordering the addTab calls requires changing this
                // mapping.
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



        setupParam()

    }


    private fun setupParam() {
        listStatus = arrayListOf()
        listStatusBackup = arrayListOf()

        listStatus.add("unknown")
        listStatus.add("good")
        listStatus.add("bad")
        listStatus.add("other")

        // The backup holds an independent copy of the four statuses, so later changes to
        // listStatus can be compared against or restored from it.
        listStatusBackup.addAll(listStatus)

        // Rows are cleared first so calling setupParam again rebuilds the list instead of
        // appending duplicates.
        binding.paramContainer.removeAllViews()
        parentModel?.order_asset_parameter_set?.forEachIndexed { i, set ->
                val param = AddParam(this)
                // Each row receives its index in the parameter set, which it later reports back as
                // the position for selection and viewing.
                param.setParam(set, i)
                param.setOnSelect {
                    selectParam(it)
                }
                param.setOnView { position ->
                    recordPosition = position
                    recordType = "param"
                    permission.requestReportPermission()
                }
                binding.paramContainer.addView(param)

        }

        // The add button is hidden, so only parameters already in the order can be recorded here.
        binding.addParam.visibility = View.GONE

        // Instruction setup runs after the parameter rows are built, so the two sections are
        // initialised in a fixed order.
        setupInstruction()
    }

}
