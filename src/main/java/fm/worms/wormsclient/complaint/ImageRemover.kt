/*
 * A removal callback for one AddedImage that takes it out of the activity's image container and
 * deletes the file at the given path if present.
 */
package fm.worms.wormsclient.complaint

import fm.worms.wormsclient.record.view.AddedImage

import java.io.File

class ImageRemover(
    val activity: ComplaintAddActivity,
    val image: AddedImage
) : Function1<String, Unit> {
    override fun invoke(path: String) {
        activity.binding.imgContainer.removeView(image)
        val actualFile = File(path)
        if (actualFile.exists()) {
            actualFile.delete()
        }
    }
}
