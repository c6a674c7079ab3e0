// Stand-in for CirclePageIndicator of ViewPagerIndicator (com.viewpagerindicator), on androidx's ViewPager:
// one dot a page, the current page's dot filled.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class CirclePageIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    private var pager: ViewPager? = null
    private val radius = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; strokeWidth = radius / 3 }

    /**
     * A pager without an adapter is accepted here and just draws no dots, unlike the library,
     * whose setViewPager throws IllegalStateException.
     */
    fun setViewPager(view: ViewPager) {
        pager = view
        view.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = invalidate()
        })
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((4 * radius).toInt() + paddingTop + paddingBottom, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        val count = pager?.adapter?.count ?: 0
        val step = 3 * radius
        val left = (width - step * (count - 1)) / 2
        for (i in 0 until count) {
            paint.style = if (i == pager!!.currentItem) Paint.Style.FILL else Paint.Style.STROKE
            canvas.drawCircle(left + i * step, height / 2f, radius, paint)
        }
    }
}
