package fm.worms.wormsclient.complaint

import com.afollestad.materialdialogs.MaterialDialog

@Suppress("FunctionName", "LocalVariableName")
internal object ShowErrorThenFinishDismiss : (MaterialDialog) -> Unit {
    /**
     * Only closes the dialog; the activity is not finished here.
     */
    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
