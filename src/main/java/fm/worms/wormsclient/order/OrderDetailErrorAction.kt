/*
 * When loading fails, clears the activity's pending subscriptions and shows the exception text in
 * an error dialog.
 */
package fm.worms.wormsclient.order

internal class OrderDetailErrorAction (private val activity: OrderViewActivity): Function1<Throwable, Unit> {

    override fun invoke(e: Throwable) {
        activity.lCompositeDisposable?.clear()
        activity.showError("Error", "$e")
    }

}
