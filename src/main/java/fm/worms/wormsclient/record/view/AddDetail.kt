/*
 * Builds one editable row of an order's detail list, with a name field, a quantity field, a unit
 * label, a heading path and up to six attached images, each tagged with a slot name from image_1
 * to image_6. initializeValue fills the row from a DetailSet, and setDetail later swaps in the
 * Detail the user picks. The host registers delete, add-image and name-selection callbacks, and
 * the add and select callbacks receive mPos so the host knows which row fired. The getters read
 * back the live field text, the held Detail and the images as ImageTemp pairs of slot name and
 * path.
 */
package fm.worms.wormsclient.record.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import fm.worms.wormsclient.R
import fm.worms.wormsclient.webservice.model.order.Detail
import fm.worms.wormsclient.webservice.model.order.DetailSet
import fm.worms.wormsclient.webservice.model.order.ImageTemp
import java.io.File

class AddDetail : LinearLayout {
    /**
     * mId and mRefKey are copied from the DetailSet in initializeValue and only read back through
     * getmId and getRefKey, so a row that was never initialized reports 0 and "".
     */
    private var mId: Int = 0
    private var mRefKey: String = ""
    private var layImg: LinearLayout? = null
    private var imgContainer: LinearLayout? = null
    private var addImg: ImageView? = null
    private var delete: ImageView? = null
    private var etName: TextInputEditText? = null
    private var etQty: TextInputEditText? = null
    /**
     * Mirrors etQty's text through the watcher added in init; it is null until the first edit and
     * "" once the field is cleared, while getQty reads the field directly.
     */
    private var qty :String? = null
    private var tvUnit: TextView? = null
    private var tvHeadingPath: TextView? = null
    /**
     * Row index assigned by the host through setPos and passed to the add and select callbacks.
     */
    var mPos: Int = 0
    private lateinit var mContext:Context
    private var detail: Detail?=null

    /**
     * init runs before mContext is assigned, so init must use its parameter and not mContext.
     */
    constructor(context: Context) : super(context) { init(context)
        mContext = context}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context)
        mContext = context}

    private fun init(context: Context) {
        // Inflating with this as the root attaches row_detail_answer under this LinearLayout,
        // which is why the lookups below find the row's own children.
        val view = View.inflate(context, R.layout.row_detail_answer, this)
        layImg = view.findViewById(R.id.layImg) as LinearLayout
        imgContainer = view.findViewById(R.id.imgContainer) as LinearLayout
        addImg = view.findViewById(R.id.addImg) as ImageView
        delete = view.findViewById(R.id.delete) as ImageView
        tvUnit = view.findViewById(R.id.tvUnit) as TextView
        tvHeadingPath = view.findViewById(R.id.tvHeadingPath) as TextView
        etName = view.findViewById(R.id.etName) as TextInputEditText
        etQty = view.findViewById(R.id.etQty) as TextInputEditText
        etQty?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (s.isNotEmpty()) {
                    qty =s.toString()
                } else {
                    qty =""
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }
    @SuppressLint("SetTextI18n")
    fun initializeValue(showDelete: Boolean, model: DetailSet) {
        mId = model.id
        mRefKey = model.ref_key ?: ""
        etQty?.setText(model.quantity.toString())
        etName?.setText(model.detail_data?.name)
        tvHeadingPath?.setText(model.detail_data?.heading_path)
        // A null detail_data or heading_path hides the path like an empty one.
        if (!model.detail_data?.heading_path.isNullOrEmpty()) {
            tvHeadingPath?.visibility = VISIBLE
            tvHeadingPath?.setText(model.detail_data?.heading_path)
        } else {
            tvHeadingPath?.visibility = GONE
        }
        // Packs the model's detail_data description and name, model.detail and unit_data into a
        // Detail, with empty strings, zeros, false and null for the other arguments, so getDetail
        // is non-null after initialization.
        detail =Detail("", 0, "", model.detail_data?.description, model.detail, model.detail_data?.name, 0, 0, 0, false, null, model.unit_data)
        tvUnit?.visibility = VISIBLE
        // A null unit_data or symbol leaves the label visible but blank.
        tvUnit?.text=detail?.unit_data?.symbol

        // Each non-null image_N becomes an AddedImage tagged with its own slot name, which
        // addImage and getPath later rely on to tell the slots apart.
        if(model.image_1!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_1!!, "image_1")
            // The removal callback takes the path that AddedImage hands it, drops the thumbnail
            // from the container, and deletes that file if it exists on disk.
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }
        if(model.image_2!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_2!!, "image_2")
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }
        if(model.image_3!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_3!!, "image_3")
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }
        if(model.image_4!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_4!!, "image_4")
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }
        if(model.image_5!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_5!!, "image_5")
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }
        if(model.image_6!=null){
            val image = AddedImage(mContext)
            image.setItem(model.image_6!!, "image_6")
            image.mView = {
                imgContainer!!.removeView(image)
                val file = File(it)
                if (file.exists())
                    file.delete()
            }
            imgContainer!!.addView(image)
        }

        // INVISIBLE still reserves the icon's space in the layout, unlike GONE.
        if (showDelete) {
            delete?.visibility = VISIBLE
        } else {
            delete?.visibility = View.INVISIBLE
        }
    }

    fun setDeleteListener(mDelete: () -> Unit) {
        // The callback gets no position, so the host has to capture which row it belongs to.
        delete?.setOnClickListener { mDelete()}
    }

    fun setAddListener(mAdd: (pos: Int) -> Unit) {
        addImg?.setOnClickListener {
            // Six matches the six slot names in addImage, and this guard is what keeps a free slot
            // there; for example, five children allow one more add, while six show the toast
            // instead.
            if(imgContainer!!.childCount<6)
                mAdd(mPos)
            else
                Toast.makeText(mContext,"One instruction can only have up to 6 images", Toast.LENGTH_SHORT).show()
        }
    }
    fun setSelectionListener(mSelect: (pos: Int) -> Unit) {
        etName!!.setOnClickListener { mSelect(mPos)}
    }

    /**
     * path must be non-null, because the !! below throws otherwise.
     */
    fun addImage(path:String?){
        val nameList = ArrayList<String>()
        nameList.add("image_1")
        nameList.add("image_2")
        nameList.add("image_3")
        nameList.add("image_4")
        nameList.add("image_5")
        nameList.add("image_6")
        // drop the slots already taken so the new image gets the first free one
        for(i in 0 until imgContainer!!.childCount){
            val takenName = (imgContainer!!.getChildAt(i) as AddedImage).paramName
            nameList.remove(takenName)
        }
        val image = AddedImage(mContext)
        image.setItem(path!!, nameList[0])
        image.mView = {
            imgContainer!!.removeView(image)
            val file = File(it)
            if (file.exists())
                file.delete()
        }
        imgContainer!!.addView(image)
    }

    @SuppressLint("SetTextI18n")
    fun setDetail(trails:String,item: Detail) {
        etName?.setText(item.name)
        detail=item
        tvUnit?.visibility = VISIBLE
        tvUnit?.text=detail?.unit_data?.symbol
        if (trails.isNotEmpty()) {
            tvHeadingPath?.visibility = VISIBLE
            tvHeadingPath?.setText(trails)
        } else {
            tvHeadingPath?.visibility = GONE
        }
    }

    fun setPos(pos:Int){
        mPos=pos
    }

    /**
     * Entries follow the container's child order, which is insertion order and not slot order; a
     * slot freed and then refilled moves to the end of the list.
     */
    fun getPath(): ArrayList<ImageTemp>{
        val list= arrayListOf<ImageTemp>()
        for(i in 0 until imgContainer!!.childCount){
            list.add(ImageTemp((imgContainer!!.getChildAt(i) as AddedImage).paramName,(imgContainer!!.getChildAt(i) as AddedImage).path))
        }
        return list
    }
    fun getName(): String {
        // etName is set by init in both constructors, so this returns the field's current text.
        return etName?.text.toString()
    }

    fun getDetail(): Detail? {
        return detail
    }

    fun getQty(): String {
        return etQty?.text.toString()
    }
    fun getmId(): Int {
        return mId
    }
    fun getRefKey(): String {
        return mRefKey
    }
    fun getHeadingPath(): String {
        // Reads the label's text whatever its visibility; setDetail with empty trails hides the
        // label without clearing it, so the earlier path is still returned.
        return tvHeadingPath?.text.toString()
    }
}
