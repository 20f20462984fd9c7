/*
 * Builds one-line key=value log messages under a single tag for player events, device facts, load
 * and playback errors, and on-disk cache sizes. Most stream-related methods end their message with
 * safeLabel, which reduces a request and URL to source, channel, container, host and stream type,
 * plus timeshift path fields for catch-up requests. Error methods label the cause by walking the
 * exception chain with findCause and replace http and https URLs in messages. logCacheSnapshot is
 * the one suspend and stateful path: it checks the coordinator set by configure, applies a
 * sixty-second throttle guarded by snapshotLock, and then measures files on the IO dispatcher.
 */
package com.nordavex.nerdypopcorn.player

import android.app.ActivityManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import java.io.File
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import androidx.media3.common.PlaybackException
import androidx.media3.datasource.HttpDataSource.InvalidResponseCodeException

/**
 * Safe diagnostics for the player. Do not log raw stream URLs.
 */
object LivePlaybackDiagnostics {
    /**
     * Byte counts gathered in one pass by buildCacheSnapshot. The EPG download, VOD, VOD detail
     * and logo folders are subfolders of cacheDir, so their sizes are also counted inside
     * appCacheBytes rather than added to it.
     */
    data class CacheSnapshot(
        val epgDatabaseBytes: Long,
        val epgDownloadBytes: Long,
        val epgTempDownloadBytes: Long,
        val vodCacheBytes: Long,
        val vodDetailCacheBytes: Long,
        val imageCacheBytes: Long,
        val appCacheBytes: Long,
        val appDataBytes: Long,
        val dataFreeBytes: Long,
        val memoryUsedBytes: Long,
        val memoryMaxBytes: Long
    )

    /**
     * Minimum gap between two measured cache snapshots. After a snapshot at time T, a call at
     * T+30000 ms is throttled and one at T+60000 ms runs, because the check is a strict less-than.
     */
    private const val CACHE_SNAPSHOT_THROTTLE_MS = 60_000L
    const val TAG = "NerdyLivePlayback"
    /**
     * Used both to find the database through getDatabasePath and as the base name for the -wal,
     * -shm and -journal side files summed in databaseRelatedSize.
     */
    private const val EPG_DATABASE_NAME = "nerdy_popcorn_epg.db"
    /**
     * Folder names under cacheDir. sizeBytes measures each one recursively, and a missing folder
     * counts as zero bytes.
     */
    private const val EPG_DOWNLOAD_CACHE_DIR_NAME = "epg_downloads"
    private const val VOD_CACHE_DIR_NAME = "vod_cache"
    private const val VOD_DETAIL_CACHE_DIR_NAME = "vod_detail_cache"
    private const val LOGO_CACHE_DIR_NAME = "nerdy_popcorn_logo_cache"

    /**
     * Puts the event label in front of runtimeDeviceSummary. Passing the context lets the summary
     * include the memory class and low-RAM values instead of the -1 and false defaults.
     */
    fun logDeviceRuntimeSnapshot(context: Context, event: String) {
        Log.i(TAG, "runtime snapshot event=$event ${runtimeDeviceSummary(context)}")
    }

    /**
     * The context is optional. Without it, or if the ActivityManager lookup throws or returns
     * null, memoryClassMb and largeMemoryClassMb print -1 and lowRam prints false. Runtime used
     * memory is total minus free, clamped at zero.
     */
    fun runtimeDeviceSummary(context: Context? = null): String {
        val runtime = Runtime.getRuntime()
        val usedMemoryBytes = (runtime.totalMemory() - runtime.freeMemory()).coerceAtLeast(0L)
        val activityManager = context?.applicationContext?.let { appContext ->
            runCatching { appContext.getSystemService(ActivityManager::class.java) }.getOrNull()
        }
        val memoryClassMb = activityManager?.memoryClass ?: -1
        val largeMemoryClassMb = activityManager?.largeMemoryClass ?: -1
        val lowRamDevice = activityManager?.isLowRamDevice ?: false
        // Joins every supported ABI with a pipe. An empty array gives a blank string, which is
        // replaced with "unknown".
        val supportedAbis = Build.SUPPORTED_ABIS
            .joinToString(separator = "|")
            .ifBlank { "unknown" }

        return buildString {
            // Only the manufacturer is checked, and case is ignored: "Amazon" or "AMAZON" yields
            // fire_tv, and every other manufacturer is reported as android_tv.
            append("deviceFamily=").append(if (Build.MANUFACTURER.equals("Amazon", ignoreCase = true)) "fire_tv" else "android_tv")
            append(" manufacturer=").append(Build.MANUFACTURER)
            append(" model=").append(Build.MODEL)
            append(" device=").append(Build.DEVICE)
            append(" product=").append(Build.PRODUCT)
            append(" brand=").append(Build.BRAND)
            append(" sdk=").append(Build.VERSION.SDK_INT)
            append(" release=").append(Build.VERSION.RELEASE)
            append(" buildDisplay=\"").append(Build.DISPLAY).append("\"")
            append(" abis=").append(supportedAbis)
            append(" memoryClassMb=").append(memoryClassMb)
            append(" largeMemoryClassMb=").append(largeMemoryClassMb)
            append(" lowRam=").append(lowRamDevice)
            append(" runtimeUsed=").append(formatBytes(usedMemoryBytes))
            append(" runtimeMax=").append(formatBytes(runtime.maxMemory()))
            // The app version is fixed text in this string and is not read from package info.
            append(" app=1.325(325)")
        }
    }

    /**
     * Logs the chosen device profile next to every buffer duration and size from the buffer
     * profile, so the device traits and buffer values appear together in one line.
     */
    fun logVodPlaybackProfile(
        deviceProfile: PlaybackDeviceProfile,
        bufferProfile: BufferProfile
    ) {
        Log.i(
            TAG,
            "vod_playback_profile deviceProfile=${deviceProfile.label} " +
                "lowRamFlag=${deviceProfile.lowRamFlag} " +
                "memoryClass=${deviceProfile.memoryClassMb} " +
                "largeMemoryClass=${deviceProfile.largeMemoryClassMb} " +
                "model=\"${deviceProfile.model}\" " +
                "manufacturer=${deviceProfile.manufacturer} " +
                "reasons=${deviceProfile.reasonLabel} " +
                "bufferProfile=\"${bufferProfile.summary}\" " +
                "bufferMs=min:${bufferProfile.minBufferMs} max:${bufferProfile.maxBufferMs} " +
                "startup:${bufferProfile.bufferForPlaybackMs} rebuffer:${bufferProfile.bufferForPlaybackAfterRebufferMs} " +
                "back:${bufferProfile.backBufferMs} targetBytes:${bufferProfile.targetBufferBytes} " +
                "prioritizeTime=${bufferProfile.prioritizeTimeOverSizeThresholds}"
        )
    }

    fun logVodPlaybackStart(
        request: PlaybackRequest?,
        streamUrl: String,
        title: String,
        inferredResolution: String,
        is4k: Boolean,
        isHDR: Boolean,
        codec: String?
    ) {
        // With no request, streamId prints -1. The title is cut to 120 characters, and a null or
        // blank codec prints unknown.
        Log.i(
            TAG,
            "vod_playback_start streamId=${request?.channel?.streamId ?: -1} " +
                "title=\"${title.take(120)}\" is4K=$is4k inferredResolution=$inferredResolution " +
                "hdr=$isHDR codec=${codec?.ifBlank { "unknown" } ?: "unknown"} " +
                safeLabel(request, streamUrl)
        )
    }

    /**
     * Connect and read timeouts are printed from the profile actually passed in, together with the
     * stream type label and the live flag.
     */
    internal fun logTimeoutProfile(
        streamContext: PlaybackStreamContext,
        timeoutProfile: PlaybackTimeoutProfile
    ) {
        Log.i(
            TAG,
            "timeout_profile streamType=${streamContext.type.diagnosticLabel} " +
                "live=${streamContext.isLivePlayback} profile=${timeoutProfile.label} " +
                "connectMs=${timeoutProfile.connectTimeoutMs} readMs=${timeoutProfile.readTimeoutMs}"
        )
    }

    fun logVodBufferTimeoutTriggered(
        request: PlaybackRequest?,
        streamUrl: String,
        elapsedMs: Long,
        reason: String
    ) {
        Log.w(
            TAG,
            "vod_buffer_timeout_triggered elapsedMs=$elapsedMs reason=$reason ${safeLabel(request, streamUrl)}"
        )
    }

    fun logVodNoFrameWatchdogTriggered(
        request: PlaybackRequest?,
        streamUrl: String,
        elapsedMs: Long,
        reason: String
    ) {
        Log.w(
            TAG,
            "vod_no_frame_watchdog_triggered elapsedMs=$elapsedMs reason=$reason ${safeLabel(request, streamUrl)}"
        )
    }

    /**
     * Uses the vod_first_frame_rendered key with ms=, while logFirstFrameRendered uses a plain
     * phrase with elapsedMs=. A log search must match whichever form the caller picked.
     */
    fun logVodFirstFrameRendered(
        request: PlaybackRequest?,
        streamUrl: String,
        elapsedMs: Long
    ) {
        Log.i(TAG, "vod_first_frame_rendered ms=$elapsedMs ${safeLabel(request, streamUrl)}")
    }

    fun logVodRecoveryAttempt(
        request: PlaybackRequest?,
        streamUrl: String,
        attempt: Int,
        action: String,
        reason: String
    ) {
        Log.w(TAG, "vod_recovery_attempt attempt=$attempt action=$action reason=$reason ${safeLabel(request, streamUrl)}")
    }

    fun logVodRecoverySuccess(
        request: PlaybackRequest?,
        streamUrl: String,
        action: String
    ) {
        Log.i(TAG, "vod_recovery_success action=$action ${safeLabel(request, streamUrl)}")
    }

    fun logVodRecoveryFailed(
        request: PlaybackRequest?,
        streamUrl: String,
        reason: String
    ) {
        Log.e(TAG, "vod_recovery_failed reason=$reason ${safeLabel(request, streamUrl)}")
    }

    fun logVodPlaybackGracefulFailure(
        request: PlaybackRequest?,
        streamUrl: String,
        reason: String
    ) {
        Log.e(TAG, "vod_playback_graceful_failure reason=$reason ${safeLabel(request, streamUrl)}")
    }

    fun logVodDecoderError(
        request: PlaybackRequest?,
        streamUrl: String,
        error: PlaybackException
    ) {
        // Despite the codec key, this value is the simple class name of the error's direct cause.
        // It is unknown when there is no cause or when the class has a blank simple name, as
        // anonymous classes do.
        val codec = error.cause?.javaClass?.simpleName?.ifBlank { "unknown" } ?: "unknown"
        Log.e(
            TAG,
            "vod_decoder_error codec=$codec code=${error.errorCode} " +
                "codeName=${error.errorCodeName} message=${safePlaybackMessage(error)} " +
                safeLabel(request, streamUrl)
        )
    }

    fun logVodTrackSelected(
        request: PlaybackRequest?,
        streamUrl: String,
        info: VideoTrackInfo?
    ) {
        // With no track info, every numeric field prints -1 and supported prints false. The codec
        // field prefers the codecs string, then the sample MIME type, then unknown.
        Log.i(
            TAG,
            "vod_track_selected width=${info?.width ?: -1} height=${info?.height ?: -1} " +
                "bitrate=${info?.bitrate ?: -1} codec=${info?.codecs ?: info?.sampleMimeType ?: "unknown"} " +
                "supported=${info?.supported ?: false} ${safeLabel(request, streamUrl)}"
        )
    }

    /**
     * Stores the coordinator in a volatile field so logCacheSnapshot sees it on any thread. Until
     * this is called, snapshots skip the coordinator checks and measure directly.
     */
    fun configure(coordinator: AppWorkCoordinator) {
        workCoordinator = coordinator
    }

    fun logStateChanged(
        request: PlaybackRequest?,
        streamUrl: String,
        playbackState: Int,
        playWhenReady: Boolean,
        isPlaying: Boolean,
        bufferedMs: Long,
        positionMs: Long
    ) {
        // playbackState goes through playbackStateLabel, so state ints 1 to 4 print as names and
        // any other value prints as unknown-N.
        Log.i(
            TAG,
            "state=${playbackStateLabel(playbackState)} playWhenReady=$playWhenReady " +
                "isPlaying=$isPlaying bufferedMs=$bufferedMs positionMs=$positionMs ${safeLabel(request, streamUrl)}"
        )
    }

    fun logMediaLoad(
        request: PlaybackRequest?,
        streamUrl: String,
        forceReload: Boolean,
        reason: String
    ) {
        Log.i(TAG, "media load reason=$reason forceReload=$forceReload ${safeLabel(request, streamUrl)}")
    }

    fun logFirstFrameRendered(
        request: PlaybackRequest?,
        streamUrl: String,
        elapsedMs: Long
    ) {
        Log.i(TAG, "first frame rendered elapsedMs=$elapsedMs ${safeLabel(request, streamUrl)}")
    }

    internal fun logPlayerCreated(
        requestIdentityMode: String,
        playbackSettings: PlaybackSettings,
        bufferProfile: BufferProfile,
        deviceProfile: PlaybackDeviceProfile,
        compatibilityProfile: PlaybackCompatibilityProfile
    ) {
        // Buffer, device and settings values come from the objects passed in. The timeoutProfiles,
        // mediaLoadRetries, decoderFallback, mediaCache, dataSource, transport and
        // autoConnectionRetry entries are fixed text in this string, so changing those behaviours
        // elsewhere does not change this line.
        Log.i(
            TAG,
            "player created requestIdentity=$requestIdentityMode bufferSize=${playbackSettings.bufferSize} " +
                "bufferProfile=\"${bufferProfile.summary}\" " +
                "bufferMs=min:${bufferProfile.minBufferMs} max:${bufferProfile.maxBufferMs} " +
                "startup:${bufferProfile.bufferForPlaybackMs} rebuffer:${bufferProfile.bufferForPlaybackAfterRebufferMs} " +
                "back:${bufferProfile.backBufferMs} targetBytes:${bufferProfile.targetBufferBytes} " +
                "prioritizeTime=${bufferProfile.prioritizeTimeOverSizeThresholds} " +
                "deviceProfile=${deviceProfile.label} constrained=${deviceProfile.constrainedTvHardware} " +
                "profileReasons=${deviceProfile.reasonLabel} lowRamFlag=${deviceProfile.lowRamFlag} " +
                "memoryClassMb=${deviceProfile.memoryClassMb} largeMemoryClassMb=${deviceProfile.largeMemoryClassMb} " +
                "manufacturer=${deviceProfile.manufacturer} model=\"${deviceProfile.model}\" " +
                "hardware=${deviceProfile.hardware} board=${deviceProfile.board} " +
                "audioOffloadDisabled=${deviceProfile.shouldDisableAudioOffload} " +
                "compatibilityProfile=${compatibilityProfile.reasonLabel} " +
                "codecReinit=${compatibilityProfile.forceCodecReinitialization} " +
                "timeoutProfiles=live:12000/20000 " +
                "vod:15000/45000 " +
                "mediaLoadRetries=6 " +
                "appRetryCount=${playbackSettings.sanitizedRetryCount} " +
                "appRetryDelayMs=${playbackSettings.sanitizedRetryDelayMillis} " +
                "decoderFallback=true " +
                "autoFrameRate=${playbackSettings.autoFrameRate} " +
                "audioPassthrough=${playbackSettings.audioPassthrough} " +
                "mediaCache=disabled " +
                "dataSource=DefaultDataSource/OkHttpDataSource " +
                "transport=pooled_no_cache " +
                "autoConnectionRetry=true"
        )
    }

    fun logStatusChanged(
        request: PlaybackRequest?,
        streamUrl: String,
        previousStatus: String,
        newStatus: String,
        bufferDurationMs: Long?,
        retryCount: Int,
        maxRetries: Int,
        firstFrameRendered: Boolean
    ) {
        // A null bufferDurationMs prints as 0, so a zero here does not tell an unknown duration
        // apart from an instant one.
        Log.i(
            TAG,
            "status changed previous=\"$previousStatus\" new=\"$newStatus\" " +
                "bufferDurationMs=${bufferDurationMs ?: 0} retry=$retryCount/$maxRetries " +
                "firstFrameRendered=$firstFrameRendered ${safeLabel(request, streamUrl)}"
        )
    }

    fun logBufferingStarted(request: PlaybackRequest?, streamUrl: String) {
        Log.i(TAG, "buffering started ${safeLabel(request, streamUrl)}")
    }

    fun logBufferingEnded(request: PlaybackRequest?, streamUrl: String, durationMs: Long) {
        Log.i(TAG, "buffering ended durationMs=$durationMs ${safeLabel(request, streamUrl)}")
    }

    fun logFallback(
        request: PlaybackRequest?,
        streamUrl: String,
        currentIndex: Int,
        totalCount: Int
    ) {
        // Index and total are printed as given, for example 2/3. No check is made that the index
        // lies within the total.
        Log.w(TAG, "switching fallbackStreamIndex=$currentIndex/$totalCount ${safeLabel(request, streamUrl)}")
    }

    fun logRecovery(
        request: PlaybackRequest?,
        streamUrl: String,
        attempt: Int,
        reason: String,
        elapsedMs: Long? = null
    ) {
        // elapsedMs is optional and prints -1 when the caller does not pass it.
        Log.w(
            TAG,
            "recovery attempt=$attempt reason=$reason " +
                "elapsedSincePlaybackStartMs=${elapsedMs ?: -1} ${safeLabel(request, streamUrl)}"
        )
    }

    fun logRecoveryAlreadyPending(request: PlaybackRequest?, streamUrl: String, reason: String) {
        Log.i(TAG, "recovery already pending reason=$reason ${safeLabel(request, streamUrl)}")
    }

    fun logNoRetryLeft(request: PlaybackRequest?, streamUrl: String, attempts: Int) {
        Log.w(TAG, "no retry left maxAttempts=$attempts ${safeLabel(request, streamUrl)}")
    }

    fun logError(
        request: PlaybackRequest?,
        streamUrl: String,
        error: PlaybackException
    ) {
        // Two separate cause fields. kind comes from causeKindLabel, which searches the whole
        // chain for HTTP, timeout, DNS or TLS errors. cause names only the direct cause class, or
        // none.
        Log.e(
            TAG,
            "player error code=${error.errorCode} codeName=${error.errorCodeName} " +
                "kind=${causeKindLabel(error)} message=${safePlaybackMessage(error)} " +
                "cause=${error.cause?.javaClass?.simpleName?.ifBlank { "none" } ?: "none"} " +
                "device=${Build.MANUFACTURER}/${Build.MODEL} sdk=${Build.VERSION.SDK_INT} " +
                safeLabel(request, streamUrl)
        )
    }

    fun logLoadError(
        uri: String,
        error: IOException,
        wasCanceled: Boolean,
        dataType: Int
    ) {
        // Searches the IOException and its causes for an HTTP status error so its status and
        // selected headers can be added. Only the host of the loaded URI is printed.
        val http = error.findCause<InvalidResponseCodeException>()
        Log.w(
            TAG,
            "load error host=${safeHost(uri)} wasCanceled=$wasCanceled " +
                "dataType=${mediaLoadDataTypeLabel(dataType)} kind=${causeKindLabel(error)} " +
                "message=${safeMessage(error)} ${safeResponseDiagnostics(http)} " +
                "device=${Build.MANUFACTURER}/${Build.MODEL} sdk=${Build.VERSION.SDK_INT}"
        )
    }

    fun logLifecycleStop(request: PlaybackRequest?, streamUrl: String) {
        Log.i(TAG, "lifecycle stop paused playback ${safeLabel(request, streamUrl)}")
    }

    fun logHlsManifestRoute(
        sessionId: Long,
        phase: String,
        requestedUri: String,
        resolvedUri: String,
        edgeToOriginRoundTrips: Int
    ) {
        // Only the hosts of the requested and resolved manifest URIs are logged. A redirect
        // therefore shows up as two different host values for the same session.
        Log.i(
            TAG,
            "hls_manifest_route session=$sessionId phase=$phase " +
                "requestedHost=${safeHost(requestedUri)} resolvedHost=${safeHost(resolvedUri)} " +
                "edgeToOriginRoundTrips=$edgeToOriginRoundTrips"
        )
    }

    internal fun logHlsManifestEdgeRefresh(
        phase: String,
        rejectedEdgeUri: String,
        renewalOriginUri: String,
        resolvedUri: String?
    ) {
        // A null resolved URI prints none. safeHost never returns a blank string, so none appears
        // only for null input.
        Log.w(
            TAG,
            "hls_manifest_edge_refresh phase=$phase " +
                "rejectedEdgeHost=${safeHost(rejectedEdgeUri)} " +
                "renewalOriginHost=${safeHost(renewalOriginUri)} " +
                "resolvedHost=${resolvedUri?.let { safeHost(it) }.orEmpty().ifBlank { "none" }}"
        )
    }

    internal fun logFailureClassification(
        request: PlaybackRequest?,
        streamUrl: String,
        classification: PlaybackFailureClassification
    ) {
        // A missing HTTP status prints -1, and the disposition enum name is lowercased.
        Log.w(
            TAG,
            "failure_classification reason=${classification.reason.diagnosticLabel} " +
                "disposition=${classification.disposition.name.lowercase()} " +
                "httpStatus=${classification.httpStatus ?: -1} ${safeLabel(request, streamUrl)}"
        )
    }

    internal fun logCompatibilityEscalation(
        request: PlaybackRequest?,
        streamUrl: String,
        stage: LiveRecoveryEscalation,
        details: String
    ) {
        // details is inserted verbatim between the stage and the label, so the caller decides its
        // key=value layout.
        Log.w(
            TAG,
            "compatibility_escalation stage=${stage.name.lowercase()} $details ${safeLabel(request, streamUrl)}"
        )
    }

    fun logGuidePreviewSurface(
        request: PlaybackRequest?,
        streamUrl: String,
        event: String,
        details: String,
        warning: Boolean = false
    ) {
        // warning only picks the log level; the message text is the same either way.
        val message = "guide preview surface event=$event $details ${safeLabel(request, streamUrl)}"
        if (warning) {
            Log.w(TAG, message)
        } else {
            Log.i(TAG, message)
        }
    }

    fun logVideoStallWatchdog(
        request: PlaybackRequest?,
        streamUrl: String,
        event: String,
        details: String,
        warning: Boolean = false
    ) {
        // Same pattern as the guide preview method: the warning flag switches between Log.w and
        // Log.i without changing the message.
        val message = "video stall watchdog event=$event $details ${safeLabel(request, streamUrl)}"
        if (warning) {
            Log.w(TAG, message)
        } else {
            Log.i(TAG, message)
        }
    }

    /**
     * The coordinator check comes first. If the coordinator refuses maintenance, the call returns
     * before the throttle is touched, so skipped calls do not use up the 60-second window.
     */
    suspend fun logCacheSnapshot(
        context: Context,
        reason: String,
        request: PlaybackRequest?,
        streamUrl: String
    ) {
        val appWorkCoordinator = workCoordinator
        if (appWorkCoordinator != null && !appWorkCoordinator.canRunMaintenance()) {
            Log.i(TAG, "cache snapshot skipped reason=$reason workState=${appWorkCoordinator.snapshot()}")
            return
        }

        val nowMs = System.currentTimeMillis()
        // The timestamp is read and updated under one lock, so two concurrent callers cannot both
        // pass the gap. The first call always runs because the stored time starts at 0.
        val shouldRun = synchronized(snapshotLock) {
            val elapsed = nowMs - lastCacheSnapshotAtMillis
            if (elapsed < CACHE_SNAPSHOT_THROTTLE_MS) {
                false
            } else {
                // The timestamp is set before the measuring work runs. A snapshot whose
                // coordinator result is later null still blocks the next one for a minute.
                lastCacheSnapshotAtMillis = nowMs
                true
            }
        }
        if (!shouldRun) {
            Log.i(TAG, "cache snapshot throttled reason=$reason")
            return
        }

        // Only the application context is passed into the measuring block, so no caller-supplied
        // context is held while it runs on the IO dispatcher.
        val applicationContext = context.applicationContext
        // With a coordinator, the measurement runs as a named maintenance task whose name includes
        // the reason. Without one, it runs directly.
        val snapshot = if (appWorkCoordinator != null) {
            appWorkCoordinator.tryRunMaintenanceIfAllowed(
                "live_cache_snapshot_$reason",
                {
                    buildCacheSnapshot(applicationContext)
                }
            )
        } else {
            buildCacheSnapshot(applicationContext)
        }

        // A null result ends the call without any log line.
        if (snapshot == null) return

        Log.i(
            TAG,
            "cache snapshot reason=$reason " +
                "epgDb=${formatBytes(snapshot.epgDatabaseBytes)} " +
                "epgDownloads=${formatBytes(snapshot.epgDownloadBytes)} " +
                "epgTempDownloads=${formatBytes(snapshot.epgTempDownloadBytes)} " +
                "vod=${formatBytes(snapshot.vodCacheBytes)} " +
                "vodDetail=${formatBytes(snapshot.vodDetailCacheBytes)} " +
                "images=${formatBytes(snapshot.imageCacheBytes)} " +
                "appCache=${formatBytes(snapshot.appCacheBytes)} " +
                "appData=${formatBytes(snapshot.appDataBytes)} " +
                "dataFree=${formatBytes(snapshot.dataFreeBytes)} " +
                "memoryUsed=${formatBytes(snapshot.memoryUsedBytes)}/${formatBytes(snapshot.memoryMaxBytes)} " +
                "mediaCache=disabled " +
                safeLabel(request, streamUrl)
        )
    }

    /**
     * All file walks and size reads run on Dispatchers.IO. The caller's dispatcher is not blocked
     * by the recursive scans of the cache and data folders.
     */
    private suspend fun buildCacheSnapshot(context: Context): CacheSnapshot =
        withContext(Dispatchers.IO) {
            CacheSnapshot(
                epgDatabaseBytes = databaseRelatedSize(context.getDatabasePath(EPG_DATABASE_NAME).parentFile, EPG_DATABASE_NAME),
                epgDownloadBytes = sizeBytes(File(context.cacheDir, EPG_DOWNLOAD_CACHE_DIR_NAME)),
                epgTempDownloadBytes = sizeBytes(File(context.cacheDir, "epg_downloads.tmp")),
                vodCacheBytes = sizeBytes(File(context.cacheDir, VOD_CACHE_DIR_NAME)),
                vodDetailCacheBytes = sizeBytes(File(context.cacheDir, VOD_DETAIL_CACHE_DIR_NAME)),
                imageCacheBytes = sizeBytes(File(context.cacheDir, LOGO_CACHE_DIR_NAME)),
                appCacheBytes = sizeBytes(context.cacheDir),
                appDataBytes = sizeBytes(context.dataDir),
                dataFreeBytes = context.dataDir.takeIf { it.exists() }?.freeSpace ?: 0L,
                memoryUsedBytes = (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()).coerceAtLeast(0L),
                memoryMaxBytes = Runtime.getRuntime().maxMemory()
            )
        }

    // Sums the database file together with its SQLite side files.
    private fun databaseRelatedSize(directory: File?, databaseName: String): Long {
        // A database path without a parent directory yields zero instead of failing.
        if (directory == null) return 0L
        return listOf(
            File(directory, databaseName),
            File(directory, "$databaseName-wal"),
            File(directory, "$databaseName-shm"),
            File(directory, "$databaseName-journal")
        ).sumOf { file -> if (file.exists()) file.length() else 0L }
    }

    /**
     * A missing path gives 0 and a plain file gives its length. A folder gives the sum of the
     * lengths of all regular files beneath it at any depth; folder entries themselves are not
     * counted.
     */
    private fun sizeBytes(file: File): Long {
        if (!file.exists()) return 0L
        if (file.isFile) return file.length()
        return file.walkTopDown()
            .filter { it.isFile }
            .sumOf { it.length() }
    }

    /**
     * Builds the shared suffix used by most log methods. An absent request or channel gives empty
     * source, channelId and channel name, streamId -1 and container unknown. Host and stream type
     * are always derived from the URL.
     */
    private fun safeLabel(request: PlaybackRequest?, streamUrl: String): String {
        val channel = request?.channel
        // For catch-up requests, this is the position of the current URL in the candidate list,
        // for example 1 for the second candidate. It is -1 when the URL is not in the list.
        val catchupAttemptIndex = if (request?.isCatchupArchive == true) {
            request.streamUrlCandidates.indexOf(streamUrl)
        } else {
            -1
        }
        val catchupPrefix = if (request?.isCatchupArchive == true) {
            " catchupIndex=$catchupAttemptIndex ${safeCatchupArchiveLabel(streamUrl)}"
        } else {
            ""
        }
        val containerExtension = channel?.containerExtension
            ?.takeIf { it.isNotBlank() }
            ?: "unknown"
        // Passes the raw extension, blank or not, to resolveStreamType. Only the printed container
        // field replaces a blank value with unknown.
        val streamType = resolveStreamType(streamUrl, channel?.containerExtension).type.diagnosticLabel
        return "source=${request?.sourceId.orEmpty()} " +
            "channelId=${channel?.id.orEmpty()} " +
            "streamId=${channel?.streamId ?: -1} " +
            "channel=\"${channel?.name.orEmpty()}\" " +
            "container=$containerExtension " +
            "host=${safeHost(streamUrl)} streamType=$streamType$catchupPrefix"
    }

    /**
     * Maps the Media3 Player state constants 1 to 4 to readable names.
     */
    private fun playbackStateLabel(playbackState: Int): String =
        when (playbackState) {
            1 -> "idle"
            2 -> "buffering"
            3 -> "ready"
            4 -> "ended"
            else -> "unknown-$playbackState"
        }

    /**
     * Covers the Media3 data type constants listed here. Any other value, for example 5, prints as
     * other-5.
     */
    private fun mediaLoadDataTypeLabel(dataType: Int): String =
        when (dataType) {
            0 -> "unknown"
            1 -> "media"
            2 -> "media_initialization"
            3 -> "drm"
            4 -> "manifest"
            6 -> "ad"
            else -> "other-$dataType"
        }

    /**
     * Reads path segments by their position after a "timeshift" segment. The third, fourth and
     * fifth segments after it are logged as duration, start and stream, and the two directly after
     * it are never printed. For segments timeshift, a, b, 60, S, 123.ts this gives duration 60,
     * start S and stream 123.
     */
    private fun safeCatchupArchiveLabel(streamUrl: String): String {
        return runCatching {
            val segments = Uri.parse(streamUrl).pathSegments
            val timeshiftIndex = segments.indexOf("timeshift")
            // Needs at least five segments after timeshift. With fewer, or with no timeshift
            // segment, the label is unknown.
            if (timeshiftIndex < 0 || segments.size <= timeshiftIndex + 5) {
                return@runCatching "catchupEndpoint=unknown"
            }
            val duration = segments[timeshiftIndex + 3]
            val start = segments[timeshiftIndex + 4]
            // Drops everything from the first dot onward, so a container extension such as .ts is
            // not printed.
            val streamToken = segments[timeshiftIndex + 5]
            "catchupEndpoint=timeshift catchupDuration=$duration catchupStart=$start catchupStream=${streamToken.substringBefore('.')}"
        }.getOrDefault("catchupEndpoint=unknown")
    }

    /**
     * Parse failures and URIs without a host both print unknown, so the result is never blank.
     */
    private fun safeHost(streamUrl: String): String =
        runCatching { Uri.parse(streamUrl).host.orEmpty().ifBlank { "unknown" } }
            .getOrDefault("unknown")

    /**
     * URLs are replaced before truncation, so the 320-character cap applies to the final text. A
     * null or blank message prints none.
     */
    private fun safeMessage(error: IOException): String =
        error.message
            ?.replace(Regex("""https?://\S+"""), "redacted-url")
            ?.take(320)
            .orEmpty()
            .ifBlank { "none" }

    /**
     * Same rules as safeMessage, applied to the player exception's own message.
     */
    private fun safePlaybackMessage(error: PlaybackException): String =
        error.message
            ?.replace(Regex("""https?://\S+"""), "redacted-url")
            ?.take(320)
            .orEmpty()
            .ifBlank { "none" }

    /**
     * The checks run in a fixed order. If the chain holds both an HTTP status error and a timeout,
     * the label is http-N, for example http-404. If none of the four types is found, the direct
     * cause's class name is used.
     */
    private fun causeKindLabel(error: PlaybackException): String {
        val http = error.findCause<InvalidResponseCodeException>()
        val timeout = error.findCause<SocketTimeoutException>()
        val dns = error.findCause<UnknownHostException>()
        val ssl = error.findCause<SSLException>()
        return when {
            http != null -> "http-${http.responseCode}"
            timeout != null -> "timeout"
            dns != null -> "dns"
            ssl != null -> "ssl"
            else -> error.cause?.javaClass?.simpleName ?: "unknown"
        }
    }

    /**
     * Unlike the PlaybackException version, the fallback is the class name of the IOException
     * itself. Because findCause starts at the receiver, an IOException that is itself a
     * SocketTimeoutException is labelled timeout.
     */
    private fun causeKindLabel(error: IOException): String {
        val http = error.findCause<InvalidResponseCodeException>()
        val timeout = error.findCause<SocketTimeoutException>()
        val dns = error.findCause<UnknownHostException>()
        val ssl = error.findCause<SSLException>()
        return when {
            http != null -> "http-${http.responseCode}"
            timeout != null -> "timeout"
            dns != null -> "dns"
            ssl != null -> "ssl"
            else -> error.javaClass.simpleName
        }
    }

    /**
     * Starts with the receiver itself, then follows cause links until one matches type T or the
     * chain ends. A null receiver returns null.
     */
    private inline fun <reified T : Throwable> Throwable?.findCause(): T? {
        var current: Throwable? = this
        while (current != null) {
            if (current is T) return current
            current = current.cause
        }
        return null
    }

    /**
     * Reports only the status and three header values, each trimmed. A Content-Type of "text/html;
     * charset=utf-8" becomes text/html, and a WWW-Authenticate value keeps only the scheme word
     * before its first space.
     */
    private fun safeResponseDiagnostics(http: InvalidResponseCodeException?): String {
        if (http == null) return "responseHeaders=none"
        val headers = http.headerFields
        return "responseStatus=${http.responseCode} " +
            "retryAfter=${headers.headerValue("Retry-After")?.take(64).orEmpty().ifBlank { "none" }} " +
            "contentType=${headers.headerValue("Content-Type")?.substringBefore(';')?.take(80).orEmpty().ifBlank { "none" }} " +
            "authScheme=${headers.headerValue("WWW-Authenticate")?.substringBefore(' ')?.take(32).orEmpty().ifBlank { "none" }}"
    }

    /**
     * Header names match without regard to case. Only the first value of the first matching entry
     * is returned.
     */
    private fun Map<String, List<String>>.headerValue(name: String): String? =
        entries.firstOrNull { it.key.equals(name, ignoreCase = true) }
            ?.value
            ?.firstOrNull()

    /**
     * Integer division truncates: 1536 prints 1 KB and 5000000 prints 4 MB. Any value under 1024,
     * including negatives, prints in bytes.
     */
    private fun formatBytes(bytes: Long): String =
        when {
            bytes < 1024L -> "$bytes B"
            bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
            else -> "${bytes / (1024L * 1024L)} MB"
        }

    /**
     * Guards lastCacheSnapshotAtMillis. The timestamp is read and written only inside the
     * synchronized block in logCacheSnapshot.
     */
    private val snapshotLock = Any()
    private var lastCacheSnapshotAtMillis = 0L
    /**
     * Volatile, so a coordinator set by configure on one thread is visible to logCacheSnapshot on
     * another.
     */
    @Volatile
    private var workCoordinator: AppWorkCoordinator? = null
}
