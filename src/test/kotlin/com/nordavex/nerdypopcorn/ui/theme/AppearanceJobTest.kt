package com.nordavex.nerdypopcorn.ui.theme

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.ui.close
import com.nordavex.nerdypopcorn.ui.shows
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 28: the theme saved in the appearance settings colours what the app draws. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = TV)
class AppearanceJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() = app.close()

    private fun AppHarness<MainActivity>.backgroundPixel(): Int {
        shows("\u0000", 600)
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width - 4, view.height - 4)
    }

    private fun appBackground(family: NerdyThemeFamily) =
        AppearanceSettings(themeFamily = family).toAppearanceTokens().toNerdyTvDesignTokens().colors.appBackground.toArgb()

    @Test
    fun savedThemeColoursTheScreen() {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        val settings = appContainer().settingsRepository
        val before = app.backgroundPixel()
        onIo { settings.updateSettings { it.copy(appearance = it.appearance.copy(themeFamily = NerdyThemeFamily.VelvetCrimson)) } }
        val after = try { app.backgroundPixel() } finally { onIo { settings.updateSettings { it.copy(appearance = AppearanceSettings()) } } }

        // The first screen lies under a dark scrim: what shows is the theme's background, dimmed alike for both themes.
        val ocean = appBackground(NerdyThemeFamily.OceanBlue)
        val keep = Color.green(before) / Color.green(ocean).toFloat()
        fun rgb(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c))
        fun assertDimmed(theme: Int, shown: Int) =
            rgb(theme).zip(rgb(shown)).forEach { (t, s) -> assertEquals("%08x vs %08x".format(theme, shown), (t * keep).toDouble(), s.toDouble(), 2.0) }
        assertDimmed(ocean, before)
        assertDimmed(appBackground(NerdyThemeFamily.VelvetCrimson), after)
    }
}
