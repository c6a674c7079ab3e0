/*
 * Shows order details as rows in a RecyclerView and passes a tapped row's order to the listener.
 * The parent's context is saved when a holder is created, and bindView uses it for colours and
 * image loading. addItems appends to the backing list and announces only the new range.
 */
package fm.worms.wormsclient.order.fragment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.RowOrderBinding
import fm.worms.wormsclient.webservice.model.order.OrderDetail

class OrderAdapter(var mListener: (o: OrderDetail) -> Unit,
                       private val data:ArrayList<OrderDetail>): RecyclerView.Adapter<OrderAdapter.ItemHolder>(){
    /**
     * Set in onCreateViewHolder, which RecyclerView calls before any bind, so the non-null
     * assertions in bindView can rely on it.
     */
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val binding = RowOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bindView(data[position])
    }

    fun addItems(list:ArrayList<OrderDetail>){
        if(list.size>0){
            data.addAll(list)
            // New rows start at the old size: with 10 items and 5 added, the size becomes 15 and
            // the inserted range is 10 to 14.
            notifyItemRangeInserted(data.size - list.size, list.size)
        }
    }

    inner class ItemHolder(private val view: RowOrderBinding): RecyclerView.ViewHolder(view.root) {
        private var model: OrderDetail? = null
        fun bindView(model:OrderDetail) {
            this.model = model

            view.tvID.text = "ID: ${model.id}"
            view.tvTitle.text = model.name
            view.tvInstruction.text = "WorkType: ${model.work_type}"
            view.tvOpen.text = model.open_dt
            view.tvDue.text = model.due_dt

            // Urgency 1, 2 and 3 map to the low, medium and high colours; any other value is shown
            // as U1 with the low colour.
            if(model.urgency == 1){
                view.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext!!, R.color.low))
                view.tvPriority.text = "U1"
            }else if(model.urgency == 2){
                view.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext!!, R.color.medium))
                view.tvPriority.text = "U2"
            }else if(model.urgency == 3){
                view.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext!!, R.color.high))
                view.tvPriority.text = "U3"
            }else{
                view.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext!!, R.color.low))
                view.tvPriority.text = "U1"
            }

            // Late orders show the alert image; on-time ones hide it, so a recycled row doesn't
            // keep the last item's alert.
            if(model.is_ontime){
                view.iAlert.visibility = View.GONE
            }else{
                view.iAlert.visibility = View.VISIBLE
                Glide.with(mContext!!)
                    .load(R.drawable.ic_red_blink)
                    .placeholder(R.drawable.ic_red_blink)
                    .centerCrop()
                    .into(view.iAlert)
            }

            // The order is looked up by the holder's position when tapped, not taken from the
            // model bound here.
            view.root.setOnClickListener {
                mListener.invoke(
                    data.get(adapterPosition)
                )
            }
        }
    }
}
