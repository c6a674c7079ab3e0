/*
 * Forwards each text change to the asset adapter's filter, so the asset selection list narrows as
 * the user types; the before and after callbacks do nothing.
 */
package fm.worms.wormsclient.complaint

import android.text.Editable
import android.text.TextWatcher

import fm.worms.wormsclient.util.AssetSelectionAdapter

class AssetFilterWatcher(val adapter: AssetSelectionAdapter) :
    TextWatcher {
    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
        adapter.filter.filter(charSequence.toString())
    }

    override fun afterTextChanged(editable: Editable) {
    }

    override fun beforeTextChanged(
        charSequence: CharSequence,
        i: Int,
        i1: Int,
        i2: Int
    ) {
    }
}
