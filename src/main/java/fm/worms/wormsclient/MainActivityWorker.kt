/*
 * Runs the worker's main screen: a view switcher holding a complaint pager, an order pager and an
 * account page, chosen from a bottom menu. On creation it shows the cached account, then checks
 * the stored access token. A valid token builds both pagers and registers the push subscription at
 * once, while an expired one runs a verify worker and, if that fails, a refresh worker, taking
 * offline or logout paths from the worker's "action" output. After the pagers are built, the
 * detail list and then the heading list are cached in preferences, and separate timestamp calls
 * drop those caches when the server reports a new value. Fragments send tab counts and picked
 * items back through two listener callbacks, and results from the opened screens refresh the
 * affected tabs after a short delay.
 */
package fm.worms.wormsclient

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.auth0.android.jwt.JWT
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.gson.Gson
import com.onesignal.OneSignal
import fm.worms.wormsclient.complaint.ComplaintAddActivity
import fm.worms.wormsclient.complaint.ComplaintViewActivity
import fm.worms.wormsclient.complaint.fragment.FragmentComplaint
import fm.worms.wormsclient.databinding.ActivityMainWorkerBinding
import fm.worms.wormsclient.order.OrderViewActivity
import fm.worms.wormsclient.order.fragment.FragmentOrder
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.MainPagerAdapter
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.response.StaffDetailResponse
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import fm.worms.wormsclient.workmanager.UpdateOneSignalWorker
import fm.worms.wormsclient.workmanager.VerifyTokenForegroundWorker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class MainActivityWorker : AppCompatActivity(), FragmentComplaint.OnFragmentInteractionListener,
    FragmentOrder.OnOrderFragmentInteractionListener {
    /**
     * Inflated in onCreate; every view access goes through it, so nothing that touches views may
     * run before onCreate assigns it.
     */
    private lateinit var binding: ActivityMainWorkerBinding
    /**
     * Complaint pager adapter, rebuilt by setupViewPager; onActivityResult refreshes its pages by
     * index 0 to 3 and the tab badges come from its custom tab views.
     */
    private var adapter: MainPagerAdapter? = null
    /**
     * Stays 0 until initializeUserData reads "id" from preferences and is reset to 0 by both
     * offline modes; the home button shows the add button only when it is nonzero, and each
     * fragment receives it as a string.
     */
    private var accountId: Int = 0
    /**
     * Last position passed to selectTab.
     */
    private var tabPosition: Int = 0
    /**
     * Holds every API subscription started here; cleared in onDestroy so no callback writes
     * preferences or views afterwards.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Connectivity subscription, replaced on each onResume and disposed on each onPause.
     */
    private var networkDisposable: Disposable? = null
    /**
     * Order pager adapter with seven pages, indexed 0 to 6 in the same order as the status checks
     * in onActivityResult.
     */
    private var orderAdapter: MainPagerAdapter? = null
    /**
     * Set true just before a verify job is enqueued and false once its observer fires or the token
     * proves valid, so repeated verifyToken calls don't enqueue a second job meanwhile.
     */
    private var loadingVerify = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before any listener or view access below, since they all read binding.
        binding = ActivityMainWorkerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        OneSignal.User.pushSubscription.id

        // Created before getTimestamp and the list fetches add their subscriptions to it.
        mCompositeDisposable = CompositeDisposable()

        // The add button comes back only when accountId is nonzero, so after either offline mode
        // it stays hidden on the home page.
        binding.bottomMenu.home.setOnClickListener {
            if (accountId != 0) {
                binding.add.visibility = View.VISIBLE
            }

            binding.viewSwitcher.displayedChild = 0
            selectTab(0)
        }

        // Switcher child 1 matches selectTab position 1; the add button is for complaints only.
        binding.bottomMenu.order.setOnClickListener {
            binding.add.visibility = View.GONE

            binding.viewSwitcher.displayedChild = 1
            selectTab(1)
        }

        binding.bottomMenu.account.setOnClickListener {
            binding.add.visibility = View.GONE

            binding.viewSwitcher.displayedChild = 2
            selectTab(2)
        }

        // Request code 101 is matched in onActivityResult, which refreshes the Submitted tab when
        // the new complaint returns with status SUBMITTED.
        binding.add.setOnClickListener {
            val intent = Intent(this, ComplaintAddActivity::class.java)
            startActivityForResult(intent, 101)
        }

        // Logout empties the whole preference file, including token, account and cached lists,
        // then starts Login with flags that clear the task so Back can't return here.
        binding.accountView.logout.setOnClickListener {
            MaterialDialog(this).show {
                icon(R.drawable.ic_key)
                title(text = "Logout")
                message(text = "Are you sure you want to logout?")
                positiveButton(R.string.logout) {
                    PreferenceHelper.clear(this@MainActivityWorker, Constant.PREF_NAME)
                    val i = Intent(this@MainActivityWorker, Login::class.java)
                    i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(i)
                    finish()
                }
                negativeButton(R.string.cancel)
            }
        }

        // Marks the home item selected to match switcher child 0, which is shown first.
        this.selectTab(0)

        // The loading animation stays visible until initializeUserData or an offline path hides
        // the loading view.
        Glide.with(this)
            .load(R.drawable.ic_infinity_loading)
              .placeholder(R.drawable.ic_infinity_loading)
              .centerCrop()
            .into(DrawableImageViewTarget(binding.iLoading))

        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // Login must have stored "accountData" before this activity starts; a null result makes
        // the !! throw.
        val accountData = sharedPreferences.getString("accountData", null)!!
        val accountObj = Gson().fromJson(accountData, StaffDetailResponse::class.java)
        val name = accountObj.full_name
        val type = accountObj.role
        binding.accountView.tvUsername.text = name
        binding.accountView.tvAccountType.text = type

        // verifyToken decides when the pagers get built; getTimestamp runs alongside it and does
        // not wait for the token check.
        this.verifyToken()

        this.showVersion()

        this.getTimestamp()

    }

    /**
     * Two independent requests, each comparing the server's timestamp to the stored one. Example:
     * on first run the stored value is "", so any returned value differs, the matching list key is
     * removed and the new timestamp is stored; the next getDetailList or getHeadingList that finds
     * its cache empty fetches it again.
     */
    private fun getTimestamp() {
        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val token = sharedPreferences.getString("access", "")
        // A missing token yields the header "Bearer " with nothing after it.
        val accessToken = "Bearer $token"

        // The request runs on the io scheduler and the callbacks on the main thread.
        val detailTimestampObservable =
            NetworkClientProvider.networkClient.apiEndpoint.getDetailTimestamp(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        mCompositeDisposable?.add(
            detailTimestampObservable.subscribe(
                { response ->
                    // Compare it with the stored timestamp
                    val timestamp = response.value
                    // The "" default makes the first response always count as new.
                    val storedTimestamp = sharedPreferences.getString(Constant.TIMESTAMP, "")
                    if (timestamp != storedTimestamp) {
                        // Removing the cached list forces a fresh download the next time
                        // getDetailList runs with an empty cache.
                        sharedPreferences.edit().remove("detail_list").apply()
                        sharedPreferences.edit().putString(Constant.TIMESTAMP, timestamp).apply()
                    }
                },
                { },
            )
        )

        val headingTimestampObservable =
            NetworkClientProvider.networkClient.apiEndpoint.getHeadingTimestamp(accessToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

        mCompositeDisposable?.add(
            headingTimestampObservable.subscribe(
                { response ->
                    // Compare it with the stored timestamp
                    val timestamp = response.value
                    // Same rule as the detail timestamp, applied to the heading list and its own
                    // key.
                    val storedTimestamp = sharedPreferences.getString(Constant.HEADING_TIMESTAMP, "")
                    if (timestamp != storedTimestamp) {
                        sharedPreferences.edit().remove("heading_list").apply()
                        sharedPreferences.edit().putString(Constant.HEADING_TIMESTAMP, timestamp).apply()
                    }
                },
                { },
            )
        )
    }

    /**
     * Exactly one of the three menu items ends up selected; any position other than 0 or 1 selects
     * the account item.
     */
    private fun selectTab(pos: Int) {
        this.tabPosition = pos

        when (pos) {
            0 -> {
                binding.bottomMenu.home.isSelected = true
                binding.bottomMenu.order.isSelected = false
                binding.bottomMenu.account.isSelected = false
            }
            1 -> {
                binding.bottomMenu.home.isSelected = false
                binding.bottomMenu.order.isSelected = true
                binding.bottomMenu.account.isSelected = false
            }
            else -> {
                binding.bottomMenu.home.isSelected = false
                binding.bottomMenu.order.isSelected = false
                binding.bottomMenu.account.isSelected = true
            }
        }
    }

    /**
     * Decides between building the logged-in view at once and running the verify job, then
     * possibly the refresh job.
     */
    private fun verifyToken(){
        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val accessToken = sharedPreferences.getString("access", "")
        val token = accessToken.toString()
        // Starts true so an exception from the expiry check is treated as an expired token and
        // takes the verify path.
        var isExpired = true
        val jwt = JWT(token)
        try {
            // The auth0 JWT check allows 60 seconds of leeway on the token's time claims.
            isExpired = jwt.isExpired(60)
        } catch (e: Exception) {}

        if (!isExpired) {
            loadingVerify = false
            this.initializeUserData()
            this.updateOneSignal()
        } else {

            // A verify job is already pending, so this call adds nothing.
            if (loadingVerify) {
                return
            }

            loadingVerify = true

            val verifyWork = OneTimeWorkRequest.Builder(VerifyTokenForegroundWorker::class.java)
                .addTag("verifyToken")
                .build()

            // Unique work named "MAINQUEUE" with REPLACE cancels any pending verify or refresh
            // job, as refreshToken enqueues under the same name.
            WorkManager.getInstance(this)
                .enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, verifyWork)

            // Observed by tag and tied to this activity's lifecycle; only the first WorkInfo in
            // each emitted list is examined.
            val verifyInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("verifyToken")
            verifyInfo.observe(this, Observer { workInfoList ->
                    loadingVerify = false
                    if (workInfoList != null && workInfoList.size > 0) {
                        val workInfo = workInfoList[0]
                        if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                            val json = Gson().toJson(workInfo);
                            Log.e("VERIFY_SUCCESS", json)
                            // Observers are removed on a finished state so later emissions cannot
                            // build the pagers a second time.
                            verifyInfo.removeObservers(this)
                            this.initializeUserData()
                            this.updateOneSignal()

                        } else if (workInfo.state == WorkInfo.State.FAILED) {

                            val json = Gson().toJson(workInfo);
                            Log.e("VERIFY_FAILED_W", json)
                            verifyInfo.removeObservers(this)

                            // A worker result of "offline" builds both pagers with accountId 0;
                            // any other failure, including no action at all, moves on to
                            // refreshToken.
                            val action: String? = workInfo.outputData.getString("action")
                            if (action == "offline") {
                                this.showOrderOfflineMode()
                                this.showOfflineMode()
                            } else {
                                refreshToken()
                            }
                        }
                    }
                })

        }
    }

    /**
     * Replaces any pending job in "MAINQUEUE". Success builds the logged-in view like a valid
     * token; failure with "offline" only hides the loading view and builds no pagers; "logout" or
     * any other action clears preferences and returns to Login.
     */
    private fun refreshToken(){
        val refreshWork = OneTimeWorkRequest.Builder(RefreshTokenForegroundWorker::class.java)
            .addTag("refreshToken")
            .build()

        WorkManager.getInstance(this)
            .enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, refreshWork)
        val refreshInfo = WorkManager.getInstance(this).getWorkInfosByTagLiveData("refreshToken")
        refreshInfo.observe(this, Observer { workInfoList ->
            if (workInfoList != null && workInfoList.size > 0) {
                val workInfo = workInfoList[0]
                if (workInfo.state == WorkInfo.State.SUCCEEDED) {
                    val json = Gson().toJson(workInfo);
                    Log.e("REFRESH_SUCCESS", json)
                    // Removed on a finished state so the same result is not handled twice.
                    refreshInfo.removeObservers(this)
                    this.initializeUserData()
                    this.updateOneSignal()
                }
                else if (workInfo.state == WorkInfo.State.FAILED) {
                    val json = Gson().toJson(workInfo);
                    Log.e("REFRESH_FAILED", json)
                    refreshInfo.removeObservers(this)

                    val action: String? = workInfo.outputData.getString("action")
                    if (action == "offline") {
                        // Unlike the verify path's offline branch, neither pager is built here.
                        binding.loading.visibility = View.GONE
                    } else if (action == "logout") {
                        // The "logout" branch and the fallback branch below run the same steps.
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val i = Intent(this, Login::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(i)
                        finish()
                    } else {
                        Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                        PreferenceHelper.clear(this, Constant.PREF_NAME)
                        val i = Intent(this, Login::class.java)
                        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(i)
                        finish()
                    }
                }
            }
        })
    }

    /**
     * Sends the push subscription id only while "onesignaluserid" is empty in preferences; since
     * logout clears the file, the next login sends it again.
     */
    private fun updateOneSignal() {
        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val playerId = sharedPreferences.getString("onesignaluserid", "")
        // Shadows the field and reads "id" straight from preferences; a missing id is sent as "0".
        val accountId = sharedPreferences.getInt("id", 0)

        if(playerId == "") {

            val newPlayerId = OneSignal.User.pushSubscription.id
            // Stored before the worker runs, so a later call skips the upload even if the worker
            // has not finished.
            PreferenceHelper.set(sharedPreferences, "onesignaluserid", newPlayerId)

            val data = Data.Builder()
                .putString("onesignaluserid", newPlayerId)
                .putString("user", accountId.toString())
                .build()

            // The worker waits until a network connection exists.
            val myConstraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val playerIDUpdate = OneTimeWorkRequest.Builder(UpdateOneSignalWorker::class.java)
                .setConstraints(myConstraints)
                .addTag("updatePlayerID")
                .setInputData(data)
                .build()

            // REPLACE under "UPDATEONESIGNAL" keeps only the newest upload request pending.
            WorkManager.getInstance(this)
                .enqueueUniqueWork("UPDATEONESIGNAL", ExistingWorkPolicy.REPLACE, playerIDUpdate)
        }
    }

    /**
     * Builds both pagers for the logged-in account, then starts the detail-then-heading fetch
     * chain.
     */
    private fun initializeUserData() {
        binding.loading.visibility = View.GONE
        binding.add.visibility = View.VISIBLE

        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // Must be read before the pagers are set up, because each fragment receives accountId when
        // it is created.
        accountId = sharedPreferences.getInt("id", 0)

        val viewpager = binding.homeViewCustomer.viewpager

        setupViewPager(viewpager)

        binding.homeViewCustomer.tabs.setupWithViewPager(binding.homeViewCustomer.viewpager)

        // Custom views must be set after setupWithViewPager, which rebuilds the tabs from the
        // adapter; the interaction callbacks look up the tabCount view inside these custom views.
        for (i in 0 until binding.homeViewCustomer.tabs.tabCount) {
            val tab = binding.homeViewCustomer.tabs.getTabAt(i)
            tab?.customView = adapter?.getTabView(this, i)
        }

        val viewpager2 = binding.homeViewWorker.viewpager2

        setupOrderViewPager(viewpager2)

        binding.homeViewWorker.tabs2.setupWithViewPager(binding.homeViewWorker.viewpager2)

        for (i in 0 until binding.homeViewWorker.tabs2.tabCount) {
            val tab = binding.homeViewWorker.tabs2.getTabAt(i)
            tab?.customView = orderAdapter?.getTabView(this, i)
        }

        // Started only once the pagers exist.
        this.getDetailList()
    }

    /**
     * Uses the cached detail list when present, otherwise downloads and caches it; either way
     * getHeadingList runs next, even if the download fails.
     */
    private fun getDetailList() {
        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val storedDetailList = sharedPreferences.getString("detail_list", "")

        if (storedDetailList != null && storedDetailList.isNotEmpty()) {

            getHeadingList()

        } else {

            val token = sharedPreferences.getString("access", "")
            val accessToken = "Bearer $token"

            val detailListObservable =
                NetworkClientProvider.networkClient.apiEndpoint.getDetailList(accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

            // A failed download leaves the detail cache empty, so the next call retries it.
            val handleError = { _: Throwable ->
                getHeadingList()
            }

            mCompositeDisposable?.add(
                detailListObservable.subscribe(
                    { response ->
                        sharedPreferences.edit().putString("detail_list", Gson().toJson(response)).apply()
                        getHeadingList()
                    },
                    { handleError(it) },
                )
            )

        }
    }

    /**
     * Downloads the heading list only when its cache is empty; a failed download leaves it empty
     * so the next call retries.
     */
    fun getHeadingList() {
        val sharedPreferences: SharedPreferences = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val storedHeadingList = sharedPreferences.getString("heading_list", "")

        if (storedHeadingList != null && storedHeadingList.isNotEmpty()) {

            // The cached list is used as it is

        } else {

            val token = sharedPreferences.getString("access", "")
            val accessToken = "Bearer $token"

            val headingListObservable =
                NetworkClientProvider.networkClient.apiEndpoint.getHeadingList(accessToken)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())

            mCompositeDisposable?.add(
                headingListObservable.subscribe(
                    { response ->
                        sharedPreferences.edit().putString("heading_list", Gson().toJson(response)).apply()
                    },
                    { },
                )
            )

        }
    }

    /**
     * Builds the complaint pager with accountId 0 and keeps the add button hidden; it runs right
     * after showOrderOfflineMode, which has already set accountId to 0.
     */
    private fun showOfflineMode() {
        binding.loading.visibility = View.GONE
        binding.add.visibility = View.GONE

        // Keeps the home button from showing the add button again.
        accountId = 0

        val viewpager = binding.homeViewCustomer.viewpager

        setupViewPager(viewpager)

        binding.homeViewCustomer.tabs.setupWithViewPager(binding.homeViewCustomer.viewpager)

        for (i in 0 until binding.homeViewCustomer.tabs.tabCount) {
            val tab = binding.homeViewCustomer.tabs.getTabAt(i)
            tab?.customView = adapter?.getTabView(this, i)
        }

    }

    /**
     * Replaces the complaint adapter with four pages, each given its status, the account id and
     * its own position, which the fragment sends back as the tab index in onFragmentInteraction.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        // The previous adapter is cleared before being replaced, as this runs again whenever the
        // pager is rebuilt.
        adapter?.clear()

        adapter = MainPagerAdapter(supportFragmentManager)
        adapter?.addFragment(FragmentComplaint.newInstance("SUBMITTED", accountId.toString(), 0), "Submitted", "0")
        adapter?.addFragment(FragmentComplaint.newInstance("REJECTED", accountId.toString(), 1), "Rejected", "0")
        adapter?.addFragment(FragmentComplaint.newInstance("ACCEPTED", accountId.toString(), 2), "Accepted", "0")
        adapter?.addFragment(FragmentComplaint.newInstance("RESOLVED", accountId.toString(), 3), "Resolved", "0")
        viewPager.adapter = adapter
        // The limit equals the page count, so the ViewPager creates all four pages and keeps them
        // alive together.
        viewPager.offscreenPageLimit = adapter?.count!!
    }

    /**
     * A null model means a badge update for the tab at position; otherwise the chosen complaint
     * opens as JSON under request code 102.
     */
    override fun onFragmentInteraction(position: Int, status: String, count: String, model: ComplaintDetail?) {
        if (model == null) {
            // Expects the tab and its custom view to exist already, since the !! calls throw
            // otherwise.
            binding.homeViewCustomer.tabs.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tabCount).text = count
            if (count == "0") {
                // INVISIBLE hides a zero count while keeping the badge's space in the tab layout.
                binding.homeViewCustomer.tabs.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tabCount).visibility = View.INVISIBLE
            } else {
                binding.homeViewCustomer.tabs.getTabAt(position)!!.customView!!.findViewById<TextView>(R.id.tabCount).visibility = View.VISIBLE
            }

        } else {
            val intent = Intent(this, ComplaintViewActivity::class.java)
            intent.putExtra("model", Gson().toJson(model))
            startActivityForResult(intent, 102)
        }
    }

    /**
     * Builds the order pager with accountId 0 and hides the loading view; unlike showOfflineMode
     * it leaves the add button alone.
     */
    private fun showOrderOfflineMode() {
        binding.loading.visibility = View.GONE

        accountId = 0

        val viewpager2 = binding.homeViewWorker.viewpager2

        setupOrderViewPager(viewpager2)

        binding.homeViewWorker.tabs2.setupWithViewPager(binding.homeViewWorker.viewpager2)

        for (i in 0 until binding.homeViewWorker.tabs2.tabCount) {
            val tab = binding.homeViewWorker.tabs2.getTabAt(i)
            tab?.customView = orderAdapter?.getTabView(this, i)
        }

    }

    /**
     * Seven pages whose positions 0 to 6 match the indices used in onActivityResult; for example
     * W.I.P is position 1 and is refreshed by a "WIP" status.
     */
    private fun setupOrderViewPager(viewPager: ViewPager) {
        orderAdapter?.clear()

        orderAdapter = MainPagerAdapter(supportFragmentManager)
        orderAdapter?.addFragment(FragmentOrder.newInstance("OPEN", accountId.toString(), 0), "Open", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("WIP", accountId.toString(), 1), "W.I.P", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("RECORDED", accountId.toString(), 2), "Recorded", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("REDO", accountId.toString(), 3), "Redo", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("DONE", accountId.toString(), 4), "Done", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("CLAIMED", accountId.toString(), 5), "Claimed", "0")
        orderAdapter?.addFragment(FragmentOrder.newInstance("AUDITED", accountId.toString(), 6), "Audited", "0")
        viewPager.adapter = orderAdapter
        // As with complaints, the limit equals the page count so every order page stays alive.
        viewPager.offscreenPageLimit = orderAdapter?.count!!
    }

    /**
     * A null model updates the badge of the tab at position, for example count "3" at position 1
     * shows 3 on W.I.P; otherwise the chosen order opens as JSON under request code 100.
     */
    override fun onOrderFragmentInteraction(position: Int, status: String, count: String, model: OrderDetail?) {
        if (model == null) {
            // Safe calls make the update do nothing when the tab or its custom view is missing.
            binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.text = count

            if (count == "0") {
                binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.visibility = View.INVISIBLE
            } else {
                binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.visibility = View.VISIBLE
            }

            // The tab view may not exist yet, so retry once after a delay
            if (binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount) == null) {
                // Exactly one retry, 2000 ms later on the main thread; if the badge is still
                // missing then, that attempt also does nothing.
                Handler(Looper.getMainLooper()).postDelayed({
                    binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.text = count
                    if (count == "0") {
                        binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.visibility = View.INVISIBLE
                    } else {
                        binding.homeViewWorker.tabs2.getTabAt(position)?.customView?.findViewById<TextView>(R.id.tabCount)?.visibility = View.VISIBLE
                    }
                }, 2000)
            }


        } else {
            val intent = Intent(this, OrderViewActivity::class.java)
            intent.putExtra("model", Gson().toJson(model))
            startActivityForResult(intent, 100)
        }
    }

    /**
     * Each request code refreshes the affected pages 800 ms after the result arrives, and only on
     * RESULT_OK. The casts assume the pager adapters have been built by the logged-in or offline
     * paths.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                Handler().postDelayed({
                    // Request 101 requires a result Intent; only a new complaint with status
                    // SUBMITTED refreshes page 0.
                    if (data!!.getStringExtra("status") == "SUBMITTED") {
                        (adapter?.getItem(0) as FragmentComplaint).refresh()
                    }
                }, 800)
            }
        }

        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                // Both statuses are checked, so a move such as SUBMITTED to ACCEPTED refreshes
                // pages 0 and 2, and an unchanged status refreshes its page once.
                val originalStatus = data?.getStringExtra("original_status")
                val newStatus = data?.getStringExtra("new_status")

                Handler().postDelayed({
                    if (originalStatus == "SUBMITTED" || newStatus == "SUBMITTED") {
                        (adapter?.getItem(0) as FragmentComplaint).refresh()
                    }

                    if (originalStatus == "REJECTED" || newStatus == "REJECTED") {
                        (adapter?.getItem(1) as FragmentComplaint).refresh()
                    }

                    if (originalStatus == "ACCEPTED" || newStatus == "ACCEPTED") {
                        (adapter?.getItem(2) as FragmentComplaint).refresh()
                    }

                    if (originalStatus == "RESOLVED" || newStatus == "RESOLVED") {
                        (adapter?.getItem(3) as FragmentComplaint).refresh()
                    }

                }, 800)

            }
        }

        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                // The order statuses map to pages 0 to 6 in setupOrderViewPager's order; a move
                // from OPEN to WIP refreshes pages 0 and 1.
                val originalStatus = data?.getStringExtra("original_status")
                val newStatus = data?.getStringExtra("new_status")
                Handler().postDelayed({
                    if (originalStatus == "OPEN" || newStatus == "OPEN") {
                        (orderAdapter?.getItem(0) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "WIP" || newStatus == "WIP") {
                        (orderAdapter?.getItem(1) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "RECORDED" || newStatus == "RECORDED") {
                        (orderAdapter?.getItem(2) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "REDO" || newStatus == "REDO") {
                        (orderAdapter?.getItem(3) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "DONE" || newStatus == "DONE") {
                        (orderAdapter?.getItem(4) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "CLAIMED" || newStatus == "CLAIMED") {
                        (orderAdapter?.getItem(5) as FragmentOrder).refresh()
                    }

                    if (originalStatus == "AUDITED" || newStatus == "AUDITED") {
                        (orderAdapter?.getItem(6) as FragmentOrder).refresh()
                    }
                }, 800)

            }
        }
    }

    /**
     * Each connectivity emission updates the indicators on all three views together on the main
     * thread; any state other than CONNECTED, including connecting, shows them offline.
     */
    private fun checkNetwork() {
        networkDisposable = ReactiveNetwork
                .observeNetworkConnectivity(applicationContext)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectivity ->
                    val state: NetworkInfo.State = connectivity.state()
                    if (state == NetworkInfo.State.CONNECTED) {
                        binding.homeViewCustomer.tvMode.text = getString(R.string.online)
                        binding.homeViewCustomer.iMode.setBackgroundResource(R.drawable.circle_green)
                        binding.homeViewWorker.tvMode3.text = getString(R.string.online)
                        binding.homeViewWorker.iMode3.setBackgroundResource(R.drawable.circle_green)
                        binding.accountView.tvMode2.text = getString(R.string.online)
                        binding.accountView.iMode2.setBackgroundResource(R.drawable.circle_green)
                    } else {
                        binding.homeViewCustomer.tvMode.text = getString(R.string.offline)
                        binding.homeViewCustomer.iMode.setBackgroundResource(R.drawable.circle_red)
                        binding.homeViewWorker.tvMode3.text = getString(R.string.offline)
                        binding.homeViewWorker.iMode3.setBackgroundResource(R.drawable.circle_red)
                        binding.accountView.tvMode2.text = getString(R.string.offline)
                        binding.accountView.iMode2.setBackgroundResource(R.drawable.circle_red)
                    }
                }
    }

    private fun showVersion() {
        // Reads this app's own package info to show its version name.
        val pInfo: PackageInfo? = packageManager.getPackageInfo(packageName, 0)
        binding.accountView.tvVersion.text = pInfo?.versionName

        // Asks for confirmation, then calls ClearCacheConfirm with the dialog and shows the
        // success dialog as soon as that call returns.
        binding.accountView.clear.setOnClickListener {

            MaterialDialog(this).show {
                icon(R.drawable.ic_key)
                title(text = "Clear Offline Queue")
                message(text = "Are you sure you want to clear all the item in offline que(if any)?")
                positiveButton(R.string.yes) {

                    ClearCacheConfirm(this@MainActivityWorker)(it)

                    MaterialDialog(this@MainActivityWorker).show {
                        icon(R.drawable.ic_checked)
                        title(text = "Success")
                        message(text = "Offline queue cleared")
                        positiveButton(R.string.close)
                    }

                }
                negativeButton(R.string.cancel)
            }
        }
    }

    /**
     * Shows an error dialog whose close button only dismisses it.
     */
    private fun showError(title: String, content: String) {
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The online and offline indicators are re-subscribed on every resume and dropped on pause.
        checkNetwork()
    }

    override fun onPause() {
        super.onPause()
        // Stops indicator updates while paused; onResume subscribes again and replaces this
        // reference.
        networkDisposable?.dispose()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes every API subscription added here, so pending requests don't run their
        // callbacks after the activity is destroyed.
        mCompositeDisposable?.clear()
    }

}
