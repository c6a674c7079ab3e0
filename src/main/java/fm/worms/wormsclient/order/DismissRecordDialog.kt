/*
 * Dialog button callback that closes the dialog it is given and does nothing else.
 */
package fm.worms.wormsclient.order

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissRecordDialog : Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        it.dismiss()
    }

}
