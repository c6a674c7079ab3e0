/*
 * Room queries over order_table, returned as RxJava types that do no work until they are
 * subscribed.
 */
package fm.worms.wormsclient.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface OrderDao {

    /**
     * The Flowable emits again whenever order_table changes, so observers see later inserts and
     * updates.
     */
    @Query("SELECT * from order_table WHERE order_status = :status")
    fun getOrderList(status: String): Flowable<List<OrderDetail>>

    /**
     * If no row matches, the Single fails with an error instead of emitting null.
     */
    @Query("SELECT * from order_table WHERE order_id = :id")
    fun getOrderById(id: Int): Single<OrderDetail>


    /**
     * With IGNORE, an order whose key already exists leaves the row unchanged, and the Single
     * emits -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertOrder(item: OrderDetail): Single<Long>

    @Update
    fun updateOrder(item: OrderDetail): Completable

    @Delete
    fun deleteOrder(item: OrderDetail): Completable

    @Query("DELETE FROM order_table")
    fun dropOrder(): Completable

}
