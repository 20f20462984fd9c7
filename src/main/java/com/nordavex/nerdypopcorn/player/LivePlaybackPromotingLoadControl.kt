/*
 * Chooses, for each player, which of several preconfigured DefaultLoadControl instances makes
 * buffering decisions, and can switch live HLS playback to a larger high-quality profile once
 * track selection shows the stream warrants it. Every load control shares one allocator, so their
 * byte counts refer to the same pool. onPrepared makes a first choice from streamContextProvider,
 * and onTracksSelected later refines it from the media item's tag and the selected video format.
 * The later buffering queries go to whichever control is active for that player, after a
 * byte-target check of this class's own. Lifecycle callbacks are sent to every control, while
 * track selection goes only to the active one.
 */
package com.nordavex.nerdypopcorn.player

import android.util.Log
import androidx.media3.common.C
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.PlayerId
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.upstream.DefaultAllocator
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import java.util.concurrent.ConcurrentHashMap

internal class LivePlaybackPromotingLoadControl(
    baseProfile: BufferProfile,
    private val deviceProfile: PlaybackDeviceProfile,
    private val bufferSize: PlaybackBufferSize,
    private val streamContextProvider: () -> PlaybackStreamContext = { defaultStreamContext() },
    private val onActiveBufferProfileChanged: (BufferProfile) -> Unit = {},
    private val liveReconnectWindow: LiveTsReconnectWindow? = null
) : LoadControl {
    // One pool for all load controls, so hasReachedByteTarget compares the total across every
    // control against a single profile's target.
    private val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
    private val baseLoadControl: DefaultLoadControl by lazy {
        defaultLoadControl(baseProfile, allocator)
    }
    // Holds one control per combination of stream type and live flag, for example two entries per
    // ResolvedStreamType value, each built from that combination's profile.
    private val streamLoadControls: Map<PlaybackStreamContext, DefaultLoadControl> by lazy {
        buildMap {
            ResolvedStreamType.entries.forEach { streamType ->
                listOf(true, false).forEach { isLive ->
                    val context = PlaybackStreamContext(streamType, isLive)
                    val profile = PlaybackRuntimeConfig.bufferProfileFor(
                        bufferSize,
                        deviceProfile,
                        streamType,
                        isLive
                    )
                    put(context, defaultLoadControl(profile, allocator))
                }
            }
        }
    }
    // This profile and promotedProfile are computed when the object is constructed, while the
    // controls built from them are created lazily.
    private val hlsLiveProfile = PlaybackRuntimeConfig.bufferProfileFor(
        bufferSize,
        deviceProfile,
        ResolvedStreamType.HLS,
        true
    )
    private val promotedProfile = PlaybackRuntimeConfig.highQualityLiveBufferProfileFor(
        hlsLiveProfile,
        deviceProfile
    )
    private val promotedLoadControl: DefaultLoadControl by lazy {
        defaultLoadControl(promotedProfile, allocator)
    }
    // Reading this list builds every lazy control, which first happens in onPrepared.
    private val allLoadControls: List<DefaultLoadControl> by lazy {
        listOf(baseLoadControl, promotedLoadControl) + streamLoadControls.values
    }
    // These two maps are keyed by player, are filled by onPrepared and onTracksSelected, and are
    // cleared by onStopped and onReleased.
    private val activeLoadControls = ConcurrentHashMap<PlayerId, DefaultLoadControl>()
    private val activeProfiles = ConcurrentHashMap<PlayerId, BufferProfile>()

    override fun getAllocator(playerId: PlayerId): DefaultAllocator {
        return allocator
    }

    private fun activeLoadControl(playerId: PlayerId): DefaultLoadControl {
        // A player with no entry, before it is prepared or after it is stopped, is governed by
        // baseLoadControl.
        return activeLoadControls[playerId] ?: baseLoadControl
    }

    // True once the shared allocator holds the active profile's byte target,
    // unless that profile lets time thresholds take priority.
    private fun hasReachedByteTarget(playerId: PlayerId): Boolean {
        // With no recorded profile this returns false, so the wrapped control alone decides. For
        // example, a target of 32 MiB with 33 MiB allocated returns true.
        val profile = activeProfiles[playerId] ?: return false
        if (profile.prioritizeTimeOverSizeThresholds || profile.targetBufferBytes == C.LENGTH_UNSET) {
            return false
        }
        val allocatedBytes = allocator.totalBytesAllocated
        return allocatedBytes >= profile.targetBufferBytes
    }

    override fun onPrepared(playerId: PlayerId) {
        // Clears the reconnect window so observations from a previous session don't carry over.
        liveReconnectWindow?.reset()
        allLoadControls.forEach { loadControl -> loadControl.onPrepared(playerId) }
        val context = streamContextProvider()
        // This is a provisional choice made before the tracks are known, and onTracksSelected may
        // replace it.
        activeLoadControls[playerId] = loadControlFor(context)
        val profile = profileFor(context)
        activeProfiles[playerId] = profile
        onActiveBufferProfileChanged(profile)
        Log.i(
            TAG,
            "buffer_profile_selected phase=prepared type=${context.type} " +
                "isLive=${context.isLivePlayback} profile=${profile.label} targetBytes=${profile.targetBufferBytes}"
        )
    }

    override fun onTracksSelected(
        parameters: LoadControl.Parameters,
        trackGroups: TrackGroupArray,
        trackSelections: Array<ExoTrackSelection?>
    ) {
        val playerId = parameters.playerId
        val timeline = parameters.timeline
        // The tag is read from the media item behind the period being loaded, not from
        // streamContextProvider, so the two sources can disagree.
        val tag = playbackMediaTag(timeline, parameters)
        val liveQuality = tag?.liveQuality
        val streamContext = tag?.streamContext
            ?: PlaybackStreamContext(ResolvedStreamType.UNKNOWN, isLivePlayback = true)
        // First selected video format that reports a size or bitrate.
        val observedFormat = trackSelections
            .asSequence()
            .filterNotNull()
            .filter { selection -> selection.trackGroup.type == C.TRACK_TYPE_VIDEO }
            .map { selection -> selection.selectedFormat }
            .filter { format -> format.width > 0 || format.height > 0 || format.bitrate > 0 }
            .firstOrNull()
            ?.let { format ->
                ObservedLiveVideoFormat(
                    format.width.takeIf { width -> width > 0 },
                    format.height.takeIf { height -> height > 0 },
                    format.bitrate.takeIf { bitrate -> bitrate > 0 },
                    format.colorInfo?.colorTransfer.let { transfer ->
                        transfer == C.COLOR_TRANSFER_HLG || transfer == C.COLOR_TRANSFER_ST2084
                    }
                )
            }
        // Only HLS live playback can be promoted to the high-quality profile.
        val promotionReason = liveQuality
            ?.takeIf { streamContext.type == ResolvedStreamType.HLS && streamContext.isLivePlayback }
            ?.let { quality ->
                LivePlaybackBufferPromotionRegistry.reasonFor(quality, observedFormat)
            }

        // A null reason, whether from a missing tag, a non-HLS or non-live stream, or a refusal by
        // the registry, falls back to the control for the stream context.
        val loadControl = if (promotionReason != null) {
            promotedLoadControl
        } else {
            loadControlFor(streamContext)
        }
        // The maps are updated before delegating, so the control that receives the track selection
        // is the same one that answers the later loading queries.
        activeLoadControls[playerId] = loadControl
        val selectedProfile = if (promotionReason != null) promotedProfile else profileFor(streamContext)
        activeProfiles[playerId] = selectedProfile
        onActiveBufferProfileChanged(selectedProfile)
        loadControl.onTracksSelected(
            parameters,
            trackGroups,
            trackSelections
        )
        if (promotionReason != null) {
            // liveQuality can't be null here because promotionReason is only non-null when it was
            // present, and only the key's hash is logged.
            val mediaKey = liveQuality!!.sessionMediaKey
            Log.i(
                TAG,
                "live_buffer_promotion media=${mediaKey.hashCode()} reason=$promotionReason " +
                    "profile=${promotedProfile.label}"
            )
        }
    }

    override fun onStopped(playerId: PlayerId) {
        liveReconnectWindow?.reset()
        // Every control is notified, not only the active one, because any of them may have been
        // active for this player earlier.
        allLoadControls.forEach { loadControl -> loadControl.onStopped(playerId) }
        // Removing the entries sends later queries to baseLoadControl and disables the byte-target
        // check until the next onPrepared.
        activeLoadControls.remove(playerId)
        activeProfiles.remove(playerId)
    }

    override fun onReleased(playerId: PlayerId) {
        liveReconnectWindow?.reset()
        allLoadControls.forEach { loadControl -> loadControl.onReleased(playerId) }
        activeLoadControls.remove(playerId)
        activeProfiles.remove(playerId)
    }

    override fun getBackBufferDurationUs(playerId: PlayerId): Long {
        return activeLoadControl(playerId).getBackBufferDurationUs(playerId)
    }

    override fun retainBackBufferFromKeyframe(playerId: PlayerId): Boolean {
        return activeLoadControl(playerId).retainBackBufferFromKeyframe(playerId)
    }

    override fun shouldContinueLoading(parameters: LoadControl.Parameters): Boolean {
        val playerId = parameters.playerId
        val context = streamContextProvider()
        // The reconnect window is fed only for live MPEG-TS playback, judged by
        // streamContextProvider rather than by the media tag.
        if (context.isLivePlayback && context.type == ResolvedStreamType.MPEG_TS_LIVE) {
            liveReconnectWindow?.observe(
                parameters.playbackPositionUs,
                parameters.bufferedDurationUs
            )
        }
        // A reached byte target stops loading even when the wrapped control's time thresholds
        // would continue.
        if (hasReachedByteTarget(playerId)) {
            return false
        }
        return activeLoadControl(playerId).shouldContinueLoading(parameters)
    }

    override fun shouldStartPlayback(parameters: LoadControl.Parameters): Boolean {
        val playerId = parameters.playerId
        // The same byte target that halts loading also allows playback to begin, so a full buffer
        // can't leave playback waiting.
        if (hasReachedByteTarget(playerId)) {
            return true
        }
        return activeLoadControl(playerId).shouldStartPlayback(parameters)
    }

    override fun shouldContinuePreloading(
        playerId: PlayerId,
        timeline: Timeline,
        mediaPeriodId: MediaSource.MediaPeriodId,
        bufferedDurationUs: Long
    ): Boolean {
        if (hasReachedByteTarget(playerId)) {
            return false
        }
        return activeLoadControl(playerId).shouldContinuePreloading(
            playerId,
            timeline,
            mediaPeriodId,
            bufferedDurationUs
        )
    }

    private fun playbackMediaTag(
        timeline: Timeline,
        parameters: LoadControl.Parameters
    ): PlaybackMediaTag? {
        // Returns null when the period is no longer in the timeline, which makes onTracksSelected
        // use its UNKNOWN live fallback.
        val periodIndex = timeline.getIndexOfPeriod(parameters.mediaPeriodId.periodUid)
        if (periodIndex == C.INDEX_UNSET) return null
        val period = timeline.getPeriod(periodIndex, Timeline.Period())
        val window = timeline.getWindow(period.windowIndex, Timeline.Window())
        return window.mediaItem.localConfiguration?.tag as? PlaybackMediaTag
    }

    private fun profileFor(context: PlaybackStreamContext): BufferProfile {
        return PlaybackRuntimeConfig.bufferProfileFor(
            bufferSize,
            deviceProfile,
            context.type,
            context.isLivePlayback
        )
    }

    private fun loadControlFor(context: PlaybackStreamContext): DefaultLoadControl {
        // Any context that isn't in the map uses baseLoadControl.
        return streamLoadControls[context] ?: baseLoadControl
    }

    companion object {
        private const val TAG = "NerdyPlayerFactory"

        @JvmStatic
        fun defaultStreamContext(): PlaybackStreamContext = PlaybackStreamContext(ResolvedStreamType.UNKNOWN, isLivePlayback = true)

        private fun defaultLoadControl(profile: BufferProfile, allocator: DefaultAllocator): DefaultLoadControl =
            DefaultLoadControl.Builder()
                .setAllocator(allocator)
                .setBufferDurationsMs(
                    profile.minBufferMs,
                    profile.maxBufferMs,
                    profile.bufferForPlaybackMs,
                    profile.bufferForPlaybackAfterRebufferMs
                )
                .setBackBuffer(profile.backBufferMs, false)
                .setTargetBufferBytes(profile.targetBufferBytes)
                .setPrioritizeTimeOverSizeThresholds(profile.prioritizeTimeOverSizeThresholds)
                .build()
    }

}
