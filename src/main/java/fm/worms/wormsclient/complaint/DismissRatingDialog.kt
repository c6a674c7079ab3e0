/*
 * Stateless callback for the rating dialog that only dismisses the dialog passed in.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

object DismissRatingDialog : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
  }
}
