package fm.worms.wormsclient.order

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.Locale

class OrderViewActivity : AppCompatActivity() {
    lateinit var binding: ActivityOrderViewBinding
    private var mCompositeDisposable: CompositeDisposable? = null
    var modelComplete: OrderDetail? = null
    private var orderId: String? = null
    private lateinit var prefs: SharedPreferences
    var lCompositeDisposable: CompositeDisposable? = null
    private lateinit var orderViewModel: OrderViewModel

    /**
     * orderId must be set before this runs; it is read with !! both here and in the offline
     * fallback.
     */
    private fun getDetail() {
        binding.moreLoading.visibility = View.VISIBLE
        binding.moreContent.visibility = View.GONE

        // A missing token yields "Bearer " with nothing after it, which the server answers with
        // 401 and the session-expired path.
        val token = "Bearer ${prefs.getString("access", "")}"


        mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.getApiEndpoint().getOrderDetail(token, orderId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe({ res ->
                    binding.moreLoading.visibility = View.GONE
                    binding.moreContent.visibility = View.VISIBLE
                    binding.layDefault.visibility = View.VISIBLE
                    modelComplete = res

                    checkOrder()
                    checkCount()
                }, { throwable ->
                    binding.moreLoading.visibility = View.GONE
                    binding.moreContent.visibility = View.GONE

                    when (throwable) {
                        is HttpException -> {
                            showError("Error", "There is some problem when loading work order data, please try again.")

                            // 401 and 403 both end the session: stored preferences are wiped and
                            // the task is replaced by Login, so back cannot return here.
                            if (throwable.code() == 403 || throwable.code() == 401) {
                                val msg = "Session expired"

                                Toast.makeText(this, msg, Toast.LENGTH_LONG)
                                    .show()
                                // Clearing runs before Login starts, so the login screen never
                                // sees the expired access token.
                                PreferenceHelper.clear(this, Constant.PREF_NAME)
                                val move = Intent(this, Login::class.java)
                                move.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(move)
                                finish()
                            }
                        }
                        // Offline: fall back to the locally stored order
                        is UnknownHostException -> lCompositeDisposable?.add(
                            orderViewModel.getOrderById(Integer.parseInt(orderId!!))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(GetDetailSuccessHandler(this), GetDetailErrorHandler(this)))
                        else -> showError("Error", "$throwable")
                    }
                }))
    }

    private fun checkOrder() {
        lCompositeDisposable?.add(
            orderViewModel.getOrderById(modelComplete!!.id).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).subscribe({ order ->

                lCompositeDisposable?.clear()

                // Keep the local WIP status while the server still reports the order as open
                if (order.status.lowercase(Locale.getDefault()) == "wip" &&
                    modelComplete?.status!!.lowercase(Locale.getDefault()) == "open") {
                    // A local WIP status wins over a server OPEN, so starting work offline
                    // survives a refresh; any other combination takes the server status.
                    modelComplete?.status = "WIP"
                }

                // The row id comes from the local record so the following update targets that row
                // rather than inserting a duplicate.
                modelComplete!!.rowId = order.rowId

                updateOrder()
                // setupOrder runs right after update or insert is queued, not after it finishes,
                // so it uses the in-memory order.
                setupOrder()

            }, { e ->
                lCompositeDisposable?.clear()
                // The lookup failing is taken to mean no local copy exists, so the server order is
                // inserted as new.
                saveOrder()
                setupOrder()
            })
        )
    }

    private fun saveOrder() {
        lCompositeDisposable?.add(
            orderViewModel.insertOrder(modelComplete!!).subscribeOn(Schedulers.io()).
            observeOn(AndroidSchedulers.mainThread()).subscribe({ result: Long ->
                lCompositeDisposable?.clear()
                // The insert result is stored as the row id so later updates hit the inserted row;
                // values above Int.MAX_VALUE would wrap.
                modelComplete!!.rowId = result.toInt()
            }, { e ->
                lCompositeDisposable?.clear()
            }))
    }

    fun updateOrder() {
        lCompositeDisposable?.add(orderViewModel.updateOrder(modelComplete!!).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { lCompositeDisposable?.clear() },
                { e ->
                    lCompositeDisposable?.clear()

                })
        )
    }
}
