/*
 * A frame view that shows one image, loaded by Glide from a path, and passes that path to the
 * mView callback when the user asks to remove it. setItem must run before any tap, because path is
 * lateinit and the click handlers read it. In the delete frame's handler, a path containing
 * "https" opens a confirmation dialog before the callback runs; any other path reports at once.
 * addRemoveListener swaps the callback for a listener that gets no path, and hideDelete moves the
 * trigger from the delete frame to the image.
 */
package fm.worms.wormsclient.record.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView

import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Glide

import fm.worms.wormsclient.R

class AddedImage : FrameLayout {

    private var image: ImageView? = null
    private var delete: FrameLayout? = null
    /**
     * Set after init, so init works from its own context parameter instead.
     */
    private var mContext: Context

    /**
     * Receives the path of this item when removal is confirmed or triggered.
     */
    var mView: ((String) -> Unit)? = null
    lateinit var path: String
    lateinit var paramName: String

    constructor(context: Context) : super(context) {
        init(context)
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        mContext = context
    }

    private fun init(context: Context) {
        val view = inflate(context, R.layout.row_image_added, this)
        this.image = view.findViewById<View>(R.id.image) as ImageView
        this.delete = view.findViewById<View>(R.id.delete) as FrameLayout
        this.delete!!.setOnClickListener {
            // Remote images ask for confirmation before removal
            if (this@AddedImage.path.contains("https")) {
                MaterialDialog(context).show {
                    title(text = "Delete Image")
                    message(text = "Are you sure you want to delete this image?")
                    positiveButton(text = "DELETE"){
                        // Dismissing before the callback closes the dialog even if the callback
                        // removes this view.
                        it.dismiss()
                        mView?.invoke(this@AddedImage.path)
                    }
                    negativeButton(R.string.cancel) {
                        it.dismiss()
                    }
                }
            } else {
                mView?.invoke(this@AddedImage.path)
            }
        }
    }

    fun setItem(path: String, paramName: String) {
        this.path = path
        this.paramName = paramName

        if (path.isNotEmpty() && path.contains(("https"))) this.delete!!.visibility = View.INVISIBLE
        else delete!!.visibility = View.VISIBLE

        Glide.with(mContext).load(path).into(image!!)
    }

    interface RemoveListener {
        fun onTapRemove()
    }

    /**
     * The delete frame then calls the listener instead of reporting the path.
     */
    fun addRemoveListener(listener: RemoveListener) {
        mView = { listener.onTapRemove() }
    }

    fun showAnimation() {
        startAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in))
    }

    fun hideDelete(){
        // GONE drops the frame from layout entirely, and the image tap becomes the only way to
        // report the path.
        this.delete!!.visibility = View.GONE
        this.image!!.setOnClickListener {
            mView?.invoke(this@AddedImage.path)
        }
    }
}
