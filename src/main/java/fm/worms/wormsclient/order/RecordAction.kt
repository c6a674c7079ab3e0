package fm.worms.wormsclient.order

import com.afollestad.materialdialogs.MaterialDialog

/**
 * Dialog callback that passes the button press on to the activity's record step.
 */
internal class RecordAction (private val activity: OrderViewActivity): Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        activity.record()
    }

}
