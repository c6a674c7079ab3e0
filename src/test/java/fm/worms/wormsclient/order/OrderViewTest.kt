package fm.worms.wormsclient.order

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import fm.worms.wormsclient.R
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.ApiClient
import fm.worms.wormsclient.webservice.NetworkClientProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.BackendServer

@RunWith(RobolectricTestRunner::class)
class OrderViewTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer.start()
        NetworkClientProvider.networkClient = ApiClient("https://demo-back.fieldservice.example/")
        val prefs = PreferenceHelper.customPrefs(RuntimeEnvironment.getApplication(), Constant.PREF_NAME)
        prefs["access"] = server.issueToken("worker", "access", 3600)
    }

    private fun waitFor(cond: () -> Boolean) {
        for (i in 0 until 400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(25)
        }
        assertTrue("timed out", cond())
    }

    @Test
    fun viewShowsOrderComplaintAndLocation() {
        val intent = Intent(RuntimeEnvironment.getApplication(), OrderViewActivity::class.java).putExtra("orderId", "3")
        val activity = Robolectric.buildActivity(OrderViewActivity::class.java, intent).setup().get()
        waitFor { activity.binding.tvTitle.text.toString() == "Routine inspection #3" }
        waitFor { activity.binding.tvTitleC.text.isNotEmpty() && activity.binding.tvLocation.text.contains(",") && activity.binding.tvLocationC.text.contains(",") }
        println("LOC=" + activity.binding.tvLocation.text + " | LOCC=" + activity.binding.tvLocationC.text + " | C=" + activity.binding.tvTitleC.text)
        assertEquals("Plant room too hot", activity.binding.tvTitleC.text.toString())
    }
}
