package fm.worms.wormsclient.order

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.order.view.DetailView
import fm.worms.wormsclient.order.view.ImgView
import fm.worms.wormsclient.order.view.ParamView
import fm.worms.wormsclient.order.view.RecordView
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.webservice.model.order.OrderDetail

class OrderViewActivity : AppCompatActivity() {

    private lateinit var binding: ActivityOrderViewBinding
    private var modelComplete: OrderDetail? = null

    private var currentStatus: String? = null

    // Fills the screen with the order's details: text fields, status buttons, asset info,
    // parameters, instructions, detail rows, the complaint section and the image thumbnails.
    private fun setupOrder() {
        // An already-set currentStatus is kept; the order's own status is used only the first
        // time. modelComplete must be non-null here or this throws.
        currentStatus = currentStatus ?: modelComplete!!.status
        if (modelComplete?.redo_reason.isNullOrEmpty().not()) {
            binding.layReason.visibility = View.VISIBLE
            binding.tvReason.text = modelComplete?.redo_reason
        } else {
            binding.layReason.visibility = View.GONE
        }
        binding.tvTitle.text = modelComplete?.name
        // description must be non-null or this throws; an empty string still parses and the view
        // is then hidden below.
        binding.tvDesc.text = HtmlCompat.fromHtml(modelComplete?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tvDesc.visibility =
            if (modelComplete!!.description!!.isEmpty()) View.GONE else View.VISIBLE
        binding.addreport.text = "Edit"
        // Buttons follow the status case-insensitively; any status other than open, wip, redo or
        // done hides all four actions.
        when(modelComplete?.status?.lowercase()) {
            "open" -> {
                binding.checkin.visibility = View.VISIBLE
                binding.addreport.visibility = View.GONE
                binding.viewreport.visibility = View.GONE
                binding.claim.visibility = View.GONE


            }
            "wip","redo" -> {
                binding.checkin.visibility = View.GONE
                binding.addreport.visibility = View.VISIBLE
                binding.viewreport.visibility = View.GONE
                binding.claim.visibility = View.VISIBLE
                binding.claim.text = "Record"
            }
            "done" -> {
                binding.addreport.text = "Edit"
                binding.checkin.visibility = View.GONE
                binding.addreport.visibility = View.VISIBLE
                binding.viewreport.visibility = View.GONE
                binding.claim.text = "Claim"
                binding.claim.visibility = View.VISIBLE
            }else -> {
             binding.checkin.visibility = View.GONE
             binding.addreport.visibility = View.GONE
             binding.viewreport.visibility = View.GONE
             binding.claim.visibility = View.GONE
            }
        }

        // A missing asset or a missing flag is shown the same as false.
        when(modelComplete?.asset_data?.qr_scan_required){
            null ->{
                binding.tvRequiredScan.visibility = View.GONE
                binding.tvRequiredScan2.text = "Not Required"
            }
            true ->{
                binding.tvRequiredScan.visibility = View.VISIBLE
                binding.tvRequiredScan2.text = "Required"
            }

            false ->{
                binding.tvRequiredScan.visibility = View.GONE
                binding.tvRequiredScan2.text = "Not Required"
            }
        }

        binding.tvWorkType.text = modelComplete?.work_type
        // Urgency 2 and 3 map directly; any other value, including null, is shown as U1.
        when (modelComplete?.urgency) {
            2 -> {
                binding.tvPriority.text = "U2"
            }
            3 -> {
                binding.tvPriority.text = "U3"
            }
            else -> {
                binding.tvPriority.text = "U1"
            }
        }
        binding.tvStatus.text = modelComplete?.status
        // due_dt must be non-null or this throws.
        binding.tvDue.text = Function.changeDate(modelComplete?.due_dt!!)
        // Falls back to "N/A" only for the manager; a missing worker leaves the field empty.
        binding.tvManager.text =
            if (modelComplete?.supervisor_data == null) "N/A" else modelComplete?.supervisor_data?.username
        binding.tvWorker.text = modelComplete?.worker_data?.username
        binding.tvAsset.text = modelComplete?.asset_data?.name
        binding.tvSystem.text = modelComplete?.asset_data?.system__name
        binding.tvLocation.text = modelComplete?.asset_data?.location__name
        // A missing asset or location id becomes the text "null" here.
        getLocation(modelComplete?.asset_data?.location__id.toString(), "order")

        // Each list container is cleared before refilling so calling this again does not duplicate
        // rows.
        binding.layParam.removeAllViews()
        // A null parameter set leaves the section empty; each row gets its index in the list.
        if (modelComplete!!.order_asset_parameter_set != null) {
            for (i in modelComplete!!.order_asset_parameter_set!!.indices) {
                val paramView = ParamView(this@OrderViewActivity)
                paramView.setParam(modelComplete!!.order_asset_parameter_set!![i], i)
                binding.layParam.addView(paramView)
            }
        }

        binding.layInstruction.removeAllViews()
        modelComplete!!.order_instruction_set?.let { instructionSet ->
            for (i in instructionSet.indices) {
                val instView = RecordView(this@OrderViewActivity)
                instView.setInstruction(instructionSet[i], i)
                binding.layInstruction.addView(instView)
            }
        }

        binding.layDetail.removeAllViews()
        modelComplete!!.order_detail_set?.let { detailSet ->
            for (i in detailSet.indices) {
                val detailView = DetailView(this@OrderViewActivity)
                detailView.setDetail(i, detailSet[i])
                binding.layDetail.addView(detailView)
            }
        }

        // Setup Complain Data
        if (modelComplete?.complaint != null) {
            // While the complaint is fetched only the loading state is shown; content and empty
            // states stay hidden.
            binding.complaintLoading.visibility = View.VISIBLE
            binding.complaintEmpty.visibility = View.GONE
            binding.complaintContent.visibility = View.GONE

            getComplaint()
        } else {
            binding.complaintLoading.visibility = View.GONE
            binding.complaintEmpty.visibility = View.VISIBLE
            binding.complaintContent.visibility = View.GONE
        }

        // Setup Image
        if (modelComplete?.image_1 == null && modelComplete?.image_2 == null && modelComplete?.image_3 == null &&
            modelComplete?.image_4 == null && modelComplete?.image_5 == null && modelComplete?.image_6 == null
        ) {
            binding.layImg.visibility = View.GONE
            binding.imgEmpty.visibility = View.VISIBLE

        } else {
            // imgContainer is not cleared first, so repeated calls append further thumbnails.
            binding.layImg.visibility = View.VISIBLE
            binding.imgEmpty.visibility = View.GONE

            val imgUrlList: ArrayList<String> = ArrayList()

            if (modelComplete?.image_1 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                // The index passed is the container's child count before this view is added, so
                // images are numbered by position among those present: with only image_2 and
                // image_5 set, they get 0 and 1.
                imgView.setImage(modelComplete?.image_1, binding.imgContainer.childCount)
                // The click handler captures imgUrlList by reference, so by the time it runs the
                // list holds every image added below, not just those added so far.
                imgView.setOnClickListener { viewImages(modelComplete?.image_1!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_1!!)
            }

            if (modelComplete?.image_2 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_2, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_2!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_2!!)
            }
            if (modelComplete?.image_3 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_3, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_3!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_3!!)
            }
            if (modelComplete?.image_4 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_4, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_4!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_4!!)
            }
            if (modelComplete?.image_5 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_5, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_5!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_5!!)
            }
            if (modelComplete?.image_6 != null) {
                val imgView = ImgView(this@OrderViewActivity)
                imgView.setImage(modelComplete?.image_6, binding.imgContainer.childCount)
                imgView.setOnClickListener { viewImages(modelComplete?.image_6!!, imgUrlList) }
                binding.imgContainer.addView(imgView)
                imgUrlList.add(modelComplete?.image_6!!)
            }
        }

    }
}
