/*
 * Removes one detail view from the activity's container and renumbers the rest.
 */
package fm.worms.wormsclient.record

import fm.worms.wormsclient.record.view.AddDetail

internal class DetailRemoveAction(
  private val activity: RecordAddActivity,
  private val addDetail: AddDetail
) : () -> Unit {
  override operator fun invoke() {
    removeDetailAndReindex()
  }

  private fun removeDetailAndReindex() {
    activity.binding.detailContainer.removeView(addDetail)
    // Renumbering keeps each position equal to its child index: removing index 1 of three turns
    // old index 2 into 1.
    for (i in 0 until activity.binding.detailContainer.childCount) {
      val detailView = activity.binding.detailContainer.getChildAt(i) as AddDetail
      detailView.setPos(i)
    }
  }
}
