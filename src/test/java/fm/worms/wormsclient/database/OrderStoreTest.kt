/*
 * Checks that an order fetched from the test backend survives a round trip through Room, first
 * through OrderViewModel and then through OrderRepository. The test logs in, builds a Bearer
 * header from the stored access token and fetches order 2 with a blocking call. The order is
 * inserted, read back by id, listed by status, moved from OPEN to WIP and removed with dropOrder.
 * The repository then stores the same order again and moves it to DONE. Each Rx call runs on the
 * io scheduler and is blocked on, so every assertion sees a finished write.
 */
package fm.worms.wormsclient.database

import fm.worms.wormsclient.TestSupport
import fm.worms.wormsclient.webservice.NetworkClientProvider
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OrderStoreTest {

    @Test
    fun orderFromTheServerIsKeptInRoom() {
        TestSupport.backend()
        TestSupport.login("worker", "worker123")
        // Builds the Authorization value from the access token that the login step stored under
        // the WormsClient preferences, so the fetch below depends on that login having run.
        val token = "Bearer " + TestSupport.context.getSharedPreferences("WormsClient", 0).getString("access", "")
        // Order 2 was not raised from a complaint: its payload carries "complaint": null.
        val order = NetworkClientProvider.networkClient.apiEndpoint.getOrderDetail(token, "2").blockingFirst()
        assertNull(order.complaint)
        assertEquals("PMP-0002", order.asset_data.serial)
        assertTrue(order.order_instruction_set!!.isNotEmpty() && order.order_asset_parameter_set!!.isNotEmpty())

        val model = OrderViewModel(RuntimeEnvironment.getApplication())
        // subscribeOn moves the Room work off the test thread, and blockingGet waits so the read
        // below sees the insert.
        model.insertOrder(order).subscribeOn(Schedulers.io()).blockingGet()
        val stored = model.getOrderById(2).subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(order.name, stored.name)
        assertEquals(order.order_instruction_set, stored.order_instruction_set)
        // A list of exactly [2] shows that no other OPEN row exists at this point.
        assertEquals(listOf(2), model.getOrderList("OPEN").subscribeOn(Schedulers.io()).blockingFirst().map { it.id })

        stored.status = "WIP"
        model.updateOrder(stored).subscribeOn(Schedulers.io()).blockingAwait()
        assertEquals(listOf(2), model.getOrderList("WIP").subscribeOn(Schedulers.io()).blockingFirst().map { it.id })
        assertTrue(model.getOrderList("OPEN").subscribeOn(Schedulers.io()).blockingFirst().isEmpty())

        // After dropOrder, the WIP list that held order 2 comes back empty.
        model.dropOrder().subscribeOn(Schedulers.io()).blockingAwait()
        assertTrue(model.getOrderList("WIP").subscribeOn(Schedulers.io()).blockingFirst().isEmpty())

        // the repository's writes reach the database
        val repository = OrderRepository(AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication())!!.orderDao())
        // runBlocking runs the repository's insert to completion before the Rx read below.
        runBlocking { repository.insertOrder(order) }
        val kept = repository.getOrder(2).subscribeOn(Schedulers.io()).blockingGet()
        kept.status = "DONE"
        runBlocking { repository.updateOrder(kept) }
        assertEquals(listOf(2), repository.getOrderList("DONE").subscribeOn(Schedulers.io()).blockingFirst().map { it.id })
    }
}
