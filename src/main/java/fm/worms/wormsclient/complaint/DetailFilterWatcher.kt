/*
 * Sends each text change to the detail adapter's filter, so the detail selection list narrows
 * while typing; the before and after callbacks are empty.
 */
package fm.worms.wormsclient.complaint

import android.text.Editable
import android.text.TextWatcher

import fm.worms.wormsclient.util.DetailSelectionAdapter

class DetailFilterWatcher(val adapter: DetailSelectionAdapter) : TextWatcher {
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
