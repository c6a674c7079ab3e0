package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

@Suppress("FunctionName", "LocalVariableName")
internal object SubmitDismiss : (MaterialDialog) -> Unit {
    /**
     * Only closes the dialog.
     */
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
