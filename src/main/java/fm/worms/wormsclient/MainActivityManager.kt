/*
 * Hosts the manager's home screen. A view switcher holds a four-tab complaint pager and an account
 * panel, and a bottom menu flips between them. On create it reads the stored account JSON and
 * starts a token check through WorkManager. Success builds the pager and registers the push
 * subscription id. A failure with action "offline" builds the pager without an account id. Any
 * other failure falls through to a token refresh, whose failure can send the user back to Login.
 * While resumed, a connectivity subscription updates the online/offline indicators, and results
 * from the add and view complaint screens refresh the tabs whose status changed.
 */
package fm.worms.wormsclient

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.gson.Gson
import com.onesignal.OneSignal
import fm.worms.wormsclient.complaint.ComplaintAddActivity
import fm.worms.wormsclient.complaint.ComplaintViewActivity
import fm.worms.wormsclient.complaint.fragment.FragmentComplaint
import fm.worms.wormsclient.databinding.ActivityMainManagerBinding
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.MainPagerAdapter
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.response.StaffDetailResponse
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import fm.worms.wormsclient.workmanager.UpdateOneSignalWorker
import fm.worms.wormsclient.workmanager.VerifyTokenForegroundWorker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The complaint fragments call back through onFragmentInteraction, either with a new count for
 * their tab or with a complaint the user picked.
 */
class MainActivityManager : AppCompatActivity(), FragmentComplaint.OnFragmentInteractionListener {
    private lateinit var binding: ActivityMainManagerBinding

    /**
     * Created in onCreate and cleared in onDestroy.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Holds the connectivity subscription opened by checkNetwork so onPause can dispose it.
     */
    private var networkDisposable: Disposable? = null
    /**
     * 0 while the home panel is shown and 1 while the account panel is shown; the bottom menu
     * listeners check it so the switcher only moves when the panel really changes.
     */
    private var tabPosition = 0
    /**
     * Replaced on every setupViewPager call and null until the first token check or offline setup
     * finishes.
     */
    private var adapter: MainPagerAdapter? = null
    /**
     * Set to the stored "id" after a successful check and to 0 in offline mode.
     */
    private var accountId = 0
    /**
     * Makes a second verifyToken call return early while one is pending; it is cleared on the
     * observer's first emission, whatever state that emission reports.
     */
    private var loadingVerify = false
    /**
     * Status of the complaint last opened from a fragment, recorded just before the view screen
     * starts.
     */
    private var currentlySelectedStatus: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainManagerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        OneSignal.User.pushSubscription.id

        mCompositeDisposable = CompositeDisposable()
        // Showing the previous child only when tabPosition is 1 keeps repeated home taps from
        // cycling the switcher past the home panel.
        binding.bottomMenu.home.setOnClickListener {
            binding.add.visibility = View.VISIBLE
            if (tabPosition == 1) {
                binding.viewSwitcher.showPrevious()
                selectTab(0)
            }
        }
        // Same guard in the other direction: the account tap moves forward only from the home
        // panel, and the add button is hidden while the account panel is shown.
        binding.bottomMenu.account.setOnClickListener {
            binding.add.visibility = View.GONE
            if (tabPosition == 0) {
                binding.viewSwitcher.showNext()
                selectTab(1)
            }
        }
        binding.add.setOnClickListener {
            // Request code 101 is matched in onActivityResult to refresh the Submitted tab.
            startActivityForResult(Intent(this, ComplaintAddActivity::class.java), 101)
        }
        binding.accountView.logout.setOnClickListener {
            MaterialDialog(this).show {
                icon(R.drawable.ic_key)
                title(text = "Logout")
                message(text = "Are you sure you want to logout?")
                positiveButton(R.string.logout)
                positiveButton {
                    // Clears every stored preference, including accountData, then starts Login
                    // with flags that clear the task, so Back cannot return here.
                    PreferenceHelper.clear(this@MainActivityManager, Constant.PREF_NAME)
                    val intent = Intent(this@MainActivityManager, Login::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
                negativeButton(R.string.cancel)
                negativeButton {
                    dismiss()
                }
            }
        }
        // Marks home as selected to match the switcher's first child.
        selectTab(0)
        // Glide loads the loading animation into iLoading, using the same drawable as placeholder.
        val imageViewTarget = DrawableImageViewTarget(binding.iLoading)
        Glide.with(this)
                .load(R.drawable.ic_infinity_loading)
                .placeholder(R.drawable.ic_infinity_loading)
                .centerCrop()
                .into(imageViewTarget)
        val preferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        //user data
        val accountData = preferences.getString("accountData", null)!!
        // Name and role from the parsed StaffDetailResponse fill the account panel.
        val accountObj: StaffDetailResponse = Gson().fromJson(accountData, StaffDetailResponse::class.java)
        binding.accountView.tvUsername.text = accountObj.full_name
        binding.accountView.tvAccountType.text = accountObj.role

        // The token check runs asynchronously; the pager only appears once its observer sees a
        // final state.
        verifyToken()
        showVersion()
    }

    /**
     * Keeps exactly one of the two bottom buttons selected and records which one it is.
     */
    private fun selectTab(pos: Int) {
        tabPosition = pos
        if (pos == 0) {
            binding.bottomMenu.home.isSelected = true
            binding.bottomMenu.account.isSelected = false
        } else {
            binding.bottomMenu.home.isSelected = false
            binding.bottomMenu.account.isSelected = true
        }
    }

    private fun verifyToken() {
        if (loadingVerify) return
        loadingVerify = true
        // The tag is what the observer below queries; the unique name "MAINQUEUE" with REPLACE is
        // shared with refreshToken, so enqueuing one replaces any unfinished run of the other.
        val verifyWork = OneTimeWorkRequest.Builder(VerifyTokenForegroundWorker::class.java).addTag("verifyToken").build()
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, verifyWork)
        // REPLACE also deletes every earlier run under "MAINQUEUE", so the first entry under the
        // tag is the run just enqueued.
        val verifyInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("verifyToken")
        // The observer is bound to this activity's lifecycle and fires on each state change;
        // intermediate states such as ENQUEUED or RUNNING only clear loadingVerify.
        verifyInfo.observe(this)
        { workInfoList: List<WorkInfo>? ->
            loadingVerify = false
            if (workInfoList != null && workInfoList.size > 0) {
                val workInfo = workInfoList[0]
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    Log.e("VERIFY_SUCCESS", Gson().toJson(workInfo))
                    // Removing observers once a final state arrives stops later emissions from
                    // rebuilding the pager a second time.
                    verifyInfo.removeObservers(this)
                    initializeUserData()
                    updateOneSignal()
                } else if (workInfo.state === WorkInfo.State.FAILED) {
                    Log.e("VERIFY_FAILED_M", Gson().toJson(workInfo))
                    verifyInfo.removeObservers(this)
                    // An action of "offline" switches to offline mode; any other value, including
                    // a missing one, tries a token refresh.
                    val action = workInfo.outputData.getString("action")
                    if (action == "offline") {
                        //offline mode
                        showOfflineMode()
                    } else {
                        refreshToken()
                    }
                }
            }
        }
    }

    private fun refreshToken() {
        // Follows the same pattern as verifyToken under its own tag, but without the loadingVerify
        // guard.
        val refreshWork = OneTimeWorkRequest.Builder(RefreshTokenForegroundWorker::class.java).addTag("refreshToken").build()
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, refreshWork)
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("refreshToken")
        refreshInfo.observe(this)
        { workInfoList: List<WorkInfo>? ->
            if (workInfoList != null && workInfoList.size > 0) {
                val workInfo = workInfoList[0]
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    Log.e("REFRESH_SUCCESS", Gson().toJson(workInfo))
                    refreshInfo.removeObservers(this)
                    initializeUserData()
                    updateOneSignal()
                } else if (workInfo.state === WorkInfo.State.FAILED) {
                    Log.e("REFRESH_FAILED", Gson().toJson(workInfo))
                    refreshInfo.removeObservers(this)
                    val action = workInfo.outputData.getString("action")
                    // For "offline" only the spinner is hidden; unlike verifyToken's offline path,
                    // no pager is built here.
                    if (action == "offline") {
                        //offline mode
                        binding.loading.visibility = View.GONE
                    } else if (action == "logout") {
                        //logout
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        // Both "logout" and any other failure action end the session the same way:
                        // a toast, cleared preferences, and a fresh Login task.
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val intent = Intent(this, Login::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    } else {
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val intent = Intent(this, Login::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Registers the push subscription id with the backend only when none has been stored yet; a
     * missing key reads as "" through the default.
     */
    private fun updateOneSignal() {
        val preferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val playerId = preferences.getString("onesignaluserid", "")
        // Sent as a string; it is 0 if no "id" was stored.
        val user = preferences.getInt("id", 0)
        if (playerId == "") {
            val newPlayerId = OneSignal.User.pushSubscription.id
            // If the subscription id is not available yet, nothing is stored, so a later call
            // tries again.
            if (newPlayerId != null) {
                // The id is saved before the worker runs, so later calls skip registration even if
                // that worker fails.
                PreferenceHelper.set(preferences, "onesignaluserid", newPlayerId)
                //prepare the work and send to workmanager
                val inputData = Data.Builder()
                        .putString("onesignaluserid", newPlayerId)
                        .putString("user", user.toString())
                        .build()
                // The CONNECTED constraint holds the work until a network is available.
                val constraints = Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                val updatePlayerId = OneTimeWorkRequest.Builder(UpdateOneSignalWorker::class.java)
                        .setConstraints(constraints)
                        .addTag("updatePlayerID")
                        .setInputData(inputData)
                        .build()
                // REPLACE under "UPDATEONESIGNAL" keeps only the newest unfinished registration.
                WorkManager.getInstance(this).enqueueUniqueWork("UPDATEONESIGNAL", ExistingWorkPolicy.REPLACE, updatePlayerId)
            }
        }
    }

    /**
     * Builds the same pager as initializeUserData but hides the add button and leaves accountId at
     * 0.
     */
    private fun showOfflineMode() {
        binding.loading.visibility = View.GONE
        binding.add.visibility = View.GONE
        accountId = 0
        //init the viewpager
        val pager = binding.homeViewManager.viewpager
        setupViewPager(pager)
        val tabs = binding.homeViewManager.tabs
        tabs.setupWithViewPager(binding.homeViewManager.viewpager)
        //customize the tabs
        for (i in 0 until binding.homeViewManager.tabs.tabCount) {
            val tab = binding.homeViewManager.tabs.getTabAt(i)
            tab?.customView = adapter?.getTabView(this, i)
        }
    }

    private fun initializeUserData() {
        binding.loading.visibility = View.GONE
        binding.add.visibility = View.VISIBLE
        //init the viewpager
        val preferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // A missing "id" reads as 0.
        accountId = preferences.getInt("id", 0)
        val pager = binding.homeViewManager.viewpager
        setupViewPager(pager)
        val tabs = binding.homeViewManager.tabs
        tabs.setupWithViewPager(binding.homeViewManager.viewpager)
        //customize the tabs
        for (i in 0 until binding.homeViewManager.tabs.tabCount) {
            val tab = binding.homeViewManager.tabs.getTabAt(i)
            tab?.customView = adapter?.getTabView(this, i)
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // The old adapter is cleared before a new one is built, since success and reconnect paths
        // can call this more than once.
        adapter?.clear()
        adapter = MainPagerAdapter(supportFragmentManager)
        // Each fragment gets its status and an index from 0 to 3; that index matches the tab
        // position it reports back and the getItem indexes used in onActivityResult.
        adapter!!.addFragment(FragmentComplaint.newInstance("SUBMITTED", "", 0), "Submitted", "0")
        adapter!!.addFragment(FragmentComplaint.newInstance("REJECTED", "", 1), "Rejected", "0")
        adapter!!.addFragment(FragmentComplaint.newInstance("ACCEPTED", "", 2), "Accepted", "0")
        adapter!!.addFragment(FragmentComplaint.newInstance("RESOLVED", "", 3), "Resolved", "0")
        viewPager.adapter = adapter
        // A limit equal to the page count (4) keeps every page alive, so a refresh can reach any
        // tab's fragment.
        viewPager.offscreenPageLimit = adapter!!.count
    }

    override fun onFragmentInteraction(position: Int, status: String, count: String, model: ComplaintDetail?) {
        // A null model means a count update for the tab at position; a non-null model means the
        // user opened that complaint.
        if (model == null) {
            //update the title
            val tab = binding.homeViewManager.tabs.getTabAt(position)
            var tv: TextView? = null
            if (tab != null) {
                val view = tab.customView
                if (view != null) {
                    tv = view.findViewById(R.id.tabCount)
                }
            }
            // The !! throws if the tab or its custom view is missing, so tabs must be customized
            // before fragments report counts.
            tv!!.text = count
            // INVISIBLE hides a zero badge while keeping its space in the tab layout.
            if (count == "0") {
                tv.visibility = View.INVISIBLE
            } else {
                tv.visibility = View.VISIBLE
            }
        } else {
            currentlySelectedStatus = model.status
            val intent = Intent(this@MainActivityManager, ComplaintViewActivity::class.java)
            // The complaint travels as JSON in the "model" extra, and request code 100 brings the
            // outcome back.
            intent.putExtra("model", Gson().toJson(model))
            startActivityForResult(intent, 100)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The added complaint's status comes back in "status", and only "SUBMITTED" triggers a
        // refresh of page 0; data!! requires a result intent.
        if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                //refresh only the submitted fragment
                Handler().postDelayed({
                    val status = data!!.getStringExtra("status")
                    if (status == "SUBMITTED") {
                        val frag1 = adapter?.getItem(0) as FragmentComplaint
                        frag1.refresh()
                    }
                }, 400)
            }
        }
        // Refreshes the tabs for both the old and the new status. For example, SUBMITTED to
        // ACCEPTED refreshes pages 0 and 2, and the same status on both sides refreshes one page.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                val originalStatus = data?.getStringExtra("original_status")
                val newStatus = data?.getStringExtra("new_status")
                Log.e("RESULT", "OK")
                // The no-argument Handler posts to the current thread's looper, which is the main
                // thread here, so refresh runs on the UI thread after 400 ms.
                Handler().postDelayed({
                    //refresh the tabs of the old and the new status
                    if (originalStatus == "SUBMITTED" || newStatus == "SUBMITTED") {
                        val frag1 = adapter?.getItem(0) as FragmentComplaint
                        frag1.refresh()
                    }
                    if (originalStatus == "REJECTED" || newStatus == "REJECTED") {
                        val frag2 = adapter?.getItem(1) as FragmentComplaint
                        frag2.refresh()
                    }
                    if (originalStatus == "ACCEPTED" || newStatus == "ACCEPTED") {
                        val frag3 = adapter?.getItem(2) as FragmentComplaint
                        frag3.refresh()
                    }
                    if (originalStatus == "RESOLVED" || newStatus == "RESOLVED") {
                        val frag4 = adapter?.getItem(3) as FragmentComplaint
                        frag4.refresh()
                    }
                }, 400)
            }
        }
    }

    /**
     * Called from onResume; the subscription is disposed in onPause, so one runs at a time.
     */
    private fun checkNetwork() {
        // Connectivity is observed on the io scheduler and delivered on the main thread, because
        // the handler touches views.
        networkDisposable = ReactiveNetwork.observeNetworkConnectivity(applicationContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectivity ->
                    val state = connectivity.state()
                    if (state === NetworkInfo.State.CONNECTED) {
                        // The indicator text doubles as the last known state. Only a change from
                        // offline to CONNECTED shows the spinner, hides the add button and re-runs
                        // the token check.
                        if (binding.homeViewManager.tvMode.text.toString() == getString(R.string.offline)) {
                            binding.loading.visibility = View.VISIBLE
                            binding.add.visibility = View.GONE
                            verifyToken()
                        }
                        binding.homeViewManager.tvMode.text = getString(R.string.online)
                        binding.homeViewManager.iMode.setBackgroundResource(R.drawable.circle_green)
                        binding.accountView.tvMode2.text = getString(R.string.online)
                        binding.accountView.iMode2.setBackgroundResource(R.drawable.circle_green)
                    } else {
                        binding.homeViewManager.tvMode.text = getString(R.string.offline)
                        binding.homeViewManager.iMode.setBackgroundResource(R.drawable.circle_red)
                        binding.accountView.tvMode2.text = getString(R.string.offline)
                        binding.accountView.iMode2.setBackgroundResource(R.drawable.circle_red)
                    }
                }
    }

    private fun showVersion() {
        // The version name shown on the account panel comes from the package info.
        val pInfo = packageManager.getPackageInfo(packageName, 0)
        val verName = pInfo?.versionName
        binding.accountView.tvVersion.text = verName
        binding.accountView.clear.setOnClickListener {
            MaterialDialog(this).show {
                icon(R.drawable.ic_key)
                title(text = "Clear Offline Queue")
                message(text = "Are you sure you want to clear all the item in offline que(if any)?")
                positiveButton(R.string.yes)
                positiveButton {
                    // Cancels all unfinished WorkManager work for the app, including a queued
                    // token check or push id registration.
                    WorkManager.getInstance(this@MainActivityManager).cancelAllWork()
                }
                negativeButton(R.string.cancel)
                negativeButton {
                    dismiss()
                }
            }
        }
    }

    /**
     * Shows a dialog with an error icon, the given title and message, and a Close button.
     */
    private fun showError(title: String, content: String) {
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close)
            positiveButton {
                dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Opens the connectivity subscription each time the screen comes to the front.
        checkNetwork()
    }

    override fun onPause() {
        super.onPause()
        // Disposing here pairs with checkNetwork in onResume, so no indicator updates reach the
        // views while paused.
        networkDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the composite created in onCreate.
        mCompositeDisposable?.clear()
    }
}
