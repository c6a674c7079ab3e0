/*
 * Supplies a view pager with fragments and builds a custom tab view for each page. Three lists
 * hold the fragment, title and count of each page at the same index. addFragment appends to all
 * three so they stay aligned, and getItem, getPageTitle and getTabView read them by position.
 */
package fm.worms.wormsclient.util

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import fm.worms.wormsclient.R

class MainPagerAdapter(manager: FragmentManager) : FragmentStatePagerAdapter(manager) {
    private var mFragmentList= ArrayList<Fragment>()
    private var mFragmentTitleList = ArrayList<String>()
    private var mFragmentCount= ArrayList<String>()

    override fun getItem(position: Int): Fragment {
        return mFragmentList[position]
    }

    override fun getCount(): Int {
        return mFragmentList.size
    }

    fun addFragment(fragment: Fragment, title: String, count: String) {
        mFragmentList.add(fragment)
        mFragmentTitleList.add(title)
        mFragmentCount.add(count)
    }
    /**
     * Swaps in fresh empty lists for all three so their indexes stay in step; getCount then
     * reports zero.
     */
    fun clear() {
        mFragmentList= ArrayList()
        mFragmentTitleList = ArrayList()
        mFragmentCount = ArrayList()
    }

    //    Make the tab Layout on the top with text
    override fun getPageTitle(position: Int): CharSequence {
        return mFragmentTitleList[position]
    }

    //    Inflate the tab_design layout with the title and the count of the tab
    fun getTabView(context:Context,position:Int):View{
        val v = LayoutInflater.from(context).inflate(R.layout.tab_design,null)

        var labelView = v.findViewById<TextView>(R.id.tabLabel)
        var countView = v.findViewById<TextView>(R.id.tabCount)

        labelView.text = mFragmentTitleList[position]
        countView.text = mFragmentCount[position]

        // The count is compared as text. Only "0" hides the badge, and INVISIBLE keeps its space
        // in the layout. Any other string, such as "00", is shown.
        if (mFragmentCount[position]== "0"){
            countView.visibility = View.INVISIBLE
        }else{
            countView.visibility = View.VISIBLE
        }

        return v
    }

}
