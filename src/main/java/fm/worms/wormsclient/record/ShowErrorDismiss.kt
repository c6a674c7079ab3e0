/*
 * Dialog callback that simply dismisses the MaterialDialog it receives.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal object ShowErrorDismiss : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
