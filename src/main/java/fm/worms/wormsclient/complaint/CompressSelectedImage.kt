/*
 * Compresses a picked image into compressedFile and deletes the temporary source. Then, on the UI
 * thread, it adds a removable thumbnail to the activity's image container under the first unused
 * slot name.
 */
package fm.worms.wormsclient.complaint

import fm.worms.wormsclient.record.view.AddedImage

import id.zelory.compressor.Compressor

import java.io.File

suspend fun compressSelectedImage(
    activity: ComplaintAddActivity,
    imageFile: File,
    tempFile: File,
    compressedFile: File
) {

    Compressor.compress(activity, imageFile, compressionPatch = CompressionSettings(compressedFile))

    // This runs only after the suspending compress call has returned.
    tempFile.delete()

    activity.runOnUiThread {
        val freeSlots = arrayListOf("image_1", "image_2", "image_3", "image_4", "image_5", "image_6")

        val imgParent = activity.binding.imgContainer

        // Each child must be an AddedImage or the cast throws; the slot names those children hold
        // are removed. For example, with image_1 and image_3 shown, image_2 is first free.
        for (i in 0 until imgParent.childCount) {
            val view = imgParent.getChildAt(i) as AddedImage
            freeSlots.remove(view.paramName)
        }
        val imgView = AddedImage(activity)

        // Takes the first free slot name; with all six in use, freeSlots is empty and this throws.
        imgView.setItem(compressedFile.path, freeSlots[0])
        imgView.mView = ImageRemover(activity, imgView)
        activity.binding.imgContainer.addView(imgView)
    }
}
