/*
 * Shows a list of strings in a RecyclerView, reports a tapped string to the listener, and narrows
 * the shown rows by a typed constraint. The adapter draws rows from data, while the filter
 * searches only backup and, once its result is published, replaces data and redraws every row.
 * Android's Filter runs performFiltering off the main thread and publishResults on it, so data is
 * only reassigned on the main thread.
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import fm.worms.wormsclient.databinding.RowGeneralBinding

/**
 * backup is the list every filter pass searches; data holds the rows currently shown and is
 * replaced by each published result.
 */
class StringSelectionAdapter(var mListener :(String) -> Unit
                             , private var data: ArrayList<String>, private val backup: ArrayList<String>)
    : RecyclerView.Adapter<StringSelectionAdapter.ItemHolder>(), Filterable {

    private var mContext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val view = RowGeneralBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(view)
    }

    override fun getFilter(): Filter {
        // Each call builds a new filter object, but every one of them reads and writes this
        // adapter's lists.
        return CustomFilter()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bindView(data[position],mContext)
    }

    inner class ItemHolder(private val view: RowGeneralBinding) : RecyclerView.ViewHolder(view.root) {
        private var model : String? = null

        fun bindView(model:String,context: Context?) {
            this.model = model
            view.tvLabel.text = model
            view.tvLabel.setOnClickListener{
                // Reports the bound model, which stays right while a filter swaps the data.
                mListener.invoke(model)
            }
        }
    }
    inner class CustomFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // A null or empty constraint publishes backup itself, so data then refers to the same
            // list object as backup.
            if (constraint == null || constraint.isEmpty()) {
                results.values = backup
                results.count = backup.size
            } else {
                // Matching is a case-insensitive substring test: the constraint "Ab" becomes "ab",
                // and "CABLE" matches because "cable" contains it.
                val filter = constraint.toString().lowercase()
                val filteredList = backup.filter { x -> x.lowercase().contains(filter) }.toMutableList()
                val matches = ArrayList<String>()
                for (i in filteredList) matches.add(i)
                results.values = matches
                results.count = filteredList.size
            }
            return results
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // data is swapped before the notify call, so the redraw's getItemCount and
            // onBindViewHolder read the new list.
            this@StringSelectionAdapter.data = filterResults.values as ArrayList<String>
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }
    }


}
