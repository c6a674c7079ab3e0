/*
 * Shows a swipeable pager of images that opens on a chosen image. The activity parses the JSON
 * string list from the "images" extra into a companion-level list shared with the page fragments,
 * then attaches the adapter and the indicator. Each page fragment gets only its index and looks up
 * its string in that shared list before loading it with Glide. The list must be filled before the
 * adapter is created, because the adapter and the fragments both dereference it with !!.
 */
package fm.worms.wormsclient

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import fm.worms.wormsclient.databinding.ActivityImageViewBinding

@Suppress("PrivatePropertyName")
class ViewImages : AppCompatActivity() {

    private var adapter: ContentImage? = null
    private lateinit var binding: ActivityImageViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityImageViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.back.setOnClickListener { finish() }
        listImage = Gson().fromJson(
            intent.getStringExtra("images"),
            object : TypeToken<List<String>>() {}.type
        )
        val path = intent.getStringExtra("path")
        // Start on the last image matching the requested path
        var pos = 0
        // For example, with the list [a, b, a] and path a, pos ends as 2; if nothing matches, the
        // pager starts at 0.
        listImage?.forEachIndexed { index, s -> if (s == path) pos = index }
        adapter = ContentImage(supportFragmentManager)
        binding.content.adapter = adapter
        // The adapter is set before the indicator is bound, so the indicator sees the pager's page
        // count.
        binding.indicator.setViewPager(binding.content)
        // Passing false jumps straight to the starting page, with no scroll animation.
        binding.content.setCurrentItem(pos, false)
    }

    override fun onBackPressed() {
        finish()
    }

    inner class ContentImage(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            return listImage!!.size
        }

        override fun getItem(position: Int): Fragment {
            // Only the position goes into the fragment's arguments; the fragment reads its image
            // from the shared list.
            return ImageList.newInstance(position)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }
    }

    class ImageList : Fragment() {
        /**
         * This is read from the arguments in onCreate, which runs before onCreateView uses it to
         * index the list.
         */
        internal var pos = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val args = requireArguments()
            pos = args.getInt(ARG_POSITION)
        }

        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.row_image_view, container, false)
            val imageView = view.findViewById<PhotoView>(R.id.image)
            val tvImageName = view.findViewById<TextView>(R.id.tvImageName)
            Glide.with(requireActivity()).load(listImage!![pos]).into(imageView)
            tvImageName.visibility = View.GONE
            return view
        }

        companion object {
            private const val ARG_POSITION = "position"
            fun newInstance(position: Int): ImageList {
                val f = ImageList()
                val b = Bundle()
                b.putInt(ARG_POSITION, position)
                f.arguments = b
                return f
            }
        }
    }

    companion object {
        /**
         * This list is static, so it is shared by the activity and every ImageList page, and each
         * new ViewImages launch replaces it.
         */
        private var listImage: ArrayList<String>? = null
    }
}
