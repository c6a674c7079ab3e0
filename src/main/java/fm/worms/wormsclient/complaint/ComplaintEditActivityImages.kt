/*
 * Compresses a picked image into compressedFile at quality 75, deletes the file passed as file,
 * then on the UI thread adds an AddedImage view to the activity's image container under the first
 * unused name of six. Each added view gets a removal callback that takes it out of the container
 * and deletes the image file at the path the callback receives.
 */
package fm.worms.wormsclient.complaint

import fm.worms.wormsclient.record.view.AddedImage
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.default
import id.zelory.compressor.constraint.destination
import id.zelory.compressor.constraint.quality
import java.io.File

@Suppress("FunctionName", "LocalVariableName")
internal suspend fun ComplaintEditActivity.compressAndAddImage(imageFile: File, file: File, compressedFile: File) {
    Compressor.compress(this, imageFile) {
        default()
        destination(compressedFile)
        quality(75)
    }.also {
        file.delete()

        val ctx = this
        runOnUiThread {
            // Image slots that are not yet taken by an added image
            val freeSlots = arrayListOf("image_1", "image_2", "image_3", "image_4", "image_5", "image_6")

            with(binding.imgContainer) {
                for (i in 0 until childCount) {
                    val view = getChildAt(i)
                    // Every child of the container must be an AddedImage, or this cast throws.
                    with(view as AddedImage) {
                        freeSlots.remove(paramName)
                    }
                }
            }

            with(AddedImage(ctx)) img@{
                // With six images already shown, no free name is left and freeSlots[0] throws.
                setItem(compressedFile.path, freeSlots[0])
                mView = {
                    with(ctx) {
                        binding.imgContainer.removeView(this@img)

                        val imageFile = File(it)
                        if (imageFile.exists()) {
                            imageFile.delete()
                        }
                    }
                }
                binding.imgContainer.addView(this)
            }
        }

    }
}
