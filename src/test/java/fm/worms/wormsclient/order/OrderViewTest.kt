/*
 * Exercises OrderViewActivity for a logged-in worker. It covers opening an order from the list,
 * check-in with a scanned code both online and offline, claim and record, the banner of queued
 * uploads, and the photo gallery. setUp starts the test backend, logs in, marks the network online
 * and grants location and camera permissions. The network helper changes both what WorkManager's
 * constraint sees and which host the shared API client uses, so an offline step queues work that
 * runs once the network is restored. open waits until the screen has loaded; checkIn keeps feeding
 * a GPS fix until the activity holds a location.
 */
package fm.worms.wormsclient.order

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import fm.worms.wormsclient.MainActivityWorker
import fm.worms.wormsclient.R
import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.ViewImages
import fm.worms.wormsclient.order.fragment.FragmentOrder
import fm.worms.wormsclient.record.RecordAddActivity
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.workmanager.SubmitInstructionWorker
import fm.worms.wormsclient.workmanager.SubmitParamWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class OrderViewTest {
    private lateinit var server: BackendServer
    /**
     * This is a getter, so each use reads TestSupport.context again.
     */
    private val app get() = TestSupport.context

    @Before
    fun setUp() {
        server = TestSupport.backend()
        TestSupport.login("worker", "worker123")
        network(online = true)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
    }

    /** The device's connection as WorkManager's network constraint (API 26+) sees it: validated or not. */
    private fun network(online: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Offline leaves only INTERNET, without VALIDATED.
        if (online) shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Every registered callback is told of the change, so WorkManager's listener reacts at
        // once.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        // The host changes as well, so requests fail while offline and reach the server again once
        // online.
        NetworkClientProvider.networkClient = ApiClient("https://${if (online) "demo" else "offline"}-back.fieldservice.example/")
    }

    /**
     * Passes a 15_000 limit and the condition to TestSupport.idleUntil, and fails with "timed out"
     * if it returns false.
     */
    private fun waitFor(cond: () -> Boolean) = assertTrue("timed out", TestSupport.idleUntil(15_000, cond))

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * With no MaterialDialog, the chain yields null and toString turns it into the text "null",
     * which no expected message matches.
     */
    private fun dialogText() = (ShadowDialog.getLatestDialog() as? MaterialDialog)?.view?.findViewById<TextView>(R.id.md_text_message)?.text.toString()

    private fun open(id: Int): OrderViewActivity {
        val a = Robolectric.buildActivity(OrderViewActivity::class.java,
            Intent(app, OrderViewActivity::class.java).putExtra("orderId", "$id")).setup().get()
        // The screen counts as loaded once the status text is filled and modelComplete has a
        // rowId.
        waitFor { a.binding.tvStatus.text.isNotEmpty() && a.modelComplete?.rowId != null }
        return a
    }

    /** Taps Check-in and gives the location fix the stand-in location client waits for. */
    private fun checkIn(a: OrderViewActivity) {
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Enables GPS so that simulated fixes on that provider are delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        a.binding.checkin.performClick()
        waitFor {
            // The fix is sent again on every poll, so it also arrives if the activity starts
            // listening only after the click is handled.
            shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.139; longitude = 101.687 })
            a.mLocation != null
        }
    }

    @Test
    fun orderOpenedFromTheListShowsItsTabs() {
        val home = Robolectric.buildActivity(MainActivityWorker::class.java).setup().get()
        home.findViewById<View>(R.id.order).performClick()
        val list = home.supportFragmentManager.fragments.filterIsInstance<FragmentOrder>()
            .first { it.arguments?.getString("status") == "OPEN" }
        // Returns null until the fragment has a view and a laid-out row titled Routine inspection
        // #3.
        fun row() = list.view?.let { (0 until list.recyclerView.childCount).map { list.recyclerView.getChildAt(it) } }
            ?.firstOrNull { it.findViewById<TextView>(R.id.tvTitle).text == "Routine inspection #3" }
        waitFor {
            // Advances the looper 20 ms per poll so loading and layout can proceed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            row() != null
        }
        assertEquals(10, list.recyclerView.adapter!!.itemCount)
        val row = row()!!
        row.performClick()
        // The intent recorded by the row click is reused to build the order screen, with whatever
        // extras the list put on it.
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(OrderViewActivity::class.java.name, intent.component!!.className)

        val a = Robolectric.buildActivity(OrderViewActivity::class.java, intent).setup().get()
        // Waits for the complaint title and the complaint location, which fill in asynchronously.
        waitFor { a.binding.tvTitleC.text.isNotEmpty() && a.binding.tvLocationC.text.contains("Worms Tower") }
        assertEquals("Routine inspection #3", a.binding.tvTitle.text.toString())
        assertEquals("Pump P-2", a.binding.tvAsset.text.toString())
        assertTrue(a.binding.tvLocation.text.contains("Plant Room"))
        assertEquals("Plant room too hot", a.binding.tvTitleC.text.toString())
        // There is one parameter row for each parameter the server holds for order 3.
        assertEquals(server.params(3).size, a.binding.layParam.childCount)
    }

    @Test
    fun checkInWithScannedCode() {
        val a = open(1)
        checkIn(a)
        // Check-in with a location first opens the scanner.
        val scan = shadowOf(a).nextStartedActivity
        assertEquals(SimpleScannerActivity::class.java.name, scan.component!!.className)
        // receiveResult hands the scanned content back as the scanner's result. A code that does
        // not match gives the Invalid QR code dialog and leaves the server's order OPEN.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("content", "WRONG-CODE"))
        waitFor { dialogText() == "Invalid QR code" }
        assertEquals("OPEN", server.order(1)["status"].asString)

        // The same scan intent is answered again, this time with the matching code, which moves
        // the order to WIP and opens the record screen.
        shadowOf(a).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("content", "CH1-0001"))
        waitFor { shadowOf(a).peekNextStartedActivity() != null }
        assertEquals(RecordAddActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals("WIP", server.order(1)["status"].asString)
    }

    @Test
    fun checkInOfflineIsQueuedAndSentLater() {
        val a = open(2)
        // Goes offline only after the screen has loaded, so the order data is present but the
        // check-in cannot reach the server.
        network(online = false)
        checkIn(a)
        waitFor { dialogText().contains("offline mode") }
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "Check-in submitted" }
        // The screen shows WIP locally while the server still holds OPEN.
        assertEquals("WIP", a.binding.tvStatus.text.toString())
        // The check-in waits as unique work named order_2, with a single entry.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("order_2").get().size)

        assertEquals("OPEN", server.order(2)["status"].asString)

        network(online = true)
        // Restoring the network satisfies the constraint, so the queued work runs and the server
        // records both WIP and the check-in serial.
        waitFor { server.order(2)["status"].asString == "WIP" }
        assertEquals("PMP-0002", server.order(2)["check_in_serial"].asString)
    }

    @Test
    fun claimDoneOrderThenRecordWipOrder() {
        // Order 18 shows Claim and order 14 shows Record. Each confirm changes the status both on
        // screen and on the server.
        val done = open(18)
        assertEquals("Claim", done.binding.claim.text.toString())
        done.binding.claim.performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { done.binding.tvStatus.text == "CLAIMED" }
        assertEquals("CLAIMED", server.order(18)["status"].asString)
        done.onBackPressed()
        // Back returns RESULT_OK, with the new status in the new_status extra.
        assertEquals(Activity.RESULT_OK, shadowOf(done).resultCode)
        assertEquals("CLAIMED", shadowOf(done).resultIntent.getStringExtra("new_status"))

        val wip = open(14)
        assertEquals("Record", wip.binding.claim.text.toString())
        wip.binding.claim.performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { wip.binding.tvStatus.text == "RECORDED" }
        assertEquals("RECORDED", server.order(14)["status"].asString)
    }

    @Test
    fun recordRefusesMissingRequiredNote() {
        val a = open(13)
        a.binding.claim.performClick()
        dialog().getActionButton(WhichButton.POSITIVE).performClick()
        // Record on order 13 stops with a required-note error for instruction 2, and the server
        // keeps the order at WIP.
        waitFor { dialogText().contains("Instruction 2 notes is required") }
        assertEquals("WIP", server.order(13)["status"].asString)
    }

    @Test
    fun bannerCountsThisOrdersQueuedUploads() {
        val a = open(13)
        // With the server shut down, none of the queued work can succeed, so it stays pending
        // while the banner counts it.
        server.shutdown()
        val wm = WorkManager.getInstance(app)
        // APPEND chains each request after the earlier ones under the same unique name.
        fun queue(order: Int, request: androidx.work.OneTimeWorkRequest) =
            wm.enqueueUniqueWork("order_$order", ExistingWorkPolicy.APPEND, request)
        // All requests share this input data; only the worker class differs.
        val data = workDataOf("id" to 7, "status" to "DONE", "notes" to "n", "reading" to "1", "files" to "[]", "paramName" to "[]")
        queue(13, OneTimeWorkRequestBuilder<SubmitInstructionWorker>().setConstraints(a.workConstraints).setInputData(data).build())
        queue(13, OneTimeWorkRequestBuilder<SubmitInstructionWorker>().setConstraints(a.workConstraints).setInputData(data).build())
        queue(13, OneTimeWorkRequestBuilder<SubmitParamWorker>().setConstraints(a.workConstraints).setInputData(data).build())
        // Order 14's entry must not be counted in order 13's banner.
        queue(14, OneTimeWorkRequestBuilder<SubmitParamWorker>().setConstraints(a.workConstraints).setInputData(data).build())
        // The three order_13 entries give 2 instruction and 1 parameter uploads, with 0 detail.
        waitFor { a.binding.tvOffline.visibility == View.VISIBLE &&
            a.binding.tvOffline.text == "This work order has 2 instruction, 0 detail and 1 parameter pending upload" }
    }

    @Test
    fun galleryOpensAtTappedPhoto() {
        val a = open(1)
        // Order 1 has two photos. Tapping the second, at index 1, must open the gallery at page 1.
        assertEquals(2, a.binding.imgContainer.childCount)
        a.binding.imgContainer.getChildAt(1).performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(ViewImages::class.java.name, intent.component!!.className)
        val gallery = Robolectric.buildActivity(ViewImages::class.java, intent).setup().get()
        val pager = gallery.findViewById<androidx.viewpager.widget.ViewPager>(R.id.content)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(1, pager.currentItem)
        // The back control finishes the gallery.
        gallery.findViewById<View>(R.id.back).performClick()
        assertTrue(gallery.isFinishing)
    }
}
