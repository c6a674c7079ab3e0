/*
 * Runs each background worker through WorkManager against the test backend and checks both the
 * worker's result and the backend's state. setUp gives every test a fresh backend and a logged-in
 * user. run enqueues one request and idles until it reaches a finished state. The tests cover
 * check-in, uploading instruction, parameter and detail rows, and updating and deleting details by
 * ref key. They also cover token verification and refresh with their success, refresh, logout and
 * offline answers, and registering a push player id.
 */
package fm.worms.wormsclient.workmanager

import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class WorkersTest {
    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = TestSupport.backend()
        TestSupport.login("worker", "worker123")
    }

    /** Runs the worker through WorkManager and returns its finished state and output. */
    private fun run(worker: Class<out ListenableWorker>, vararg input: Pair<String, Any?>): WorkInfo {
        // The input pairs become the worker's Data; every value passed here is a string, including
        // JSON-encoded lists.
        val request = OneTimeWorkRequest.Builder(worker).setInputData(Data.Builder().putAll(mapOf(*input)).build()).build()
        val manager = WorkManager.getInstance(TestSupport.context)
        manager.enqueue(request)
        var info: WorkInfo? = null
        // Polls the request's WorkInfo with a limit of 20_000 and keeps the last one read, so the
        // caller sees its state and output.
        TestSupport.idleUntil(20_000) { manager.getWorkInfoById(request.id).get().also { info = it }.state.isFinished }
        return info!!
    }

    /**
     * Returns the path of a temp file holding three bytes, used as the photo to upload.
     */
    private fun photo(): String = File.createTempFile("photo", ".jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }.path

    @Test
    fun checkinSetsTheOrderInProgress() {
        val info = run(CheckinWorker::class.java, "order_id" to "2", "check_in_serial" to "PMP-0002",
            "check_in_latitude" to "3.15", "check_in_longitude" to "101.71")
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("WIP", backend.order(2).get("status").asString)
    }

    @Test
    fun fieldReportRowsAreUploaded() {
        // Lists travel as JSON array strings, and "[]" is passed where there are no files.
        val files = Gson().toJson(listOf(photo()))
        assertEquals(WorkInfo.State.SUCCEEDED, run(SubmitInstructionWorker::class.java, "id" to "2", "status" to "DONE",
            "notes" to "all fine", "files" to files, "paramName" to Gson().toJson(listOf("image_1"))).state)
        // The instruction with id 2 is checked among order 1's instructions on the backend.
        assertEquals("all fine", backend.instructions(1).first { it.get("id").asInt == 2 }.get("note").asString)

        assertEquals(WorkInfo.State.SUCCEEDED, run(SubmitParamWorker::class.java, "id" to "2", "status" to "",
            "reading" to "7.5", "files" to "[]", "paramName" to "[]").state)
        // The reading passed as the string "7.5" is stored as a number.
        assertEquals(7.5, backend.params(1).first { it.get("id").asInt == 2 }.get("number_reading").asDouble, 0.0)

        assertEquals(WorkInfo.State.SUCCEEDED, run(SubmitDetailRefkeyWorker::class.java, "id" to "1", "detail" to "200",
            "qty" to "3", "refKey" to "rk-1", "files" to files, "paramName" to Gson().toJson(listOf("image_1"))).state)
        // The update carries no id and finds the row by its refKey alone.
        assertEquals(WorkInfo.State.SUCCEEDED, run(UpdateDetailRefkeyWorker::class.java, "detail" to "201", "qty" to "4",
            "refKey" to "rk-1", "files" to "[]", "paramName" to "[]").state)
        // A row whose ref_key is missing or JSON null never matches; single fails unless exactly
        // one row has "rk-1".
        val added = backend.details(1).single { it.get("ref_key")?.takeIf { k -> !k.isJsonNull }?.asString == "rk-1" }
        assertEquals(4.0, added.get("quantity").asDouble, 0.0)
        assertEquals(201, added.get("detail").asInt)
        // Two uploads carried a photo, one each, so the backend holds two files.
        assertEquals(2, backend.uploadedFiles().size)

        assertEquals(WorkInfo.State.SUCCEEDED, run(DeleteDetailRefkeyWorker::class.java, "refKey" to "rk-1").state)
        assertTrue(backend.details(1).none { it.get("ref_key")?.takeIf { k -> !k.isJsonNull }?.asString == "rk-1" })
    }

    @Test
    fun tokenIsVerifiedRefreshedOrRefused() {
        assertEquals("success", run(VerifyTokenForegroundWorker::class.java).outputData.getString("action"))
        assertEquals("success", run(RefreshTokenForegroundWorker::class.java).outputData.getString("action"))

        val prefs = TestSupport.context.getSharedPreferences(Constant.PREF_NAME, 0)
        // An expired access token and a refresh token the backend never issued drive the refresh
        // and logout answers.
        prefs.edit().putString("access", backend.issueExpiredToken("worker")).putString("refresh", "not-issued").commit()
        assertEquals("refresh", run(VerifyTokenForegroundWorker::class.java).outputData.getString("action"))
        assertEquals("logout", run(RefreshTokenForegroundWorker::class.java).outputData.getString("action"))
        assertEquals("logout", run(RefreshTokenBackgroundWorker::class.java).outputData.getString("action"))
        // A logout answer leaves the preferences empty.
        assertTrue(prefs.all.isEmpty())

        // With the client pointed at a host the backend does not serve, both workers answer
        // "offline".
        NetworkClientProvider.networkClient = ApiClient("https://offline-back.fieldservice.example/")
        assertEquals("offline", run(VerifyTokenForegroundWorker::class.java).outputData.getString("action"))
        assertEquals("offline", run(RefreshTokenForegroundWorker::class.java).outputData.getString("action"))
    }

    @Test
    fun playerIdIsRegistered() {
        val info = run(UpdateOneSignalWorker::class.java, "onesignaluserid" to "player-42", "user" to "1")
        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("player-42", backend.playerId(1))
    }
}
