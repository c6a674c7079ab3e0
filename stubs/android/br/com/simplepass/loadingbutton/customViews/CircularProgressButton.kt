// Stand-in for CircularProgressButton of the loading-button-android library (br.com.simplepass):
// a plain button that shows its text, disabled while loading.
package br.com.simplepass.loadingbutton.customViews

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class CircularProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    fun startAnimation(onAnimationEnd: () -> Unit) {
        isEnabled = false
        // Runs onAnimationEnd at once; the library animates first.
        onAnimationEnd()
    }

    fun revertAnimation() {
        isEnabled = true
    }

    fun doneLoadingAnimation(fillColor: Int, bitmap: Bitmap?) {
        setBackgroundColor(fillColor)
        setCompoundDrawablesWithIntrinsicBounds(bitmap?.let { BitmapDrawable(resources, it) }, null, null, null)
    }
}
