/*
 * Dialog callback that only dismisses the MaterialDialog passed to it.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal object DeleteDetailDismiss : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
