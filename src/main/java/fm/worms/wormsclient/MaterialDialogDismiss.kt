/*
 * Shared dialog callback whose only effect is to dismiss the dialog passed in.
 */
package fm.worms.wormsclient

import com.afollestad.materialdialogs.MaterialDialog

object MaterialDialogDismiss : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
