/*
 * Runs the app on a desktop JVM. main starts a StubServer, points the app's HTTP client at it,
 * runs the Phone test through JUnitCore and exits with 0 or 1. Phone follows each activity start
 * that begins at LaunchScreen, then prints the last activity, its navigation screens and its
 * visible texts, and saves a PNG of its window.
 */
package com.valrevel.wallpaperx2.start

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.valrevel.wallpaperx2.presentation.launch.LaunchScreen
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/**
 * The app's start on this machine: the stand-in server over stubs/sample, then Robolectric as the
 * phone: App from the manifest, LaunchScreen, and each activity the app starts until one stays up.
 */
fun main() {
    val server = StubServer.start(mapOf("https://disk.example/d/categories" to File("stubs/sample")), emptyMap())
    // Must be set before the app builds its OkHttpClient, because that client reads the property
    // only once, when it is created.
    System.setProperty("wallpapersx.server", server.url())
    // The finally block closes the server even when JUnitCore throws.
    val result = try {
        JUnitCore.runClasses(Phone::class.java)
    } finally {
        server.close()
    }
    // JUnitCore prints nothing by itself, so each failure trace is printed here.
    result.failures.forEach { println(it.trace) }
    // exitProcess ends the JVM even if the app left threads running.
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/**
 * NATIVE graphics mode makes Robolectric really render, so root.draw puts real pixels into the
 * PNG.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Phone {

    @Test
    fun launch() {
        // Providers come first, before any activity exists, as in a real process start.
        startProviders()
        // setup() takes the activity through create, start and resume and makes it visible.
        var activity: Activity = Robolectric.buildActivity(LaunchScreen::class.java).setup().get()
        while (true) {
            settle()
            // nextStartedActivity removes the intent it returns, so each start is followed once;
            // the loop ends when an activity, after settling, starts nothing.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: break
            // An intent without a component, such as an implicit one, fails here on !!.
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            // The intent is passed along so the new activity gets its extras.
            activity = Robolectric.buildActivity(type, next).setup().get()
        }
        println("Activity: ${activity.javaClass.simpleName}")
        (activity as? FragmentActivity)?.supportFragmentManager?.fragments?.forEach { host ->
            host.childFragmentManager.primaryNavigationFragment?.let { println("Screen: ${it.javaClass.simpleName}") }
        }
        val root = activity.window.decorView
        texts(root).forEach { println("Text: $it") }
        // coerceAtLeast(1) keeps createBitmap from getting a zero width or height, which it
        // rejects.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // FileOutputStream does not create folders, so the target directory has to exist.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: target/start.png")
    }

    /** Creates each provider the manifest declares, as Android does when the app's process starts. */
    private fun startProviders() {
        val app = RuntimeEnvironment.getApplication()
        // providers is null when the manifest declares none, hence ?.; acquiring a client creates
        // the provider, and close then releases only the client.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    /** Lets the app's threads and the main looper run for a few seconds. */
    private fun settle() = repeat(40) {
        // Each round moves the looper clock 100 ms and runs the tasks now due, then sleeps 50 ms
        // of real time for background threads; 40 rounds give 4 s of looper time and about 2 s of
        // wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }

    private fun texts(view: View): List<String> = when {
        // INVISIBLE and GONE views are skipped along with their whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are dropped, so empty labels print nothing.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        // Children are visited in order, depth first, so texts come out in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
