/*
 * Runs the app's launcher screen once, outside the normal suite, and reports what it shows. The
 * launcher activity is found through the package manager instead of by class name. The main looper
 * is idled so startup work settles. Then the visible view tree is walked for texts, the decor view
 * is rendered into a PNG, and the backend's request log is printed.
 */
package fm.worms.wormsclient.start

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import java.io.File
import java.io.FileOutputStream

/**
 * The start: brings up the backend stand-in, lets Robolectric create App from the manifest, opens
 * the launcher activity, prints the texts on its screen and writes target/start.png.
 * Not a *Test class, so `mvn test` leaves it out; run it with
 * `mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        val backend = BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        println("App: ${app.javaClass.name}, backend stand-in at https://demo-back.fieldservice.example/")

        // Throws NullPointerException if the manifest declares no launcher activity.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Twenty idle passes also let tasks posted by earlier passes run.
        for (i in 0 until 20) shadowOf(Looper.getMainLooper()).idle()

        val root = activity.window.decorView
        println("Launcher activity: ${cls.name}")
        println("Texts on the screen:")
        texts(root).forEach { println("  $it") }

        // The size comes from the layout Robolectric performed; a zero width or height would make
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Under NATIVE graphics mode, drawing fills the bitmap with real pixels.
        root.draw(Canvas(bitmap))
        val file = File("target/start.png")
        // Creates target if it is missing; parentFile is non-null because the path names a
        // directory.
        file.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath} (${root.width}x${root.height})")
        println("Backend requests: ${backend.requests()}")
    }

    /**
     * Collects texts depth-first in child order, and an invisible or gone view drops its whole
     * subtree. An EditText is listed as its text in brackets, or its hint when empty, or "[]" when
     * both are empty. Other TextViews are listed only when their text is not empty.
     */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = ArrayList<String>()
        if (view is EditText) out.add("[${view.text.ifEmpty { view.hint ?: "" }}]")
        else if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
        if (view is ViewGroup) for (i in 0 until view.childCount) out.addAll(texts(view.getChildAt(i)))
        return out
    }
}
