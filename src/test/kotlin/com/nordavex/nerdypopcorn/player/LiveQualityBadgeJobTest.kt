/*
 * Checks that a video format seen during live playback is learned as a quality badge for its
 * channel. The badge must show through selectLiveQualityBadges as the guide reads it, be replaced
 * by a later format and be read back by a new SharedPreferences store. playing builds the tracks,
 * PlayerTrackInspector picks the video track, and learnFromPlaybackFormat stores it through the
 * repository on an IO scope. The test polls with settleUntil because results arrive later.
 */
package com.nordavex.nerdypopcorn.player

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.TrackGroup
import androidx.media3.common.Tracks
import com.nordavex.nerdypopcorn.data.SharedPreferencesLiveQualityBadgeRepository
import com.nordavex.nerdypopcorn.data.appContainer
import com.nordavex.nerdypopcorn.data.onIo
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityLabel
import com.nordavex.nerdypopcorn.testing.Stubs
import com.nordavex.nerdypopcorn.ui.screens.selectLiveQualityBadges
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LiveQualityBadgeJobTest {
    companion object {
        @BeforeClass @JvmStatic
        fun stubs() = Stubs.install()
    }

    private fun playing(width: Int, height: Int): Tracks {
        // The codec and bitrate are fixed; only width and height vary between calls.
        val format = Format.Builder().setSampleMimeType(MimeTypes.VIDEO_H264).setCodecs("avc1.640028")
            .setWidth(width).setHeight(height).setAverageBitrate(6_000_000).build()
        // One group, marked as handled, with its single track selected, so it counts as the
        // playing video track.
        return Tracks(listOf(Tracks.Group(TrackGroup(format), false, intArrayOf(C.FORMAT_HANDLED), booleanArrayOf(true))))
    }

    @Test
    fun observedLiveFormatBecomesTheChannelsStoredBadgeInTheGuide() {
        val container = appContainer()
        val request = liveRequestFromStub(container)
        val repository = container.liveQualityBadgeRepository
        val scope = CoroutineScope(Dispatchers.IO)
        // Selects badges with the same source, active playlists and multi-playlist flag as the
        // guide; null when the channel has none.
        fun guideBadge(badges: Map<String, com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge>) = selectLiveQualityBadges(
            container.xtreamRepository.source.value,
            container.xtreamRepository.activePlaylistIds.value,
            container.xtreamRepository.multiPlaylistEnabled.value,
            badges,
        )[request.channel.id]

        // A 1920x1080 picture is expected to give FullHd, with codec avc1.640028 recorded.
        LiveQualityBadgeLearning.learnFromPlaybackFormat(request, PlayerTrackInspector.selectedVideoTrack(playing(1920, 1080)), repository, scope)
        settleUntil { guideBadge(repository.badges.value) != null }
        assertEquals(LearnedLiveQualityLabel.FullHd, guideBadge(repository.badges.value)?.qualityLabel)
        assertEquals("avc1.640028", guideBadge(repository.badges.value)?.codec)

        // A later 720p picture of the same channel replaces it, and the badge survives a restart.
        LiveQualityBadgeLearning.learnFromPlaybackFormat(request, PlayerTrackInspector.selectedVideoTrack(playing(1280, 720)), repository, scope)
        // This waits for the Hd label rather than for any badge, because the FullHd badge is
        // already present.
        settleUntil { guideBadge(repository.badges.value)?.qualityLabel == LearnedLiveQualityLabel.Hd }
        // The store publishes the badge before it writes it, so a restart is read until the write is there.
        var reloaded = SharedPreferencesLiveQualityBadgeRepository(RuntimeEnvironment.getApplication())
        settleUntil {
            // A new instance on each pass reads storage afresh, and ensureLoaded loads what was
            // written.
            reloaded = SharedPreferencesLiveQualityBadgeRepository(RuntimeEnvironment.getApplication())
            onIo { reloaded.ensureLoaded() }
            guideBadge(reloaded.badges.value)?.qualityLabel == LearnedLiveQualityLabel.Hd
        }
        assertEquals(LearnedLiveQualityLabel.Hd, guideBadge(reloaded.badges.value)?.qualityLabel)
        // The height comes from the second, 1280x720 format.
        assertEquals(720, guideBadge(reloaded.badges.value)?.height)
    }
}
