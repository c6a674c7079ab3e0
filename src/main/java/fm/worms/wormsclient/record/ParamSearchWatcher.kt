/*
 * Text watcher that filters the string selection adapter with the full current text on each
 * change.
 */
package fm.worms.wormsclient.record

import android.text.Editable
import android.text.TextWatcher

import fm.worms.wormsclient.util.StringSelectionAdapter

internal class ParamSearchWatcher(private val adapter: StringSelectionAdapter) : TextWatcher {
  override fun afterTextChanged(s: Editable) {}

  override fun beforeTextChanged(
    s: CharSequence,
    start: Int,
    count: Int,
    after: Int
  ) {
  }

  override fun onTextChanged(
    s: CharSequence,
    start: Int,
    before: Int,
    count: Int
  ) {
    // Filter works asynchronously; afterTextChanged and beforeTextChanged do nothing.
    adapter.filter.filter(s.toString())
  }
}
