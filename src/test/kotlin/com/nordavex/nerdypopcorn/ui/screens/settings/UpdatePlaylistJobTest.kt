package com.nordavex.nerdypopcorn.ui.screens.settings

import android.view.KeyEvent
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import provider.ProviderStub

/** "Update playlist" in a playlist's details fetches the provider's catalogue again. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class UpdatePlaylistJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }

    private lateinit var app: AppHarness<MainActivity>

    @After fun close() = app.close()

    @Test fun updatePlaylistShowsTheProvidersNewChannel() {
        app = AppHarness.launch(MainActivity::class.java)
        app.signIn()
        // The provider adds a channel after the playlist has loaded.
        addProviderChannel("1009", "1", "Stub Late Show", "", "", "0")
        app.openSettings("Playlists & Content")
        app.press("Details ›")
        app.expect("Check account") // scrolls the details down to their update rows
        app.pressTop("Update playlist", exact = true)
        app.settle(5000)
        app.key(KeyEvent.KEYCODE_BACK)
        app.press("TV Guide")
        app.expect("Stub Late Show")
    }

    /** Adds a live channel row to the running stub (it reads its data files once, at start). */
    private fun addProviderChannel(vararg row: String) {
        val live = ProviderStub::class.java.getDeclaredField("live").apply { isAccessible = true }
        live.set(Stubs.provider, live.get(Stubs.provider) as List<*> + listOf(row)) // a new list: no clash with requests in flight
    }
}
