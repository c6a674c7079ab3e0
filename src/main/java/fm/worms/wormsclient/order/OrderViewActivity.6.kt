package fm.worms.wormsclient.order

import android.content.SharedPreferences
import androidx.appcompat.app.AppCompatActivity
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.order.view.ImgView
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class OrderViewActivity : AppCompatActivity() {
    private lateinit var prefs: SharedPreferences
    lateinit var binding: ActivityOrderViewBinding

    private var mCompositeDisposable: CompositeDisposable? = null
    private var modelComplaint: ComplaintDetail? = null

    /**
     * Adds one thumbnail per non-null image field, in order 1 to 6, to imgContainerC, and collects
     * the same URLs in imgArr.
     */
    private fun setupComplaintImages() {
        // Every click listener captures this one list, so by the time a thumbnail is tapped it
        // holds all added images, not just those before it.
        val imgArr = arrayListOf<String>()
        if (this.modelComplaint?.image_1 != null) {
            ImgView(this).apply {
                // childCount is read before addView, so the index passed equals this thumbnail's
                // position among the container's children.
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_1,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    // Runs at tap time and reads modelComplaint again rather than a value captured
                    // when the thumbnail was built.
                    viewImages(this@OrderViewActivity.modelComplaint?.image_1!!, imgArr)
                }
            }.also {
                // Adding the view and the URL in the same step keeps imgArr in the same order as
                // the thumbnails.
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_1!!)
            }
        }

        if (this.modelComplaint?.image_2 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_2,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_2!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_2!!)
            }
        }

        if (this.modelComplaint?.image_3 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_3,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_3!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_3!!)
            }
        }

        if (this.modelComplaint?.image_4 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_4,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_4!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_4!!)
            }
        }

        if (this.modelComplaint?.image_5 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_5,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_5!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_5!!)
            }
        }

        if (this.modelComplaint?.image_6 != null) {
            ImgView(this).apply {
                setImage(
                    this@OrderViewActivity.modelComplaint?.image_6,
                    binding.imgContainerC.childCount
                )
                setOnClickListener {
                    viewImages(this@OrderViewActivity.modelComplaint?.image_6!!, imgArr)
                }
            }.also {
                binding.imgContainerC.addView(it)
                imgArr.add(this.modelComplaint?.image_6!!)
            }
        }
    }

    /**
     * Fetches location detail for id and hands the result and type to showLocationDetail on the
     * main thread.
     */
    private fun getLocation(id: String, type: String) {
        // The stored access value is sent as a bearer token in the request header.
        val bearer = "Bearer ${
                    with(PreferenceHelper) {
                        prefs.get("access", "")
                    }
        }"

        // When mCompositeDisposable is null, the safe call skips the argument, so no request is
        // built or sent.
        this.mCompositeDisposable?.add(
            NetworkClientProvider.networkClient.apiEndpoint
                .getLocationDetail(bearer, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { response -> showLocationDetail(response, type) },
                    { error -> error.printStackTrace() }
                )
        )
    }

}
