/*
 * Dialog callback limited to dismissing the given MaterialDialog.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal object UpdateStatusDismiss : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
