/*
 * Exchanges the stored refresh token for a new access token and saves it back to the app's
 * preferences. On success it reports action "success". On 401/403 it wipes the whole preference
 * file and reports "logout". Other HTTP errors return retry, which lets WorkManager run the job
 * again with backoff. Caught exceptions are logged and then reported as success with no output
 * data.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.util.Log
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.set
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.response.LoginResponse

class VerifyTokenBackgroundWorker(ctx : Context, params : WorkerParameters) : Worker(ctx, params) {
    private val TAG by lazy { VerifyTokenBackgroundWorker::class.java.simpleName }

    override fun doWork(): Result {
        val context = applicationContext



        return try {

            val sharedPref = PreferenceHelper.customPrefs(context,
                    Constant.PREF_NAME
            )
            val apiService = NetworkClientProvider.networkClient.apiEndpoint

            // When no refresh token is stored, the empty default is sent as the token.
            val refresh = sharedPref.getString("refresh", "")
            val call = apiService.refreshToken(refresh!!)

            val response = call.execute()
            when {
                response.isSuccessful -> {
                    val loginResp: LoginResponse? = response.body()
                    // An empty body makes loginResp null, and that null is what gets passed to the
                    // preference setter.
                    sharedPref["access"] = loginResp?.access // AccessToken
                    Result.success(createOutputData("success"))
                }
                response.code() == 401 || response.code() == 403 -> {
                    // Clearing the file removes both tokens, so the "logout" output matches the
                    // stored state.
                    PreferenceHelper.clear(applicationContext, Constant.PREF_NAME)
                    Result.failure(createOutputData("logout"))
                }
                else -> Result.retry()
            }

        } catch (exception: Exception){
            Log.e(TAG, exception.toString())

            // A network or parse exception still returns success, but with no "action" key in the
            // output.
            Result.success()

        }
    }

    /**
     * The observer reads the "action" key to tell a refreshed session ("success") from a forced
     * logout ("logout").
     */
    private fun createOutputData(action: String): Data {
        return Data.Builder()
                .putString("action", action)
                .build()
    }

}
