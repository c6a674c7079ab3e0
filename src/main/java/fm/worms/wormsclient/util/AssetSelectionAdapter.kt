/*
 * A RecyclerView adapter that lists Asset names and hands the tapped row's Asset to mListener.
 * data is the list on screen, and backup is the full list the filter searches. Filtering builds a
 * case-insensitive substring match from backup, or returns backup itself for a null or empty
 * query. publishResults then replaces data and redraws every row.
 */
package fm.worms.wormsclient.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import fm.worms.wormsclient.databinding.RowGeneralBinding
import fm.worms.wormsclient.webservice.model.order.Asset

import java.util.ArrayList
import java.util.Locale

class AssetSelectionAdapter(
    var mListener: (data: Asset) -> (Unit)?,
    private var data: ArrayList<Asset>,
    private var backup: ArrayList<Asset>
) : RecyclerView.Adapter<AssetSelectionAdapter.ItemHolder>(), Filterable {

    /**
     * Stays null until the first onCreateViewHolder call captures the parent's context.
     */
    private var mContext: Context? = null

    inner class ItemHolder(private val view: RowGeneralBinding) :
        RecyclerView.ViewHolder(view.root) {

        private var model: Asset? = null

        fun bindView(model: Asset, context: Context?) {
            this.model = model

            view.tvLabel.text = model.name

            view.tvLabel.setOnClickListener {
                // Reports the bound model, which stays right while a filter swaps the data.
                mListener.invoke(model)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val binding = RowGeneralBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    /**
     * A new filter is built on each call, and all of its state lives in the adapter's data and
     * backup fields.
     */
    override fun getFilter(): Filter {
        return CustomFilter()
    }

    inner class CustomFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            if (constraint != null && constraint.isNotEmpty()) {
                val filteredList: ArrayList<Asset> = ArrayList<Asset>()
                // Both sides are lowercased with Locale.ROOT, so matching ignores case the same
                // way on every device locale. For example, "PUMP" matches "Water pump 2".
                val filterPattern = constraint.toString().lowercase(Locale.ROOT)
                for (i in backup.indices) {
                    val name = backup[i].name.lowercase(Locale.ROOT)
                    if (name.contains(filterPattern)) filteredList.add(backup[i])
                }
                results.count = filteredList.size
                results.values = filteredList
            } else {
                results.count = backup.size
                // The backup list object itself is handed over, so afterwards data and backup are
                // the same list.
                results.values = backup
            }
            return results
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // The cast holds because both branches of performFiltering store an ArrayList<Asset>.
            data = filterResults.values as ArrayList<Asset>
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // The position indexes the current, possibly filtered, data list.
        holder.bindView(data[position], mContext)
    }

}
