/*
 * Gives screens access to the order DAO through the shared database. Each method returns the DAO's
 * Rx type untouched, so nothing runs until the caller subscribes and chooses the threads.
 */
package fm.worms.wormsclient.database

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class OrderViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * The database is fetched once per view model, and the !! throws at construction if
     * getAppDatabase yields null.
     */
    private  val appDatabase: AppDatabase = AppDatabase.getAppDatabase(application.applicationContext)!!

    internal fun getOrderList(status: String): Flowable<List<OrderDetail>>{
        return appDatabase.orderDao().getOrderList(status)
    }

    internal fun getOrderById(id: Int): Single<OrderDetail> {
        return appDatabase.orderDao().getOrderById(id)
    }

    internal fun insertOrder(item: OrderDetail): Single<Long> {
        return appDatabase.orderDao().insertOrder(item)
    }

    internal fun updateOrder(item: OrderDetail): Completable {
        return appDatabase.orderDao().updateOrder(item)
    }

    internal fun dropOrder(): Completable {
        return appDatabase.orderDao().dropOrder()
    }


}
