/*
 * String callback with an empty body, so any selection is ignored.
 */
package fm.worms.wormsclient.record

internal object IgnoreStringSelection : (String) -> Unit {
  override fun invoke(it: String) {
  }
}
