/*
 * Deletes a detail on the server by its "id" input as a WorkManager job, sending the stored access
 * token as a bearer header. Unlike the refKey variant, it logs any exception before asking
 * WorkManager to retry; HTTP errors still end the job as a failure.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.util.Log
import android.webkit.MimeTypeMap

import androidx.work.Worker
import androidx.work.WorkerParameters

import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider

class DeleteDetailWorker(ctx: Context, params: WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {
        val context = applicationContext
        val input = inputData
        val id = input.getString("id")
        return try {
            val sharedPref = context.customPrefs(Constant.PREF_NAME)
            // pull saved (hopefully still valid) access token
            val access = "Bearer ${sharedPref.get("access", "")}"
            val api = NetworkClientProvider.networkClient.apiEndpoint
            // The id goes into the request as detail_id; execute() blocks until the server
            // replies.
            val apiResponse = api.deleteDetailCall(
                authHeader = access,
                detail_id = id!!
            ).execute()
            if(apiResponse.isSuccessful) Result.success()
            else Result.failure()
        } catch(ex: Exception) {
            // Only the exception's text is logged, under the tag "EXC", so the stack trace is not
            // kept.
            Log.e("EXC", ex.toString())
            Result.retry()
        }
    }

    private fun getMimeType(url: String?): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

}
