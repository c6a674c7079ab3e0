package fm.worms.wormsclient.record

import android.webkit.MimeTypeMap
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import fm.worms.wormsclient.R
import fm.worms.wormsclient.database.OrderViewModel
import fm.worms.wormsclient.util.CustomLoadingDialog
import fm.worms.wormsclient.webservice.model.order.OrderDetail
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RecordAddActivity : AppCompatActivity() {

    internal lateinit var pDialog: CustomLoadingDialog
    private var mCompositeDisposable: CompositeDisposable? = null
    private var lCompositeDisposable: CompositeDisposable? = null
    private lateinit var orderViewModel: OrderViewModel


    private var parentModel: OrderDetail? = null



    // Error dialog that finishes the activity once it is dismissed
    fun showErrorThenFinish(title: String, content: String) {
        var dialog = MaterialDialog(this)
        dialog.icon(res = R.drawable.ic_error_red)
        dialog.title(text = title)
        dialog.message(text = content)
        dialog.positiveButton(R.string.close)
        dialog.positiveButton(click = { it.dismiss() })
        // Any dismissal, including the close button, finishes the activity.
        dialog.onDismiss { finish() }
        dialog.show()
    }

    // Error dialog for missing required fields, offering to save the record as a draft
    fun showError(content: String) {
        var dialog = MaterialDialog(this)
        dialog.icon(res = R.drawable.ic_error_red)

        dialog.title(text = "Field Required")
        dialog.message(text = content)
        dialog.negativeButton(text = "Save as Draft")
        // The dialog is dismissed before the loading dialog opens, so the two are never shown
        // together.
        dialog.negativeButton(click = { it ->
            it.dismiss()
            pDialog.showDialog()
            refreshTokenBeforeSubmit()
        })
        dialog.positiveButton(text = "Close")
        dialog.positiveButton(click = { it.dismiss() })
        dialog.show()
    }


    fun getMimeType(url: String): String? {
        var type: String? = null
        // Only the extension is used: a path with no recognised extension, or one MimeTypeMap does
        // not know, yields null.
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }


    override fun onDestroy() {
        super.onDestroy()
        // Clearing mCompositeDisposable here leaves lCompositeDisposable untouched, so a pending
        // updateOrder subscription can still deliver after destroy.
        mCompositeDisposable?.clear()
        stopLocationUpdates()
    }

    private fun updateOrder() {
        // Skips the write when rowId is null, so an order with no database row is never passed to
        // updateOrder; the later parentModel!! is reached only when parentModel is non-null.
        if (parentModel?.rowId != null) {
            lCompositeDisposable?.add(orderViewModel.updateOrder(parentModel!!).subscribeOn(
                    Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // Both outcomes clear lCompositeDisposable, dropping every subscription it
                        // holds, not only this one, so the update result is not reported anywhere.
                        lCompositeDisposable?.clear()
                    },
                    { throwable ->
                        lCompositeDisposable?.clear()
                    }
            ))
        }

    }
}
