/*
 * Serves as a dialog callback that hands RESULT_OK with an empty Intent back to the record-add
 * activity and then closes that activity.
 */
package fm.worms.wormsclient.record

import android.app.Activity
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog

class RecordedDialogCallback(
    private val activity: RecordAddActivity
) : (MaterialDialog) -> Unit {
    override fun invoke(p1: MaterialDialog) {
        val intent = Intent()
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }
}
