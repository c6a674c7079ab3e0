/*
 * Stateless callback for the reject prompt that only dismisses the dialog passed in.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

object DismissRejectPrompt : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
