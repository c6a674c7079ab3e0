package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

@Suppress("FunctionName", "LocalVariableName")
internal object CheckCompleteDismiss : (MaterialDialog) -> Unit {
    /**
     * Only closes the dialog; no further action.
     */
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
