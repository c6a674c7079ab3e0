/*
 * Dialog callback that dismisses the dialog, then passes REJECTED to the activity's updateStatus.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

class RejectDialogHandler(
  private val activity: ComplaintViewActivity
) : (MaterialDialog) -> Unit {
  override fun invoke(dialog: MaterialDialog) {
    dialog.dismiss()
    activity.updateStatus("REJECTED")
  }
}
