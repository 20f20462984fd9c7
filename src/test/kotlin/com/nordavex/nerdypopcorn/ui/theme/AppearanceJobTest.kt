/*
 * Checks appearance settings through what the app actually draws and where focus goes. The first
 * test renders the window into a bitmap and samples one pixel near its bottom-right corner. It
 * does this once with the stock theme and once after saving a custom background through the
 * settings repository, and compares both against the expected colours. The second test walks the
 * custom-theme colour list with the D-pad to check that focus wraps at both ends. GraphicsMode
 * NATIVE makes Robolectric draw real pixels, which the bitmap sampling relies on. Each test
 * assigns the lateinit harness that tearDown closes.
 */
package com.nordavex.nerdypopcorn.ui.theme

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.KeyEvent
import androidx.compose.ui.graphics.toArgb
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.CustomThemeColors
import com.nordavex.nerdypopcorn.settings.ThemeSurfaceColor
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** A custom colour scheme saved in the appearance settings colours what the app draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV)
class AppearanceJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private lateinit var app: AppHarness<MainActivity>
    @After fun tearDown() = app.close()

    /**
     * Waits 600 ms for the screen to settle, then draws the whole decor view into a bitmap of its
     * own size. The sample is taken 4 pixels in from the bottom-right corner, where the page
     * background shows.
     */
    private fun corner(): Int {
        app.settle(600)
        val view = app.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width - 4, view.height - 4)
    }

    @Test
    fun customBackgroundColoursTheScreen() {
        app = AppHarness.launch(MainActivity::class.java)
        if (app.shows("Later", 10_000)) app.press("Later") // the update prompt dims the screen under its scrim
        val before = corner()
        // The settings change goes through the repository on the IO dispatcher. The next corner()
        // call waits before drawing, so it sees the recoloured screen.
        onIo {
            appContainer().settingsRepository.updateSettings {
                it.copy(appearance = it.appearance.copy(customThemeColors = CustomThemeColors(background = ThemeSurfaceColor.Burgundy)))
            }
        }
        val after = corner()
        // The expected stock colour goes through the same chain from default settings to design
        // tokens that the app draws with.
        val stock = AppearanceSettings().toAppearanceTokens().toNerdyTvDesignTokens().colors.appBackground.toArgb()
        // Both colours are formatted as eight hex digits, so alpha is compared as well and a
        // failure prints readable ARGB.
        assertEquals("%08x".format(stock), "%08x".format(before))
        assertEquals("%08x".format(ThemeSurfaceColor.Burgundy.swatchArgb.toInt()), "%08x".format(after))
    }

    @Test
    fun upFromTheFirstColourWrapsToBackAndDownFromBackToTheFirst() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        app.press("Settings")
        app.press("Appearance")
        app.press("Create your own theme")
        app.pressTop("Page background", exact = true)
        // Midnight is the selected colour and Theme default is the first option. The assertion
        // compares the whole list, so exactly one text must be focused.
        app.key(KeyEvent.KEYCODE_DPAD_UP)   // from the chosen Midnight
        assertEquals(listOf("Theme default"), app.focused())
        app.key(KeyEvent.KEYCODE_DPAD_UP)   // wraps to Back, below the rows on screen
        assertEquals("Back", app.focused().firstOrNull())
        // Down from Back must come round to the first colour even after the list has scrolled it
        // off screen.
        app.key(KeyEvent.KEYCODE_DPAD_DOWN)   // and round to the first colour, scrolled off by now
        assertEquals(listOf("Theme default"), app.focused())
    }
}
