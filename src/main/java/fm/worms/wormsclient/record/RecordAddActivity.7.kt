package fm.worms.wormsclient.record

import android.content.SharedPreferences
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.record.view.AddRecord
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.PreferenceHelper.getPreference
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.model.order.ImageTemp
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.UnknownHostException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RecordAddActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    private var mCompositeDisposable: CompositeDisposable? = null

    private lateinit var binding: ActivityRecordAddBinding

    private var parentModel: OrderDetail? = null

    var currentPos = 0
    var currentPos2 = 0
    var currentPos3 = 0
    private lateinit var pDialog: CustomLoadingDialog

    // Uploads the instruction rows one after another, then continues with the details.
    private fun submitInstruction() {

        val accessToken = "Bearer ${prefs.getPreference("access", "")}"

        // currentPos advances only after the server accepts a row, so after a failure it still
        // points at the failed row and the chain picks up there.
        if (currentPos < binding.instructionContainer.childCount) {

            val view: AddRecord = binding.instructionContainer.getChildAt(currentPos) as AddRecord

            val status = view.status.toRequestBody(MultipartBody.FORM)
            val notes: RequestBody?
            if (view.notes == null) {
                // A missing note is sent as an empty form field, so the server always gets the
                // notes part.
                notes = "".toRequestBody(MultipartBody.FORM)
            } else {
                notes = view.notes!!.toRequestBody(MultipartBody.FORM)
            }


            // This stays null when there are no paths, or when every path is remote, so the
            // request then carries no file parts.
            var parts: ArrayList<MultipartBody.Part>? = null
            val paths: List<ImageTemp>? = view.path
            if (paths != null && paths.isNotEmpty()) {
                parts = ArrayList()

                for (item in paths) {
                    // Only local files are uploaded; remote images are already on the server.
                    if (!item.path.contains("https")) {
                        var type: String? = getMimeType(item.path)
                        if (TextUtils.isEmpty(type)) {
                            type = "image/*"
                        }
                        val filex = File(item.path)

                        val requestFile = filex.asRequestBody(type!!.toMediaTypeOrNull())
                        // The form field name comes from each image's param_name, so one request
                        // can fill several distinct image fields.
                        val body = MultipartBody.Part.createFormData(item.param_name, filex.name, requestFile)
                        parts.add(body)
                    }
                }
                // An empty list is turned back into null, so "no new files" is sent the same way
                // as "no images at all".
                if (parts.isEmpty()) {
                    parts = null
                }
            }

            // Because of the safe call, a null mCompositeDisposable means the request is never
            // built or subscribed, and the chain stops here.
            mCompositeDisposable?.add(
                NetworkClientProvider.getNetworkClient().apiEndpoint
                    .updateInstruction(accessToken, view.getmId(), status, notes, parts)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result ->
                            currentPos++
                            submitInstruction()
                        },
                        { error ->
                            pDialog.hideDialog()
                            // An unknown host is treated as being offline. Every other error shows
                            // its raw text.
                            if (error is UnknownHostException) {
                                showError("No internet connection", "Please check your internet connection")
                            } else {
                                showError("Error", error.toString())
                            }
                        }
                    )
            )

        } else {
            // Details are submitted only after every instruction row has succeeded.
            submitDetail()
        }

    }

    // Adds or updates the detail rows one after another, then continues with the deletions.
    private fun submitDetail() {

        val accessToken = "Bearer ${prefs.getPreference("access", "")}"

        // currentPos2 is the progress index for details. It advances only on success, so a failure
        // leaves it on the failing row.
        if (currentPos2 < binding.detailContainer.childCount) {

            val view: AddDetail = binding.detailContainer.getChildAt(currentPos2) as AddDetail

            // A row whose detail is null sends nothing and does not advance currentPos2, so the
            // chain does not reach later rows or deleteDetail.
            if (view.detail != null) {
                val category_id = view.detail?.id.toString().toRequestBody(MultipartBody.FORM)
                // A missing quantity is sent as "0" rather than leaving the field out.
                val qty = (view.qty ?: "0").toRequestBody(MultipartBody.FORM)

                var parts: ArrayList<MultipartBody.Part>? = null
                val paths: List<ImageTemp>? = view.path
                if (paths != null && paths.isNotEmpty()) {
                    parts = ArrayList()

                    for (item in paths) {
                        if (!item.path.contains("https")) {
                            var type: String? = getMimeType(item.path)
                            if (TextUtils.isEmpty(type)) {
                                type = "image/*"
                            }
                            val filex = File(item.path)

                            val requestFile = filex.asRequestBody(type!!.toMediaTypeOrNull())
                            val body = MultipartBody.Part.createFormData(item.param_name, filex.name, requestFile)
                            parts.add(body)
                        }
                    }
                    // As with instructions, an empty list becomes null, so only local files are
                    // uploaded.
                    if (parts.isEmpty()) {
                        parts = null
                    }
                }

                // An id of 0 marks a detail that does not exist on the server yet.
                if (view.getmId() == 0) {
                    val order_id = (parentModel?.id.toString()).toRequestBody(MultipartBody.FORM)
                    mCompositeDisposable?.add(
                        NetworkClientProvider.getNetworkClient().apiEndpoint
                            .addDetail(accessToken, order_id, category_id, qty, parts)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { result ->
                                    currentPos2++
                                    submitDetail()
                                },
                                { error ->
                                    pDialog.hideDialog()
                                    if (error is UnknownHostException) {
                                        showError("No internet connection", "Please check your internet connection")
                                    } else {
                                        showError("Error", error.toString())
                                    }
                                }
                            )
                    )
                } else {
                    mCompositeDisposable?.add(
                        NetworkClientProvider.getNetworkClient().apiEndpoint
                            .updateDetail(accessToken, view.getmId().toString(), category_id, qty, parts)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(
                                { result ->
                                    currentPos2++
                                    submitDetail()
                                },
                                { error ->
                                    pDialog.hideDialog()
                                    if (error is UnknownHostException) {
                                        showError("No internet connection", "Please check your internet connection")
                                    } else {
                                        showError("Error", error.toString())
                                    }
                                }
                            )
                    )
                }
            }

        } else {
            // Deletions start only after every detail row has been sent.
            deleteDetail()
        }
    }

}
