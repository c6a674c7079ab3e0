/*
 * Forwards each text edit to the asset adapter's filter so the list narrows as the user types; the
 * before and after callbacks do nothing.
 */
package fm.worms.wormsclient.complaint

import android.text.Editable
import android.text.TextWatcher
import fm.worms.wormsclient.util.AssetSelectionAdapter

@Suppress("FunctionName", "LocalVariableName")
internal class AssetSearchWatcher(private val adapter: AssetSelectionAdapter) : TextWatcher {
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Passes the whole current text, not only the span given by start and count.
        adapter.filter.filter(s.toString())
    }

    override fun afterTextChanged(s: Editable) {}
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
}
