/*
 * Plays a live channel from the stub provider through the app's playback runtime and checks what
 * reaches the media3 player. Two helpers here are shared with other tests. settleUntil turns
 * Robolectric's main looper while background work runs. liveRequestFromStub saves the stub
 * playlist, waits for its channel to appear in the live cache and then asks for a PlaybackRequest.
 * Each test builds a fresh runtime, plays the request's MediaItem, settles until the player has
 * reported enough and then releases the runtime.
 */
package com.nordavex.nerdypopcorn.player

import android.os.Looper
import androidx.media3.common.C
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import com.nordavex.nerdypopcorn.data.NerdyPopcornAppContainer
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.savePlaylistFromStub
import com.nordavex.nerdypopcorn.testing.Stubs
import java.time.Duration
import kotlinx.coroutines.delay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Turns the main looper until [done] holds or [timeoutMs] pass. */
internal fun settleUntil(timeoutMs: Long = 15_000, done: () -> Boolean): Boolean {
    // The deadline is wall-clock time: with the default 15 000 ms the loop gives up after about 15
    // s of real time, however much simulated time has passed.
    val until = System.currentTimeMillis() + timeoutMs
    while (!done() && System.currentTimeMillis() < until) {
        // Each round advances the paused main looper by 100 ms of simulated time and runs whatever
        // is due, then sleeps 15 ms so worker threads can make progress.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(15)
    }
    // The condition is checked once more so the caller can assert on the outcome instead of on the
    // timeout.
    return done()
}

/** Saves the provider stub as an Xtream source and asks the live repository for a channel's playback request. */
internal fun liveRequestFromStub(container: NerdyPopcornAppContainer, channelName: String = "Stub News 24"): PlaybackRequest {
    savePlaylistFromStub()
    return onIo(120_000) {
        // The catalogue the sign-in reloads in the background may be published after the refresh's.
        // On a loaded machine that can take well over 20 s.
        var channel = container.liveTvRepository.cachedChannels().firstOrNull { it.name == channelName }
        // Up to 600 polls 100 ms apart give about 60 s, which fits inside the 120 000 passed to
        // onIo; the channel is looked up by its name.
        repeat(600) { if (channel == null) { delay(100); channel = container.liveTvRepository.cachedChannels().firstOrNull { it.name == channelName } } }
        container.liveTvRepository.createPlaybackRequest(channel ?: error("No $channelName cached")).getOrThrow()
    }
}

@RunWith(RobolectricTestRunner::class)
class LivePlaybackJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    @Test
    fun liveChannelRequestReachesTheAppPlayerWithTheProviderStreamAndLoadsIt() {
        val request = liveRequestFromStub(appContainer())
        val stub = Stubs.provider
        assertTrue(request.isLiveTv)
        // The prefix fixes the live path and stream id 1001 under the stub's base URL, and the
        // extension after the dot is left unchecked.
        assertTrue(request.streamUrl, request.streamUrl.startsWith("${stub.baseUrl()}/live/nerdy/popcorn/1001."))

        val runtime = NppPlaybackRuntimeFactory.createRuntime(RuntimeEnvironment.getApplication())
        val states = mutableListOf<Int>()
        var tracks: Tracks = Tracks.EMPTY
        var error: PlaybackException? = null
        runtime.player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) { states += playbackState }
            override fun onTracksChanged(newTracks: Tracks) { tracks = newTracks }
            override fun onPlayerError(e: PlaybackException) { error = e }
        })
        runtime.play(request.toMediaItem(), resetPosition = true)
        // The wait also stops on the first player error, so a failure shows up in the error
        // assertion below rather than as a timeout.
        settleUntil { (!tracks.isEmpty && Player.STATE_READY in states) || error != null }

        assertEquals(request.streamUrl, runtime.player.currentMediaItem?.localConfiguration?.uri.toString())
        assertEquals(null, error)
        // The player must go straight from buffering to ready, and states records them in the
        // order the listener received them.
        assertEquals(listOf(Player.STATE_BUFFERING, Player.STATE_READY), states.take(2))
        // The stub's sample: 160x90 H.264 picture and AAC sound, as the player extracted them from the stream.
        val video = tracks.groups.single { it.type == C.TRACK_TYPE_VIDEO }.getTrackFormat(0)
        assertEquals(MimeTypes.VIDEO_H264 to 160, video.sampleMimeType to video.width)
        assertTrue(tracks.containsType(C.TRACK_TYPE_AUDIO))
        runtime.release()
    }

    @Test
    fun thePlaylistsUserAgentGoesWithTheLiveStreamRequests() {
        val saved = liveRequestFromStub(appContainer())
        // The agent a user set for the playlist, which the provider checks on its stream links too.
        val request = saved.copy(providerRequestIdentity = saved.providerRequestIdentity?.copy(userAgent = "NerdyTV/2.0"))
        // Headers the stub saw before this playback are counted and skipped, so only requests made
        // by this runtime are searched for the agent.
        val before = Stubs.provider.requestHeaders().size

        val runtime = NppPlaybackRuntimeFactory.createRuntime(RuntimeEnvironment.getApplication())
        runtime.play(request.toMediaItem(), resetPosition = true)

        assertTrue(settleUntil { Stubs.provider.requestHeaders().drop(before).any { it.getFirst("User-Agent") == "NerdyTV/2.0" } })
        runtime.release()
    }
}
