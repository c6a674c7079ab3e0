// Stand-in for SlantedTextView of the SlantedTextView library (com.haozhang.lib):
// a text view whose slanted background colour is a plain background colour.
package com.haozhang.lib

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class SlantedTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /**
     * Fills the whole view, whereas the library draws the colour only as a slanted band.
     */
    fun setSlantedBackgroundColor(color: Int): SlantedTextView = apply { setBackgroundColor(color) }

    fun setText(text: String): SlantedTextView = apply { super.setText(text) }
}
