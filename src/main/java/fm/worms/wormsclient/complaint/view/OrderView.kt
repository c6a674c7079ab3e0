/*
 * Shows one order as a list row. The constructors inflate the row layout into this LinearLayout.
 * setDetail must then be called to fill the texts, colour the urgency badge and make the row open
 * the order screen. The context kept at construction is reused later for colour lookup and for
 * starting the activity.
 */
package fm.worms.wormsclient.complaint.view

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import fm.worms.wormsclient.R
import fm.worms.wormsclient.databinding.RowOrder2Binding
import fm.worms.wormsclient.order.OrderViewActivity
import fm.worms.wormsclient.webservice.model.order.OrderList

class OrderView: LinearLayout {

    private lateinit var binding: RowOrder2Binding
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        init(context)
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        mContext = context
    }

    private fun init(context: Context) {
        // Passing attachToRoot as true makes the inflated row a child of this view, so nothing
        // needs to add it by hand.
        binding = RowOrder2Binding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Each call overwrites every text and replaces the click listener, so a reused row shows only
     * the latest model.
     */
    fun setDetail(model: OrderList) {
        binding.tvID.text = "ID: ${model.id}"
        binding.tvTitle.text = model.name
        binding.tvStatus.text = "Status: ${model.status}"
        binding.tvOpen.text = model.open_dt
        binding.tvDue.text = model.due_dt

        // Urgency 1, 2 and 3 map to the low, medium and high colours with labels U1 to U3. Any
        // other value, such as 0 or 4, falls back to the U1 look.
        if(model.urgency == 1) {
            binding.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext, R.color.low))
            binding.tvPriority.text = "U1"
        }
        else if(model.urgency == 2) {
            binding.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext, R.color.medium))
            binding.tvPriority.text = "U2"
        }
        else if(model.urgency == 3) {
            binding.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext, R.color.high))
            binding.tvPriority.text = "U3"
        }
        else {
            binding.tvPriority.setSlantedBackgroundColor(ContextCompat.getColor(mContext, R.color.low))
            binding.tvPriority.text = "U1"
        }

        binding.mainLayout.setOnClickListener {
            val intent = Intent(mContext, OrderViewActivity::class.java)
            // The id goes out as a string extra, so order 42 is sent as "42" under the key
            // "orderId".
            intent.putExtra("orderId", "${model.id}")
            mContext.startActivity(intent)
        }
    }
}
