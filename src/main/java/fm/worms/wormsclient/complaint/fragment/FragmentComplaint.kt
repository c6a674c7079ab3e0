/*
 * Shows a paged list of complaints for one status, optionally filtered by creator, loaded from the
 * web API with RxJava. onCreateView builds the views, wires scroll paging and swipe refresh, then
 * starts loading. getComplaint asks for page pageNo, and success or failed then update the
 * adapter, the empty panel and the paging state. The scroll listener, refresh and both result
 * handlers all share pageNo and running. Counts and taps go to the host activity through
 * OnFragmentInteractionListener, which onAttach requires.
 */
package fm.worms.wormsclient.complaint.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.MaterialDialog

import fm.worms.wormsclient.R
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.net.UnknownHostException

import retrofit2.HttpException

/**
 * Bundle keys that newInstance writes and onCreate reads back.
 */
private const val ARG_STATUS = "status"
private const val ARG_CREATEDBY = "created_by"
private const val ARG_POSITION = "position"

/**
 * A simple [Fragment] subclass.
 * Use the [FragmentComplaint.newInstance] factory method to
 * create an instance of this fragment.
 */
class FragmentComplaint : Fragment() {
    /**
     * Both are later dereferenced with !!, so the fragment must get them through its arguments, as
     * newInstance provides.
     */
    private var status: String? = null
    private var createdBy: String? = null
    /**
     * Text form of the size of the latest non-empty page; it is sent to the listener when page 1
     * loads or comes back empty, and with every tap.
     */
    private var count: String = "0"
    private var position = -1

    private var listener: OnFragmentInteractionListener? = null
    private var mCompositeDisposable: CompositeDisposable? = null
    /**
     * True while a request is in flight and after HTTP errors or an empty later page; the scroll
     * listener asks for a new page only while it is false.
     */
    private var running: Boolean = false
    /**
     * One-based page number sent to the API; it is raised before a page request and lowered again
     * if that request fails with a non-HTTP error.
     */
    private var pageNo: Int = 1
    /**
     * Created when page 1 succeeds; later pages are appended to it with addItems.
     */
    lateinit var mAdapter: ComplaintAdapter

    lateinit var empty: LinearLayout
    lateinit var iEmpty: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var titleEmpty: TextView
    lateinit var descEmpty: TextView
    lateinit var refreshLayout: SwipeRefreshLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString(ARG_STATUS)
            createdBy = it.getString(ARG_CREATEDBY)
            position = it.getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_complaint, container, false)
        // A recreated view ends the requests made for the old one.
        mCompositeDisposable?.clear()
        mCompositeDisposable = CompositeDisposable()

        empty = view.findViewById(R.id.empty)
        iEmpty = view.findViewById(R.id.iEmpty)
        titleEmpty = view.findViewById(R.id.titleEmpty)
        descEmpty = view.findViewById(R.id.descEmpty)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)
        mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                super.onScrolled(recyclerView, dx, dy)
                val itemCount = mLayoutManager.itemCount
                val lastVisible = mLayoutManager.findLastCompletelyVisibleItemPosition()
                // Paging starts once the adapter holds more than 19 items (a first page of 20 or
                // more is assumed) and the last row is fully in view.
                if (itemCount > 19 && lastVisible == itemCount - 1) {
                    if (running == false) {
                        // Example: 20 rows shown and the last one fully visible, so pageNo goes
                        // from 1 to 2 and page 2 is requested.
                        pageNo++
                        running = true
                        getComplaint()
                    }
                }
            }
        })

        refreshLayout.setOnRefreshListener { refresh() }

        initializeData()
        return view
    }

    private fun initializeData() {
        // A createdBy of "0" makes no request and shows the no-connection panel instead.
        if (createdBy == "0" ) {
            showOffline()
        } else {
            pageNo = 1
            running = true
            getComplaint()
        }
    }

    /**
     * Used by swipe-to-refresh; it does not check running, and a successful page 1 replaces the
     * adapter with a new one.
     */
    fun refresh() {
        pageNo = 1
        running = true
        getComplaint()
    }

    @SuppressLint("CheckResult")
    fun getComplaint() {
        // Views and preferences need an attached context, so a detached fragment skips the
        // request.
        if (context == null) return
        refreshLayout.isRefreshing = true
        empty.visibility = View.GONE
        val pref = PreferenceHelper.customPrefs(requireContext(), Constant.PREF_NAME)
        val access = pref.getString("access","")
        val accessToken = "Bearer $access"
        // An empty createdBy is passed as null, so no creator value is sent. The call runs on the
        // io scheduler, results arrive on the main thread, and the disposable joins the composite
        // so clear can cancel it.
        mCompositeDisposable?.add(NetworkClientProvider.networkClient.apiEndpoint
            .getComplaint(accessToken, if (createdBy!! != "") {createdBy}else{null}, status!!, pageNo)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(
                { success(it) },
                { failed(it) }
            )

        )
    }


    /**
     * Stops the spinner, then chooses by error type: 401 or 403 ends the session, other HTTP codes
     * show a dialog, and non-HTTP errors roll back paging.
     */
    internal fun failed(error: Throwable) {
        refreshLayout.isRefreshing = false
        if (error is HttpException) {
            if (error.code() == 403 || error.code() == 401) {
                Toast.makeText(
                    requireContext(),
                    "Session expired",
                    Toast.LENGTH_LONG
                )
                    .show()

                PreferenceHelper.clear(requireContext(), Constant.PREF_NAME)
                val intent = Intent(requireContext(), Login::class.java)
                // These flags start Login in a fresh task, clearing the existing back stack, and
                // finishing this activity removes the old screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                requireActivity().finish()

            }

            else{
                showError("Error", error.toString())
                // A failed later page keeps the rows already shown.
                if (pageNo == 1) showEmpty()
            }
        }
        else {
            // Only non-HTTP errors re-enable paging, and the next scroll asks for the failed page
            // again. An UnknownHostException is treated as no connectivity.
            running = false
            if (pageNo > 1) pageNo--
            if (error is UnknownHostException){
                showOffline()
            }else{
                showError("Error", error.toString())
                showEmpty()
            }
        }

    }

    /**
     * Hides the spinner, then builds a new list on page 1 or appends on later pages.
     */
    internal fun success(listComplaint: List<ComplaintDetail>) {
        refreshLayout.isRefreshing = false
        listComplaint.forEach {  list ->
            list.created_ts = list.created_ts
        }

        // Example: page 1 with 20 rows builds a new adapter and reports count "20"; page 2 with 5
        // rows is appended; an empty page 2 changes nothing visible and leaves running true, so no
        // more pages load until refresh.
        if (listComplaint.isNotEmpty()) {
            running = false
            count = listComplaint.size.toString()
            empty.visibility = View.GONE
            if (pageNo == 1) {
                // The adapter gets its own ArrayList copy and calls openComplaint for a tapped
                // row.
                mAdapter = ComplaintAdapter({openComplaint(it)}, ArrayList(listComplaint))
                recyclerView.adapter = mAdapter
                updateCount()
            }
            else
                mAdapter.addItems(ArrayList(listComplaint))

        }else if (pageNo == 1) {
            showEmpty()
            count = "0"
            updateCount()
        }
    }

    /**
     * Reuses the empty panel with the no-internet image and text.
     */
    private fun showOffline() {
        empty.visibility = View.VISIBLE
        iEmpty.setImageResource(R.drawable.image_no_internet)
        titleEmpty.text = "No Internet Connection"
        descEmpty.text = "Please check your internet connection"
    }

    /**
     * The description is HTML built from status, so the status name shows in bold italics.
     */
    private fun showEmpty() {
        empty.visibility = View.VISIBLE
        iEmpty.setImageResource(R.drawable.image_empty)
        titleEmpty.text = "Complaint List Empty"
        descEmpty.text = Function.fromHtml("All your <b><i>$status</i></b> complaint will be<br>listed in this page")

    }

    /**
     * Shows nothing once the fragment is detached, since the dialog needs a context.
     */
    fun showError(title: String, content: String) {
        if (context != null) {
            MaterialDialog(this.requireContext()).show {
                icon(R.drawable.ic_error_red)
                this.title(text = title)
                this.message(text = content)
                this.positiveButton(R.string.close)
                this.positiveButton { dialog ->
                    dialog.dismiss()
                }
            }
        }
    }


    /**
     * Reports a count with a null model, while openComplaint sends the tapped row, so the host
     * tells the two apart by whether the model is null.
     */
    private fun updateCount() {
        listener?.onFragmentInteraction(position, status!!, count, null )
    }

    private fun openComplaint(model: ComplaintDetail) {
        listener?.onFragmentInteraction(position, status!!, count , model)
    }

    /**
     * The host activity must implement the listener, or attaching throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Disposes outstanding requests so their callbacks no longer run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCompositeDisposable?.clear()
    }

    /**
     * Carries the tab position, status, latest count and an optional tapped complaint.
     */
    interface OnFragmentInteractionListener {
        fun onFragmentInteraction(position: Int, status: String, count: String, model: ComplaintDetail?)
    }

    companion object {

        /**
         * Stores status, createdBy and position in the arguments, so onCreate reads them again
         * after recreation.
         */
        @JvmStatic
        fun newInstance(status: String, createdBy: String, position: Int) =
            FragmentComplaint().apply {
                arguments = Bundle().apply {
                    putString(ARG_STATUS, status)
                    putString(ARG_CREATEDBY, createdBy)
                    putInt(ARG_POSITION, position)
                }
            }
    }
}
