package fm.worms.wormsclient.order

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import fm.worms.wormsclient.databinding.ActivityOrderViewBinding
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail

class OrderViewActivity : AppCompatActivity() {

    private var modelComplaint: ComplaintDetail? = null
    private lateinit var binding: ActivityOrderViewBinding

    // Fills the complaint section: details, complainer, asset, location, GPS link and images
    private fun setupComplaint() {
        binding.complaintLoading.visibility = View.GONE
        binding.complaintContent.visibility = View.VISIBLE

        // Complaint Title
        binding.tvTitleC.text = modelComplaint?.name

        // Complaint Description
        binding.tvDescC.text =
            if (modelComplaint?.description.isNullOrEmpty()) "-"
            else HtmlCompat.fromHtml(modelComplaint?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)

        // Complaint Landmark
        binding.tvLandmark.text =
            if (modelComplaint?.landmark.isNullOrEmpty()) "-" else modelComplaint?.landmark

        // Complainer Details
        val addressBuilder = StringBuilder()
        // Each present part is followed by a comma, so the text can end with a trailing comma,
        // e.g. "Jalan 1,Taman 2,\n43000,Kajang,\nSelangor".
        if (!modelComplaint?.complainer_data?.address_1.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_1).append(",")
        }
        if (!modelComplaint?.complainer_data?.address_2.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_2).append(",")
        }
        if (!modelComplaint?.complainer_data?.address_3.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.address_3).append(",")
        }
        // A blank line is inserted before the postcode/district part only when at least one of
        // them will be written, so an address without them stays on one line.
        if (!modelComplaint?.complainer_data?.postcode.isNullOrEmpty() ||
            !modelComplaint?.complainer_data?.district.isNullOrEmpty()){
            addressBuilder.append("\n")
        }
        if (!modelComplaint?.complainer_data?.postcode.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.postcode).append(",")
        }
        if (!modelComplaint?.complainer_data?.district.isNullOrEmpty()) {
            addressBuilder.append(modelComplaint?.complainer_data?.district).append(",")
        }
        if (!modelComplaint?.complainer_data?.state.isNullOrEmpty()) {
            addressBuilder.append("\n").append(modelComplaint?.complainer_data?.state)
        }
        // Username and phone are not null-checked, so a missing value is shown as the text "null".
        binding.tvComplainer.text = "Username: ${modelComplaint?.complainer_data?.username}" +
                "\nPhone: ${modelComplaint?.complainer_data?.phone}" +
                "\nAddress: $addressBuilder"

        // Complaint Asset
        binding.tvAssetC.text = if (modelComplaint?.asset_data?.name.isNullOrEmpty()) "-" else modelComplaint?.asset_data?.name

        // Complaint System
        binding.tvSystemC.text = if (modelComplaint?.asset_data?.system__name.isNullOrEmpty()) "-" else modelComplaint?.asset_data?.system__name

        // Complaint Location
        if (modelComplaint?.asset_data == null){
            binding.tvLocationC.text = modelComplaint?.location_data?.name
            // If the id is null, toString() passes the string "null" to getLocation.
            getLocation(modelComplaint?.location_data?.id.toString(), "complaint")
        } else {
            binding.tvLocationC.text = modelComplaint?.asset_data?.location__name
            getLocation(modelComplaint?.asset_data?.location__id.toString(), "complaint")
        }

        // Latitude & Longitude
        binding.tvGPSC.text = "${modelComplaint?.latitude},${modelComplaint?.longitude}"
        binding.tvGPSC.setOnClickListener {
            // Only latitude is checked before opening the map app; the geo URI takes the form
            // "geo:lat,lng?q=lat,lng(Location)" with the query part encoded.
            if (!modelComplaint?.latitude.isNullOrEmpty()){
                val uri = Uri.parse("geo:${modelComplaint?.latitude},${modelComplaint?.longitude}" +
                        "?q=${Uri.encode("${modelComplaint?.latitude},${modelComplaint?.longitude}(Location)")}")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }

        // The image section is hidden only when all six image fields are null; an empty string
        // still counts as an image.
        if (modelComplaint?.image_1 == null && modelComplaint?.image_2 == null && modelComplaint?.image_3 == null && modelComplaint?.image_4 == null && modelComplaint?.image_5 == null && modelComplaint?.image_6 == null) {
            binding.layImgC.visibility = View.GONE
            binding.imgEmptyC.visibility = View.VISIBLE
        } else {
            binding.layImgC.visibility = View.VISIBLE
            binding.imgEmptyC.visibility = View.GONE
            setupComplaintImages()
        }
    }

}
