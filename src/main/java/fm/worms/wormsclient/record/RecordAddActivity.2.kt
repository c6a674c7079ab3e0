package fm.worms.wormsclient.record

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.afollestad.materialdialogs.customview.getCustomView
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.ActivityRecordAddBinding
import fm.worms.wormsclient.record.view.AddDetail
import fm.worms.wormsclient.record.view.AddParam
import fm.worms.wormsclient.record.view.AddRecord
import fm.worms.wormsclient.util.Permission
import fm.worms.wormsclient.util.StringSelectionAdapter
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.DetailSet
import fm.worms.wormsclient.webservice.model.order.OrderDetail

class RecordAddActivity : AppCompatActivity() {

    private lateinit var binding: ActivityRecordAddBinding
    private lateinit var permission: Permission

    private var parentModel: OrderDetail? = null
    private lateinit var listHeading: ArrayList<Detail>

    private lateinit var listDetailBackup: ArrayList<Detail>
    private var listDetailDeleted: ArrayList<String> = arrayListOf()
    private lateinit var listDetail: ArrayList<Detail>

    private lateinit var listStatus: ArrayList<String>
    private lateinit var listStatusBackup: ArrayList<String>

    private var recordPosition = 1
    private lateinit var recordType: String

    private var selectionDialog: MaterialDialog? = null

    private fun selectParam(pos: Int) {
        selectionDialog = MaterialDialog(this).customView(viewRes = R.layout.dialog_select_general)
        // The dialog must be shown before its window is used, since the window is cast to non-null
        // here.
        selectionDialog!!.show()
        (selectionDialog!!.window as Window).setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )

        val customView = selectionDialog!!.getCustomView()
        val title = customView.findViewById<TextView>(R.id.tvTitle)
        val etSearch = customView.findViewById<EditText>(R.id.etSearch)
        val recyclerView = customView.findViewById<RecyclerView>(R.id.recyclerView)

        val adapter = StringSelectionAdapter(
            selectionClickListener = {
                selectionDialog!!.dismiss()
                binding.paramContainer.getChildAt(pos).let { parent ->
                    (parent as AddParam).setStatus(it)
                }

            },
            listStringModel = listStatus,
            listStringModelBackup = listStatusBackup,
        )

        title.text = "Select Status"
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        etSearch.addTextChangedListener(SelectParamTextWatcher(adapter))
    }

    private fun setupInstruction() {
        binding.instructionContainer.removeAllViews()
        parentModel?.let { model ->

            model.order_instruction_set?.forEachIndexed { index, it ->

                val addRecord = AddRecord(this)
                // Rows are read-only once the order status is exactly "DONE"; any other status, or
                // a null model, leaves them editable.
                addRecord.setInstruction((parentModel?.status == "DONE"), it, index)
                addRecord.setOnView {
                    // recordPosition and recordType are stored before the permission request
                    // because the result arrives later and must know which row and section asked.
                    recordPosition = it
                    recordType = "instruction"
                    permission.requestReportPermission()
                }
                binding.instructionContainer.addView(addRecord)

            }
        }
    }

    private fun setupDetail() {
        // listDetail keeps whatever it already holds and listHeading is appended to it;
        // listDetailBackup is rebuilt as a separate list with the same entries, so the two lists
        // can change independently.
        listDetail.addAll(listHeading)
        listDetailBackup = arrayListOf()
        listDetailBackup.addAll(listDetail)

        parentModel?.let { model ->

            model.order_detail_set?.forEachIndexed { index, item ->
                val listView = AddDetail(this)
                listView.setDeleteListener {
                    binding.detailContainer.removeView(listView)

                    // Get the current list of order_detail_set details from the parent model
                    val orderDetailList: ArrayList<DetailSet>? = parentModel?.order_detail_set?.let { ArrayList(it) }

                    // Record the deleted id or ref key and find the matching entry
                    val orderToRemove: Int? = if (listView.getmId() != 0) {
                        listDetailDeleted.add(listView.getmId().toString())
                        orderDetailList?.indexOfFirst { it.id == listView.getmId() }
                    } else {
                        listDetailDeleted.add(listView.refKey)
                        orderDetailList?.indexOfFirst { it.ref_key == listView.refKey }
                    }

                    // Remove the entry and store the updated list
                    if (orderToRemove != null) {
                        orderDetailList?.removeAt(orderToRemove)
                        parentModel?.order_detail_set = orderDetailList
                    }

                    // Positions are reassigned after every removal so each row's setPos index
                    // matches its child index in the container; the add and selection callbacks
                    // report this index back.
                    for (i in 0 until binding.detailContainer.childCount) {
                        val child = binding.detailContainer.getChildAt(i) as AddDetail
                        child.setPos(i)
                    }
                }
                listView.initializeValue((parentModel?.status != "DONE"), item)
                // The row takes the current child count as its position, so it is set before
                // addView; with 3 rows present the new one gets 3.
                listView.setPos(binding.detailContainer.childCount)
                listView.setAddListener {
                    recordPosition = it
                    recordType = "detail"
                    permission.requestReportPermission()
                }
                listView.setSelectionListener {
                    selectDetail(it)
                }
                binding.detailContainer.addView(listView)

            }

        }

        binding.addDetail.setOnClickListener {

            val listView = AddDetail(this)
            // Rows added here are not in order_detail_set yet, so deleting one only removes the
            // view and renumbers the rest; nothing is added to listDetailDeleted.
            listView.setDeleteListener {
                binding.detailContainer.removeView(listView)
                for (i in 0 until binding.detailContainer.childCount) {
                    val child = binding.detailContainer.getChildAt(i) as AddDetail
                    child.setPos(i)
                }
            }
            listView.setPos(binding.detailContainer.childCount)
            listView.setAddListener {
                recordPosition = it
                recordType = "detail"
                permission.requestReportPermission()
            }
            listView.setSelectionListener {
                selectDetail(it)
            }
            binding.detailContainer.addView(listView)

        }

    }

}

private class SelectParamTextWatcher(
    private val adapter: StringSelectionAdapter,
) : TextWatcher {

    /**
     * Filtering runs on each edit with the full text, so clearing the field passes an empty query
     * to the adapter's filter.
     */
    override fun afterTextChanged(s: Editable?) {
        adapter.filter.filter(s)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

}
