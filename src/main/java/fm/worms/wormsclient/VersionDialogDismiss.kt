/*
 * Singleton callback for the version dialog that dismisses that dialog and does nothing else.
 */
package fm.worms.wormsclient

import com.afollestad.materialdialogs.MaterialDialog

object VersionDialogDismiss : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
