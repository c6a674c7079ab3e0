/*
 * Uploads one detail entry with a reference key as a multipart request on a background thread.
 * doWork reads id, detail, qty and refKey from the input data and turns each into a form text
 * part. It decodes the JSON arrays "files" and "paramName" into parallel lists and builds one file
 * part for each local path. It then sends everything with a bearer token read from preferences. A
 * non-success response ends the work as failed, while an exception thrown inside the try block
 * asks WorkManager to retry.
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
import fm.worms.wormsclient.util.PreferenceHelper.customPrefs
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class SubmitDetailRefkeyWorker(ctx: Context, params: WorkerParameters) :
    Worker(ctx, params) {
    override fun doWork(): Result {
        val context = applicationContext
        val id = inputData.getString("id")
        val detail = inputData.getString("detail")
        val qty = inputData.getString("qty")
        val refKey = inputData.getString("refKey")
        val gson = Gson()
        // paths and paramName are parallel lists: paramName[i] is the form field name for
        // paths[i], so paramName needs at least as many entries as paths.
        val paths = gson.fromJson<ArrayList<String>>(inputData.getString("files"), object : TypeToken<List<String?>?>(){}.type)
        val paramName = gson.fromJson<ArrayList<String>>(inputData.getString("paramName"), object : TypeToken<List<String?>?>(){}.type)
        // A missing input value is sent as the text "null", because toString on a null String?
        // yields "null".
        val orderBody = RequestBody.create(MultipartBody.FORM, id.toString())
        val detailBody = RequestBody.create(MultipartBody.FORM, detail.toString())
        val qtyBody = RequestBody.create(MultipartBody.FORM, qty.toString())
        val refKeyBody = RequestBody.create(MultipartBody.FORM, refKey.toString())

        var parts: MutableList<MultipartBody.Part>? = ArrayList()
        if (paths.isNotEmpty()) {
            for (i in paths.indices) {
                // Remote files are skipped, only local paths are uploaded
                if (!paths[i].contains("https")) {
                    var mimeType = getMimeType(paths[i])
                    if (TextUtils.isEmpty(mimeType)) mimeType = "image/*"
                    val file = File(paths[i])
                    // Parsing any Media type file
                    val requestBody = file.asRequestBody(mimeType!!.toMediaTypeOrNull())
                    val fileToUpload: MultipartBody.Part =
                        MultipartBody.Part.createFormData(paramName[i], file.name, requestBody)
                    parts?.add(fileToUpload)
                }
            }
        }
        // With no local file to send, the request gets null for the file parts instead of an empty
        // list.
        if(parts?.isEmpty() == true) parts = null
        try {
            val sp = customPrefs(context, Constant.PREF_NAME)
            val accessToken = "Bearer " + get(
                sp,
                "access",
                ""
            )
            val response = NetworkClientProvider.networkClient.apiEndpoint.addDetailCallRefKey(
                accessToken,
                orderBody,
                detailBody,
                qtyBody,
                refKeyBody,
                parts
            ).execute()
            // Only a successful HTTP status counts as success; the response body is not read.
            if (response.isSuccessful) {
                return Result.success()
            }
            return Result.failure()
        }catch (ex: Exception){
            // Failures while reading preferences or executing the request are retried, whereas an
            // HTTP error response fails the work permanently.
            return Result.retry()
        }
    }

    /**
     * Looks up the MIME type from the path's extension through MimeTypeMap. For example,
     * /x/photo.jpg gives the extension jpg and then image/jpeg. It returns null when the extension
     * has no mapping.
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
