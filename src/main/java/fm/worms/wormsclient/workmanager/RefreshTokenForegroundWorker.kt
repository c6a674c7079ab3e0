/*
 * Refreshes the stored tokens in the background. doWork reads the saved refresh token from the app
 * preferences, calls the refresh endpoint synchronously, and on success writes the returned access
 * and refresh tokens back to the same preferences. Every outcome is reported in the output data
 * under the key "action", as success, logout, error or offline, so whatever observes this work
 * must read that key to tell the cases apart.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.NetworkClientProvider
import java.net.UnknownHostException

class RefreshTokenForegroundWorker(ctx: Context, params: WorkerParameters) :
    Worker(ctx, params) {

    /**
     * Tag for the log entry written when the request throws.
     */
    private val TAG: String by lazy { "RefreshTokenForegroundWorker" }

    override fun doWork(): Result {
        val context: Context = applicationContext
        try {
            val sp = customPrefs(context, Constant.PREF_NAME)
            val api = NetworkClientProvider.networkClient.apiEndpoint
            // A missing refresh token is sent as an empty string rather than skipping the response.
            val response = api.refreshToken(
                sp.getString(
                    "refresh",
                    ""
                )!!
            ).execute()
            if (response.isSuccessful) {
                // Store the tokens
                set(
                    sp,
                    "access",
                    response.body()?.access
                )
                set(
                    sp,
                    "refresh",
                    response.body()?.refresh
                )
                return Result.success(createOutputData("success"))
            }//logout
            // A 401 or 403 is reported as "logout", so it can be told apart from other non-success
            // codes, which become "error".
            if (response.code() == 401 || response.code() == 403) {
                return Result.failure(createOutputData("logout"))
            }
            return Result.failure(createOutputData("error"))
        } catch (ex: Exception) {
            Log.e(TAG, ex.toString())
            return if(ex is UnknownHostException) Result.failure(createOutputData("offline")) else Result.failure(createOutputData("offline"))
        }
    }

    /**
     * Wraps the outcome in a Data object with the single key "action".
     */
    private fun createOutputData(action : String) : Data{
        return Data.Builder()
            .putString("action", action)
            .build()
    }
}
