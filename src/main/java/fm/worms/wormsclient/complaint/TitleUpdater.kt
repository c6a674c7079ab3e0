/*
 * A callback that shows the given title, prefixed with "Select", in a TextView.
 */
package fm.worms.wormsclient.complaint

import android.widget.TextView

class TitleUpdater(
    val tvTitle: TextView
) : Function1<String, Unit> {
    override fun invoke(title: String) {
        tvTitle.setText("Select $title")
    }
}
