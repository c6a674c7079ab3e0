/*
 * Dialog callback that acts only when the shared refresh flag is set, as a matching check-in sets
 * it. It then marks the activity as changed and rebuilds the order view.
 */
package fm.worms.wormsclient.order

import com.afollestad.materialdialogs.MaterialDialog
import kotlin.jvm.internal.Ref

internal class RefreshOrderAction (private val refreshUI: Ref.BooleanRef, private val activity: OrderViewActivity): Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        if(refreshUI.element) {
            activity.hasChanges = true
            activity.setupOrder()
        }
    }

}
