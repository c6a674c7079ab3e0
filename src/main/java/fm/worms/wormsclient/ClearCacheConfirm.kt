/*
 * Confirm action for the clear-cache dialog. It cancels all work enqueued through WorkManager and
 * sets the cached "heading_list" and "detail_list" preferences to null.
 */
package fm.worms.wormsclient

import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper

class ClearCacheConfirm(
    private val worker: MainActivityWorker
) : (MaterialDialog) -> Unit{
    override fun invoke(dialog: MaterialDialog) {
        WorkManager.getInstance(worker).cancelAllWork()
        val prefs = PreferenceHelper.customPrefs(worker, Constant.PREF_NAME)
        PreferenceHelper.set(prefs, "heading_list", null)
        PreferenceHelper.set(prefs, "detail_list", null)
    }
}
