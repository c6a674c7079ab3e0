/*
 * Dialog callback that shows the progress dialog, resets currentPos to 0 and starts offline param
 * submission.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal class RefreshTokenSubmitAction(private val activity: RecordAddActivity) :
  (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    activity.pDialog.showDialog()
    activity.currentPos = 0
    activity.submitParamOffline()
  }
}
