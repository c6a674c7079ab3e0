/*
 * Checks the stored access token against the server in a blocking WorkManager job and reports the
 * outcome under the output key "action": "success" for a successful response, "refresh" for a
 * non-success status, "offline" when the call throws.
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

class VerifyTokenForegroundWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    private val TAG: String by lazy { "VerifyTokenForegroundWorker" }

    override fun doWork(): Result {
        val context: Context = applicationContext
        return try {
            val sharedPrefs = PreferenceHelper.customPrefs(context, Constant.PREF_NAME)
            // Executes synchronously on the worker's thread; an absent "access" key yields the
            // empty-string default, so that case reaches the server instead of throwing.
            val response =
                NetworkClientProvider.networkClient.apiEndpoint.verifyToken(sharedPrefs.getString("access", "")!!)
                    .execute()
            if (response.isSuccessful) {
                Result.success(createOutputData("success"))
            } else {
                Result.failure(createOutputData("refresh"))
            }
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
            // Both branches return "offline", so every exception, not only an unknown host, ends
            // as offline.
            when (e) {
                is UnknownHostException -> {
                    Result.failure(createOutputData("offline"))
                }
                else -> {
                    Result.failure(createOutputData("offline"))
                }
            }
        }
    }

    private fun createOutputData(action: String): Data {
        return Data.Builder()
            .putString("action", action)
            .build()
    }

}
