/*
 * Asks the server, as a WorkManager job, to delete a detail named by the "refKey" input,
 * authorizing with the stored access token. The call runs synchronously; a 2xx reply gives
 * success, another status gives failure and an exception gives retry.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.webkit.MimeTypeMap

import androidx.work.Worker
import androidx.work.WorkerParameters

import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider

class DeleteDetailRefkeyWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val input = inputData
        val key = input.getString("refKey")
        return try {
            val sharedPref = context.customPrefs(Constant.PREF_NAME)
            // pull saved (hopefully still valid) access token
            val access = "Bearer ${sharedPref.get("access", "")}"
            val api = NetworkClientProvider.networkClient.apiEndpoint
            // The token is read afresh on each run, so one refreshed between retries is used.
            val apiResponse = api.deleteDetailCallRefkey(
                authHeader = access,
                refKey = key!!
            ).execute()
            if(apiResponse.isSuccessful) Result.success()
            else Result.failure()
        } catch(ex: Exception) {
            Result.retry()
        }
    }

    /**
     * Maps the URL's file extension to a MIME type through the platform table; the result is null
     * when no type is known.
     */
    private fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

}
