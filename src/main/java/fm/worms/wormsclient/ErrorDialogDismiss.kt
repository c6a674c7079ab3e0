/*
 * Button callback that only dismisses the dialog it receives.
 */
package fm.worms.wormsclient

import com.afollestad.materialdialogs.MaterialDialog

object ErrorDialogDismiss : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
