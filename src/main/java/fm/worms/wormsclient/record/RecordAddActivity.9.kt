package fm.worms.wormsclient.record

import androidx.appcompat.app.AppCompatActivity
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.google.gson.Gson
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.workmanager.SubmitInstructionWorker
import fm.worms.wormsclient.workmanager.SubmitParamWorker
import java.util.Date

class RecordAddActivity : AppCompatActivity() {
    internal lateinit var binding: ActivityRecordAddBinding
    private var parentModel: OrderDetail? = null
    private var currentPos = 0
    private var currentPos2 = 0
    /**
     * Queued work waits until a network connection is available, so records can be captured
     * offline and uploaded later.
     */
    private val workConstraints = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    // Queues one instruction per call and recurses to the next; hands over to the details when done.
    private fun submitInstructionOffline() {
        if(currentPos < binding.instructionContainer.childCount){
            var mView: AddRecord = binding.instructionContainer?.getChildAt(currentPos) as AddRecord
            var imgList: ArrayList<String> = ArrayList()
            var params: ArrayList<String> = ArrayList()
            if(mView.path != null && mView.path.isNotEmpty()) {
                // Both lists grow together, so files[i] pairs with paramName[i] in the worker
                // input.
                for ((index,e) in mView.path.withIndex()){
                    imgList.add(e.path)
                    params.add(e.param_name)
                }
            }
            val data = workDataOf(
                "id" to mView.mId,
                "status" to mView.status,
                "notes" to mView.notes,
                "files" to Gson().toJson(imgList),
                "paramName" to Gson().toJson(params)
            )
            val request = OneTimeWorkRequestBuilder<SubmitInstructionWorker>()
                .setConstraints(workConstraints)
                .addTag("instruction_"+currentPos+"_"+Date().time)
                .setInputData(data)
                .build()

            // Every request for one order shares this unique name, and APPEND chains it after the
            // ones already queued, so params and instructions upload one after another in queue
            // order. If an earlier request in the chain fails, WorkManager fails the appended ones
            // too.
            WorkManager.getInstance(this).enqueueUniqueWork("order_${parentModel?.id}", ExistingWorkPolicy.APPEND, request)
            // mPos indexes the order's instruction list and can differ from the view's position in
            // the container.
            parentModel?.order_instruction_set?.get(mView.mPos)?.note = mView.notes
            parentModel?.order_instruction_set?.get(mView.mPos)?.status = mView.status
            // All six image slots are cleared first so that images from an earlier save do not
            // linger. Only the first six paths are stored on the model, but the worker is sent the
            // full list.
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_1 = null
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_2 = null
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_3 = null
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_4 = null
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_5 = null
            parentModel?.order_instruction_set?.get(mView.mPos)?.image_6 = null
            if(imgList.size >0){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_1 = imgList[0]
            }
            if(imgList.size >1){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_2 = imgList[1]
            }
            if(imgList.size >2){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_3 = imgList[2]
            }
            if(imgList.size >3){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_4 = imgList[3]
            }
            if(imgList.size >4){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_5 = imgList[4]
            }
            if(imgList.size >5){
                parentModel?.order_instruction_set?.get(mView.mPos)?.image_6 = imgList[5]
            }
            // currentPos is shared with submitParamOffline, which resets it to 0 before handing
            // over here. Each call recurses once per child view, so the stack depth grows with the
            // number of instructions.
            currentPos++
            submitInstructionOffline()
        }
        else{
            // The details step gets its own counter starting at 0, while currentPos is left at the
            // instruction count.
            currentPos2 = 0
            submitDetailOffline()
        }
    }

    // Queues one parameter per call and recurses to the next; hands over to the instructions when done.
    fun submitParamOffline() {
        if(currentPos < binding.paramContainer.childCount){
            var mView: AddParam = binding.paramContainer?.getChildAt(currentPos) as AddParam
            var imgList: ArrayList<String> = ArrayList()
            var params: ArrayList<String> = ArrayList()
            if(mView.path != null && mView.path.isNotEmpty()) {
                for ((index,e) in mView.path.withIndex()){
                    // Images already on the server are skipped
                    if(!e.path.contains("https")){
                        imgList.add(e.path)
                        params.add(e.param_name)
                    }
                }
            }
            val data = workDataOf(
                "id" to mView.mId,
                "status" to mView.status,
                "reading" to mView.reading!!,
                "files" to Gson().toJson(imgList),
                "paramName" to Gson().toJson(params)
            )
            val request = OneTimeWorkRequestBuilder<SubmitParamWorker>()
                .setConstraints(workConstraints)
                .addTag("param_"+currentPos+"_"+Date().time)
                .setInputData(data)
                .build()

            // This uses the same chain name as the instructions, so params queued here run before
            // the instructions queued afterwards.
            WorkManager.getInstance(this).enqueueUniqueWork("order_${parentModel?.id}", ExistingWorkPolicy.APPEND, request)
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.number_reading = mView.reading
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.status = mView.status
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_1 = null
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_2 = null
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_3 = null
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_4 = null
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_5 = null
            parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_6 = null
            if(imgList.size >0){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_1 = imgList[0]
            }
            if(imgList.size >1){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_2 = imgList[1]
            }
            if(imgList.size >2){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_3 = imgList[2]
            }
            if(imgList.size >3){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_4 = imgList[3]
            }
            if(imgList.size >4){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_5 = imgList[4]
            }
            if(imgList.size >5){
                parentModel?.order_asset_parameter_set?.get(mView.mPos)?.image_6 = imgList[5]
            }
            currentPos++
            submitParamOffline()
        }
        else{
            // Instructions reuse currentPos, so it must be reset before the handover or they would
            // start past the first child.
            currentPos = 0
            submitInstructionOffline()
        }

    }

}
