/*
 * Dialog callback that does nothing but dismiss the given dialog.
 */
package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

internal object RefreshTokenDismiss : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
