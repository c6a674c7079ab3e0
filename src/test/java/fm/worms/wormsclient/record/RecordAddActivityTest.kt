/*
 * Drives the field report screen end to end under Robolectric against the test backend. setUp logs
 * in, marks the network as validated for WorkManager and grants location and camera permissions.
 * openReport reaches the report through the order screen. fill then edits each kind of row: an
 * instruction with a photo, a picked and a typed parameter, a picked detail and a deleted detail.
 * The tests check what the backend stores after an online save and after an offline save whose
 * queued work is sent once a server is back. They also check that a photo lands on the row that
 * asked for it, and that a detail row loads without detail data.
 */
package fm.worms.wormsclient.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import fm.worms.wormsclient.R
import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.database.AppDatabase
import fm.worms.wormsclient.order.OrderViewActivity
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RecordAddActivityTest {
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Each test gets a fresh backend; the offline test shuts it down and replaces it, which is
        // why the field is reassigned.
        server = TestSupport.backend()
        TestSupport.login("worker", "worker123")
        // The network is up and validated, as WorkManager's CONNECTED constraint asks.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Applied to the currently active network, which is the one WorkManager checks for its
        // connectivity constraint.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Granted up front so the report screen's location and camera permission checks pass
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
    }

    /**
     * Polls up to 600 times, running pending main-looper tasks before each check and sleeping
     * pause ms between checks. With the default 25 ms this gives background threads at least 15 s;
     * the final assert reports "timed out" if cond still fails.
     */
    private fun waitFor(pause: Long = 25, cond: () -> Boolean) {
        for (i in 0 until 600) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(pause)
        }
        assertTrue("timed out", cond())
    }

    /**
     * Throws ClassCastException if the latest dialog is not a MaterialDialog, so waits that may
     * see another dialog check the type first.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * With no message view the safe call yields null and toString gives the string "null" instead
     * of throwing.
     */
    private fun dialogText(dialog: MaterialDialog) = dialog.view.findViewById<TextView>(R.id.md_text_message)?.text.toString()

    /** Opens order 13 (WIP) and taps its field report button, as the worker does; waits for the report's rows. */
    private fun openReport(): RecordAddActivity {
        val order = Robolectric.buildActivity(OrderViewActivity::class.java,
            Intent(app, OrderViewActivity::class.java).putExtra("orderId", "13")).setup().get()
        // The order loads asynchronously; the report button is tapped only once the order model
        // has a rowId.
        waitFor { order.modelComplete?.rowId != null }
        order.binding.addreport.performClick()
        // The order screen starts the report for a result, and that same intent with its extras
        // builds the report activity.
        val intent = shadowOf(order).nextStartedActivityForResult.intent
        val activity = Robolectric.buildActivity(RecordAddActivity::class.java, intent).setup().get()
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.139; longitude = 101.6869 }
        // The fix is simulated after the activity has started, so its location requests are
        // already registered to receive it.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        // The report opens with one saved detail row; its arrival shows the report's data has
        // loaded.
        waitFor { activity.binding.detailContainer.childCount == 1 }
        return activity
    }

    /** Taps the row labelled [label] in the open selection dialog's list. */
    private fun pick(label: String) {
        val list = latestDialog().getCustomView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor {
            // Measuring and laying the list out by hand at 800x1600 on every poll makes it bind
            // rows for the loaded items, so rows that arrive later are found on a later poll.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 1600)
            (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.tvLabel).text == label }
        }
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvLabel) }.first { it.text == label }.performClick()
        // Runs the click's effects, such as moving the picker to the next level or closing it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Takes a photo for the row whose add-image button is [addImg]: the camera writes the file the app named. */
    private fun takePhoto(activity: RecordAddActivity, addImg: View) {
        addImg.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        // The app creates an empty file for the camera to fill, so every zero-length file in the
        // pictures directory gets the JPEG bytes a camera app would write.
        dir.listFiles()!!.filter { it.isFile && it.length() == 0L }.forEach { it.writeBytes(jpeg()) }
        // Delivering RESULT_OK for the intent the activity started makes it read the file and add
        // an image to the row.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
    }

    private fun jpeg(): ByteArray {
        // A blank 40x30 bitmap compressed at quality 90 gives real JPEG bytes that image decoding
        // accepts.
        val bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
        return java.io.ByteArrayOutputStream().also { bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    private fun imageCount(row: View) = row.findViewById<android.widget.LinearLayout>(R.id.imgContainer).childCount

    /** J23: fills an instruction, the two kinds of parameter and a new detail from the picker, and removes the old detail. */
    private fun fill(activity: RecordAddActivity) {
        val instruction = activity.binding.instructionContainer.getChildAt(0) as AddRecord
        instruction.findViewById<CheckBox>(R.id.cb).isChecked = true
        instruction.findViewById<EditText>(R.id.etNotes).setText("Door re-aligned")
        takePhoto(activity, instruction.findViewById(R.id.addImg))
        // The image is added asynchronously, so the test waits for it before filling the next row.
        waitFor { imageCount(instruction) == 1 }

        val manual = activity.binding.paramContainer.getChildAt(0) as AddParam
        manual.findViewById<View>(R.id.etStatus).performClick()
        pick("good")
        // The picker shows the label "good" while the row keeps the value "GOOD", which is what
        // reaches the backend.
        assertEquals("GOOD", manual.status)
        (activity.binding.paramContainer.getChildAt(1) as AddParam).findViewById<EditText>(R.id.etReading).setText("7.2")

        activity.binding.addDetail.performClick()
        // The new row is appended after the report's existing detail, at index 1.
        val added = activity.binding.detailContainer.getChildAt(1) as AddDetail
        added.findViewById<View>(R.id.etName).performClick()
        pick("Electrical")
        pick("Cables")
        pick("Cable 2.5mm")
        // Two heading levels are picked before the leaf, and the row keeps the headings joined by
        // " > ".
        assertEquals("Electrical > Cables", added.getHeadingPath())
        added.findViewById<EditText>(R.id.etQty).setText("3")
        // Deleting the original detail must leave the added row as the only child, which the next
        // assert checks.
        activity.binding.detailContainer.getChildAt(0).findViewById<View>(R.id.delete).performClick()
        assertEquals(listOf(added), (0 until activity.binding.detailContainer.childCount).map { activity.binding.detailContainer.getChildAt(it) })
    }

    @Test
    fun fillAndSaveOnline() {
        val activity = openReport()
        fill(activity)
        activity.binding.save.performClick()
        // Another dialog may be on top before the upload finishes, so the type is checked before
        // the text.
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && dialogText(latestDialog()) == "Record saved successfully" }
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        // Instruction 7 of order 13 is the one fill checked, noted and photographed.
        val instruction = server.instructions(13).first { it["id"].asInt == 7 }
        assertEquals("DONE", instruction["status"].asString)
        assertEquals("Door re-aligned", instruction["note"].asString)
        assertFalse(instruction["image_1"].isJsonNull)
        val params = server.params(13).associateBy { it["id"].asInt }
        assertEquals("GOOD", params[7]!!["status"].asString)
        assertEquals("7.2", params[8]!!["number_reading"].asString)
        val details = server.details(13)
        // Only detail 200 remains, so the deleted original row is gone from the server too.
        assertEquals(listOf(200), details.map { it["detail"].asInt })
        // The quantity typed as "3" comes back from the server as the number 3.0.
        assertEquals(3.0, details[0]["quantity"].asDouble, 0.0)
    }

    @Test
    fun saveOfflineQueuesRowsAndSendsThemLater() {
        val activity = openReport()
        fill(activity)
        // With the server down the save falls back to offline mode.
        server.shutdown()
        activity.binding.save.performClick()
        // The offline prompt must be showing before its positive button is tapped.
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && latestDialog().isShowing && dialogText(latestDialog()).contains("offline mode") }
        latestDialog().getActionButton(WhichButton.POSITIVE).performClick()
        waitFor { dialogText(latestDialog()).contains("submitted once you are back online") }

        // Each row's upload is queued under the unique work name built from the order id.
        val queued = WorkManager.getInstance(app).getWorkInfosForUniqueWork("order_13").get()
        // 3 parameters, 3 instructions, the new detail and the deleted one
        assertEquals(8, queued.size)
        // The edited note is also written to the local database, read here off the main thread
        // with blockingGet.
        waitFor { AppDatabase.getAppDatabase(app)!!.orderDao().getOrderById(13).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet().order_instruction_set!![0].note == "Door re-aligned" }

        // The field is reassigned so the checks below query the new server.
        server = BackendServer.start()
        // The first upload failed while the server was down; WorkManager retries it after its 30 s backoff.
        waitFor(pause = 200) {
            // Each poll advances the main looper's clock by 10 s, so the backoff delay can pass
            // without waiting for it in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
            server.details(13).map { it["detail"].asInt } == listOf(200)
        }
        assertEquals("Door re-aligned", server.instructions(13).first { it["id"].asInt == 7 }["note"].asString)
    }

    @Test
    fun photoForAnInstructionLandsOnThatInstruction() {
        val activity = openReport()
        // The third instruction is used so that a photo attached to the first row would show up in
        // the counts below.
        val third = activity.binding.instructionContainer.getChildAt(2)
        takePhoto(activity, third.findViewById(R.id.addImg))
        waitFor { imageCount(third) == 1 }
        assertEquals(0, imageCount(activity.binding.instructionContainer.getChildAt(0)))
        assertEquals(0, imageCount(activity.binding.paramContainer.getChildAt(0)))
    }

    /** A saved detail whose catalogue entry is gone comes without detail data; its row still loads. */
    @Test
    fun savedDetailWithoutDetailDataLoads() {
        // The row is built directly under the app theme, without an activity.
        val row = AddDetail(android.view.ContextThemeWrapper(app, R.style.AppTheme))
        row.initializeValue(true, fm.worms.wormsclient.webservice.model.order.DetailSet(2.0, null, 9, null, true, null,
            null, null, null, null, null, null, null, null))
        // The Double 2.0 is shown as "2.0".
        assertEquals("2.0", row.findViewById<TextView>(R.id.etQty).text.toString())
        // With no detail data there is no heading path to show, so its view is hidden.
        assertEquals(View.GONE, row.findViewById<View>(R.id.tvHeadingPath).visibility)
    }
}
