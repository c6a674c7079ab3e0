/*
 * Logout confirm action. It wipes the app's whole preference file, opens Login in a fresh task and
 * finishes the worker activity. CLEAR_TASK together with NEW_TASK removes the existing back stack,
 * so the Back button cannot return to the earlier screens.
 */
package fm.worms.wormsclient

import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper

class LogoutConfirm(
    private val worker: MainActivityWorker
) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        PreferenceHelper.clear(worker, Constant.PREF_NAME)

        val intent = Intent(worker, Login::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        worker.startActivity(intent)
        worker.finish()
    }
}
