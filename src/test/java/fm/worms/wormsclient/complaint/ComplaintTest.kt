package fm.worms.wormsclient.complaint

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.gson.Gson
import com.hsalf.smilerating.SmileRating
import fm.worms.wormsclient.MainActivityManager
import fm.worms.wormsclient.R
import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.ViewImages
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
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
import org.robolectric.shadows.ShadowToast
import stubs.backend.BackendServer
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** What the app shows for the stand-in's error page (BackendServer.failNext) in place of a JSON answer. */
private const val BAD_GATEWAY = "retrofit2.adapter.rxjava2.HttpException: HTTP 502 Server Error"

@RunWith(RobolectricTestRunner::class)
class ComplaintTest {
    private lateinit var server: BackendServer
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = TestSupport.backend()
        TestSupport.login("customer", "customer123")
        // Granted up front so that checks for location and camera find them already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Allows 15 seconds, and fails the test with "timed out" instead of returning false.
     */
    private fun waitFor(cond: () -> Boolean) = assertTrue("timed out", TestSupport.idleUntil(15_000, cond))

    /** A finger's tap on the middle of [target], dispatched from the window as the touch screen does. */
    private fun tap(activity: Activity, target: View) {
        // getLocationInWindow gives the top-left corner, and half the size is added to reach the
        // centre. For example, a 100×40 view at (10, 200) is tapped at (60, 220).
        val xy = IntArray(2).also { target.getLocationInWindow(it) }
        val (x, y) = xy[0] + target.width / 2f to xy[1] + target.height / 2f
        val time = android.os.SystemClock.uptimeMillis()
        for (action in listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP))
            // Dispatched through the decor view, so hit testing decides which view gets the touch,
            // rather than the target being clicked directly.
            activity.window.decorView.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, action, x, y, 0))
        idle()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Checks the type before latestDialog casts it, so when the latest dialog is some other kind
     * the result is false, not a ClassCastException.
     */
    private fun dialogShows(text: String) = ShadowDialog.getLatestDialog() is MaterialDialog && latestDialog().isShowing &&
        latestDialog().view.findViewById<TextView>(R.id.md_text_message)?.text.toString() == text

    private fun press(which: WhichButton) {
        latestDialog().getActionButton(which).performClick()
        idle()
    }

    private fun simulateLocation() {
        // Any screen waiting for a location fix receives this one through the shadow
        // LocationManager.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 3.139; longitude = 101.6869 }
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
    }

    /** Taps the row labelled [label] in the open selection dialog's list. */
    private fun pick(label: String) {
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && latestDialog().isShowing }
        val list = latestDialog().getCustomView().findViewById<RecyclerView>(R.id.recyclerView)
        // A function rather than a value, so each poll rereads the rows the list has at that
        // moment.
        val row = { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvLabel) }.firstOrNull { it.text == label } }
        waitFor {
            // Each pass measures and lays out the list at 800×1600, so rows the adapter has added
            // become child views the lookup can find.
            list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 800, 1600)
            row() != null
        }
        row()!!.performClick()
        idle()
    }

    /** The camera writes a JPEG to the (still empty) file the app named. */
    private fun cameraWritesPhoto(activity: Activity) {
        // A blank 40×30 RGB image encoded as JPEG gives real image bytes.
        val jpeg = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", it) }.toByteArray()
        // Only zero-length files are filled, so photos written by earlier calls are left as they
        // are.
        activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.walk().filter { it.isFile && it.length() == 0L }.forEach { it.writeBytes(jpeg) }
    }

    /** The camera writes a JPEG to the file the app named, then returns RESULT_OK. */
    private fun takePhoto(activity: Activity, imgContainer: android.view.ViewGroup) {
        val before = imgContainer.childCount
        activity.findViewById<View>(R.id.addImg).performClick()
        idle()
        // The camera request the click started; the result must answer this intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        cameraWritesPhoto(activity)
        // The photo is already on disk, so an empty Intent is enough to go with RESULT_OK.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent())
        waitFor { imgContainer.childCount == before + 1 }
    }

    private fun openAdd(home: MainActivityManager): ComplaintAddActivity {
        home.findViewById<View>(R.id.add).performClick()
        // Robolectric records the started activity without running it, so the add screen is built
        // from the captured intent.
        val started = shadowOf(home).nextStartedActivityForResult
        val add = Robolectric.buildActivity(ComplaintAddActivity::class.java, started.intent).setup().get()
        simulateLocation()
        // The add screen is treated as ready only after its location list has loaded.
        waitFor { locationsLoaded() }
        return add
    }

    /** The loading dialog closes once the location list has come back. */
    private fun locationsLoaded() = server.requests().contains("GET /api/v1/location/location/") && !ShadowDialog.getLatestDialog().isShowing

    private fun idleOnce(): Boolean {
        // Advances the looper clock by 100 ms so that delayed tasks run. Returning true lets it
        // lead an && inside a waitFor condition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return true
    }

    /** Lays the Submitted list out [height] tall (a change in rows shown is a scroll) and reads its titles. */
    private fun submittedTitles(home: MainActivityManager, height: Int = 10000): List<String> {
        // Page 0 is the Submitted tab. Before the pager has any page, the list of titles is empty.
        val page = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).getChildAt(0) ?: return emptyList()
        val list = page.findViewById<RecyclerView>(R.id.recyclerView)
        // At the default height of 10000 every loaded row fits, so the last row is in view.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 800, height)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /**
     * J10: the Submitted tab shows a page of 20 and loads the next page once its last row is in view;
     * a next page lost to a dropped connection is asked for again on the next scroll.
     */
    @Test
    fun submittedTabPages() {
        val home = Robolectric.buildActivity(MainActivityManager::class.java).setup().get()
        waitFor { home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).adapter != null }
        val tabs = (home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager).adapter as fm.worms.wormsclient.util.MainPagerAdapter)
        // Four tabs, each a FragmentComplaint.
        val fragments = (0 until 4).map { tabs.getItem(it) as fm.worms.wormsclient.complaint.fragment.FragmentComplaint }
        // One complaint-list request per tab, and no tab still refreshing, means every first page
        // has arrived.
        waitFor { server.requests().count { it == "GET /api/v1/complaint/complaint/" } == 4 && fragments.all { it.view != null && !it.refreshLayout.isRefreshing } }
        server.shutdown()
        assertEquals(20, submittedTitles(home).size)
        // The failed next page is reported in a dialog, dismissed with its positive button.
        waitFor { ShadowDialog.getLatestDialog() is MaterialDialog && latestDialog().isShowing }
        press(WhichButton.POSITIVE)
        server = BackendServer.start()
        // A 300-tall layout shows fewer rows. The full-height layout that follows brings the last
        // row back into view, which counts as a scroll and asks for the lost page again.
        submittedTitles(home, 300)
        // 20 rows from the first page plus 3 from the second.
        waitFor { submittedTitles(home).size == 23 }
        assertEquals("Lift stuck between floors", submittedTitles(home).last())
    }

    /** J14: location, asset and two photos, submitted; the home's Submitted tab then lists it. */
    @Test
    fun addSubmitted() {
        val home = Robolectric.buildActivity(MainActivityManager::class.java).setup().get()
        waitFor { submittedTitles(home).isNotEmpty() }
        val add = openAdd(home)
        add.binding.etTitle.setText("Chiller leaking")
        add.binding.etLocation.performClick()
        // Three selection dialogs in a row, one for each level of the location path.
        pick("Worms Tower"); pick("Level 1"); pick("Plant Room")
        add.binding.etAsset.performClick()
        pick("Chiller CH-1")
        takePhoto(add, add.binding.imgContainer)
        takePhoto(add, add.binding.imgContainer)
        // Save first asks for confirmation, and the positive button sends the complaint.
        add.binding.save.performClick()
        press(WhichButton.POSITIVE)
        waitFor { dialogShows("Complaint added successfully") }
        press(WhichButton.POSITIVE)
        // Dismissing the success dialog finishes the add screen with RESULT_OK.
        assertTrue(add.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)

        val saved = server.complaints().last()
        assertEquals("Chiller leaking", saved["name"].asString)
        assertEquals("SUBMITTED", saved["status"].asString)
        assertEquals(4, saved["location"].asInt)
        assertEquals(1, saved["asset"].asInt)
        assertFalse(saved["image_1"].isJsonNull)
        assertFalse(saved["image_2"].isJsonNull)
        // One upload for each photo taken.
        assertEquals(2, server.uploadedFiles().size)

        // Hands the add screen's result to home, as the system would on return, so that home
        // reloads its list.
        shadowOf(home).receiveResult(Intent(home, ComplaintAddActivity::class.java), shadowOf(add).resultCode, shadowOf(add).resultIntent)
        // idleOnce advances the clock on each pass, so delayed work posted by home runs before the
        // first title is checked.
        waitFor { idleOnce() && submittedTitles(home).firstOrNull() == "Chiller leaking" }
    }

    /** J14: an empty title gives "Field Required", whose Save as Draft stores a draft. */
    @Test
    fun emptyTitleSavesDraft() {
        val home = Robolectric.buildActivity(MainActivityManager::class.java).setup().get()
        waitFor { submittedTitles(home).isNotEmpty() }
        val add = openAdd(home)
        // Saving with the title still empty brings up the required-field dialog.
        add.binding.save.performClick()
        assertTrue(dialogShows("Please enter complaint name"))
        press(WhichButton.NEGATIVE)
        waitFor { dialogShows("Complaint added successfully") }
        press(WhichButton.POSITIVE)
        assertEquals("DRAFT", server.complaints().last()["status"].asString)
        // The status also travels back to the caller in the result intent.
        assertEquals("DRAFT", shadowOf(add).resultIntent.getStringExtra("status"))
    }

    /** J14, J16: a location list lost to an error page is told, and the location field then says there is none. */
    @Test
    fun lostLocationListIsTold() {
        // Shared by the add and edit screens: after a location fix, the location list's error page
        // is shown as BAD_GATEWAY, and the location field then has nothing to pick.
        val toldThenNoData = { screen: Activity ->
            simulateLocation()
            waitFor { dialogShows(BAD_GATEWAY) }
            press(WhichButton.POSITIVE)
            screen.findViewById<View>(R.id.etLocation).performClick()
            assertTrue(dialogShows("No data available"))
        }
        val home = Robolectric.buildActivity(MainActivityManager::class.java).setup().get()
        waitFor { submittedTitles(home).isNotEmpty() }
        // Arms the next location-list request to get a 502 page, before the add screen is built.
        server.failNext("/api/v1/location/location/", 502)
        home.findViewById<View>(R.id.add).performClick()
        toldThenNoData(Robolectric.buildActivity(ComplaintAddActivity::class.java, shadowOf(home).nextStartedActivityForResult.intent).setup().get())

        server.failNext("/api/v1/location/location/", 502)
        // The edit screen is reached through the view screen, which supplies its intent.
        val view = openView("7")
        view.findViewById<View>(R.id.edit).performClick()
        toldThenNoData(Robolectric.buildActivity(ComplaintEditActivity::class.java, shadowOf(view).nextStartedActivityForResult.intent).setup().get())
    }

    private fun openView(id: String): ComplaintViewActivity {
        val view = Robolectric.buildActivity(ComplaintViewActivity::class.java,
            Intent(app, ComplaintViewActivity::class.java).putExtra("complaintId", id)).setup().get()
        // The view has loaded once its extra content is visible and the comma-joined location path
        // is filled in.
        waitFor { view.findViewById<View>(R.id.moreContent).visibility == View.VISIBLE && view.findViewById<TextView>(R.id.tvLocation).text.contains(",") }
        return view
    }

    /** J15: the location path, photos that open the gallery, and a refresh that keeps one set of photos. */
    @Test
    fun viewShowsLocationAndPhotos() {
        val view = openView("1")
        // The path runs from the innermost place outwards, with the building on its own line.
        assertEquals("Lobby, Level 1,\nWorms Tower", view.findViewById<TextView>(R.id.tvLocation).text.toString())
        val images = view.findViewById<android.view.ViewGroup>(R.id.imgContainer)
        assertEquals(2, images.childCount)
        // the refresh square shows its word, and a finger on the word reaches the square under it
        val word = (view.findViewById<View>(R.id.refresh).parent as android.view.ViewGroup).getChildAt(1) as TextView
        assertEquals("Refresh", word.text.toString())
        // A baseline that shows the tap reaches the backend.
        val before = server.requestCount()
        tap(view, word)
        waitFor { server.requestCount() > before && view.findViewById<View>(R.id.moreContent).visibility == View.VISIBLE }
        // The refresh replaces the photos rather than adding a second set, so there are still 2.
        assertEquals(2, images.childCount)

        // The second photo opens the gallery at that photo, with both photos passed as a JSON
        // array.
        images.getChildAt(1).performClick()
        val gallery = shadowOf(view).nextStartedActivity
        assertEquals(ViewImages::class.java.name, gallery.component!!.className)
        assertTrue(gallery.getStringExtra("path")!!.endsWith("complaint-1-b.png"))
        assertEquals(2, Gson().fromJson(gallery.getStringExtra("images"), Array<String>::class.java).size)
    }

    /** J16: a draft's edits reach the stand-in, the landmark is kept, and the view reloads. */
    @Test
    fun editDraft() {
        // The access token stored at login, in the header form the API calls take.
        val token = "Bearer " + PreferenceHelper.customPrefs(app, Constant.PREF_NAME).getString("access", "")
        val form = { s: String -> s.toRequestBody(MultipartBody.FORM) }
        // Puts complaint 7 into a known draft state, with landmark "Behind pump", straight through
        // the API before any screen loads it.
        NetworkClientProvider.networkClient.apiEndpoint.updateComplaint(token, "7", form("Draft: pump noise"), form(""), form("Behind pump"),
            form("DRAFT"), form("3.1"), form("101.6"), null, null, null, null).blockingFirst()

        val view = openView("7")
        view.findViewById<View>(R.id.edit).performClick()
        val started = shadowOf(view).nextStartedActivityForResult
        // The controller is kept so the screen can be recreated partway through.
        val controller = Robolectric.buildActivity(ComplaintEditActivity::class.java, started.intent).setup()
        simulateLocation()
        waitFor { locationsLoaded() }
        assertEquals("Behind pump", controller.get().binding.etLandmark.text.toString())
        // the screen is recreated while the camera is open; the photo still arrives
        controller.get().findViewById<View>(R.id.addImg).performClick()
        idle()
        // Captured before recreation; the result is later delivered to the new instance with this
        // intent.
        val camera = shadowOf(controller.get()).nextStartedActivityForResult
        val edit = controller.recreate().get()
        simulateLocation()
        // Reloaded: the title is filled in again and the loading dialog has closed.
        waitFor { edit.binding.etTitle.text.isNotEmpty() && !ShadowDialog.getLatestDialog().isShowing }
        // Written after recreation, into the file that was named before it.
        cameraWritesPhoto(edit)
        val photos = edit.binding.imgContainer.childCount
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, Intent())
        waitFor { edit.binding.imgContainer.childCount == photos + 1 }
        edit.binding.etTitle.setText("Pump noise at night")

        // a save that finds no server is told; the next one sends the edit once
        val patches = { server.requests().count { it == "PATCH /api/v1/complaint/complaint/7/" } }
        // Baseline of the PATCH requests made so far, including any from the set-up above.
        val sent = patches()
        server.shutdown()
        edit.binding.save.performClick()
        press(WhichButton.POSITIVE)
        waitFor { dialogShows("Please check your internet connection.") }
        press(WhichButton.POSITIVE)
        server = BackendServer.start()
        edit.binding.save.performClick()
        press(WhichButton.POSITIVE)
        waitFor { dialogShows("Complaint edited successfully") }
        press(WhichButton.POSITIVE)
        // Ten passes of 100 ms looper time plus 50 ms real time give any repeated send a chance to
        // appear before counting.
        repeat(10) { idleOnce(); Thread.sleep(50) }
        assertEquals(sent + 1, patches())

        val saved = server.complaint(7)
        assertEquals("Pump noise at night", saved["name"].asString)
        assertEquals("Behind pump", saved["landmark"].asString)
        // Saving an edited draft submits it.
        assertEquals("SUBMITTED", saved["status"].asString)
        assertFalse(saved["image_2"].isJsonNull)
        // Hands the edit result to the view screen, which reloads and shows the new title.
        shadowOf(view).receiveResult(started.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        waitFor { view.findViewById<TextView>(R.id.tvTitle).text == "Pump noise at night" }
    }

    /** J15: rating a resolved complaint; 0 says "Please rate", Cancel closes the sheet. */
    @Test
    fun rateResolved() {
        val view = openView("5")
        val review = view.findViewById<View>(R.id.review)
        // The review button is shown for this resolved complaint.
        assertEquals(View.VISIBLE, review.visibility)
        review.performClick()
        var sheet = latestDialog()
        // -1 leaves no smile selected, and pressing positive then gives a toast while the sheet
        // stays open.
        sheet.getCustomView().findViewById<SmileRating>(R.id.smileRating).setSelectedSmile(-1)
        press(WhichButton.POSITIVE)
        assertEquals("Please rate", ShadowToast.getTextOfLatestToast())
        assertTrue(sheet.isShowing)
        press(WhichButton.NEGATIVE)
        assertFalse(sheet.isShowing)

        // an error page instead of the backend's JSON is told, and the rating can be sent again
        server.failNext("/api/v1/complaint/complaint/5/complainer-rating/", 502)
        review.performClick()
        // Sends straight from the reopened sheet.
        press(WhichButton.POSITIVE)
        waitFor { dialogShows(BAD_GATEWAY) }
        press(WhichButton.POSITIVE)

        review.performClick()
        sheet = latestDialog()
        // The reopened sheet, left as it opens, sends a rating of 5.
        press(WhichButton.POSITIVE)
        waitFor { dialogShows("Rating submitted successfully") }
        assertEquals(5, server.complaint(5)["complainer_rating"].asInt)
        // Once the rating is stored, the review button is hidden.
        assertEquals(View.GONE, review.visibility)
    }
}
