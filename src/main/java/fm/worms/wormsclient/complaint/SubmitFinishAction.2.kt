package fm.worms.wormsclient.complaint

import android.app.Activity
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog

@Suppress("FunctionName", "LocalVariableName")
internal class SubmitFinishAction(private val activity: ComplaintEditActivity) : (MaterialDialog) -> Unit {
    /**
     * Returns selectedStatus to the caller under "status" with RESULT_OK, then closes the
     * activity; setResult must come before finish.
     */
    override fun invoke(it: MaterialDialog) = with(activity) {
        val returnIntent = Intent()
        returnIntent.putExtra("status", selectedStatus)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

}
