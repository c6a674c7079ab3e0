/*
 * Dialog callback that, when invoked, only dismisses the dialog it is given.
 */
package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

@Suppress("FunctionName", "LocalVariableName")
internal object ShowErrorRetryDismiss : (MaterialDialog) -> Unit {
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
