/*
 * Builds the chosen activity through its whole lifecycle, drains the main looper, then walks the
 * decor view tree for visible text and renders the same tree into a bitmap with native graphics.
 */
package com.telbeza.lonestar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app under Robolectric, not a test: `mvn test -Dtest=Launch [-Dactivity=<class>]` starts the
 * activity named (default: the manifest's launcher) in StandaloneApplication, prints the texts on its screen and
 * writes a PNG of it to target/<activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The system property wins; otherwise the manifest's launch intent names the class, and
        // the assertions throw if the package has no launcher.
        val name = System.getProperty("activity")
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>).setup().get()
        // Work the activity posted during setup, such as dialogs, would otherwise not have run
        // before the screen is read.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = activity.window.decorView
        println("$name in ${app.javaClass.name} shows:")
        texts(screen).forEach { println("  $it") }
        // The laid-out decor view sets the bitmap size; createBitmap throws if either side is
        // zero.
        val png = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(png))
        // A relative path, so the file lands under the directory the test runs from.
        val file = File("target/${activity.javaClass.simpleName}.png")
        file.outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen written to $file")
    }

    /**
     * Depth first in child order: a hidden view drops its whole subtree, and blank texts are
     * dropped. WebView is tested before ViewGroup because a WebView is itself a ViewGroup. It
     * yields its URL rather than its children.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> listOf()
        view is WebView -> listOf("[page] ${view.url}")
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> List(view.childCount) { texts(view.getChildAt(it)) }.flatten()
        else -> listOf()
    }
}
