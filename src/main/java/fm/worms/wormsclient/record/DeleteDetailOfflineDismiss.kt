/*
 * Dialog callback whose sole action is dismissing the given MaterialDialog.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal object DeleteDetailOfflineDismiss : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
