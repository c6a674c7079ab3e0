/*
 * Uploads one detail entry as a multipart request in the background. It works like the
 * reference-key upload without the refKey field. doWork turns id, detail and qty from the input
 * data into form text parts, decodes "files" and "paramName" as JSON arrays, and adds a file part
 * for each local path under the field name at the same index. The request is sent with a bearer
 * token built from the stored access token. A non-success response fails the work, and an
 * exception thrown inside the try block schedules a retry.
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

class SubmitDetailWorker(ctx: Context, params: WorkerParameters) :
    Worker(ctx, params) {
    override fun doWork(): Result {
        val context = applicationContext
        val id = inputData.getString("id")
        val detail = inputData.getString("detail")
        val qty = inputData.getString("qty")
        val gson = Gson()
        // Each paths[i] is paired with paramName[i], so the two arrays must line up by index and
        // paramName must not be shorter than paths.
        val paths = gson.fromJson<ArrayList<String>>(inputData.getString("files"), object : TypeToken<List<String?>?>(){}.type)
        val paramName = gson.fromJson<ArrayList<String>>(inputData.getString("paramName"), object : TypeToken<List<String?>?>(){}.type)
        // A missing input key turns into the literal text "null" here, through toString on a
        // nullable string.
        val orderBody = RequestBody.create(MultipartBody.FORM, id.toString())
        val detailBody = RequestBody.create(MultipartBody.FORM, detail.toString())
        val qtyBody = RequestBody.create(MultipartBody.FORM, qty.toString())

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
        // When every path was remote or the list was empty, null is passed instead of an empty
        // list of parts.
        if(parts?.isEmpty() == true) parts = null
        try {
            val sp = customPrefs(context, Constant.PREF_NAME)
            // The token is read fresh on every run, so a token stored by a refresh after this work
            // was queued is still used.
            val accessToken = "Bearer " + get(
                sp,
                "access",
                ""
            )
            val response = NetworkClientProvider.networkClient.apiEndpoint.addDetailCall(
                accessToken,
                orderBody,
                detailBody,
                qtyBody,
                parts
            ).execute()
            if (response.isSuccessful) {
                return Result.success()
            }
            return Result.failure()
        }catch (ex: Exception){
            // Exceptions from the network call lead to a retry, but an HTTP error status does not.
            return Result.retry()
        }
    }

    /**
     * Maps the path's extension to a MIME type, for example report.pdf to application/pdf, and
     * returns null when no mapping exists.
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
