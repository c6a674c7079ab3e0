/*
 * Forwards a selected list position to the activity's selectDetail.
 */
package fm.worms.wormsclient.record

internal class DetailSelectAction(private val activity: RecordAddActivity) : (Int) -> Unit {
  override fun invoke(position: Int) {
    activity.selectDetail(position)
  }
}
