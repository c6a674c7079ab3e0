/*
 * A callback that clears the search box and shows the trail as a breadcrumb, which is hidden when
 * the trail has exactly one level.
 */
package fm.worms.wormsclient.complaint

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import kotlin.text.removePrefix
import kotlin.text.removeSuffix

class TrailUpdater(
    val etSearch: EditText,
    val layTrail: LinearLayout,
    val tvTrail: TextView
) : Function1<ArrayList<String>, Unit> {
    override fun invoke(trail: ArrayList<String>) {
        etSearch.setText("")
        // An empty trail takes the else branch and leaves a visible but empty breadcrumb.
        if (trail.size == 1) {
            layTrail.visibility = View.GONE
        } else {
            layTrail.visibility = View.VISIBLE
            var trailCatSoFar = ""
            trail.forEach {
                trailCatSoFar += "$it > "
            }
            // For example, ["A","B"] builds "A > B > " and is trimmed to "A > B"; the prefix strip
            // acts only when the first entry is empty, turning " > B" into "B".
            trailCatSoFar = trailCatSoFar.removeSuffix(" > ")
            trailCatSoFar = trailCatSoFar.removePrefix(" > ")
            tvTrail.setText(trailCatSoFar)
        }
    }
}
