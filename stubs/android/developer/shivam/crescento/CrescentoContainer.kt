// Stand-in for CrescentoContainer of the Crescento library (developer.shivam.crescento):
// a plain layout container.
package developer.shivam.crescento

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

/**
 * Draws no curve, whereas the library's container cuts its bottom edge into one.
 */
class CrescentoContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs)
