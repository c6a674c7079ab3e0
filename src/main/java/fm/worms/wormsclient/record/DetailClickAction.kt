/*
 * Stores the tapped row and the type "detail" on the activity, then requests report permission.
 */
package fm.worms.wormsclient.record

internal class DetailClickAction(private val activity: RecordAddActivity) : (Int) -> Unit {
  override fun invoke(position: Int) {
    activity.recordPosition = position
    activity.recordType = "detail"
    activity.permission.requestReportPermission()
  }
}
