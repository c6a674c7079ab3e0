/*
 * Shows one complaint's detail, fetched from the server, and lets the user edit a draft, change
 * its status, or rate a resolved complaint. onCreate resolves the complaint id from the launching
 * intent, wires the buttons and tabs, and starts getDetail. Each network call runs on the IO
 * scheduler, delivers its result to the main thread, and is held in one CompositeDisposable that
 * onDestroy clears. getDetail stores the response in modelComplete and setupDetail renders it,
 * calling getLocation to replace the location text. updateStatus and submitReview change server
 * state and patch the screen directly, and back reports whether the status changed since the first
 * load.
 */
package fm.worms.wormsclient.complaint

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat

import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.hsalf.smilerating.SmileRating
import com.squareup.moshi.Moshi

import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.ViewImages
import fm.worms.wormsclient.complaint.view.OrderView
import fm.worms.wormsclient.databinding.ActivityComplaintViewBinding
import fm.worms.wormsclient.order.view.ImgView
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.util.PreferenceHelper.get
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail
import fm.worms.wormsclient.webservice.response.GeneralResponse

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import retrofit2.HttpException

class ComplaintViewActivity : AppCompatActivity() {
    private lateinit var binding: ActivityComplaintViewBinding
    private lateinit var pDialog: CustomLoadingDialog
    private lateinit var prefs: SharedPreferences
    /**
     * Holds the network subscriptions so onDestroy can dispose of them together; each request
     * method checks it for null before subscribing.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * Id used in the detail and status request paths; taken from the passed model's id or from the
     * "complaintId" extra, and forced with !! when those requests are built.
     */
    private var complaintId: String? = null
    /**
     * Index of the selected tab: 0 shows the complaint layout, any other value shows the order
     * layout.
     */
    private var tabPosition: Int = 0
    /**
     * Status as first loaded; setupDetail assigns it only while it is null, so later reloads or
     * status changes leave it alone and back can compare against it.
     */
    private var currentStatus: String? = null
    /**
     * Latest complaint detail; replaced by each getDetail response and changed in place by
     * updateStatus and by the order date conversion in setupDetail.
     */
    private var modelComplete: ComplaintDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityComplaintViewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        pDialog = CustomLoadingDialog(this)
        mCompositeDisposable = CompositeDisposable()
        prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)

        setSupportActionBar(binding.toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A "model" extra holds the complaint as Gson JSON and supplies the id; without it the id
        // comes as a plain string extra. Either way getDetail below loads the full detail.
        if (intent.hasExtra("model")) {
            modelComplete =
                Gson().fromJson(intent.getStringExtra("model"), ComplaintDetail::class.java)
            complaintId = modelComplete?.id.toString()
        } else {
            complaintId = intent.getStringExtra("complaintId")
        }

        // Refresh re-runs the same load, which hides the content and shows the loading view until
        // the response arrives.
        binding.refresh.setOnClickListener { getDetail() }
        binding.review.setOnClickListener { review() }
        getDetail()

        // One tab is added here and selected at once; the branch after it applies the layout for
        // the current tabPosition, which is still 0 at this point.
        val tab = binding.tabs.newTab()
        tab.setText("Complaint")
        binding.tabs.addTab(tab, true)
        if (tabPosition == 0) {
            binding.layComplaint.visibility = View.VISIBLE
            binding.layOrder.visibility = View.GONE
        } else {
            binding.layComplaint.visibility = View.GONE
            binding.layOrder.visibility = View.VISIBLE
        }
        binding.tabs.setTabTextColors(
            Color.parseColor("#BBBBBB"),
            Color.parseColor("#2db29a")
        )
        // Keeps tabPosition in step with the selected tab and swaps the two layouts the same way
        // as the initial setup.
        binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tabPosition = tab!!.position
                if (tabPosition == 0) {
                    binding.layComplaint.visibility = View.VISIBLE
                    binding.layOrder.visibility = View.GONE
                } else {
                    binding.layComplaint.visibility = View.GONE
                    binding.layOrder.visibility = View.VISIBLE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // The current model is passed as Gson JSON, the same form onCreate reads; request code 100
        // is matched in onActivityResult to reload after a successful edit.
        binding.edit.setOnClickListener {
            val intent = Intent(this, ComplaintEditActivity::class.java)
            intent.putExtra("model", Gson().toJson(modelComplete))
            startActivityForResult(intent, 100)
        }

        // Both confirm dialogs call updateStatus only from the positive button; Cancel just
        // dismisses.
        binding.reject.setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Reject Complaint")
                message(text = "Are you sure you want to reject this complaint?")
                positiveButton(text = "Reject") {
                    updateStatus("REJECTED")
                }
                negativeButton(text = "Cancel")
            }
        }

        binding.approve.setOnClickListener {
            MaterialDialog(this).show {
                title(text = "Accept Complaint")
                message(text = "Are you sure you want to accept this complaint?")
                positiveButton(text = "Accept") {
                    // Accepting sends the status value "NEW", which updateStatus reports as
                    // approved.
                    updateStatus("NEW")
                }
                negativeButton(text = "Cancel")
            }
        }
    }

    /**
     * Loads the complaint detail for complaintId and hands it to setupDetail. The content area
     * stays hidden until success; on failure both the loading and content views are hidden.
     */
    private fun getDetail() {
        binding.moreLoading.visibility = View.VISIBLE
        binding.moreContent.visibility = View.GONE
        val prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        // Builds the Authorization value from the access token saved in the app's preferences
        // file; the other request methods build it the same way.
        val token = "Bearer ${prefs.get<String>("access", "")}"

        if (mCompositeDisposable != null) {
            // subscribeOn runs the request on the IO scheduler while observeOn delivers both
            // callbacks on the main thread, where the views are touched.
            val request = NetworkClientProvider.networkClient.apiEndpoint
                .getComplaintDetail(token, complaintId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

            mCompositeDisposable!!.add(
                request.subscribe(
                    { response ->
                        binding.moreLoading.visibility = View.GONE
                        binding.moreContent.visibility = View.VISIBLE
                        // modelComplete is replaced before setupDetail runs, because setupDetail
                        // reads only from that field.
                        modelComplete = response
                        setupDetail()
                    },
                    { error ->
                        binding.moreLoading.visibility = View.GONE
                        binding.moreContent.visibility = View.GONE
                        // An HTTP error shows the generic dialog first; a 401 or 403 then also
                        // shows a toast, clears the saved preferences, starts Login with a cleared
                        // task and finishes this screen. Any other error shows its own text.
                        if (error is HttpException) {
                            showError("Error", "There is some problem when loading complaint data, please try again.")
                            if (error.code() == 403 || error.code() == 401) {
                                Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                                PreferenceHelper.clear(this, Constant.PREF_NAME)
                                val intent = Intent(this, Login::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                            }
                        } else {
                            showError("Error", error.toString())
                        }
                    }
                )
            )
        }
    }

    /**
     * Renders each section from modelComplete. It runs after each load and after a local status
     * change, so the order and image sections empty their containers before adding views.
     */
    private fun setupDetail() {
        binding.tvTitle.text = modelComplete?.name
        // The description is rendered as HTML; the !! throws if the model has none.
        binding.tvDesc.text = HtmlCompat.fromHtml(modelComplete?.description!!, HtmlCompat.FROM_HTML_MODE_LEGACY)
        binding.tvStatus.text = modelComplete?.status
        // Only the first render records the status, so back compares the loaded status with
        // whatever status the model has when leaving.
        if (currentStatus == null) {
            currentStatus = modelComplete?.status
        }
        binding.tvComplainer.text = modelComplete?.complainer_data?.username

        binding.tvLandmark.text = if (modelComplete?.landmark.isNullOrEmpty()) "-" else modelComplete?.landmark
        binding.tvAsset.text = modelComplete?.asset_data?.name
        binding.tvSystem.text = modelComplete?.asset_data?.system__name
        // The location text is set to the plain name first. getLocation then replaces it
        // asynchronously with the fuller path for the asset's location, or for the complaint's own
        // location when there is no asset.
        if (modelComplete?.asset_data != null) {
            binding.tvLocation.text = modelComplete?.asset_data?.location__name
            getLocation(modelComplete?.asset_data?.location__id.toString())
        } else {
            binding.tvLocation.text = modelComplete?.location_data?.name
            getLocation(modelComplete?.location_data?.id.toString())
        }

        // The review button appears only for a RESOLVED complaint with no rating yet, where null
        // and 0 both count as unrated; for example, RESOLVED with rating 3 hides it.
        if (modelComplete?.status == "RESOLVED") {
            if (modelComplete?.complainer_rating != null && modelComplete?.complainer_rating != 0) {
                binding.review.visibility = View.GONE
            } else {
                binding.review.visibility = View.VISIBLE
            }
        } else {
            binding.review.visibility = View.GONE
        }

        // Show/Hide buttons based on status
        if (modelComplete?.status == "DRAFT") {
            // DRAFT status - show Edit button only
            binding.edit.visibility = View.VISIBLE
            binding.layApprove.visibility = View.GONE
        } else {
            // Any other status - hide both buttons
            binding.edit.visibility = View.GONE
            binding.layApprove.visibility = View.GONE
        }

        // With an order, the container is emptied and refilled with one OrderView, so repeated
        // renders do not stack views.
        if (modelComplete?.order_set == null) {
            binding.orderContainer.visibility = View.GONE
            binding.orderEmpty.visibility = View.VISIBLE
        } else {
            binding.orderContainer.visibility = View.VISIBLE
            binding.orderEmpty.visibility = View.GONE
            binding.orderContainer.removeAllViews()
            // The open and due dates on the model are overwritten with the values
            // Function.changeDate returns; the !! throws if it returns null.
            modelComplete?.order_set!!.open_dt = Function.changeDate(modelComplete?.order_set!!.open_dt)!!
            modelComplete?.order_set!!.due_dt = Function.changeDate(modelComplete?.order_set!!.due_dt)!!
            val view = OrderView(this)
            view.setDetail(modelComplete?.order_set!!)
            binding.orderContainer.addView(view)
        }

        if (modelComplete?.image_1 == null && modelComplete?.image_2 == null && modelComplete?.image_3 == null &&
            modelComplete?.image_4 == null && modelComplete?.image_5 == null && modelComplete?.image_6 == null
        ) {
            binding.layImg.visibility = View.GONE
            binding.imgEmpty.visibility = View.VISIBLE
        } else {
            binding.layImg.visibility = View.VISIBLE
            binding.imgEmpty.visibility = View.GONE
            binding.imgContainer.removeAllViews()
            // Filled as each image view is added. The click lambdas capture this list object, so
            // by the time a user taps, it holds every present image in order. For example, with
            // only image_2 and image_5 set, they get indexes 0 and 1, and either tap opens a list
            // of those two paths.
            val listImg = arrayListOf<String>()
            if (modelComplete?.image_1 != null) {
                val view = ImgView(this)
                // The index passed is the container's child count before this view is added.
                view.setImage(modelComplete?.image_1, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_1!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_1!!)
            }
            if (modelComplete?.image_2 != null) {
                val view = ImgView(this)
                view.setImage(modelComplete?.image_2, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_2!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_2!!)
            }
            if (modelComplete?.image_3 != null) {
                val view = ImgView(this)
                view.setImage(modelComplete?.image_3, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_3!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_3!!)
            }
            if (modelComplete?.image_4 != null) {
                val view = ImgView(this)
                view.setImage(modelComplete?.image_4, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_4!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_4!!)
            }
            if (modelComplete?.image_5 != null) {
                val view = ImgView(this)
                view.setImage(modelComplete?.image_5, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_5!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_5!!)
            }
            if (modelComplete?.image_6 != null) {
                val view = ImgView(this)
                view.setImage(modelComplete?.image_6, binding.imgContainer.childCount)
                view.setOnClickListener {
                    viewImages(modelComplete?.image_6!!, listImg)
                }
                binding.imgContainer.addView(view)
                listImg.add(modelComplete?.image_6!!)
            }
        }

    }

    /**
     * Fetches the location by id and rewrites the location text as the name followed by its
     * ancestors. Errors are ignored, leaving the name that setupDetail set.
     */
    private fun getLocation(id: String) {
        val token = "Bearer ${prefs.get<String>("access", "")}"
        if (mCompositeDisposable != null) {
            val request = NetworkClientProvider.networkClient.apiEndpoint
                .getLocationDetail(token, id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

            mCompositeDisposable!!.add(
                request.subscribe(
                    { response ->
                        val str = StringBuilder()
                        str.append(response.name)
                        // A null or empty ancestor list leaves just the name, with no comma after
                        // it.
                        if (response.ancestor != null && response.ancestor!!.isNotEmpty()) {
                            str.append(",")

                            // Ancestors are appended from the last to the first, with line breaks at depths 0 and 2
                            for (i in response.ancestor!!.indices.reversed()) {
                                // Example: name "Room 1" with ancestors A at depth 0, B at 1, C at
                                // 2 and D at 3 builds "Room 1," then " D," then "\nC" then " B,"
                                // then "\nA", giving "Room 1, D,\nC B,\nA". Depths 1, 3 and 5 get
                                // a trailing comma, and depths other than 0 and 2 are preceded by
                                // a space.
                                val item = response.ancestor!![i]
                                if (item.depth == 0 || item.depth == 2) {
                                    str.append("\n")
                                } else {
                                    str.append(" ")
                                }
                                str.append(item.name)
                                if (item.depth == 5 || item.depth == 3 || item.depth == 1) str.append(",")
                            }

                        }
                        binding.tvLocation.text = str.toString()
                    },
                    { }
                )
            )
        }
    }

    /**
     * Opens the image viewer with the tapped path and the whole list serialized by Gson as JSON.
     */
    private fun viewImages(selectedPath: String, listImg: ArrayList<String>) {
        val intent = Intent(this, ViewImages::class.java)
        intent.putExtra("path", selectedPath)
        intent.putExtra("images", Gson().toJson(listImg))
        startActivity(intent)
    }

    /**
     * Reloads only when the edit screen started with request code 100 reports RESULT_OK; a
     * cancelled edit keeps the shown data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            getDetail()
        }
    }

    /**
     * Sends the new status. On success it sets that status on the local model and re-renders
     * instead of reloading, so back sees the change. The loading dialog is shown before the
     * request and hidden in both callbacks.
     */
    fun updateStatus(status: String) {
        pDialog.showDialog()
        val token = "Bearer ${prefs.get<String>("access", "")}"

        if (mCompositeDisposable != null) {
            val request = NetworkClientProvider.networkClient.apiEndpoint
                .updateComplaintStatus(token, complaintId!!, status)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

            mCompositeDisposable!!.add(
                request.subscribe(
                    { response ->
                        pDialog.hideDialog()
                        // Only "REJECTED" gets the rejected message; every other value, including
                        // "NEW", is reported as approved.
                        val msg = if (status == "REJECTED") {
                            "Complaint rejected successfully"
                        } else {
                            "Complaint approved successfully"
                        }
                        modelComplete?.status = status
                        setupDetail()
                        MaterialDialog(this).show {
                            icon(R.drawable.ic_success)
                            title(text = "Success")
                            message(text = msg)
                            positiveButton(R.string.close) {
                                // Just close dialog, stay on current activity
                            }
                        }
                    },
                    { error ->
                        pDialog.hideDialog()
                        // HTTP errors here get no session handling and show only the error text.
                        if (error is UnknownHostException) {
                            showError(
                                "No internet connection",
                                "Please check your internet connection"
                            )
                        } else {
                            showError("Error", error.toString())
                        }
                    }
                )
            )
        }
    }

    /**
     * Shows the rating bottom sheet. noAutoDismiss keeps it open when Submit is pressed without a
     * rating; the code dismisses it only once a rating is chosen.
     */
    private fun review() {
        val dialog = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).show {
            title(R.string.review)
            customView(R.layout.review_view, scrollable = false, horizontalPadding = true)
            noAutoDismiss()
            positiveButton(R.string.submit) {
                val smileRating: SmileRating = it.getCustomView().findViewById(R.id.smileRating)
                // A rating of 0 is treated as no selection and only shows a toast.
                if (smileRating.rating == 0) {
                    Toast.makeText(this@ComplaintViewActivity, "Please rate", Toast.LENGTH_LONG)
                        .show()
                } else {
                    it.dismiss()
                    submitReview(smileRating.rating.toString())
                }
            }
            negativeButton(android.R.string.cancel, click = DismissRatingDialog)
        }
        // The default smile and the font are set on the dialog returned by show, which holds the
        // inflated custom view.
        val smileRating: SmileRating = dialog.getCustomView().findViewById(R.id.smileRating)
        smileRating.setSelectedSmile(4)
        smileRating.setTypeface(ResourcesCompat.getFont(this, R.font.font_medium))
    }

    /**
     * Posts the rating for the model's id. On success the review button is hidden locally, without
     * reloading the detail.
     */
    private fun submitReview(value: String) {
        pDialog.showDialog()
        val token = "Bearer ${prefs.get<String>("access", "")}"

        if (mCompositeDisposable != null) {
            val request = NetworkClientProvider.networkClient.apiEndpoint
                .submitRating(token, value, modelComplete?.id.toString())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

            mCompositeDisposable!!.add(
                request.subscribe(
                    { response ->
                        pDialog.hideDialog()
                        binding.review.visibility = View.GONE
                        MaterialDialog(this).show {
                            icon(R.drawable.ic_success)
                            title(text = "Success")
                            message(text = "Rating submitted successfully")
                            positiveButton(R.string.close) {
                                // Just close dialog, stay on current activity
                            }
                        }
                    },
                    { error ->
                        pDialog.hideDialog()
                        if (error is HttpException) {
                            // A session failure starts Login and finishes this activity, with no
                            // error dialog on it.
                            if (error.code() == 403 || error.code() == 401) {
                                Toast.makeText(this, "Session expired", Toast.LENGTH_LONG).show()
                                PreferenceHelper.clear(this, Constant.PREF_NAME)
                                val intent = Intent(this, Login::class.java)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                startActivity(intent)
                                finish()
                                return@subscribe
                            }
                            val moshiAdapter = Moshi.Builder().build().adapter(
                                GeneralResponse::class.java
                            )
                            // The detail of a JSON error body is shown; a body that is not JSON or
                            // has no detail shows the error itself.
                            val response = runCatching { moshiAdapter.fromJson(
                                error.response()?.errorBody()!!.string()
                            ) }.getOrNull()
                            showError("Error", response?.detail ?: error.toString())
                        } else if (error is UnknownHostException) {
                            showError(
                                "No internet connection",
                                "Please check your internet connection"
                            )
                        } else {
                            showError("Error", error.toString())
                        }
                    }
                )
            )
        }
    }

    private fun refreshAfterReview() {
        val prefs = PreferenceHelper.customPrefs(this, Constant.PREF_NAME)
        val token = "Bearer ${prefs.get<String>("access", "")}"

        if (mCompositeDisposable != null) {
            val request = NetworkClientProvider.networkClient.apiEndpoint
                .getComplaintDetail(token, complaintId!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())

            mCompositeDisposable!!.add(
                request.subscribe(
                    { response ->
                        modelComplete = response
                    },
                    { }
                )
            )
        }
    }

    /**
     * Both system back and the toolbar up arrow go through back, so a result is set before
     * finishing in either case.
     */
    override fun onBackPressed() {
        back()
    }

    override fun onSupportNavigateUp(): Boolean {
        back()
        // Returning true marks the up navigation as handled.
        return true
    }

    /**
     * Example: loaded as "PENDING" and then rejected, the result is RESULT_OK with original_status
     * "PENDING" and new_status "REJECTED". With no change, or with nothing loaded, the result is
     * RESULT_CANCELED with an empty intent.
     */
    private fun back() {
        // Check if status changed, if so return both statuses with result OK
        if (currentStatus != null && modelComplete != null && currentStatus != modelComplete!!.status) {
            val resultIntent = Intent()
            resultIntent.putExtra("original_status", currentStatus)
            resultIntent.putExtra("new_status", modelComplete!!.status)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        } else {
            // No status change
            setResult(Activity.RESULT_CANCELED, Intent())
            finish()
        }
    }

    /**
     * Shows a dialog with the error icon and the given title and text; the close button only
     * dismisses it.
     */
    fun showError(title: String, content: String) {
        MaterialDialog(this).show {
            icon(R.drawable.ic_error_red)
            title(text = title)
            message(text = content)
            positiveButton(R.string.close) {

            }
        }
    }

    /**
     * Clearing disposes any pending requests, so their callbacks do not run against this finished
     * activity's views.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.clear()
        }
    }
}
