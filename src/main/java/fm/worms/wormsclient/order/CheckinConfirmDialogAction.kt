/*
 * Handles the confirm button of a check-in dialog. When the scanned value matches the order's
 * asset serial, it queues a background check-in upload with the order id, serial and current
 * coordinates, marks the order as work in progress and sets the shared refreshUI flag.
 * RefreshOrderAction checks that flag before it rebuilds the order view. Any other value shows an
 * error instead.
 */
package fm.worms.wormsclient.order

import android.widget.Toast
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import fm.worms.wormsclient.workmanager.CheckinWorker
import java.util.Date
import kotlin.jvm.internal.Ref

internal class CheckinConfirmDialogAction (private val uuid: String, private val activity: OrderViewActivity, private val refreshUI: Ref.BooleanRef): Function1<MaterialDialog, Unit> {

    override fun invoke(it: MaterialDialog) {
        // If modelComplete or its asset_data is null, the chain yields null, which never equals
        // the non-null uuid, so the error branch runs.
        if(uuid == activity.modelComplete?.asset_data?.serial) {
            val data = Data.Builder()
                    .putString("order_id", activity.modelComplete?.id.toString())
                    .putString("check_in_serial", uuid)
                    .putString("check_in_latitude", activity.mLocation?.latitude.toString())
                    .putString("check_in_longitude", activity.mLocation?.longitude.toString())
                    .build()

            val upload = OneTimeWorkRequest.Builder(CheckinWorker::class.java)
                    .setConstraints(activity.workConstraints)
                    .addTag("checkin_" + Date().time)
                    .setInputData(data)
                    .build()

            // Work is unique per order, and APPEND chains this upload after any pending work for
            // the same order, so that order's uploads run in sequence.
            WorkManager.getInstance(activity).enqueueUniqueWork("order_" + activity.modelComplete?.id, ExistingWorkPolicy.APPEND, upload)

            // The local status changes right away, without waiting for the upload to finish.
            activity.modelComplete?.status = "WIP"
            refreshUI.element = true
            activity.updateOrder()

            Toast.makeText(activity, "Check-in submitted", Toast.LENGTH_LONG).show()
        } else {
            activity.showError("Error", "Invalid QR code")
        }
    }

}
