/*
 * Shows one level of a tree of Detail items in a RecyclerView and lets the user walk down it and
 * search it. The caller's parentIdTrail and parentNameTrail form the current path, and the last id
 * picks which items of backup are shown. Tapping a row without a heading pushes onto both trails,
 * and back() pops them; each then calls mClear with the name trail. CustomFilter rebuilds data
 * from backup for the path and query, and publishResults swaps it in. A row with a heading ends
 * the walk by handing the trail and item to mListener.
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable

import androidx.recyclerview.widget.RecyclerView

import fm.worms.wormsclient.databinding.RowGeneralBinding
import fm.worms.wormsclient.webservice.model.order.Detail

import java.util.Locale

/**
 * data holds the rows on screen and backup holds the whole tree. Both trails are the caller's own
 * lists, changed in place, so the caller sees every push and pop.
 */
class DetailSelectionAdapter(var mListener : (selectedFullname:ArrayList<String>, selectedItem: Detail ) -> Unit ,
                             var mClear : (selectedFullname:ArrayList<String>) -> Unit, var mDepthLabel : (label: String) -> Unit,
                             private var parentIdTrail: ArrayList<Int>,
                             private var parentNameTrail:ArrayList<String>,
                             private var data: ArrayList<Detail>,
                             private var backup: ArrayList<Detail>) : RecyclerView.Adapter<DetailSelectionAdapter.ItemHolder>(), Filterable{
    /**
     * Set from the parent each time a holder is created, then handed to every bind.
     */
    private var mContext: Context? = null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        mContext = parent.context
        val binding = RowGeneralBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemHolder(binding)
    }

    override fun getFilter(): Filter {
        return CustomFilter()
    }

    override fun getItemCount(): Int {
        return data.size
    }



    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bindView(data[position], mContext)
    }

    inner class ItemHolder(private val view: RowGeneralBinding) : RecyclerView.ViewHolder(view.root)  {
        private var model: Detail? = null
        fun bindView(model: Detail, context: Context?) {
            this.model = model
            view.tvLabel.text = model.name
            // The click acts on the bound model, which stays right while a filter swaps the data.
            view.tvLabel.setOnClickListener { _ ->
                if (model.heading!=null){
                    mListener(parentNameTrail,model)
                }else{
                    // Id and name are pushed together so both trails keep the same length and
                    // back() can pop them as a pair. A null id or name throws here.
                    parentIdTrail.add( model.id!!)
                    parentNameTrail.add( model.name!!)
                    mClear(parentNameTrail)
                }
            }

        }
    }

    fun back() {
        // Needs at least one entry; on an empty trail removeAt(-1) throws
        // IndexOutOfBoundsException.
        parentIdTrail.removeAt(parentIdTrail.lastIndex)
        parentNameTrail.removeAt(parentNameTrail.lastIndex)
        mClear(parentNameTrail)
    }

    inner class CustomFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filterResults = FilterResults()
            if (constraint != null && constraint.isNotEmpty()) {
                val tempList: ArrayList<Detail> = ArrayList()
                // The query, names and codes are all lowercased with Locale.ROOT, so matching
                // ignores case the same way in every locale.
                val filterPattern:CharSequence = constraint.toString().lowercase(Locale.ROOT)
                // A trail of size one counts as the root, where any item at any depth can match.
                // For example, query "ab" finds every item whose name or code contains ab in any
                // case. Deeper, the item's parent must also equal the last trail id.
                for (i in backup.indices) {

                    /* root level: match across all items */
                    if (parentIdTrail.size == 1){

                        // Code is optional: an item with a code matches on name or code, one
                        // without matches on name only. Every item needs a non-null name, or the
                        // !! throws.
                        if(backup[i].code!=null){
                            if (backup[i].name?.lowercase(Locale.ROOT)!!.contains(filterPattern) || backup[i].code!!.lowercase(Locale.ROOT).contains(filterPattern)){
                                tempList.add(backup[i])
                            }
                        }else{
                            if(backup[i].name?.lowercase(Locale.ROOT)!!.contains(filterPattern)){
                                tempList.add(backup[i])
                            }
                        }
                    }else{
                        // deeper levels: only children of the current parent
                        if(backup[i].code!=null){
                            if (backup[i].name?.lowercase(Locale.ROOT)!!.contains(filterPattern) || backup[i].code!!.lowercase(Locale.ROOT).contains(filterPattern)){
                                if(backup[i].parent == parentIdTrail.last()){
                                    tempList.add(backup[i])
                                }
                            }
                        }else{
                            if(backup[i].name?.lowercase(Locale.ROOT)!!.contains(filterPattern) ){
                                if(backup[i].parent == parentIdTrail.last()){
                                    tempList.add(backup[i])
                                }
                            }
                        }
                    }

                }
                filterResults.count = tempList.size
                filterResults.values = tempList
            } else {
                // no query: show the children of the current parent
                val tempList: ArrayList<Detail> = ArrayList()

                for (i in backup.indices) {
                    // With trail [0, 7], only items whose parent is 7 are kept, and the list is
                    // empty if there are none.
                    if (backup[i].parent == parentIdTrail.last())
                        tempList.add(backup[i])
                }
                filterResults.count = tempList.size
                filterResults.values = tempList

                // The depth label comes from the first child only. It is not sent for an empty
                // level, so the previous label stays.
                if (tempList.isNotEmpty()){
                    if (tempList[0].depth_label!=null)
                        mDepthLabel(tempList[0].depth_label!!)
                }

            }
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // The cast holds because performFiltering always stores an ArrayList<Detail>. Only the
            // shown list is replaced; backup is untouched.
            data = filterResults.values as ArrayList<Detail>
            notifyDataSetChanged()
        }
    }


}
