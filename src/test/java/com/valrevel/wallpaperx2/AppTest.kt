package com.valrevel.wallpaperx2

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.valrevel.wallpaperx2.presentation.main.MainActivity
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.StubServer
import java.io.File
import java.nio.file.Files
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Each test runs App from the manifest and its Koin modules against the stand-in server, reached
 * through wallpapersx.server, over its own copy of stubs/sample.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val tree: File = Files.createTempDirectory("disk").toFile().also { File("stubs/sample").copyRecursively(it) }
    lateinit var server: StubServer
    val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        serve(emptyMap())
        // Android creates the manifest's providers when the process starts.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
            ?.forEach { app.contentResolver.acquireContentProviderClient(it.authority)?.close() }
    }

    /** (Re)starts the stand-in server with this country table, before the app's first request. */
    fun serve(countries: Map<String, String>) {
        if (::server.isInitialized) server.close()
        server = StubServer.start(mapOf(KEY to tree), countries)
        System.setProperty("wallpapersx.server", server.url())
    }

    @After
    fun stop() {
        server.close()
        stopKoin()
        tree.deleteRecursively()
    }

    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    /** Runs the main looper and lets the app's threads work until check holds. */
    fun waitUntil(seconds: Long = 15, check: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!check()) {
            if (System.currentTimeMillis() > end) fail("condition not met in $seconds s")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Room refuses the main thread, where a Robolectric test runs. */
    fun <T> io(block: () -> T): T = Executors.newSingleThreadExecutor().run {
        try { submit(block).get() } finally { shutdown() }
    }

    fun <A : Activity> start(type: Class<A>, intent: Intent? = null): A =
        Robolectric.buildActivity(type, intent).setup().get()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    /** The app opened on the categories screen, or navigated to destination, once screen S is up. */
    inline fun <reified S : Fragment> open(destination: Int? = null, args: Bundle? = null): Pair<MainActivity, S> {
        val activity = start(MainActivity::class.java)
        destination?.let { activity.findNavController(R.id.main_host_fragment).navigate(it, args) }
        waitUntil { (screen(activity) as? S)?.view != null }
        return activity to screen(activity) as S
    }

    fun toastText(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.toast_x_msg_tv)?.text?.toString()

    fun screen(activity: MainActivity): Fragment = activity.supportFragmentManager
        .findFragmentById(R.id.main_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    companion object {
        const val KEY = "https://disk.example/d/categories"
    }
}
