/*
 * Dialog callback that dismisses the dialog, then passes ACCEPTED to the activity's updateStatus.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

class AcceptDialogHandler(
  private val activity: ComplaintViewActivity
) : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
    activity.updateStatus("ACCEPTED")
  }
}
