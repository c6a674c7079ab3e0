/*
 * Sends one check-in for an order to the server as a WorkManager job, using the order id, serial
 * and coordinates from the input data and the stored access token. doWork runs the request
 * synchronously and maps its outcome onto success, failure or retry.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider

class CheckinWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val input = inputData
        val orderID = input.getString("order_id")
        val serial = input.getString("check_in_serial")
        val latitude = input.getString("check_in_latitude")
        val longitude = input.getString("check_in_longitude")
        return try {
            val sharedPref = context.customPrefs(Constant.PREF_NAME)
            // pull saved (hopefully still valid) access token
            val access = "Bearer ${sharedPref.get("access", "")}"
            val api = NetworkClientProvider.networkClient.apiEndpoint
            // execute() blocks on the worker thread, so the reply is known before doWork returns.
            val apiResponse = api.checkInCall(
                authHeader = access,
                order_id = orderID!!,
                uuid = serial!!,
                latitude = latitude!!,
                longitude = longitude!!
            ).execute()
            // A non-2xx reply ends the job without rescheduling; any exception thrown above, such
            // as a network error, returns retry instead.
            if(apiResponse.isSuccessful) Result.success()
            else Result.failure()
        } catch(ex: Exception) {
            Result.retry()
        }
    }

}
