package fm.worms.wormsclient.util

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The image gallery's pager: an androidx ViewPager that layouts inflate.
 */
class PhotoViewViewpager : ViewPager {
    constructor(context: Context) : super(context)
    /**
     * Layout inflation calls the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
