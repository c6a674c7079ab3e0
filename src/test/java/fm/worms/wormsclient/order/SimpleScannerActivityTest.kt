/*
 * Checks that the scanner activity decodes a QR code from a raw camera preview frame and then
 * finishes with the decoded text. A back-facing camera is registered with the shadow camera, and
 * the activity is built and idled until its scanner view is laid out. A synthetic NV21 frame is
 * then passed straight to onPreviewFrame, with the code drawn inside the viewfinder area. The
 * activity must finish with RESULT_OK and the text in the "content" extra.
 */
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
        // Registered before the activity is built so the scanner view finds a camera to open; the
        // orientation of 90 feeds the rotation count read below.
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        val activity = Robolectric.buildActivity(SimpleScannerActivity::class.java).setup().get()
        val scanner = activity.findViewById<ViewGroup>(R.id.content_frame).getChildAt(0) as ZXingScannerView
        // The framing rectangle depends on the view's laid-out size, so the test waits for
        // children and a nonzero width first.
        assertTrue(TestSupport.idleUntil { scanner.childCount > 0 && scanner.width > 0 })

        // The view rotates a portrait frame before it decodes the part inside its viewfinder, so
        // the code is drawn where that part lands in the camera's (landscape) frame.
        val w = 640
        val h = 480
        // An odd rotationCount means the frame is turned a quarter turn before decoding, so width
        // and height are swapped when asking for the framing rectangle.
        val turned = scanner.rotationCount % 2 == 1
        val rect = if (turned) scanner.getFramingRectInPreview(h, w) else scanner.getFramingRectInPreview(w, h)
        // The code is the largest square that fits the framing rectangle, whatever shape the
        // viewfinder has.
        val size = minOf(rect.width(), rect.height())
        val code = QRCodeWriter().encode("CH1-0001", BarcodeFormat.QR_CODE, size, size)
        // NV21 is w*h luma bytes followed by half as many chroma bytes: 640*480*3/2 = 460800. All
        // 0xFF gives a white image, and only luma bytes are darkened below.
        val frame = ByteArray(w * h * 3 / 2) { 0xFF.toByte() }
        for (y in 0 until size) for (x in 0 until size) if (code[x, y]) {
            val col = rect.left + x
            val row = rect.top + y
            // A zero luma byte makes that pixel black. When turned, portrait pixel (col,row) is
            // stored at landscape x = row, y = h-1-col, so portrait (0,0) lands at index 0 +
            // 479*640 = 306560, the bottom-left corner.
            frame[if (turned) row + (h - 1 - col) * w else col + row * w] = 0
        }
        val camera = Camera.open()
        // The preview size must match the frame so the view reads the bytes with these dimensions.
        camera.parameters = camera.parameters.apply { setPreviewSize(w, h) }
        scanner.onPreviewFrame(frame, camera)

        // Decoding and finishing happen off the test's call, so the test idles until the activity
        // is finishing.
        assertTrue(TestSupport.idleUntil { activity.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("CH1-0001", shadowOf(activity).resultIntent.getStringExtra("content"))
    }
}
