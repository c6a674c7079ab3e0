package fm.worms.wormsclient.complaint

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

@Suppress("FunctionName", "LocalVariableName")
internal class TrailUpdater(
    private val etSearch: EditText,
    private val layTrail: LinearLayout,
    private val tvTrail: TextView
) : (ArrayList<String>) -> Unit {
    override fun invoke(it: ArrayList<String>) {
        // Clears the search box on every trail change, which also re-filters through any attached
        // watcher.
        with(etSearch) { setText("") }

        // A single entry means top level, so no breadcrumb is shown.
        if (it.size == 1) {
            layTrail.visibility = View.GONE
        } else {
            layTrail.visibility = View.VISIBLE

            var breadcrumbText = ""
            it.forEach {
                breadcrumbText += "$it > "
            }
            // Joins with " > ", e.g. ["Site", "Block A"] gives "Site > Block A".
            breadcrumbText = breadcrumbText.removeSuffix(" > ").removePrefix(" > ")
            tvTrail.text = breadcrumbText
        }

    }

}
