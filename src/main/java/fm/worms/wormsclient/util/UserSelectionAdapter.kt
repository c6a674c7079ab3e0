/*
 * Shows users by username in a RecyclerView, reports a tapped user to the listener, and narrows
 * the shown rows by a typed constraint. Rows come from data, while the filter searches only backup
 * and, once its result is published, replaces data and redraws every row. Android's Filter runs
 * performFiltering off the main thread and publishResults on it, so data is only reassigned on the
 * main thread.
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.recyclerview.widget.RecyclerView
import fm.worms.wormsclient.databinding.RowGeneralBinding
import fm.worms.wormsclient.webservice.model.User

/**
 * backup is the list every filter pass searches; data holds the users currently shown and is
 * replaced by each published result.
 */
class UserSelectionAdapter(var mListener :(User) -> Unit
                           , private var data: ArrayList<User>, private val backup: ArrayList<User>)
    : RecyclerView.Adapter<UserSelectionAdapter.ItemHolder>(), Filterable {

    private var mContext: Context? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val view = RowGeneralBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(view)
    }

    override fun getFilter(): Filter {
        return CustomFilter()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bindView(data[position],mContext)
    }

    inner class ItemHolder(private val view: RowGeneralBinding) : RecyclerView.ViewHolder(view.root) {
        private var model : User? = null

        fun bindView(model:User,context: Context?) {
            this.model = model
            // The row shows only the username, and filtering matches against that same field.
            view.tvLabel.text = model.username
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
                val filter = constraint.toString().lowercase()
                // Matching is a case-insensitive substring test on the username: "Ann" becomes
                // "ann", so a user named "joANNa" matches.
                val filteredList = backup.filter { x -> x.username?.lowercase()!!.contains(filter) }.toMutableList()
                val matches = ArrayList<User>()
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
            this@UserSelectionAdapter.data = filterResults.values as ArrayList<User>
            @Suppress("NotifyDataSetChanged")
            notifyDataSetChanged()
        }
    }


}
