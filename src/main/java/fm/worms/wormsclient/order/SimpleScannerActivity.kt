/*
 * Full-screen barcode scanner screen. It adds a ZXing scanner view to the layout's content frame
 * and runs the camera only between resume and pause. On a decoded result, it returns the result's
 * text under the "content" extra with RESULT_OK and then closes.
 */
package fm.worms.wormsclient.order

import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.Result
import fm.worms.wormsclient.R
import me.dm7.barcodescanner.zxing.ZXingScannerView

class SimpleScannerActivity : AppCompatActivity(), ZXingScannerView.ResultHandler {

    private var mScannerView: ZXingScannerView? = null

    public override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_simple_scanner)
        val contentFrame = findViewById<ViewGroup>(R.id.content_frame)
        mScannerView = ZXingScannerView(this)
        contentFrame.addView(mScannerView)
    }

    public override fun onResume() {
        super.onResume()
        // Registers this activity before the camera starts, so decoded results reach handleResult.
        mScannerView!!.setResultHandler(this)
        mScannerView!!.startCamera()
    }

    public override fun onPause() {
        super.onPause()
        // Stopping the camera on pause frees it while the screen is not in front.
        mScannerView!!.stopCamera()
    }

    override fun handleResult(rawResult: Result) {
        val returnIntent = Intent()
        returnIntent.putExtra("content", rawResult.text)
        setResult(RESULT_OK, returnIntent)
        finish()
    }
}
