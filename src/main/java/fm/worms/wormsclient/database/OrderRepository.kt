/*
 * Wraps the order DAO. Reads pass through as Rx streams, while writes are suspend functions that
 * block on the DAO result on the IO dispatcher. One instance is shared.
 */
package fm.worms.wormsclient.database

import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.Flowable
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OrderRepository(private val orderDao: OrderDao) {
    fun getOrderList(status: String): Flowable<List<@JvmSuppressWildcards OrderDetail>> {
        return orderDao.getOrderList(status)
    }

    fun getOrder(orderId: Int): Single<@JvmSuppressWildcards OrderDetail> {
        return orderDao.getOrderById(orderId)
    }

    /**
     * The DAO's Single and Completables run only when subscribed, so each is awaited here, off the
     * main thread.
     */
    suspend fun insertOrder(order: OrderDetail) {
        withContext(Dispatchers.IO) { orderDao.insertOrder(order).blockingGet() }
    }

    suspend fun deleteOrder(order: OrderDetail) {
        withContext(Dispatchers.IO) { orderDao.deleteOrder(order).blockingAwait() }
    }

    suspend fun updateOrder(order: OrderDetail) {
        withContext(Dispatchers.IO) { orderDao.updateOrder(order).blockingAwait() }
    }

    companion object {

        // For Singleton instantiation
        @Volatile private var instance: OrderRepository? = null

        /**
         * The first call's DAO is kept, and later calls get the same repository whatever DAO they
         * pass. The second null check inside the lock stops two instances being made.
         */
        fun getInstance(orderDao: OrderDao) =
            instance ?: synchronized(this) {
                instance ?: OrderRepository(orderDao).also { instance = it }
            }
    }

}
