package fm.worms.wormsclient.order

import android.app.Activity
import android.hardware.Camera
import android.view.ViewGroup
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import fm.worms.wormsclient.R
import fm.worms.wormsclient.TestSupport
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

@RunWith(RobolectricTestRunner::class)
class SimpleScannerActivityTest {

    /** The camera hands the scanner view a preview frame (NV21) that shows a QR code. */
    @Test
    fun scannedCodeIsReturnedAsContent() {
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        val scanner = activity.findViewById<ViewGroup>(R.id.content_frame).getChildAt(0) as ZXingScannerView
        assertTrue(TestSupport.idleUntil { scanner.childCount > 0 && scanner.width > 0 })

        val w = 640
        val h = 480
        val frame = ByteArray(w * h * 3 / 2) { 0xFF.toByte() }
        val code = QRCodeWriter().encode("CH1-0001", BarcodeFormat.QR_CODE, 160, 160)
        for (y in 0 until code.height) for (x in 0 until code.width)
            if (code[x, y]) frame[(y + (h - code.height) / 2) * w + x + (w - code.width) / 2] = 0
        val camera = Camera.open()
        camera.parameters = camera.parameters.apply { setPreviewSize(w, h) }
        scanner.onPreviewFrame(frame, camera)

        assertTrue(TestSupport.idleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("CH1-0001", shadowOf(activity).resultIntent.getStringExtra("content"))
    }
}
