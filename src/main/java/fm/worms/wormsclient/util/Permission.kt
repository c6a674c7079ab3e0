package fm.worms.wormsclient.util

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Asks for the runtime permissions of a screen. Built in onCreate, it registers its own result
 * launcher, so the activity does not forward onRequestPermissionsResult. Each request runs its
 * granted callback when every permission is granted, else its refused one (if any).
 */
class Permission(activity: ComponentActivity) {
    private var locationTrue: () -> Unit = {}
    private var locationFalse: () -> Unit = {}
    private var report: () -> Unit = {}
    private var checkin: () -> Unit = {}
    private var onGranted: () -> Unit = {}
    private var onRefused: () -> Unit = {}

    /**
     * registerForActivityResult must run before the activity is started, which is why this happens
     * at construction.
     */
    private val launcher = activity.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        // An empty result, as when the request is cancelled, counts as refused.
        if (it.isNotEmpty() && it.values.all { granted -> granted }) onGranted() else onRefused()
    }

    fun setLocationCallbackTrue(callback: () -> Unit) { locationTrue = callback }

    fun setLocationCallbackFalse(callback: () -> Unit) { locationFalse = callback }

    fun setReportCallback(callback: () -> Unit) { report = callback }

    fun setCheckinCallback(callback: () -> Unit) { checkin = callback }

    fun requestLocation() = request(locationTrue, locationFalse, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    /**
     * A refused camera request does nothing.
     */
    fun requestReportPermission() = request(report, {}, Manifest.permission.CAMERA)

    fun requestCheckinPermission() = request(checkin, {}, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA)

    private fun request(granted: () -> Unit, refused: () -> Unit, vararg permissions: String) {
        // One pair of callbacks is held at a time, so a request made before the previous one is
        // answered replaces its callbacks.
        onGranted = granted
        onRefused = refused
        launcher.launch(arrayOf(*permissions))
    }
}
