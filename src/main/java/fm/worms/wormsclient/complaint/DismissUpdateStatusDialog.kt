/*
 * Stateless callback for the update-status dialog that only dismisses the dialog passed in.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

object DismissUpdateStatusDialog : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
