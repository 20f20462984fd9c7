/*
 * Launches the app on a TV configuration, signs in and opens a live channel, then exercises two
 * ways out of the normal player screen. One test reports picture-in-picture support to
 * Robolectric's package manager and presses the live controls' action. The other finds the app's
 * media session and connects a MediaController to it. The harness is kept in a field so tearDown
 * closes it even when an assertion fails.
 */
package com.nordavex.nerdypopcorn.player

import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The live player's picture-in-picture action, and the app's media session pausing its player. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class PipAndMediaSessionJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() { app?.close() }

    private fun playLiveChannel(): AppHarness<MainActivity> {
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        app.press("Live TV")
        app.press("Stub News 24")
        return app
    }

    @Test
    fun livePlayerEntersPictureInPicture() {
        // The feature is set before launch, so the activity sees it from the start.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val app = playLiveChannel()
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT) // the live controls
        app.pressTop("Picture in picture")
        assertTrue(app.texts().distinct().toString(), app.activity.isInPictureInPictureMode)
    }

    @Test
    fun mediaSessionControllerPausesThePlayerButCannotStartIt() {
        val app = playLiveChannel()
        // The app's one session, found by its id in media3's session registry (the app hands its token to no one).
        val sessions = MediaSession::class.java.getDeclaredField("SESSION_ID_TO_SESSION_MAP").apply { isAccessible = true }.get(null) as Map<*, *>
        val session = sessions["nerdy-popcorn-shared-player"] as MediaSession
        assertTrue(session.player.playWhenReady)
        val future = MediaController.Builder(app.activity, session.token).buildAsync()
        // The controller connects through the main looper, which only turns while the test settles: never block in get().
        val until = System.currentTimeMillis() + 20_000
        while (!future.isDone && System.currentTimeMillis() < until) app.settle(100)
        // A zero timeout returns only if the loop saw the future complete; otherwise get throws
        // TimeoutException and the test fails.
        val controller = future.get(0, TimeUnit.SECONDS)

        controller.pause()
        app.settle(500)
        // The settle before this check lets the pause command pass from the controller to the
        // session's player.
        assertFalse(session.player.playWhenReady)
        controller.play() // controllers may stop sound, never start it
        app.settle(500)
        assertFalse(session.player.playWhenReady)
        controller.release()
    }
}
