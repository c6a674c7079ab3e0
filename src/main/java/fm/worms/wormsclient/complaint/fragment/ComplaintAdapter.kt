/*
 * Feeds a RecyclerView from a list of complaint details, inflating one row binding per holder and
 * filling it with the ID, name, HTML-rendered description and formatted creation time. The list
 * given at construction is kept and grown in place by addItems, and tapping a row hands that row's
 * item to the listener given at construction.
 */
package fm.worms.wormsclient.complaint.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import fm.worms.wormsclient.databinding.RowComplaintBinding
import fm.worms.wormsclient.util.Function
import fm.worms.wormsclient.webservice.model.complaint.ComplaintDetail

/**
 * The adapter keeps the caller's own list rather than copying it, so later changes made to that
 * list outside the adapter also appear here once the adapter is notified.
 */
class ComplaintAdapter(var mListener: (ComplaintDetail) -> Unit,private val data:ArrayList<ComplaintDetail> ) : RecyclerView.Adapter<ComplaintAdapter.ItemHolder>() {
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val binding =
            RowComplaintBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val item = data[position]
        holder.bindView(item)
    }

    inner class ItemHolder( private val  view: RowComplaintBinding) : RecyclerView.ViewHolder(view.root) {
        private var model: ComplaintDetail? = null

        fun bindView(model: ComplaintDetail) {
            this.model = model
            view.tvID.text="ID: "+model.id
            view.tvTitle.text = model.name
            view.tvDesc.text = HtmlCompat.fromHtml(model.description,HtmlCompat.FROM_HTML_MODE_LEGACY)
            view.tvTime.setText(Function.changeDate(model.created_ts))

            view.root.setOnClickListener {
                // The item is looked up by the holder's current position when the click happens,
                // not taken from the model bound earlier, so the lookup follows the row after
                // items shift.
                mListener.invoke(data[adapterPosition])
            }

        }
    }

    fun addItems(list:ArrayList<ComplaintDetail>) {
        if (list.size > 0) {

            data.addAll(list)
            // Insertion is reported starting at the old size. With 10 items and 5 new ones, rows
            // 10 to 14 are announced. An empty list changes nothing and sends no notification.
            notifyItemRangeInserted(data.size - list.size, list.size)
        }
    }

}
