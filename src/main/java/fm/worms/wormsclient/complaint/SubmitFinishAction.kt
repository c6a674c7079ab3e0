/*
 * Dialog callbacks that end an activity with RESULT_OK and hand back its selectedStatus under the
 * "status" extra; one serves the add screen, the other the edit screen.
 */
package fm.worms.wormsclient.complaint

import android.app.Activity
import android.content.Intent

import com.afollestad.materialdialogs.MaterialDialog

class SubmitFinishAction(val activity: ComplaintAddActivity) : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        val returnIntent = Intent()
        returnIntent.putExtra("status", activity.selectedStatus)
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
    }
}

/**
 * Gives the same result as SubmitFinishAction, but for ComplaintEditActivity, reached through a
 * with(activity) scope.
 */
@Suppress("FunctionName", "LocalVariableName")
internal class EditSubmitFinishAction(private val activity: ComplaintEditActivity) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) = with(activity) {
        val returnIntent = Intent()
        returnIntent.putExtra("status", selectedStatus)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

}
