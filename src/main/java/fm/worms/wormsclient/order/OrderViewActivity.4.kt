package fm.worms.wormsclient.order

import android.content.SharedPreferences
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OrderViewActivity : AppCompatActivity() {

    lateinit var binding : ActivityOrderViewBinding
    private var mCompositeDisposable: CompositeDisposable? = null
    var modelComplete : OrderDetail? = null
    var modelComplaint : ComplaintDetail? = null
    private lateinit var prefs: SharedPreferences

    private fun setupComplaint() {
        // Hide the loading spinner
        binding.complaintLoading.visibility = View.GONE
        // A missing title hides both its label and its value, so no empty row is shown. The body
        // is handled the same way.
        if (modelComplaint?.title != null) {
            binding.e2.text = modelComplaint?.title
        } else {
            binding.s2.visibility = View.GONE
            binding.e2.visibility = View.GONE
        }
        if(modelComplaint?.body != null) {
            binding.e3.text = modelComplaint?.body
        } else {
            binding.s3.visibility = View.GONE
            binding.e3.visibility = View.GONE
        }
    }

    /**
     * A complaint that is already loaded is shown again without a network call.
     */
    private fun getComplaint() {
        // Don't retrieve the complaint if we already have it
        if(modelComplaint != null) {
            setupComplaint()
            return
        }
        // The access token is read from prefs, falling back to an empty string, and is sent as a
        // Bearer header.
        val token = "Bearer ${prefs["access", ""]}"
        // The request only starts when mCompositeDisposable is non-null, since the safe call skips
        // add and the Single is never subscribed otherwise. Results arrive on the main thread, so
        // the callbacks can touch views directly.
        mCompositeDisposable?.add(
            NetworkClientProvider.getNetworkClient().apiEndpoint
                .getComplaintDetail(token, modelComplete?.complaint.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    {
                        //success
                        modelComplaint = it
                        // This runs on the main thread, so it can update the views.
                        setupComplaint()
                    },
                    {
                        //error
                        it.printStackTrace()
                        // Hide the loading spinner
                        binding.complaintLoading.visibility = View.GONE
                        // Show the empty view
                        binding.complaintEmpty.visibility = View.VISIBLE
                    }
                )
        )
    }

}
