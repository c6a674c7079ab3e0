package fm.worms.wormsclient

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.core.content.FileProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

/**
 * Shared set-up for the tests: the backend stand-in, a logged-in session, and waiting for Rx work.
 * The stand-in listens on the address of the first name in the hosts file (-Dhosts.file), so test
 * runs side by side each take their own file, e.g. "127.0.0.12 demo-back.fieldservice.example".
 */
/** Shared set-up for the tests: the backend stand-in, a logged-in session, and waiting for Rx work. */
object TestSupport {
    /**
     * Both the stored URL preference and the host name of the client below are built from this
     * value.
     */
    const val SERVER = "demo"

    val context: Context get() = RuntimeEnvironment.getApplication()

    /** Starts the backend stand-in in its seed state and points the app's shared client at it. */
    fun backend(): BackendServer {
        // WorkManager has to be ready before any screen schedules work.
        startWorkManager()
        // FileProvider keeps the previous test's files folder in a static cache.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // reset() returns the backend to its seed data, so every test starts from the same
        // complaints.
        val server = BackendServer.start().apply { reset() }
        // commit() writes synchronously, so a screen started next reads this value. Constant.URL
        // and the shared client are set too, so every way of reaching the server points at it.
        context.getSharedPreferences("WORM_CLIENT_URL", Context.MODE_PRIVATE).edit().putString("URL", SERVER).commit()
        Constant.URL = SERVER
        NetworkClientProvider.networkClient = ApiClient("https://$SERVER-back.fieldservice.example/")
        return server
    }

    /**
     * Robolectric runs no content provider of the manifest, so this does what the WorkManager
     * startup provider does on a device, after forgetting the previous test's instance. Robolectric
     * also leaves the application's process name unset, which a device's package manager fills in;
     * WorkManager runs work only when it matches the name of the running process.
     */
    fun startWorkManager() {
        context.applicationInfo.processName = Application.getProcessName()
        // Both static instances are cleared, because initialize throws when WorkManager is already
        // initialized.
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        WorkManager.initialize(context, Configuration.Builder().build())
    }

    /** Logs in through the stand-in's token and profile calls and stores the session as Login does. */
    fun login(username: String, password: String) {
        val api = NetworkClientProvider.networkClient.apiEndpoint
        // blockingFirst runs the call on the test thread, so the session is stored before login
        // returns.
        val token = api.login(username, password).blockingFirst()
        val profile = api.getAccountDetail("Bearer " + token.access).blockingFirst()
        val prefs = PreferenceHelper.customPrefs(context, Constant.PREF_NAME)
        prefs["access"] = token.access
        prefs["refresh"] = token.refresh
        prefs["isLogin"] = true
        prefs["id"] = profile.id
        prefs["role"] = profile.role
        prefs["accountData"] = Gson().toJson(profile)
    }

    /** Idles the main looper until the condition holds, for at most the given time. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        // Uses wall-clock time, not the looper's clock. The 20 ms sleep lets the Rx and network
        // threads progress between idles.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        // One last check after the timeout, so a condition met at the very end still counts.
        shadowOf(Looper.getMainLooper()).idle()
        return condition()
    }
}
