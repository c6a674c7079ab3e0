/*
 * Uploads an edited detail (its message, its quantity and any local image files) as a multipart
 * request, authorised with the access token kept in the app's preferences. Input data gives the
 * id, detail and qty strings plus two JSON arrays: "files" holds file paths and "paramName" holds
 * the form field name for each path. A 2xx response ends in success and any other response in
 * failure. An exception thrown inside the try block ends in retry.
 */
package fm.worms.wormsclient.workmanager

import android.content.Context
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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

class UpdateDetailWorker(ctx : Context, params : WorkerParameters) : Worker(ctx, params) {

    override fun doWork(): Result {

        val context = applicationContext

        var detailId: String?
        var detailMessage: String?
        var detailQty: String?

        detailId = inputData.getString("id")
        detailMessage = inputData.getString("detail")
        detailQty = inputData.getString("qty")
        // The paths and paramName lists run in parallel, so paramName[index] names the form part
        // for paths[index]. These parses run outside the try block, so an exception here is not
        // turned into a retry.
        val paths = Gson().fromJson<ArrayList<String>>(inputData.getString("files"), object : TypeToken<List<String>>() {}.type);
        val paramName = Gson().fromJson<ArrayList<String>>(inputData.getString("paramName"), object : TypeToken<List<String>>() {}.type);

        // A missing detail or qty is null, and null.toString() sends the literal text "null".
        val message: RequestBody = RequestBody.create(MultipartBody.FORM, detailMessage.toString())
        val quantity: RequestBody = RequestBody.create(MultipartBody.FORM, detailQty.toString())
        val listPicture: ArrayList<MultipartBody.Part> = arrayListOf()

        //image mapper: only local files are uploaded, remote ones are skipped but keep their index
        var index = 0
        for(data in paths){
            if (!data.contains("https")){
                var mimeType: String? = getMimeType(data)
                if (mimeType.isNullOrEmpty()) mimeType = "image/*"
                val file = File(data)
                val requestBody: RequestBody = file.asRequestBody(mimeType!!.toMediaTypeOrNull())
                listPicture.add(MultipartBody.Part.createFormData(paramName[index], file.name, requestBody))
            }
            index++
        }

        // With no local images the call gets null instead of an empty list of parts.
        val itemImage: List<MultipartBody.Part>?
        if (listPicture.isNullOrEmpty()) itemImage = null else itemImage = listPicture

        try{
            //init api
            val sharedPref = PreferenceHelper.customPrefs(context,Constant.PREF_NAME)
            val token: String? = sharedPref.getString("access", "")

            val apiService = NetworkClientProvider.networkClient.apiEndpoint
            // A null id throws here inside the try block, so it ends in retry rather than failure.
            val call = apiService.updateDetailCall("Bearer $token", detailId!!, message, quantity, itemImage)
            val response = call.execute()
            if(response.isSuccessful)
                return Result.success()
            else
                return Result.failure()
        }catch (e: Exception){
            return Result.retry()
        }
    }

    /**
     * Gives null when the path has no extension or the extension is not in the platform MIME
     * table.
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
