/*
 * Sends a parameter reading in the background. WorkManager supplies an id, a status, a reading and
 * two JSON string arrays: file paths, and form field names that pair with the paths by position.
 * doWork turns each local path into a multipart file part named by its matching field. It then
 * calls updateParamCall synchronously, using a bearer token taken from preferences. A successful
 * HTTP response returns success, any other response returns failure without retry, and an
 * exception returns retry.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class SubmitParamWorker(ctx: Context, params: WorkerParameters) : Worker(ctx,
    params
) {

    override fun doWork(): Result {

        val appContext: Context = applicationContext
        val id:String?= inputData.getString("id")
        val status =inputData.getString("status")
        val reading=inputData.getString("reading")
        val imageString=inputData.getString("files")
        val paramString=inputData.getString("paramName")

        // Gson reads the element type from this TypeToken, since erasure would drop it from a
        // plain List class.
        val type = object : TypeToken<List<String?>?>() {}.type

        val photoList = Gson().fromJson<Any>(imageString, type) as ArrayList<String>
        val paramList = Gson().fromJson<Any>(paramString, type) as ArrayList<String>


        // A missing status or reading gives a null body here rather than a text part.
        val statusBody = status?.toRequestBody(okhttp3.MultipartBody.FORM )
        val readingBody = reading?.toRequestBody(okhttp3.MultipartBody.FORM   )
        var files: ArrayList<MultipartBody.Part>? = ArrayList()
        var i=0
        for (item in photoList){
            // Only local paths are attached; remote (https) entries are skipped
            if (!item.contains("https")){

                var encodingMimeType = getMimeType(item)

                if (encodingMimeType == null) {
                    encodingMimeType = ""
                }

                if (TextUtils.isEmpty(encodingMimeType)) {
                    encodingMimeType = "image/*"
                }

                val file = File(item)
                val requestBody = file.asRequestBody(encodingMimeType.toMediaTypeOrNull())

                files?.add(MultipartBody.Part.createFormData(paramList[i], file.name, requestBody))

            }
            i += 1

        }
        // Turning an empty list into null means no file parts are passed to the call.
        if (files!!.isEmpty()){
            files = null
        }
        try {

            var accessToken =
        PreferenceHelper.customPrefs(appContext, Constant.PREF_NAME).getString("access", "")

            val service = NetworkClientProvider.networkClient.apiEndpoint
            val res = service.updateParamCall("Bearer $accessToken", id!!, statusBody, readingBody,files).execute()
            if (res.isSuccessful){
                return Result.success()
            }else{
                return Result.failure()
            }
        } catch (e: Exception) {
            return Result.retry()
        }
    }

    /**
     * MimeTypeMap extracts the extension from the path and maps it to a MIME type, giving null
     * when there is no match.
     */
    private fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }


}
