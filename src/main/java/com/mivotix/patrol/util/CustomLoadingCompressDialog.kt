/*
 * Shows a modal loading dialog that cannot be cancelled, with a transparent window and an animated
 * drawable that Glide loads into its image view. showDialog builds and stores a new Dialog on each
 * call. hideDialog dismisses the last one stored, so it must come after showDialog.
 */
package com.mivotix.patrol.util

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import fm.worms.wormsclient.R

class CustomLoadingCompressDialog(internal var activity: Activity) {
    /**
     * Set only by showDialog, so calling hideDialog first throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var dialog: Dialog

    fun showDialog() {
        dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.custom_loading_compress)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val loadingImage = dialog.findViewById<ImageView>(R.id.custom_loading_imageView)
        val imageViewTarget = DrawableImageViewTarget(loadingImage)
        Glide.with(activity).load(R.drawable.ic_infinity_loading).placeholder(R.drawable.ic_infinity_loading).centerCrop().into(imageViewTarget)

        dialog.show()
    }

    /**
     * Dismisses only the most recent dialog; an earlier one replaced by a second showDialog call
     * stays on screen.
     */
    fun hideDialog() {
        dialog.dismiss()
    }

}
