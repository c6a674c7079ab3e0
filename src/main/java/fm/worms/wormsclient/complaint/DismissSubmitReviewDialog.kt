/*
 * Stateless callback for the submit-review dialog that only dismisses the dialog passed in.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

object DismissSubmitReviewDialog : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
