/*
 * Renews the stored token pair: it sends the saved refresh token, writes the returned access and
 * refresh tokens back to the preferences the request workers read, and reports "success" or
 * "logout" as the "action" output. A 401 or 403 wipes the preference file and yields "logout"; any
 * other error status or exception yields retry, which carries no output.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.util.Log

import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters

import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper.clear
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.NetworkClientProvider

class RefreshTokenBackgroundWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    private val TAG by lazy { "RefreshTokenBackgroundWorker" }

    override fun doWork(): Result {
        val context = applicationContext
        return try {
            val sharedPref = context.customPrefs(Constant.PREF_NAME)
            val api = NetworkClientProvider.networkClient.apiEndpoint
            val refreshToken = sharedPref.get("refresh", "")
            val apiResponse = api.refreshToken(refresh = refreshToken!!).execute()
            // Later check-in and delete workers build their bearer header from the access value
            // written here.
            if(apiResponse.isSuccessful) {
                sharedPref["access"] = apiResponse.body()?.access
                sharedPref["refresh"] = apiResponse.body()?.refresh
                Result.success(createOutputData("success"))
            } else if(apiResponse.code() == 401 || apiResponse.code() == 403) {
                context.clear(Constant.PREF_NAME)
                // must logout here
                Result.failure(createOutputData("logout"))
            } else Result.retry()
        } catch(ex: Exception) {
            Log.e(TAG, ex.toString())
            Result.retry()
        }
    }

    /**
     * putString returns the builder, so with yields it and build() makes one-key Data, e.g. action
     * = "logout".
     */
    private fun createOutputData(action: String): Data =
        with(Data.Builder()) {
            putString("action", action)
        }.build()

}
