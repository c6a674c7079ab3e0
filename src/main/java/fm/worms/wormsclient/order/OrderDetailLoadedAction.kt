/*
 * When the order detail arrives, clears pending subscriptions, hides the loading indicator, shows
 * the content views, stores the detail on the activity and then rebuilds the order view.
 */
package fm.worms.wormsclient.order

import android.view.View
import fm.worms.wormsclient.webservice.model.order.OrderDetail

internal class OrderDetailLoadedAction (private val activity: OrderViewActivity): Function1<OrderDetail, Unit> {

    override fun invoke(detail: OrderDetail) {
        activity.lCompositeDisposable?.clear()
        activity.binding.moreLoading.visibility = View.GONE
        activity.binding.moreContent.visibility = View.VISIBLE
        activity.binding.layDefault.visibility = View.VISIBLE
        activity.modelComplete = detail
        activity.setupOrder()
    }

}
