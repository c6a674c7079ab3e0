package fm.worms.wormsclient.database

import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.Flowable
import io.reactivex.Single

class OrderRepository(private val orderDao: OrderDao) {
    /**
     * JvmSuppressWildcards keeps the Java signature as List<OrderDetail> instead of List<? extends
     * OrderDetail>.
     */
    fun getOrderList(status: String): Flowable<List<@JvmSuppressWildcards OrderDetail>> {
        return orderDao.getOrderList(status)
    }

    fun getOrder(orderId: Int): Single<@JvmSuppressWildcards OrderDetail> {
        return orderDao.getOrderById(orderId)
    }

    /**
     * The DAO returns a Single here that is never subscribed, so this call alone does not run the
     * insert.
     */
    suspend fun insertOrder(order: OrderDetail) {
        orderDao.insertOrder(order)
    }

    suspend fun deleteOrder(order: OrderDetail) {
        orderDao.deleteOrder(order)
    }

    suspend fun updateOrder(order: OrderDetail) {
        orderDao.updateOrder(order)
    }

    companion object {

        // For Singleton instantiation
        @Volatile private var instance: OrderRepository? = null

        /**
         * Double-checked locking: the volatile read skips the lock once set, and the second check
         * inside stops two threads both creating a repository.
         */
        fun getInstance(plantDao: OrderDao) =
            instance ?: synchronized(this) {
                instance ?: OrderRepository(plantDao).also { instance = it }
            }
    }

}
