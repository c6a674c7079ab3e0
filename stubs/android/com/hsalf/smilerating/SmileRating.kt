// Stand-in for SmileRating of the smile-rating library (com.hsalf.smilerating):
// a row of five faces; the user picks one, rating is 1..5 (0 while none is picked).
package com.hsalf.smilerating

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

class SmileRating @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    var rating = 0
        private set

    init {
        listOf("\u2639", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00").forEachIndexed { smile, face ->
            addView(TextView(context).apply {
                text = face
                textSize = 32f
                gravity = Gravity.CENTER
                // Picking a face only sets rating and the fading; unlike the library, no
                // smiley-selection or rating listener is told.
                setOnClickListener { setSelectedSmile(smile) }
            }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        setSelectedSmile(-1)
    }

    /** smile is 0..4 from the saddest face to the happiest; the chosen face is shown solid, the others faded. */
    fun setSelectedSmile(smile: Int) {
        rating = smile + 1
        for (i in 0 until childCount) getChildAt(i).alpha = if (i == smile) 1f else 0.3f
    }

    fun setTypeface(typeface: Typeface?) {
        // Styles the face glyphs, whereas the library's typeface is for the names under the faces.
        for (i in 0 until childCount) (getChildAt(i) as TextView).typeface = typeface
    }
}
