package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.KeyEvent
import androidx.test.core.app.ApplicationProvider
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An M3U URL entered in the playlist setup dialog is saved and its channels load. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class M3uPlaylistJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun m3uUrlIsSavedAndItsChannelsLoad() {
        app = AppHarness.launch(MainActivity::class.java)
        if (app.find("Later") != null) app.click("Later")
        if (app.find("Server URL") == null) app.press("Add playlist")
        app.pressTop("M3U Playlist")
        app.expect("M3U Playlist URL")
        app.type(0, "${Stubs.provider.baseUrl()}/get.php?username=${Stubs.provider.username()}" +
            "&password=${Stubs.provider.password()}&type=m3u_plus&output=ts")
        app.press("Connect Playlist")
        app.expect("Source verified and playlist loaded.", 40_000)
        val c = ApplicationProvider.getApplicationContext<NerdyPopcornApplication>().appContainer
        val source = c.xtreamRepository.sources.value.single()
        assertEquals(PlaylistSourceType.M3u, source.sourceType)
        assertTrue(onIo { c.liveTvRepository.cachedChannelsForSource(source.id) }.any { it.name == "Stub News 24" })
    }

    @Test fun theKeyboardsDoneOnTheEpgUrlFieldMovesOnToLiveTv() {
        app = AppHarness.launch(MainActivity::class.java)
        if (app.find("Later") != null) app.click("Later")
        if (app.find("Server URL") == null) app.press("Add playlist")
        app.pressTop("M3U Playlist")
        app.expect("M3U Playlist URL")
        app.type(0, "${Stubs.provider.baseUrl()}/get.php?username=${Stubs.provider.username()}" +
            "&password=${Stubs.provider.password()}&type=m3u_plus&output=ts")
        app.type(1, "${Stubs.provider.baseUrl()}/xmltv.php?username=${Stubs.provider.username()}&password=${Stubs.provider.password()}")
        // The keyboard's Done on the EPG URL reaches Live TV; DOWN goes to Connect Playlist.
        app.imeAction(1)
        for (code in listOf(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)) app.key(code)
        app.expect("Source verified and playlist loaded.", 40_000)
    }
}
