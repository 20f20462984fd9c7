/*
 * Runs the app under Robolectric as a scripted session rather than a check. A local shot() settles
 * the looper, saves a numbered screenshot and prints the visible texts. The loop then sends each
 * -Dkeys entry either as a D-pad key or as typed text, taking one shot after each. The stubs are
 * installed in @BeforeClass, so they are up before the activity is built.
 */
package com.nordavex.nerdypopcorn

import android.view.KeyEvent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.io.File
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (see README): starts the stubs on loopback, points the app's settings at
 * them, builds MainActivity as Android does, lets the first screen settle and saves a screenshot,
 * then applies the keys given in -Dkeys (D-pad names, or TEXT to type the next -Dtext entry; entries
 * split by '|'), one screenshot after each step, into target/start/.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV)
class StartApp {

    @Test
    fun start() {
        // settleMs = 0 keeps launch from waiting. The first shot() does the settling instead, with
        // the configurable -Dsettle.ms time.
        val app = AppHarness.launch(MainActivity::class.java, settleMs = 0)
        val out = File(System.getProperty("start.out", "target/start"))
        // Every shot() idles for this long before capturing; the default is 3000 ms.
        val settleMs = System.getProperty("settle.ms", "3000").toLong()
        var step = 0
        fun shot(name: String) {
            app.settle(settleMs)
            // The step counter is zero-padded, so files sort in the order taken: 00-start.png,
            // 01-down.png, 02-text.png, and so on.
            val file = File(out, "%02d-%s.png".format(step++, name))
            app.screenshot(file)
            // Printing the distinct visible texts lets a run be read without opening the images.
            println("screenshot: ${file.path}\n  shows: ${app.texts().distinct().joinToString(" | ")}")
        }
        println("provider: ${Stubs.provider.baseUrl()} (user ${Stubs.provider.username()} / ${Stubs.provider.password()})")
        shot("start")
        // One entry is taken per TEXT key. An absent -Dtext splits to a single empty entry, and
        // TEXT keys past the last entry type an empty string. Surplus entries are ignored.
        val texts = System.getProperty("text", "").split('|').iterator()
        // Entries are trimmed and blanks dropped, so "DOWN, ,CENTER" sends two keys. An empty
        // -Dkeys leaves only the start screenshot.
        for (key in System.getProperty("keys", "").split(',').map { it.trim() }.filter { it.isNotEmpty() }) {
            if (key == "TEXT") {
                val text = if (texts.hasNext()) texts.next() else ""
                // Typed into the field that has focus, as the on-screen keyboard would.
                app.nodes().firstOrNull { it.config.getOrNull(SemanticsProperties.Focused) == true && it.config.getOrNull(SemanticsActions.SetText) != null }
                    ?.config?.get(SemanticsActions.SetText)?.action?.invoke(AnnotatedString(text))
                // If no focused node offers SetText, the safe-call chain types nothing, but the
                // screenshot is still taken.
                shot("text")
            } else {
                // The remote's D-pad keys go by their short names too (UP, DOWN, LEFT, RIGHT, CENTER).
                val name = if (key in setOf("UP", "DOWN", "LEFT", "RIGHT", "CENTER")) "DPAD_$key" else key
                // For example, DOWN becomes DPAD_DOWN and then KEYCODE_DPAD_DOWN, BACK becomes
                // KEYCODE_BACK, and KEYCODE_MENU is used as given.
                val code = KeyEvent.keyCodeFromString(if (name.startsWith("KEYCODE_")) name else "KEYCODE_$name")
                // A misspelt key stops the run before that key is sent; the screenshots already
                // saved stay on disk.
                require(code != KeyEvent.KEYCODE_UNKNOWN) { "Unknown key: $key" }
                app.key(code)
                // The file is named after the key as written, for example "center" rather than
                // "dpad_center".
                shot(key.lowercase())
            }
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun stubs() = Stubs.install()
    }
}
