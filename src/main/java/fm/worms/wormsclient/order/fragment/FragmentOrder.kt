/*
 * Shows one status's work orders for an account as a paged, pull-to-refresh list and copies each
 * fetched order into the local database through OrderViewModel. Loads start from onViewCreated,
 * refresh or a scroll to the list end and go through loadOrders, whose result reaches success or
 * failed on the main thread. success then walks the page one order at a time through checkOrder,
 * updateOrder and saveOrder, which share the countAt cursor. When accountId is "0" the list is
 * read only from the local database, and the host activity must implement
 * OnOrderFragmentInteractionListener to receive counts and taps.
 */
package fm.worms.wormsclient.order.fragment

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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.afollestad.materialdialogs.MaterialDialog
import fm.worms.wormsclient.Login
import fm.worms.wormsclient.R
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.util.Constant
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.util.PreferenceHelper
import fm.worms.wormsclient.webservice.NetworkClientProvider
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import fm.worms.wormsclient.webservice.response.ListingResponse
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.Locale

// the fragment initialization parameters
private const val ARG_POSITION = "position"
private const val ARG_STATUS = "status"
private const val ARG_ACCOUNTID = "account_id"

class FragmentOrder : Fragment() {

    private var listener: OnOrderFragmentInteractionListener? = null
    /**
     * Network requests go into mCompositeDisposable and local database work into
     * lCompositeDisposable. Each database callback clears lCompositeDisposable first, so it only
     * ever tracks the one step in progress.
     */
    private var mCompositeDisposable: CompositeDisposable? = null
    private var lCompositeDisposable: CompositeDisposable? = null
    private var status: String? = null
    /**
     * Page numbers start at 1; loadOrders turns the page into a row offset of (pageNo - 1) * 10.
     */
    private var pageNo = 1
    lateinit var empty: LinearLayout
    lateinit var iEmpty: ImageView
    lateinit var titleEmpty: TextView
    lateinit var descEmpty: TextView
    lateinit var refreshLayout: SwipeRefreshLayout
    lateinit var recyclerView: RecyclerView
    lateinit var mLayoutManager: LinearLayoutManager
    lateinit var mAdapter: OrderAdapter
    private lateinit var orderViewModel: OrderViewModel
    /**
     * Stops scrolling from starting a second load while one is in flight. It is reset only by a
     * non-empty page or by failed, so after an empty later page it stays true and scrolling asks
     * for nothing more.
     */
    private var running: Boolean = false
    private var accountId: String? = null
    /**
     * Holds the size of the last non-empty page or offline list, not a running total, and is
     * reported to the listener as text.
     */
    private var count: String = "0"
    /**
     * Tab position taken from the arguments and only passed back to the listener.
     */
    private var position = -1
    /**
     * Index into the current page of the order being synced to the database; it is reset to 0 for
     * each page.
     */
    private var countAt = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            status = it.getString(ARG_STATUS)
            accountId = it.getString(ARG_ACCOUNTID)
            position = it.getInt(ARG_POSITION)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_order, container, false)

        mCompositeDisposable = CompositeDisposable()
        lCompositeDisposable = CompositeDisposable()
        orderViewModel = ViewModelProvider(this).get(OrderViewModel::class.java)

        empty = view.findViewById(R.id.empty)
        iEmpty = view.findViewById(R.id.iEmpty)
        titleEmpty = view.findViewById(R.id.titleEmpty)
        descEmpty = view.findViewById(R.id.descEmpty)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        recyclerView = view.findViewById(R.id.recyclerView)

        mLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                val totalItemCount = mLayoutManager.itemCount
                val lastVisible = mLayoutManager.findLastCompletelyVisibleItemPosition()
                // Example: with 10 rows loaded and row 9 fully visible, page 2 is requested. A
                // first page of 9 or fewer rows never triggers this.
                if (totalItemCount > 9 && lastVisible == totalItemCount - 1) {
                    if (!running) {
                        pageNo += 1
                        running = true
                        loadOrders()
                    }
                }
            }
        })
        refreshLayout.setOnRefreshListener {
            refresh()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeData()
    }

    private fun initializeData() {
        // An account id of "0" skips the network and shows the stored orders for this status.
        if (accountId == "0") {
            showOffline()
            return
        }

        pageNo = 1
        running = true
        loadOrders()
    }

    fun refresh() {
        pageNo = 1
        running = true
        loadOrders()
    }

    private fun loadOrders() {
        // Without a context the fragment is detached, and requireContext below would throw.
        if (context == null) return

        refreshLayout.isRefreshing = true
        empty.visibility = View.GONE

        val preferences = PreferenceHelper.customPrefs(requireContext(), Constant.PREF_NAME)
        val token = "Bearer " + preferences.getString("access", "")
        // Example: pageNo 3 gives from = 20, asking for rows 20 to 29.
        val from = (pageNo - 1) * 10

        if (mCompositeDisposable != null) {
            // The !! throws if the arguments lacked a status or account id, so the fragment must
            // be built with newInstance.
            val observable = NetworkClientProvider.networkClient.apiEndpoint.getOrder(token, accountId!!, status!!, 10, from)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
            mCompositeDisposable!!.add(observable.subscribe({ result -> success(result) }, { err -> failed(err) }))
        }
    }

    fun failed(error: Throwable) {
        refreshLayout.isRefreshing = false

        if (error is HttpException) {
            // A 401 or 403 clears the stored preferences, including the access token, and restarts
            // at Login with the old task cleared.
            if (error.code() == 403 || error.code() == 401) {
                Toast.makeText(requireContext(), "Session expired", Toast.LENGTH_LONG).show()
                PreferenceHelper.clear(requireContext(), Constant.PREF_NAME)

                val i = Intent(requireContext(), Login::class.java)
                i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(i)
                requireActivity().finish()
            } else {
                showError("Error", error.toString())
                // A failed later page keeps the rows already shown.
                if (pageNo == 1) showEmpty()
            }
        } else if (error is UnknownHostException) {
            // A failed host lookup means no network, so the stored orders are shown instead.
            showOffline()
        } else {
            showError("Error", error.toString())
            if (pageNo == 1) showEmpty()
        }
        // The next scroll asks for the failed page again.
        running = false
        // The scroll listener adds one before loading, so stepping back makes the retry ask for
        // the same page. Example: page 3 fails, pageNo becomes 2, and the next scroll loads 3
        // again.
        if (pageNo > 1) pageNo--
    }

    fun success(listingResponse: ListingResponse) {
        refreshLayout.isRefreshing = false

        // A null result list is handled the same as an empty page.
        val listOrder = listingResponse.results ?: ArrayList()

        // change date
        for (i in listOrder.indices) {
            val res = listOrder[i]

            // The !! throws if changeDate returns null for either date.
            res.open_dt = Function.changeDate(res.open_dt)!!

            res.due_dt = Function.changeDate(res.due_dt)!!
        }

        if (listOrder.isNotEmpty()) {
            running = false

            count = listOrder.size.toString()
            empty.visibility = View.GONE

            if (pageNo == 1) {
                // Page 1 replaces the adapter so a refresh drops old rows; later pages are
                // appended.
                mAdapter = OrderAdapter({ openOrder(it) }, ArrayList(listOrder))
                recyclerView.adapter = mAdapter

                // update count
                updateCount()
            } else mAdapter.addItems(ArrayList(listOrder))

            // save to local
            countAt = 0
            // Starts the chain of per-order lookups. Each step begins only after the previous one
            // finishes.
            checkOrder(listOrder)
        } else {
            // An empty later page leaves the shown rows and the count as they are.
            if (pageNo == 1) {
                count = "0"
                updateCount()
                showEmpty()
            }
        }
    }

    private fun checkOrder(listOrder: List<OrderDetail>) {
        // The chain ends once countAt reaches the page size.
        if (countAt != listOrder.size) {
            val res = listOrder[countAt]

            /* check if order exist */
            if (lCompositeDisposable != null) {
                lCompositeDisposable!!.add(orderViewModel.getOrderById(res.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        lCompositeDisposable?.clear()

                        // A local status of "wip" overrides a server status of "open". Example:
                        // stored "WIP" and fetched "Open" give "WIP", while fetched "Closed" is
                        // kept.
                        if (result.status.lowercase(Locale.ROOT) == "wip") {
                            if (res.status.lowercase(Locale.ROOT) == "open")
                                res.status = "WIP"
                        }

                        // Copying the stored row id makes the update target the existing row.
                        res.rowId = result.rowId
                        updateOrder(listOrder, res)
                    }, {
                        // Any error from the lookup is taken to mean the order is not stored yet,
                        // so it is inserted.
                        lCompositeDisposable?.clear()
                        saveOrder(listOrder)
                    }))
            }
        }
    }

    private fun saveOrder(listOrder: List<OrderDetail>) {
        val res = listOrder[countAt]

        if (lCompositeDisposable != null) {
            lCompositeDisposable!!.add(orderViewModel.insertOrder(res)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ rowId ->
                    lCompositeDisposable?.clear()

                    // The new row id is kept on the order object, which is also the one shown in
                    // the list.
                    res.rowId = rowId.toInt()

                    countAt++
                    checkOrder(listOrder)
                }, {
                    // A failed insert ends the chain, so the orders after it on this page are not
                    // saved.
                    lCompositeDisposable?.clear()
                }))
        }
    }

    private fun updateOrder(listOrder: List<OrderDetail>, order: OrderDetail) {
        if (lCompositeDisposable != null) {
            lCompositeDisposable!!.add(orderViewModel.updateOrder(order)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    lCompositeDisposable?.clear()

                    countAt++
                    checkOrder(listOrder)
                }, {
                    // A failed update also ends the chain, leaving the rest of the page unsynced.
                    lCompositeDisposable?.clear()
                }))
        }
    }

    private fun showOffline() {
        if (lCompositeDisposable != null) {
            // Offline mode has no paging; the whole stored list for this status is shown at once.
            lCompositeDisposable!!.add(orderViewModel.getOrderList(status!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ orders ->
                    lCompositeDisposable?.clear()

                    if (orders != null && orders.isNotEmpty()) {
                        count = orders.size.toString()
                        empty.visibility = View.GONE

                        mAdapter = OrderAdapter({ openOrder(it) }, ArrayList(orders))
                        recyclerView.adapter = mAdapter

                        // update count
                        updateCount()
                    } else {
                        count = "0"
                        updateCount()
                        showEmpty()
                    }
                }, {
                    lCompositeDisposable?.clear()

                    showEmpty()
                }))
        }
    }

    private fun showEmpty() {
        empty.visibility = View.VISIBLE

        iEmpty.setImageResource(R.drawable.image_empty)
        titleEmpty.text = "No Work Order yet"
        // The status is placed inside the HTML markup that Function.fromHtml renders.
        descEmpty.text = Function.fromHtml("All your <b><i>$status</i></b> work order will be<br>listed in this page")
    }

    fun showError(title: String, content: String) {
        if (context != null) {
            // The dialog is skipped when the fragment has no context, such as after it is
            // detached.
            MaterialDialog(requireContext()).show {
                icon(res = R.drawable.ic_error_red)
                title(text = title)
                message(text = content)
                positiveButton(R.string.close)
                positiveButton { dismiss() }
            }
        }
    }

    fun updateCount() {
        // A null model tells the listener this call is only a count update; openOrder sends the
        // tapped order instead.
        if (listener != null) listener!!.onOrderFragmentInteraction(position, status!!, count, null)
    }

    fun openOrder(model: OrderDetail) {
        if (listener != null) listener!!.onOrderFragmentInteraction(position, status!!, count, model)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement the listener interface fails at once rather
        // than losing callbacks later.
        if (context is OnOrderFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnOrderFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Once detached, count updates and taps are dropped.
        listener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending network and database work, so their callbacks do not touch the
        // destroyed views.
        mCompositeDisposable?.clear()
        lCompositeDisposable?.clear()
    }

    interface OnOrderFragmentInteractionListener {
        fun onOrderFragmentInteraction(position: Int, status: String, count: String, model: OrderDetail?)
    }

    companion object {
        @JvmStatic
        fun newInstance(status: String, accountId: String, position: Int): FragmentOrder {
            val fragment = FragmentOrder()
            val args = Bundle()
            args.putString(ARG_STATUS, status)
            args.putString(ARG_ACCOUNTID, accountId)
            args.putInt(ARG_POSITION, position)
            fragment.arguments = args
            return fragment
        }
    }
}
