package fm.worms.wormsclient.record

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Callback that only closes the dialog, the same as ShowErrorDismiss.
 */
internal object ShowErrorDismissAlt : (MaterialDialog) -> Unit {
  override fun invoke(it: MaterialDialog) {
    it.dismiss()
  }
}
