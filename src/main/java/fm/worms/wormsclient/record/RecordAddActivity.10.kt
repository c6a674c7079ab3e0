package fm.worms.wormsclient.record

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.google.gson.Gson
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.webservice.model.order.DetailSet
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.model.order.Scope
import fm.worms.wormsclient.workmanager.DeleteDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.DeleteDetailWorker
import fm.worms.wormsclient.workmanager.SubmitDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.UpdateDetailRefkeyWorker
import fm.worms.wormsclient.workmanager.UpdateDetailWorker
import java.util.Date
import java.util.UUID

class RecordAddActivity : AppCompatActivity() {

    lateinit var binding: ActivityRecordAddBinding
    lateinit var pDialog: CustomLoadingDialog

    private var currentPos2: Int = 0
    private var currentPos3: Int = 0

    private var parentModel: OrderDetail? = null

    /**
     * Holds the identifiers of removed entries, each either a server id or an offline ref key. The
     * two are told apart by length in deleteDetailOffline.
     */
    private var listDetailDeleted: ArrayList<String> = arrayListOf()
    private val workConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    /**
     * Walks the detail views one at a time by recursing on currentPos2, queuing one update or
     * submit job per view, then hands off to deleteDetailOffline once every child has been
     * visited.
     */
    private fun submitDetailOffline() {
        var listDetailSetTemp = this.parentModel?.order_detail_set?.let { ArrayList(it) }

        if (currentPos2 < binding.detailContainer.childCount) {
            var detail: AddDetail = binding.detailContainer.getChildAt(currentPos2) as AddDetail
            // A view with no detail selected is skipped and nothing is queued for it.
            if (detail.detail != null) {
                var listFileSend = arrayListOf<String>()
                var listFile = arrayListOf<String>()
                var listFileKey = arrayListOf<String>()

                if (!detail.path.isNullOrEmpty()) {
                    for (temp in detail.path!!) {
                        listFile.add(temp.path)
                        // Remote images are already uploaded; only local files are sent
                        if (!temp.path.contains("https")) {
                            listFileSend.add(temp.path)
                            listFileKey.add(temp.param_name)
                        }
                    }
                }

                // Up to six image paths fill the image_1 to image_6 slots. This list includes
                // remote paths, so the stored order detail keeps images that were uploaded
                // earlier.
                var file1 = listFile.getOrNull(0)
                var file2 = listFile.getOrNull(1)
                var file3 = listFile.getOrNull(2)
                var file4 = listFile.getOrNull(3)
                var file5 = listFile.getOrNull(4)
                var file6 = listFile.getOrNull(5)

                // A detail that already has a server id or a ref key is an edit of an existing
                // entry. Only a detail that has neither is sent as a new submission.
                if (detail.mId != 0 || detail.refKey != "") {

                    var savePos: Int? = null

                    if (detail.mId != 0) {

                        // indexOfFirst returns -1 when no entry matches, and -1 is not null, so
                        // the null check further down does not catch a missing entry.
                        savePos = listDetailSetTemp?.indexOfFirst {
                            it.id == detail.mId
                        }

                        val data = workDataOf(
                            "id" to "${detail.mId}",
                            "detail" to "${detail.detail?.id}",
                            "qty" to (detail.qty ?: "0"),
                            "files" to Gson().toJson(listFileSend),
                            "paramName" to Gson().toJson(listFileKey),
                        )


                        val workRequest = OneTimeWorkRequestBuilder<UpdateDetailWorker>()
                            .setConstraints(workConstraints)
                            .addTag("detail_${currentPos2}_${Date().time}")
                            .setInputData(data)
                            .build()

                        // Every job for this order joins one unique chain with APPEND, so the jobs
                        // run in the order they were queued and each waits for the one before it.
                        WorkManager.getInstance(this)
                            .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)

                    } else {
                            savePos = listDetailSetTemp?.indexOfFirst {
                                it.ref_key == detail.refKey
                            }

                        val data = workDataOf(
                            "refKey" to detail.refKey,
                            "detail" to "${detail.detail?.id}",
                            "qty" to (detail.qty ?: "0"),
                            "files" to Gson().toJson(listFileSend),
                            "paramName" to Gson().toJson(listFileKey),
                        )


                        val workRequest = OneTimeWorkRequestBuilder<UpdateDetailRefkeyWorker>()
                            .setConstraints(workConstraints)
                            .addTag("detail_${currentPos2}_${Date().time}")
                            .setInputData(data)
                            .build()

                        WorkManager.getInstance(this)
                            .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
                    }

                    if(savePos != null) {
                        listDetailSetTemp?.get(savePos)?.apply {
                            detail_data = Scope(
                                detail.detail?.description ?: "",
                                detail.detail?.name!!,
                                detail.headingPath
                            )
                            quantity = (detail.qty ?: "0").toDouble()
                            image_1 = file1
                            image_2 = file2
                            image_3 = file3
                            image_4 = file4
                            image_5 = file5
                            image_6 = file6
                            unit_data = detail.detail?.unit_data
                        }?.let {
                            listDetailSetTemp?.set(savePos, it)
                            this.parentModel?.order_detail_set = listDetailSetTemp
                        }
                    }

                    currentPos2++
                    submitDetailOffline()

                } else {
                    // The random ref key tags this entry while it exists only on the device. Later
                    // edits and deletes use the same key until a server id exists.
                    val refKey = UUID.randomUUID().toString()

                    val data = workDataOf(
                        "id" to "${this.parentModel?.id}",
                        "detail" to "${detail.detail?.id}",
                        "qty" to (detail.qty ?: "0"),
                        "files" to Gson().toJson(listFileSend),
                        "paramName" to Gson().toJson(listFileKey),
                        "refKey" to refKey,
                    )


                    val workRequest = OneTimeWorkRequestBuilder<SubmitDetailRefkeyWorker>()
                        .setConstraints(workConstraints)
                        .addTag("detail_${currentPos2}_${Date().time}")
                        .setInputData(data)
                        .build()

                    WorkManager.getInstance(this)
                        .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)

                    // The new entry is added to the local copy with id 0 and this ref key, so the
                    // order can be shown before the server accepts it.
                    listDetailSetTemp?.add(DetailSet(
                        qty = (detail.qty ?: "0").toDouble(),
                        voucher_no = "",
                        id = 0,
                        detail = detail.detail?.id,
                        access = true,
                        detail_data = Scope(
                            detail.detail?.description ?: "",
                            detail.headingPath,
                            detail.detail?.name
                        ),
                        image_1 = file1,
                        image_2 = file2,
                        image_3 = file3,
                        image_4 = file4,
                        image_5 = file5,
                        image_6 = file6,
                        ref_key = refKey,
                        unit_data = detail.detail?.unit_data
                    ))

                    this.parentModel?.order_detail_set = listDetailSetTemp

                    currentPos2++
                    submitDetailOffline()
                }
            } else {
                currentPos2++
                submitDetailOffline()
            }
        } else {
            // Deletes are queued only after all updates and submits, so they come later in the
            // same per-order chain.
            currentPos3 = 0
            deleteDetailOffline()
        }


    }

    /**
     * Queues one delete job per removed entry, recursing on currentPos3. Once the list is used up
     * it saves the order and shows the success dialog.
     */
    private fun deleteDetailOffline() {
        Log.e("HERE", "1")
        if (currentPos3 < listDetailDeleted.size) {
            Log.e("HERE", "2")
            var detailId = listDetailDeleted[currentPos3]

            // Long values are offline ref keys, short ones are server ids
            if (detailId.length > 20) {
                Log.e("HERE", "3")

                val data = workDataOf(
                    "refKey" to detailId,
                )


                val workRequest = OneTimeWorkRequestBuilder<DeleteDetailRefkeyWorker>()
                    .setConstraints(workConstraints)
                    .addTag("delete_${currentPos3}_${Date().time}")
                    .setInputData(data)
                    .build()

                WorkManager.getInstance(this)
                    .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
            } else {
                Log.e("HERE", "4")

                val data = workDataOf(
                    "id" to detailId,
                )


                val workRequest = OneTimeWorkRequestBuilder<DeleteDetailWorker>()
                    .setConstraints(workConstraints)
                    .addTag("delete_${currentPos3}_${Date().time}")
                    .setInputData(data)
                    .build()

                WorkManager.getInstance(this)
                    .enqueueUniqueWork("order_${this.parentModel?.id}", ExistingWorkPolicy.APPEND, workRequest)
            }

            currentPos3++
            deleteDetailOffline()
        } else {
            Log.e("HERE", "5")

            // The order is saved before the dialog appears, so the result returned to the caller
            // reflects the local changes.
            updateOrder()
            pDialog.hideDialog()

            var dialog = MaterialDialog(this)
                .icon(res = R.drawable.ic_success)
                .title(text = "Success")
                .message(text = "Your record has been saved and will be submitted once you are back online.")
                .positiveButton(res = R.string.close)
                .positiveButton(click = {
                    it.dismiss()
                })
                .onDismiss {
                    // Dismissing the dialog by any route reports RESULT_OK, so the caller can
                    // refresh after a save.
                    var intent = Intent()

                    setResult(RESULT_OK, intent)
                    finish()
                }

            dialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 101 is the prompt to turn on location. If the user declines, the screen
        // closes, because this path cannot continue without a location fix.
        if (requestCode == 101) {
            when (resultCode) {
                RESULT_OK -> {
                    Toast.makeText(applicationContext, "GPS enabled", Toast.LENGTH_LONG).show()
                    requestLocation()
                }
                else -> {

                    pDialog.hideDialog()
                    //GPS Not enabled
                    Toast.makeText(applicationContext, "GPS is not enabled", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    /**
     * Leaving with back or up always reports RESULT_CANCELED, which the caller can tell apart from
     * the RESULT_OK sent after a save.
     */
    override fun onBackPressed() {
        setResult(RESULT_CANCELED, Intent())
        finish()
        super.onBackPressed()
    }

    override fun onSupportNavigateUp(): Boolean {
        setResult(RESULT_CANCELED, Intent())
        finish()
        return true
    }

    fun showError(title: String, content: String) {
        var dialog = MaterialDialog(this)
            .icon(res = R.drawable.ic_error_red)
            .title(text = title)
            .message(text = content)
            .positiveButton(res = R.string.close)
            .positiveButton(click = {
                it.dismiss()
            })

        dialog.show()
    }
}
