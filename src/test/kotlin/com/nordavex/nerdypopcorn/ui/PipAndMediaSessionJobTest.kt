package com.nordavex.nerdypopcorn.ui

import android.content.pm.PackageManager
import android.os.Looper
import android.view.KeyEvent
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.player.NerdyPlaybackMediaSession
import com.nordavex.nerdypopcorn.player.NppPlaybackRuntimeFactory
import com.nordavex.nerdypopcorn.testing.AppHarness
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.testing.TV
import java.time.Duration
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

/** Job 41: the live player's picture-in-picture action and the player's media session controls. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = TV)
class PipAndMediaSessionJobTest {
    companion object { @BeforeClass @JvmStatic fun stubs() = Stubs.install() }
    private var app: AppHarness<MainActivity>? = null
    @After fun tearDown() = app.close()

    @Test
    fun livePlayerEntersPictureInPicture() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true)
        val app = AppHarness.launch(MainActivity::class.java).also { app = it }
        app.signIn()
        app.tap("Live TV")
        app.tap("Stub News 24")
        app.key(KeyEvent.KEYCODE_DPAD_RIGHT)
        app.shows("Picture in picture", 3000)
        println("PLAYER: ${app.texts().distinct()}")
        check(app.scrollShows("Picture in picture"))
        app.tap("Picture in picture")
        assertTrue(app.activity.isInPictureInPictureMode)
    }

    private fun idle(ms: Long = 300) = repeat((ms / 50).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }

    @Test
    fun controllerPausesPlaybackButCannotStartIt() {
        val context = RuntimeEnvironment.getApplication()
        val player = NppPlaybackRuntimeFactory.createRuntime(context).player
        player.playWhenReady = true
        val session = NerdyPlaybackMediaSession.create(context, player)
        val token = (NerdyPlaybackMediaSession::class.java.getDeclaredField("mediaSession")
            .apply { isAccessible = true }.get(session) as MediaSession).token
        val future = MediaController.Builder(context, token).buildAsync()
        repeat(100) { if (!future.isDone) idle(100) }
        val controller = future.get()

        assertTrue(controller.isCommandAvailable(Player.COMMAND_PLAY_PAUSE))
        controller.pause()
        idle()
        assertFalse(player.playWhenReady)

        controller.play()
        idle()
        assertFalse(player.playWhenReady)
        controller.release()
        session.release()
        player.release()
    }
}
