/*
 * Drives the login screen and the worker and customer home screens under Robolectric, against the
 * BackendServer that TestSupport.backend() starts before each test. Most tests fill in and click
 * the login form or call TestSupport.login, then open a home activity. They poll with waitFor,
 * which advances the main looper's clock, until tab counts, dialogs or the next started activity
 * show the expected result. Shared preferences under Constant.PREF_NAME carry session and
 * cached-list state between steps, and the server's recorded requests show what was or was not
 * sent. Further tests cover logout, token expiry, the offline fallback to Room, clearing the
 * offline queue, list-cache timestamps and notification taps.
 */
package fm.worms.wormsclient.home

import android.app.Activity
import android.net.ConnectivityManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.google.android.material.tabs.TabLayout
import com.onesignal.notifications.activities.NotificationOpenedActivity
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.MainActivityManager
import fm.worms.wormsclient.MainActivityWorker
import fm.worms.wormsclient.R
import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.database.AppDatabase
import fm.worms.wormsclient.order.OrderViewActivity
import fm.worms.wormsclient.order.fragment.FragmentOrder
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.MainPagerAdapter
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.workmanager.UpdateOneSignalWorker
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Jobs J1–J13: the start, login, the two homes and notification taps, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    /**
     * Set anew in setUp before every test. The failNext, requests, issueToken and setPreference
     * calls act on this instance.
     */
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, so every access fetches the preferences again. prefs[key] = value writes
     * through the imported PreferenceHelper.set.
     */
    private val prefs get() = PreferenceHelper.customPrefs(app, Constant.PREF_NAME)

    @Before
    fun setUp() {
        server = TestSupport.backend()
    }

    /** Idles the main looper, moving its clock on so posted delays run, until the condition holds. */
    private fun waitFor(what: String, cond: () -> Boolean) {
        // Runs up to 500 rounds of 100 ms looper time plus 20 ms of real sleep. A condition
        // therefore gets about 50 s of simulated time and at least 10 s of wall time before the
        // final check fails.
        for (i in 0 until 500) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (cond()) return
            // The real sleep lets background threads, such as network calls, make progress between
            // idles.
            Thread.sleep(20)
        }
        // One last check after the loop, so the failure message names what was awaited.
        assertTrue("timed out waiting for $what", cond())
    }

    private fun login(server: String, user: String, password: String): Login {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        val login = Robolectric.buildActivity(Login::class.java).setup().get()
        login.findViewById<TextView>(R.id.etServer).text = server
        login.findViewById<TextView>(R.id.etUsername).text = user
        login.findViewById<TextView>(R.id.etPassword).text = password
        // Returns right after the click; callers then poll with waitFor for the outcome.
        login.findViewById<TextView>(R.id.login).performClick()
        return login
    }

    /**
     * Each call builds and sets up a fresh instance from an explicit intent.
     */
    private fun <T : Activity> open(cls: Class<T>): T = Robolectric.buildActivity(cls, Intent(app, cls)).setup().get()

    /**
     * Returns null unless the latest dialog is a MaterialDialog that is still showing, so a
     * dismissed dialog does not end a wait. Otherwise it returns the text of the dialog's message
     * view.
     */
    private fun dialogMessage(): String? = (ShadowDialog.getLatestDialog() as? MaterialDialog)
        ?.takeIf { it.isShowing }?.view?.findViewById<TextView>(R.id.md_text_message)?.text?.toString()

    /**
     * Reads the count text in the custom view of tab i. It is null while the tab or its count view
     * is missing, which keeps waitFor polling.
     */
    private fun tabCount(tabs: TabLayout, i: Int) =
        tabs.getTabAt(i)?.customView?.findViewById<TextView>(R.id.tabCount)?.text?.toString()

    /** Cached lists with the stand-in's current timestamps, as an earlier session leaves them. */
    private fun cacheLists() {
        prefs["detail_ts"] = "2024-05-01T08:00:00+0000"
        prefs["heading_ts"] = "2024-05-01T08:00:00+0000"
        // Both lists start as empty JSON arrays. A later null shows that a list was dropped, and a
        // non-empty value shows that it was fetched again.
        prefs["detail_list"] = "[]"
        prefs["heading_list"] = "[]"
    }

    /**
     * nextStartedActivity removes the intent it returns, so a second call for the same start gives
     * null.
     */
    private fun nextStarted(from: Activity) = shadowOf(from).nextStartedActivity?.component?.className

    @Test
    fun workerLogsInToWorkerHomeWithOrderTabs() {
        // what the HTTP client writes to the log (OkHttp logs through java.util.logging off a device)
        val logged = mutableListOf<String>()
        // Collects every message that reaches the root java.util.logging logger. The list is
        // synchronized because records can arrive from the HTTP client's threads.
        val handler = object : java.util.logging.Handler() {
            override fun publish(record: java.util.logging.LogRecord) { synchronized(logged) { logged += record.message } }
            override fun flush() {}
            override fun close() {}
        }
        java.util.logging.Logger.getLogger("").addHandler(handler)
        val login = login("demo", "worker", "worker123")
        var next: String? = null
        waitFor("home started") { next = nextStarted(login); next != null }
        // The handler is removed as soon as the home start is seen, so later steps add nothing to
        // the list.
        java.util.logging.Logger.getLogger("").removeHandler(handler)
        assertEquals(MainActivityWorker::class.java.name, next)
        assertTrue(login.isFinishing)
        // the calls are logged, but no password, token or profile
        synchronized(logged) {
            assertTrue(logged.any { it.contains("/api/token/") })
            // Comparing with an empty list makes a failure print the offending log lines.
            assertEquals(emptyList<String>(), logged.filter { it.contains("worker123") || it.contains("Bearer") || it.contains("Wan Worker") })
        }

        val home = open(MainActivityWorker::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.tabs2)
        // The counts arrive asynchronously, so they are polled instead of asserted right after
        // open.
        waitFor("order counts") { tabCount(tabs, 0) == "10" && tabCount(tabs, 1) == "2" }
        assertEquals("Wan Worker", home.findViewById<TextView>(R.id.tvUsername).text.toString())
        // J6: the version and the online label on the account tab
        assertEquals("1.0", home.findViewById<TextView>(R.id.tvVersion).text.toString())
        waitFor("online label") { home.findViewById<TextView>(R.id.tvMode2).text.toString() == home.getString(R.string.online) }

        // server and username are prefilled on the next login screen
        PreferenceHelper.clear(app, Constant.PREF_NAME)
        // PREF_NAME was just cleared, so this check passes only if the server and username are
        // kept outside those preferences.
        val again = open(Login::class.java)
        assertEquals("demo", again.findViewById<TextView>(R.id.etServer).text.toString())
        assertEquals("worker", again.findViewById<TextView>(R.id.etUsername).text.toString())
    }

    @Test
    fun customerLogsInToCustomerHomeWithComplaintTabs() {
        val login = login("demo", "customer", "customer123")
        var next: String? = null
        waitFor("home started") { next = nextStarted(login); next != null }
        // A customer account leads to MainActivityManager instead of MainActivityWorker.
        assertEquals(MainActivityManager::class.java.name, next)

        val home = open(MainActivityManager::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.tabs)
        // Only tabs 0 and 2 are checked; tab 1 is not.
        waitFor("complaint counts") { tabCount(tabs, 0) == "20" && tabCount(tabs, 2) == "1" }
        assertEquals("Cathy Customer", home.findViewById<TextView>(R.id.tvUsername).text.toString())
    }

    @Test
    fun emptyServerShowsFieldRequiredAndSendsNothing() {
        login("", "worker", "worker123")
        waitFor("dialog") { dialogMessage() != null }
        assertEquals("Please enter server domain", dialogMessage())
        // requests() records each call as method and path, so an empty result for the POST prefix
        // shows no token request was sent.
        assertEquals(emptyList<String>(), server.requests().filter { it.startsWith("POST /api/token/") })
    }

    @Test
    fun wrongPasswordShowsServerDetail() {
        val login = login("demo", "worker", "wrong")
        waitFor("error dialog") { dialogMessage() != null }
        // The dialog shows the detail text from the server's rejection, and no next screen is
        // started.
        assertEquals("No active account found with the given credentials", dialogMessage())
        assertEquals(null, nextStarted(login))
    }

    @Test
    fun errorPageInsteadOfJsonShowsTheError() {
        // failNext answers the next request on that path with status 502, and the dialog must
        // report that status.
        server.failNext("/api/token/", 502)
        val login = login("demo", "worker", "worker123")
        waitFor("token error dialog") { dialogMessage() != null }
        // The dialog text is passed as the assertion message, so a mismatch shows what actually
        // appeared.
        assertTrue(dialogMessage()!!, dialogMessage()!!.contains("HTTP 502"))
        (ShadowDialog.getLatestDialog() as MaterialDialog).dismiss()

        // This is a second attempt on the same Login screen. The token request now succeeds, but
        // the profile request gets the 502, and that must also stop the flow.
        server.failNext("/api/account/profile/", 502)
        login.findViewById<TextView>(R.id.login).performClick()
        waitFor("profile error dialog") { dialogMessage() != null }
        assertTrue(dialogMessage()!!, dialogMessage()!!.contains("HTTP 502"))
        assertEquals(null, nextStarted(login))
    }

    @Test
    fun timestampsWithMicrosecondsKeepTheirTime() {
        // The tests expect changeDate to give the same result with and without a .999999 fraction,
        // and getDate to give the same result for .123 and .123456. Digits past the third in the
        // fraction must not change the time.
        assertEquals(Function.changeDate("2024-05-02T08:00:00+0000"), Function.changeDate("2024-05-02T08:00:00.999999+0000"))
        assertEquals(Function.getDate("2024-05-02T08:00:00.123+0000"), Function.getDate("2024-05-02T08:00:00.123456+0000"))
    }

    /** J6: each home watches the network while it is in front, and stops when it pauses. */
    @Test
    fun networkWatchersEndOnPause() {
        // the watcher's own callbacks, not WorkManager's
        val callbacks = { shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.count { it.javaClass.name.contains("reactivenetwork") } }
        // Runs the same check for both home screens. It logs in as the matching user first, whose
        // password is the username followed by 123.
        for ((user, home) in listOf("worker" to MainActivityWorker::class.java, "customer" to MainActivityManager::class.java)) {
            TestSupport.login(user, "${user}123")
            val controller = Robolectric.buildActivity(home, Intent(app, home)).setup()
            // Exactly one reactivenetwork callback is expected once the home is resumed.
            waitFor("watching") { callbacks() == 1 }
            controller.pause().resume()
            // After pause and resume, registration may lag, so the wait accepts one or more. The
            // sleep then gives any extra registration time to appear before exactly one is
            // required.
            waitFor("watching again") { callbacks() >= 1 }
            Thread.sleep(300)
            assertEquals(1, callbacks())
            controller.pause().stop().destroy()
            // After destroy, every such callback must be gone.
            waitFor("stopped watching") { callbacks() == 0 }
        }
    }

    @Test
    fun startWhileLoggedInSkipsLogin() {
        TestSupport.login("customer", "customer123")
        // Uses the launcher intent from the package, and the next assertion confirms that it
        // targets Login.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val login = Robolectric.buildActivity(Login::class.java, launch).setup().get()
        assertEquals(Login::class.java.name, launch.component!!.className)
        // With a customer session stored, Login starts the customer home and finishes during
        // setup, so no wait is needed.
        assertEquals(MainActivityManager::class.java.name, nextStarted(login))
        assertTrue(login.isFinishing)
    }

    @Test
    fun logoutClearsSessionAndOpensLogin() {
        TestSupport.login("worker", "worker123")
        val home = open(MainActivityWorker::class.java)
        home.findViewById<TextView>(R.id.logout).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // These checks follow the confirm click without any waitFor.
        assertEquals(Login::class.java.name, nextStarted(home))
        assertEquals(false, prefs.getBoolean("isLogin", false))
        assertTrue(home.isFinishing)
    }

    @Test
    fun expiredTokenWithRefusedRefreshEndsSession() {
        TestSupport.login("worker", "worker123")
        // The access token is replaced with an expired one and the refresh token with one issued
        // with -60. Opening the home must then end the session.
        prefs["access"] = server.issueExpiredToken("worker")
        prefs["refresh"] = server.issueToken("worker", "refresh", -60)
        val home = open(MainActivityWorker::class.java)
        var next: String? = null
        waitFor("login started") { next = nextStarted(home); next != null }
        assertEquals(Login::class.java.name, next)
        assertEquals("Session expired", ShadowToast.getTextOfLatestToast())
        // The access token is removed from the preferences, not just left unused.
        assertEquals(null, prefs.getString("access", null))
    }

    /**
     * Reads Room directly, blocking on the first emission, to count the stored OPEN orders.
     */
    private fun storedOpenOrders() = AppDatabase.getAppDatabase(app)!!.orderDao().getOrderList("OPEN").blockingFirst().size

    @Test
    fun orderTabsPageAndFallBackToRoomOffline() {
        TestSupport.login("worker", "worker123")
        val home = open(MainActivityWorker::class.java)
        val tabs = home.findViewById<TabLayout>(R.id.tabs2)
        // Tab 0 showing 10 and tab 6 showing 1 together mark the counts as loaded.
        waitFor("order counts") { tabCount(tabs, 0) == "10" && tabCount(tabs, 6) == "1" }
        home.findViewById<View>(R.id.order).performClick()
        // each menu block shows its word, white on the selected (dark) block and dark on the others
        val words = listOf(R.id.home, R.id.order, R.id.account).map { (home.findViewById<ViewGroup>(it).getChildAt(0) as TextView) }
        assertEquals(listOf("Home", "Orders", "Account"), words.map { it.text.toString() })
        // Compares resolved colour ints, not resource ids. Only the selected Orders block is
        // white.
        assertEquals(listOf(R.color.text_dark, R.color.white, R.color.text_dark).map { home.getColor(it) }, words.map { it.currentTextColor })
        // Page 0 of the pager is the open-orders list fragment.
        val open = (home.findViewById<ViewPager>(R.id.viewpager2).adapter as MainPagerAdapter).getItem(0) as FragmentOrder
        // The list must be laid out before scrolling can trigger paging, and Room must already
        // hold the 10 rows of page 1.
        waitFor("list laid out and page 1 kept in Room") { open.recyclerView.height > 0 && storedOpenOrders() == 10 }
        val list = open.recyclerView
        // Scrolls far past the end so the list loads the next page. Ten rows plus two more gives
        // 12, both on screen and in Room.
        list.scrollBy(0, 100_000)
        waitFor("page 2 shown and kept") { list.adapter?.itemCount == 12 && storedOpenOrders() == 12 }
        home.finish()

        // offline: the host does not resolve and the token has expired, so the verify worker reports "offline"
        NetworkClientProvider.networkClient = ApiClient("https://offline-back.fieldservice.example/")
        prefs["access"] = server.issueExpiredToken("worker")
        val offline = open(MainActivityWorker::class.java)
        val offlineTabs = offline.findViewById<TabLayout>(R.id.tabs2)
        // Tab 0 now shows 12, the rows kept in Room during paging, instead of the 10 from the
        // first page.
        waitFor("offline counts from Room") { tabCount(offlineTabs, 0) == "12" && tabCount(offlineTabs, 1) == "2" }
    }

    @Test
    fun clearOfflineQueueCancelsWorkAndDropsLists() {
        TestSupport.login("worker", "worker123")
        // The lists must exist before the clear, so their later absence shows that the clear
        // removed them.
        cacheLists()
        val home = open(MainActivityWorker::class.java)
        // The work is tagged order_13 and delayed by an hour, so it is still pending when Clear is
        // confirmed.
        val queued = OneTimeWorkRequest.Builder(UpdateOneSignalWorker::class.java).setInitialDelay(1, TimeUnit.HOURS).addTag("order_13").build()
        // result.get() blocks until WorkManager has recorded the enqueue.
        WorkManager.getInstance(app).enqueue(queued).result.get()

        home.findViewById<TextView>(R.id.clear).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        waitFor("success dialog") { dialogMessage() == "Offline queue cleared" }
        // The pending work must end in the CANCELLED state.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(app).getWorkInfoById(queued.id).get()!!.state)
        assertEquals(null, prefs.getString("detail_list", null))
        assertEquals(null, prefs.getString("heading_list", null))
    }

    @Test
    fun cachedDetailListIsDroppedWhenServerTimestampChanges() {
        TestSupport.login("worker", "worker123")
        cacheLists()
        // Only the server's detail timestamp changes. The heading timestamp still matches the
        // cached one.
        server.setPreference("detail__modified_timestamp", "2024-06-01T08:00:00+0000")
        open(MainActivityWorker::class.java)
        waitFor("new timestamp") { prefs.getString("detail_ts", null) == "2024-06-01T08:00:00+0000" }
        // Only the detail list is dropped; the heading list keeps its cached empty array.
        assertEquals(null, prefs.getString("detail_list", null))
        assertEquals("[]", prefs.getString("heading_list", null))

        // A second open finds no detail list and fetches it. The heading list is still cached, so
        // no heading request is expected.
        open(MainActivityWorker::class.java)
        waitFor("detail list fetched") { prefs.getString("detail_list", "[]") != "[]" }
        assertEquals(1, server.requests().count { it == "GET /api/v1/invoice/detail/" })
        assertEquals(0, server.requests().count { it == "GET /api/v1/invoice/heading/" })
    }

    @Test
    fun notificationTapOpensOrder() {
        TestSupport.login("worker", "worker123")
        // What the SDK puts on a posted notification's tap intent: the push payload as "onesignalData".
        val payload = JSONObject().put("alert", "Order assigned").put("title", "Order")
            .put("custom", JSONObject().put("i", "6d3b5f0e-1111-4a7e-9c1e-000000000013")
                .put("a", JSONObject().put("type", "order").put("id", "13")).toString())
        // The payload goes in as a string extra, and its custom field is itself a JSON string
        // nested inside.
        val tap = Intent(app, NotificationOpenedActivity::class.java)
            .putExtra("onesignalData", payload.toString()).putExtra("androidNotificationId", 13)
        Robolectric.buildActivity(NotificationOpenedActivity::class.java, tap).setup()
        val started = mutableListOf<Intent>()
        // Drains every started intent into started and returns the class names of all started
        // intents so far. The drained intents must be kept, because nextStartedActivity removes
        // each one it returns.
        val screens = { started += generateSequence { shadowOf(app).nextStartedActivity }; started.map { it.component?.className } }
        waitFor("order screen") { OrderViewActivity::class.java.name in screens() }
        // the SDK's own open of the launcher comes on its own thread, before or after App's
        for (i in 0 until 20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        // Exactly one screen may start: the order view, not the launcher.
        assertEquals(listOf(OrderViewActivity::class.java.name), screens())
        // The id 13 from the payload's nested a object arrives as the orderId extra.
        assertEquals("13", started.single().getStringExtra("orderId"))
    }
}
