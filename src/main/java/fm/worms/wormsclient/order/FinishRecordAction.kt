/*
 * Dialog callback that returns RESULT_OK with an empty intent to whatever started the order
 * screen, then closes that screen.
 */
package fm.worms.wormsclient.order

import android.app.Activity
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog

internal class FinishRecordAction (private val activity: OrderViewActivity): Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        val returnIntent = Intent()
        activity.setResult(Activity.RESULT_OK, returnIntent)
        activity.finish()
    }

}
