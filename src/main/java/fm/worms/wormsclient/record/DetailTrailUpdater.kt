/*
 * Clears the search field, then shows the given path joined with " > " or hides it.
 */
package fm.worms.wormsclient.record

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

internal class DetailTrailUpdater(
  private val etSearch: EditText,
  private val layTrail: LinearLayout,
  private val tvTrail: TextView
) :
  (ArrayList<String>) -> Unit {
  override fun invoke(it: ArrayList<String>) {
    etSearch.setText("")
    // Exactly one entry hides the trail; an empty list takes the other branch and shows an empty
    // trail.
    if (it.size == 1) {
      layTrail.visibility = View.GONE
    } else {
      layTrail.visibility = View.VISIBLE
      var trailText = ""
      for (trail in it) {
        trailText += "$trail > "
      }
      // ["A","B"] builds "A > B > ", and removing the suffix leaves "A > B".
      trailText = trailText.removeSuffix(" > ").removePrefix(" > ")
      tvTrail.text = trailText
    }
  }
}
