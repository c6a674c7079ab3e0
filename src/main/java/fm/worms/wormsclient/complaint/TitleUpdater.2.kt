package fm.worms.wormsclient.complaint

import android.widget.TextView

@Suppress("FunctionName", "LocalVariableName")
internal class TitleUpdater(private val tvTitle: TextView) : (String) -> Unit {
    override fun invoke(it: String) {
        // For "Asset" the title reads "Select Asset".
        tvTitle.text = "Select $it"
    }

}
