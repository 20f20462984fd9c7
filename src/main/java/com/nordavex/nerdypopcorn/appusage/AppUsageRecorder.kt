/*
 * Keeps one mutable daily aggregate of counters and durations, fed by lifecycle, playback,
 * buffering, feature and reliability callbacks that all run under a single lock. Durations are
 * measured from elapsed-realtime start marks, which are settled into the aggregate whenever state
 * changes, on flush, at date rollover and before upload. When the local date key changes, the
 * finished day is queued in pending if it had activity, and a fresh aggregate begins. Uploads run
 * on an IO scope, sending pending batches oldest first and then the current aggregate. The current
 * aggregate is reset only if it did not change while its upload was in flight.
 */
package com.nordavex.nerdypopcorn.appusage

import android.content.Context
import android.util.Log
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Aggregates app usage locally, persists it, and uploads it periodically with durable retry of pending batches. */
class AppUsageRecorder(
    context: Context,
    private val activationIdentity: () -> AppUsageIdentity?,
    private val client: AppUsageClient = AppUsageClient(),
    private val clock: AppUsageClock = AndroidAppUsageClock,
) {
    /**
     * Mutable mirror of AppUsageBatch plus a revision counter, which lets an upload tell whether
     * the aggregate was edited after its snapshot was taken.
     */
    private data class MutableAggregate(
        val batchId: String,
        val usageDate: String,
        var appActiveMillis: Long,
        var playbackMillis: Long,
        var liveTvMillis: Long,
        var movieMillis: Long,
        var seriesMillis: Long,
        var bufferingMillis: Long,
        var sessions: Int,
        var playbackStarts: Int,
        var playbackErrors: Int,
        var bufferingEvents: Int,
        var guideOpens: Int,
        var favoritesOpens: Int,
        var searchOpens: Int,
        var customizationOpens: Int,
        var sportsHubOpens: Int,
        var vodOpens: Int,
        var channelManagementActions: Int,
        var epgAssignments: Int,
        var suffixRuleActions: Int,
        var playlistManagementActions: Int,
        var multiPlaylistUses: Int,
        var appCrashes: Int,
        var playlistAppErrors: Int,
        var playlistProviderErrors: Int,
        var localDataErrors: Int,
        var playlistSnapshot: AppUsagePlaylistSnapshot,
        var revision: Long,
    ) {
        /**
         * Arguments are positional and must match AppUsageBatch's constructor order, with now as
         * the final updated timestamp. A new field has to be added here and in from at the same
         * position.
         */
        fun toBatch(now: Long): AppUsageBatch = AppUsageBatch(
            batchId, usageDate, appActiveMillis, playbackMillis, liveTvMillis,
            movieMillis, seriesMillis, bufferingMillis, sessions, playbackStarts,
            playbackErrors, bufferingEvents, guideOpens, favoritesOpens,
            searchOpens, customizationOpens, sportsHubOpens, vodOpens,
            channelManagementActions, epgAssignments, suffixRuleActions,
            playlistManagementActions, multiPlaylistUses, appCrashes,
            playlistAppErrors, playlistProviderErrors, localDataErrors, playlistSnapshot, now,
        )

        /**
         * Every mutation must call this, or uploadCurrent could reset the aggregate and lose
         * increments made during an upload.
         */
        fun changed() { revision += 1 }

        companion object {
            /**
             * Revision restarts at 0 because it is never written to the batch or the store.
             */
            fun from(batch: AppUsageBatch) = MutableAggregate(
                batch.batchId, batch.usageDate, batch.appActiveMillis, batch.playbackMillis,
                batch.liveTvMillis, batch.movieMillis, batch.seriesMillis, batch.bufferingMillis,
                batch.sessions, batch.playbackStarts, batch.playbackErrors, batch.bufferingEvents,
                batch.guideOpens, batch.favoritesOpens, batch.searchOpens,
                batch.customizationOpens, batch.sportsHubOpens, batch.vodOpens,
                batch.channelManagementActions, batch.epgAssignments, batch.suffixRuleActions,
                batch.playlistManagementActions, batch.multiPlaylistUses,
                batch.appCrashes, batch.playlistAppErrors, batch.playlistProviderErrors, batch.localDataErrors,
                batch.playlistSnapshot, 0L,
            )
        }
    }

    private companion object {
        const val TAG = "AppUsageRecorder"
        /**
         * 15 × 60 × 1000 = 900,000 ms between ticker flushes.
         */
        const val UPLOAD_INTERVAL_MILLIS = 15L * 60L * 1_000L

        /**
         * Each new aggregate gets a fresh random batchId, so each day and each post-upload reset
         * is sent under a distinct id. Fields not named here take AppUsageBatch's defaults.
         */
        fun emptyBatch(usageDate: String, now: Long) = AppUsageBatch(
            batchId = UUID.randomUUID().toString(),
            usageDate = usageDate,
            updatedAtEpochMillis = now,
        )
    }

    private val lock = Any()
    private val store = AppUsageStore(context)
    private val restoredState = store.read()
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Claimed with compareAndSet so that at most one upload coroutine runs at a time.
     */
    private val uploadRunning = AtomicBoolean(false)
    /**
     * Finished days waiting for upload, oldest first; they are read and changed only under lock.
     */
    private var pending = restoredState.pending.toMutableList()
    /**
     * If the store holds no current batch, recording starts fresh for today. A restored batch from
     * an earlier date is moved to pending by the first callback's rolloverIfNeeded.
     */
    private var aggregate = MutableAggregate.from(
        restoredState.current ?: emptyBatch(clock.localDateKey(), clock.epochMillis()),
    )

    private var isForeground = false
    /**
     * Start marks are elapsedRealtime values, and null means that state is not being timed.
     * playbackStartedAt is set only while playing with a known kind.
     */
    private var foregroundStartedAt: Long? = null
    private var isPlaying = false
    private var playbackKind: AppUsagePlaybackKind? = null
    private var playbackStartedAt: Long? = null
    private var playbackStartCounted = false
    private var isBuffering = false
    private var bufferingStartedAt: Long? = null
    private var tickerJob: Job? = null

    init {
        AppUsageSignals.attach(this)
    }

    /**
     * A foreground report while already in the foreground adds no session and does not restart the
     * mark.
     */
    fun onAppForeground() = synchronized(lock) {
        val now = clock.elapsedRealtime()
        rolloverIfNeeded(now)
        if (!isForeground) {
            isForeground = true
            foregroundStartedAt = now
            aggregate.sessions += 1
            aggregate.changed()
            startTicker()
        }
    }

    fun onAppBackground() {
        synchronized(lock) {
            val now = clock.elapsedRealtime()
            rolloverIfNeeded(now)
            // Settling before the flags are cleared credits time up to now. Playback and buffering
            // stop being timed in the background, and the ticker is cancelled.
            settleDurations(now)
            isForeground = false
            foregroundStartedAt = null
            if (isPlaying) {
                isPlaying = false
                playbackStartedAt = null
            }
            if (isBuffering) {
                isBuffering = false
                bufferingStartedAt = null
            }
            persistLocked()
            tickerJob?.cancel()
            tickerJob = null
        }
        // Called after the lock is released, so the upload is started outside the synchronized
        // block.
        uploadIfConvenient()
    }

    fun onIsPlayingChanged(isPlaying: Boolean) {
        synchronized(lock) {
            val now = clock.elapsedRealtime()
            rolloverIfNeeded(now)
            // Duplicate reports are ignored, so a repeated true neither restarts timing nor tries
            // to count a start.
            if (this.isPlaying == isPlaying) return
            settlePlayback(now)
            this.isPlaying = isPlaying
            // Without a known kind, playing is not timed. onPlaybackTargetChanged starts the mark
            // once a kind arrives.
            playbackStartedAt = now.takeIf { isPlaying && playbackKind != null }
            if (isPlaying) countPlaybackStart()
        }
    }

    /**
     * Resetting playbackStartCounted lets each target count one start. For example, a movie plays
     * (starts = 1), pauses and resumes (still 1), then the target switches while playing (2).
     */
    fun onPlaybackTargetChanged(playbackKind: AppUsagePlaybackKind?) = synchronized(lock) {
        val now = clock.elapsedRealtime()
        rolloverIfNeeded(now)
        settlePlayback(now)
        this.playbackKind = playbackKind
        playbackStartCounted = false
        if (isPlaying && playbackKind != null) {
            playbackStartedAt = now
            countPlaybackStart()
        }
    }

    fun onBufferingChanged(isBuffering: Boolean) {
        synchronized(lock) {
            val now = clock.elapsedRealtime()
            rolloverIfNeeded(now)
            // Each false-to-true transition counts one buffering event, and duplicates count
            // nothing.
            if (this.isBuffering == isBuffering) return
            settleBuffering(now)
            this.isBuffering = isBuffering
            bufferingStartedAt = now.takeIf { isBuffering }
            if (isBuffering) {
                aggregate.bufferingEvents += 1
                aggregate.changed()
            }
        }
    }

    fun onPlaybackError() = synchronized(lock) {
        val now = clock.elapsedRealtime()
        rolloverIfNeeded(now)
        aggregate.playbackErrors += 1
        aggregate.changed()
    }

    fun onFeatureOpened(feature: AppUsageFeature) = synchronized(lock) {
        rolloverIfNeeded(clock.elapsedRealtime())
        // The when is exhaustive over the enum, so a new feature value needs its own branch here.
        when (feature) {
            AppUsageFeature.Guide -> aggregate.guideOpens += 1
            AppUsageFeature.Favorites -> aggregate.favoritesOpens += 1
            AppUsageFeature.Search -> aggregate.searchOpens += 1
            AppUsageFeature.Customization -> aggregate.customizationOpens += 1
            AppUsageFeature.SportsHub -> aggregate.sportsHubOpens += 1
            AppUsageFeature.Vod -> aggregate.vodOpens += 1
            AppUsageFeature.ChannelManagement -> aggregate.channelManagementActions += 1
            AppUsageFeature.EpgAssignment -> aggregate.epgAssignments += 1
            AppUsageFeature.SuffixRules -> aggregate.suffixRuleActions += 1
            AppUsageFeature.PlaylistManagement -> aggregate.playlistManagementActions += 1
            AppUsageFeature.MultiPlaylist -> aggregate.multiPlaylistUses += 1
        }
        aggregate.changed()
    }

    fun onPlaylistSnapshot(snapshot: AppUsagePlaylistSnapshot) = synchronized(lock) {
        rolloverIfNeeded(clock.elapsedRealtime())
        // Comparing first avoids bumping the revision, which would otherwise block the post-upload
        // reset.
        if (aggregate.playlistSnapshot != snapshot) {
            aggregate.playlistSnapshot = snapshot
            aggregate.changed()
        }
    }

    fun onReliabilitySignal(signal: AppUsageReliabilitySignal) = synchronized(lock) {
        rolloverIfNeeded(clock.elapsedRealtime())
        when (signal) {
            AppUsageReliabilitySignal.AppCrash -> aggregate.appCrashes += 1
            AppUsageReliabilitySignal.PlaylistAppError -> aggregate.playlistAppErrors += 1
            AppUsageReliabilitySignal.PlaylistProviderError -> aggregate.playlistProviderErrors += 1
            AppUsageReliabilitySignal.LocalDataError -> aggregate.localDataErrors += 1
        }
        aggregate.changed()
        // Reliability signals are written to disk at once, rather than waiting for backgrounding
        // or the ticker.
        persistLocked()
    }

    /** Persists the current local aggregate and attempts upload when that is safe. */
    fun flush() {
        synchronized(lock) {
            val now = clock.elapsedRealtime()
            rolloverIfNeeded(now)
            settleDurations(now)
            persistLocked()
        }
        uploadIfConvenient()
    }

    /**
     * Called at the top of every entry point. Time since the last settle is charged entirely to
     * the old day, not split at midnight. For example, a mark at 23:55 settled at 00:05 adds 10
     * minutes to yesterday.
     */
    private fun rolloverIfNeeded(now: Long) {
        val currentDate = clock.localDateKey()
        if (aggregate.usageDate == currentDate) return

        settleDurations(now)
        // Only days that hasActivity accepts are queued. An idle day's batch is simply dropped.
        if (aggregate.toBatch(clock.epochMillis()).hasActivity) {
            pending.add(aggregate.toBatch(clock.epochMillis()))
        }
        val snapshot = aggregate.playlistSnapshot
        // The playlist snapshot describes state rather than a count, so it carries into the new
        // day.
        aggregate = MutableAggregate.from(emptyBatch(currentDate, clock.epochMillis()).copy(playlistSnapshot = snapshot))
        // Ongoing states restart their marks at now, so the new day keeps timing them.
        foregroundStartedAt = now.takeIf { isForeground }
        playbackStartedAt = now.takeIf { isPlaying && playbackKind != null }
        bufferingStartedAt = now.takeIf { isBuffering }
        persistLocked()
    }

    /**
     * Adds the time since each mark and moves the mark to now, or clears it if the state has
     * ended, so repeated settles never double-count. A negative delta is clamped to 0.
     */
    private fun settleDurations(now: Long) {
        foregroundStartedAt?.let { start ->
            val delta = (now - start).coerceAtLeast(0L)
            aggregate.appActiveMillis += delta
            foregroundStartedAt = now.takeIf { isForeground }
            aggregate.changed()
        }
        settlePlayback(now)
        settleBuffering(now)
    }

    private fun settlePlayback(now: Long) {
        playbackStartedAt?.let { start ->
            val delta = (now - start).coerceAtLeast(0L)
            aggregate.playbackMillis += delta
            // Total playback always grows, but the per-kind split only grows for the three known
            // kinds.
            when (playbackKind) {
                AppUsagePlaybackKind.LiveTv -> aggregate.liveTvMillis += delta
                AppUsagePlaybackKind.Movie -> aggregate.movieMillis += delta
                AppUsagePlaybackKind.Series -> aggregate.seriesMillis += delta
                null -> Unit
            }
            playbackStartedAt = now.takeIf { isPlaying && playbackKind != null }
            aggregate.changed()
        }
    }

    private fun settleBuffering(now: Long) {
        bufferingStartedAt?.let { start ->
            aggregate.bufferingMillis += (now - start).coerceAtLeast(0L)
            bufferingStartedAt = now.takeIf { isBuffering }
            aggregate.changed()
        }
    }

    /**
     * A start counts only with a known kind and only once per target.
     */
    private fun countPlaybackStart() {
        if (playbackKind != null && !playbackStartCounted) {
            playbackStartCounted = true
            aggregate.playbackStarts += 1
            aggregate.changed()
        }
    }

    private fun startTicker() {
        // Only one ticker runs at a time. It flushes every 15 minutes on the IO dispatcher until
        // onAppBackground cancels it.
        if (tickerJob?.isActive == true) return
        tickerJob = scope.launch {
            while (isActive) {
                delay(UPLOAD_INTERVAL_MILLIS)
                flush()
            }
        }
    }

    private fun uploadIfConvenient() {
        // Upload is skipped while buffering, when no activation identity is available, or while
        // another upload holds the flag.
        if (synchronized(lock) { isBuffering }) return
        val identity = activationIdentity() ?: return
        if (!uploadRunning.compareAndSet(false, true)) return
        scope.launch {
            try {
                uploadPending(identity)
                uploadCurrent(identity)
            } finally {
                uploadRunning.set(false)
            }
        }
    }

    /**
     * Uploads the head batch without holding the lock during the network call. It stops at the
     * first failure and leaves that batch for the next attempt.
     */
    private fun uploadPending(identity: AppUsageIdentity) {
        while (true) {
            val batch = synchronized(lock) { pending.firstOrNull() } ?: return
            if (client.upload(identity, batch).isFailure) return
            synchronized(lock) {
                // Removal happens only if the head is still the batch that was sent. Rollover only
                // appends, so the head normally stays the same.
                if (pending.firstOrNull()?.batchId == batch.batchId) {
                    pending.removeAt(0)
                    persistLocked()
                }
            }
        }
    }

    private fun uploadCurrent(identity: AppUsageIdentity) {
        val batch: AppUsageBatch
        val revision: Long
        val now: Long
        // The snapshot, its revision and now are taken together under the lock. settleDurations
        // moves the marks to now, so the batch includes all time up to that moment.
        synchronized(lock) {
            now = clock.elapsedRealtime()
            settleDurations(now)
            batch = aggregate.toBatch(clock.epochMillis())
            // With no activity, nothing is sent and the aggregate is left as is.
            if (!batch.hasActivity) return
            revision = aggregate.revision
        }

        client.upload(identity, batch).onFailure { error ->
            Log.d(TAG, "app_usage_upload_deferred", error)
        }.onSuccess {
            synchronized(lock) {
                // If the day rolled over or any edit bumped the revision, the aggregate is kept.
                // For example, if revision 7 is sent and a guide open makes it 8, the same batchId
                // is sent again later with the larger totals.
                if (aggregate.batchId != batch.batchId || aggregate.revision != revision) return
                aggregate = MutableAggregate.from(
                    emptyBatch(clock.localDateKey(), clock.epochMillis()).copy(playlistSnapshot = batch.playlistSnapshot),
                )
                // The marks restart at the captured now. Any settle after that point would have
                // bumped the revision, so time since the snapshot moves into the new batch.
                foregroundStartedAt = now.takeIf { isForeground }
                playbackStartedAt = now.takeIf { isPlaying && playbackKind != null }
                bufferingStartedAt = now.takeIf { isBuffering }
                persistLocked()
            }
        }
    }

    /**
     * Must be called while holding the lock. It writes the current aggregate together with the
     * pending list.
     */
    private fun persistLocked() {
        store.write(aggregate.toBatch(clock.epochMillis()), pending)
    }
}
