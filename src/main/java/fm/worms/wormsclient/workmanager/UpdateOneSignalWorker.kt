/*
 * Sends the push-notification user id and the app's user id to the backend, using the stored
 * access token as a Bearer credential. Input data supplies both ids under "onesignaluserid" and
 * "user". Only a 2xx response gives success. Every other response and every caught exception ends
 * in failure, so WorkManager never reruns this job.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import java.net.UnknownHostException

class UpdateOneSignalWorker(ctx : Context, params : WorkerParameters) : Worker(ctx, params) {
    /**
     * The tag is the simple class name, computed on first use for log lines.
     */
    private val TAG by lazy { UpdateOneSignalWorker::class.java.simpleName }

    override fun doWork(): Result {
        val context = applicationContext

        val oneSignalUserID: String?
        val userId: String?

        oneSignalUserID = inputData.getString("onesignaluserid")
        userId = inputData.getString("user")

        return try {

            //init api
            val sharedPref = PreferenceHelper.customPrefs(context,
                    Constant.PREF_NAME
            )
            val apiService = NetworkClientProvider.networkClient.apiEndpoint

            val access = sharedPref.getString("access", "")
            // A missing id throws here. The catch block below logs it and returns failure.
            val call = apiService.updatePlayerID("Bearer $access", oneSignalUserID!!, userId!!)

            val response = call.execute()
            when {
                response.isSuccessful -> Result.success()
                // Auth rejections (401/403) end the same way as every other non-2xx code.
                response.code() == 401 || response.code() == 403 -> {
                    Result.failure()
                }
                else -> Result.failure()
            }

        } catch (exception: Exception){
            Log.e(TAG, exception.toString())

            // An UnknownHostException also ends in failure, so the job is not retried when the
            // host is unreachable.
            when(exception) {
                is UnknownHostException -> {
                    Result.failure()

                }
                else -> {
                    Result.failure()

                }
            }

        }
    }

    /**
     * Wraps the action text under the single key "action" for whoever reads the work's output.
     */
    private fun createOutputData(action: String): Data {
        return Data.Builder()
                .putString("action", action)
                .build()
    }


}
