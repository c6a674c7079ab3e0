/*
 * A singleton dialog callback that only dismisses the dialog it receives.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

object CheckCompleteDismiss : Function1<MaterialDialog, Unit> {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
