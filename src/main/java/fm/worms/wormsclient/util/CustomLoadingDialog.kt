/*
 * Shows a modal, non-cancelable, untitled loading dialog with a transparent window and an animated
 * drawable loaded by Glide, in one of two layouts. hideDialog dismisses whichever dialog was shown
 * last. A show method must run before hideDialog, because dialog is lateinit. Calling a show
 * method twice replaces the reference, leaving the earlier dialog unreachable.
 */
package fm.worms.wormsclient.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.view.Window
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.bumptech.glide.request.target.ImageViewTarget

import fm.worms.wormsclient.R

class CustomLoadingDialog(internal var activity: Activity) {
    /**
     * Holds only the most recently created dialog.
     */
    internal lateinit var dialog: Dialog

    fun showDialog() {
        dialog = Dialog(activity)
        // Android requires window features to be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_loading)
        val window: Window? = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val imageView: ImageView = dialog.findViewById(R.id.custom_loading_imageView)
        val imageViewTarget: ImageViewTarget<Drawable> = DrawableImageViewTarget(imageView)

        // The placeholder is the same drawable, so the spinner appears while Glide loads it.
        Glide.with(activity).load(R.drawable.ic_infinity_loading)
            .placeholder(R.drawable.ic_infinity_loading)
            .centerCrop().into(imageViewTarget)
        dialog.show()
    }

    fun showLocationDialog() {
        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        // This layout is the only difference from showDialog, and it must also contain
        // custom_loading_imageView for the lookup below.
        dialog.setContentView(R.layout.custom_loading_location)
        val window: Window? = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val imageView: ImageView = dialog.findViewById(R.id.custom_loading_imageView)
        val imageViewTarget: ImageViewTarget<Drawable> = DrawableImageViewTarget(imageView)

        Glide.with(activity).load(R.drawable.ic_infinity_loading)
            .placeholder(R.drawable.ic_infinity_loading)
            .centerCrop().into(imageViewTarget)
        dialog.show()
    }

    fun hideDialog() {
        // Throws UninitializedPropertyAccessException if neither show method has run yet.
        dialog.dismiss()
    }
}
