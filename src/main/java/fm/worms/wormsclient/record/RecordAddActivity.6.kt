package fm.worms.wormsclient.record

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.afollestad.materialdialogs.MaterialDialog
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord
import fm.worms.wormsclient.record.view.Reply
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.workmanager.RefreshTokenForegroundWorker
import id.zelory.compressor.Compressor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.IOException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

class RecordAddActivity : AppCompatActivity() {

    internal lateinit var binding: ActivityRecordAddBinding
    private lateinit var prefs: SharedPreferences
    var currentPos = 0
    private var currentPos2 = 0
    internal lateinit var pDialog: CustomLoadingDialog
    lateinit var imageResult: ActivityResultLauncher<Intent>
    private var submitType = 0

    private fun selectImage() {
        clearFocus()
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            val photoFile = try {
                createImageFile()
            } catch (ex: IOException) {
                Toast.makeText(baseContext, "Error when try to create image file", Toast.LENGTH_SHORT).show()
                null
            }
            // If the file could not be created, the camera is never started and the user sees only
            // the toast.
            photoFile?.also {
                // The authority string has to match the provider declared by the app, or
                // getUriForFile throws. That exception is caught by the outer handler and only
                // logged.
                val photoURI: Uri = FileProvider.getUriForFile(
                    this,
                    "fm.worms.wormsclient.fileprovider",
                    it
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                imageResult.launch(takePictureIntent)
            }
        }catch (e:Exception){
            Log.e("ERROR", e.localizedMessage)
        }
    }

    private fun registerImageSelectionResult() {
        imageResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()){
            val result = it
            if (result.resultCode == Activity.RESULT_OK) {
                val mediaDir: File = getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
                if (!mediaDir.exists()) {
                    mediaDir.mkdirs()
                }
                val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
                val imgFile = File(mediaDir, "JPEG_$timeStamp.jpg")
                // currentPhotoPath is the file that createImageFile gave the camera through
                // EXTRA_OUTPUT. The compressed copy is written to a new timestamped file in the
                // same pictures folder.
                val image = File(currentPhotoPath)

                // Compression runs off the main thread. The result is then handed back to the Main
                // dispatcher, because only that thread may touch the param views.
                GlobalScope.launch {
                    val c = Compressor(this@RecordAddActivity).compressToFile(image, imgFile.absolutePath)
                    c.let {
                        CoroutineScope(Dispatchers.Main).launch {
                            // The photo is attached to the param at currentPos when compression
                            // finishes, not when the camera result arrives, so that position has
                            // to stay unchanged while the work runs.
                            val holders = binding.paramContainer.getChildAt(currentPos)
                            val addParam = holders as AddParam
                            addParam.addImageFromCamera(c.path)
                        }
                    }

                }
            }
        }
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir: File? = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        val tempDir = File(storageDir?.path+"/Record/Temp")
        if(!tempDir.exists()) {
            tempDir.mkdirs()
        }

        // The temp file goes straight into storageDir, not into the Record/Temp folder created
        // just above. Its absolute path is kept so the result callback can find the photo.
        return File.createTempFile(
            "JPEG_${timeStamp}_", /* prefix */
            ".jpg", /* suffix */
            storageDir /* directory */
        ).apply {
            // Remember where the camera should write the photo
            currentPhotoPath = absolutePath
        }
    }

    var currentPhotoPath: String? = null

    private fun clearFocus(){
        binding.instructionContainer?.let {
            for (x in 0 until it.childCount) {
                if(it.getChildAt(x) is Reply){
                    (binding.instructionContainer?.getChildAt(x) as AddRecord).clearFocus()
                }
            }
        }
    }

    private var mCompositeDisposable: CompositeDisposable?=null

    private fun checkComplete(){
        // submitType is set back to 0 before each submit starts.
        submitType = 0
        pDialog.showDialog()
        refreshTokenBeforeSubmit()
    }

    private fun refreshTokenBeforeSubmit(){
        // The tag holds the current time in milliseconds, so each submit observes only its own
        // work request and not the stale results of earlier runs kept under the same unique name.
        val tag = "refresh_${Date().time}"
        val oneTimeRequest = OneTimeWorkRequest.Builder(
            RefreshTokenForegroundWorker::class.java).addTag(
            tag).build()
        // REPLACE on the single name "MAINQUEUE" cancels any refresh still pending or running, so
        // only the newest refresh decides whether the submit goes ahead.
        WorkManager.getInstance(this).enqueueUniqueWork("MAINQUEUE", ExistingWorkPolicy.REPLACE, oneTimeRequest)
        WorkManager.getInstance(this).pruneWork()
        WorkManager.getInstance(this).getWorkInfosByTagLiveData(tag).observe(this) {
            // Each tag belongs to exactly one request, so the first entry is the only one. An
            // empty list or a state that is not yet final is ignored until the next emission.
            if(it != null && it.size>0){
                val info = it[0]
                if (info.state == WorkInfo.State.SUCCEEDED) {
                    // The observer is removed once the state is final, because otherwise a later
                    // emission for the same tag could start submitParam a second time.
                    WorkManager.getInstance(this).getWorkInfosByTagLiveData(tag).removeObservers(this)
                    currentPos = 0
                    currentPos2 = 0
                    submitParam()
                }else if(info.state == WorkInfo.State.FAILED){
                    pDialog.hideDialog()
                    WorkManager.getInstance(this).getWorkInfosByTagLiveData(tag).removeObservers(this)
                    when (info.outputData.getString("action")) {
                        "offline" -> {
                            MaterialDialog(this).show {
                                icon(R.drawable.ic_error_red)
                                title(text = "Your are offline")
                                message(text = "Do you want to proceed to submit your record in offline mode?")
                                positiveButton(R.string.yes)
                                positiveButton {
                                    submitOffline()
                                }
                                negativeButton(R.string.close)
                                negativeButton { dialog ->
                                    dialog.dismiss()
                                }
                            }
                        }
                        "logout" -> {
                            Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                            PreferenceHelper.clear(this, Constant.PREF_NAME)
                            val intent = Intent(this, Login::class.java)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(intent)
                            finish()
                        }
                        else -> {
                            showError("Sorry", "Error when requesting data from server. Please try again later.")
                        }
                    }
                }

            }
        }
    }

    // Uploads the params one at a time, then continues with the instructions
    private fun submitParam(){
        // If no access token is stored, the header becomes "Bearer " with nothing after it.
        val accessToken = prefs.getString("access", "")
        val auth = "Bearer ${accessToken}"
        // Each param view is uploaded by its own request, and the next request starts only from
        // the success callback, so at most one upload is in flight and they go in container order.
        // Any error stops the chain where it is, and currentPos then still points at the param
        // that failed.
        if (currentPos < binding.paramContainer.childCount) {
            val holders = binding.paramContainer.getChildAt(currentPos)
            val addParam = holders as AddParam
            val status = addParam.status?.let {
                RequestBody.create(MultipartBody.FORM, addParam.status)
            }
            val reading = addParam.reading?.let {
                RequestBody.create(MultipartBody.FORM, addParam.reading!!)
            }
            var validImage:List<MultipartBody.Part>? = null
            // A null path list and an empty one are handled the same way here, because both mean
            // there is no image to send.
            if(addParam.path?.isEmpty() == false ){
                val image = ArrayList<MultipartBody.Part>()
                addParam.path.forEach { path ->
                    if(!path.path.contains("https")) {
                        var mimetype = getMimeType(path.path)
                        if (TextUtils.isEmpty(mimetype)) {
                            mimetype = "image/*"
                        }
                        val file = File(path.path)
                        val imageReq =
                            file.asRequestBody(mimetype!!.toMediaTypeOrNull())
                        image.add(
                            MultipartBody.Part.createFormData(
                                path.param_name,
                                file.name,
                                imageReq
                            )
                        )
                    }
                }
                // If every path was remote or the list was empty, the image part stays null, so
                // the request carries no image data.
                if(image.isNotEmpty()){
                    validImage = image
                }
            }

            mCompositeDisposable?.add(
                NetworkClientProvider.getNetworkClient().apiEndpoint.updateParam(
                    auth, addParam.getmId(),
                    status,
                    reading,
                    image = validImage
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(
                        { result ->
                            currentPos++
                            submitParam()
                        },
                        { error ->
                            pDialog.hideDialog()
                            if(error is UnknownHostException){
                                showError("No internet connection", "Please check your internet connection")
                            }else{
                                showError("Error", error.toString())
                            }

                        }
                    )
            )
        } else {
            // currentPos is reset so the instruction step can reuse it as its own index.
            currentPos = 0
            submitInstruction()
        }
    }

}
