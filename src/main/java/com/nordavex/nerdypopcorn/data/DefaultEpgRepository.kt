package com.nordavex.nerdypopcorn.data

import android.os.Build
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.xtream.ProviderRequestIdentity
import com.nordavex.nerdypopcorn.xtream.applyTo
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val MIDDLEWARE_GUIDE_WINDOW_CHANNEL_LIMIT = 200

internal fun toHexString(bytes: ByteArray): String {
    return bytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

internal fun epgSourceFingerprint(uri: URI): String {
    // The SHA-256 hex of the full URI string gives 64 characters, so any change to the query or
    // credentials changes the fingerprint.
    val digest = MessageDigest.getInstance("SHA-256")
    val bytes = digest.digest(uri.toString().toByteArray(Charsets.UTF_8))
    return bytes.joinToString(separator = "") { byte -> "%02x".format(byte) }
}

internal fun sizeBytes(file: File): Long {
    // A missing path counts as 0. A directory sums all the files beneath it, recursively.
    if (!file.exists()) return 0L
    return if (file.isFile) {
        file.length()
    } else {
        file.walkTopDown()
            .filter(File::isFile)
            .sumOf(File::length)
    }
}

fun HttpURLConnection.applyEpgProviderRequestHeaders(identity: ProviderRequestIdentity) {
    setRequestProperty("Accept", "application/xml,text/xml,application/gzip,*/*")
    setRequestProperty("Accept-Encoding", "gzip,deflate,identity")
    setRequestProperty("Connection", "close")
    identity.applyTo(this)
}

internal fun safeContentLengthLong(connection: HttpURLConnection): Long {
    // contentLengthLong needs API 24. Older devices fall back to the int value, which is -1 when
    // the length is unknown.
    if (Build.VERSION.SDK_INT >= 24) {
        return connection.contentLengthLong
    }
    return connection.contentLength.toLong()
}

private fun Channel.middlewareWindowLookupIds(): List<String> {
    val ids = mutableListOf<String>()
    // Each id source is optional, and blanks are skipped. The EPG id is added in three cases to
    // match the case-expanded request set.
    id.trim().takeIf(String::isNotBlank)?.let(ids::add)
    streamId.toString().trim().takeIf(String::isNotBlank)?.let(ids::add)
    epgChannelId?.trim()?.takeIf(String::isNotBlank)?.let { epgId ->
        ids += epgId
        ids += epgId.lowercase(Locale.US)
        ids += epgId.uppercase(Locale.US)
    }
    return ids
        .asSequence()
        .map { it.trim() }
        .filter { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        .distinct()
        .toList()
}

// Matches channels against the requested ids in original, lower and upper case, capped at the window limit.
internal fun List<Channel>.channelsForEpgWindow(ids: List<String>): List<Channel> {
    // Each id is expanded to its original, lower and upper case, so matching works regardless of
    // case on either side. The literal "null" and blank ids are dropped.
    val normalizedIds = ids.asSequence()
        .map { it.trim() }
        .filter { !it.isBlank() && !it.equals("null", ignoreCase = true) }
        .flatMap { id -> sequenceOf(id, id.lowercase(Locale.US), id.uppercase(Locale.US)) }
        .toSet()
    // With no usable ids, nothing is matched instead of scanning every channel.
    if (normalizedIds.isEmpty()) return emptyList()
    // The limit is applied after filtering and keeps the first matches in list order.
    return asSequence()
        .filter { channel -> channel.middlewareWindowLookupIds().any(normalizedIds::contains) }
        .take(MIDDLEWARE_GUIDE_WINDOW_CHANNEL_LIMIT)
        .toList()
}

// A partial day counts as a whole day.
internal fun EpgCacheStatus.coverageDays(): Int {
    val start = coverageStartEpochMillis ?: return 0
    val end = coverageEndEpochMillis ?: return 0
    val millis = (end - start).coerceAtLeast(0L)
    if (millis == 0L) return 0
    val dayMillis = 24L * 60L * 60L * 1000L
    // Rounds up, so any partial day counts as a whole one: 25 hours of coverage gives (90,000,000
    // + 86,399,999) / 86,400,000 = 2 days.
    return ((millis + dayMillis - 1L) / dayMillis).toInt()
}

fun persistedEpgCacheStatus(settings: EpgSettings, sourceId: String): EpgCacheStatus? {
    // Persisted metadata counts only for the same source, with at least one program and a
    // non-empty coverage range. Otherwise there is no cache status.
    if (settings.cachedSourceId != sourceId || settings.lastUpdatedProgramCount <= 0) return null
    val start = settings.cachedCoverageStartEpochMillis ?: return null
    val end = settings.cachedCoverageEndEpochMillis ?: return null
    if (start >= end) return null
    return EpgCacheStatus(
        programCount = settings.lastUpdatedProgramCount,
        coverageStartEpochMillis = start,
        coverageEndEpochMillis = end
    )
}

internal suspend fun SettingsRepository.updateEpgCacheMetadata(
    sourceId: String?,
    sourceFingerprint: String?,
    cacheStatus: EpgCacheStatus,
    pastDaysToKeep: Int,
    lastError: String?
) {
    // Unlike updateEpgStatus, this overwrites every cached field, including with null source
    // values. cachedCoverageDays is derived here, not passed in.
    updateSettings { settings ->
        settings.copy(
            epg = settings.epg.copy(
                lastError = lastError,
                lastUpdatedProgramCount = cacheStatus.programCount,
                cachedSourceId = sourceId,
                cachedEpgSourceFingerprint = sourceFingerprint,
                cachedCoverageStartEpochMillis = cacheStatus.coverageStartEpochMillis,
                cachedCoverageEndEpochMillis = cacheStatus.coverageEndEpochMillis,
                cachedCoverageDays = cacheStatus.coverageDays(),
                cachedPastDaysToKeep = pastDaysToKeep
            )
        )
    }
}

fun canReuseUnchangedEpgPayload(
    reuseAllowed: Boolean,
    payloadUnchanged: Boolean,
    activeProgramCount: Int,
    cachedSourceId: String?,
    sourceId: String,
    cachedEpgSourceFingerprint: String?,
    endpointFingerprint: String,
    cachedPastDaysToKeep: Int?,
    pastDaysToKeep: Int,
    cachedCoverageEndEpochMillis: Long?,
    coverageEndEpochMillis: Long,
    minimumFutureTargetMillis: Long
): Boolean {
    // Reuse needs every check to pass, and the cached coverage must still end at least
    // minimumFutureTargetMillis after coverageEndEpochMillis. A null cached end always forbids
    // reuse.
    return reuseAllowed &&
        payloadUnchanged &&
        activeProgramCount > 0 &&
        cachedSourceId == sourceId &&
        cachedEpgSourceFingerprint == endpointFingerprint &&
        cachedPastDaysToKeep == pastDaysToKeep &&
        cachedCoverageEndEpochMillis != null &&
        cachedCoverageEndEpochMillis - coverageEndEpochMillis >= minimumFutureTargetMillis
}

// Standard when the program overlaps the guide window, CatchupHistory when it ended inside the catch-up range.
fun epgProgramRetention(
    startEpochMillis: Long,
    endEpochMillis: Long,
    windowStartEpochMillis: Long,
    windowEndEpochMillis: Long,
    catchupStartEpochMillis: Long?,
    catchupEndEpochMillis: Long
): EpgProgramRetention {
    // This is a half-open overlap test. A program that ends exactly at the window start, or starts
    // exactly at the window end, does not overlap and falls through to the catch-up check.
    if (startEpochMillis < windowEndEpochMillis && endEpochMillis > windowStartEpochMillis) {
        return EpgProgramRetention.Standard
    }
    // Only the end time matters for catch-up, and the range excludes its start but includes its
    // end. Without a catch-up start, nothing is kept as history.
    if (catchupStartEpochMillis != null && endEpochMillis > catchupStartEpochMillis && endEpochMillis <= catchupEndEpochMillis) {
        return EpgProgramRetention.CatchupHistory
    }
    return EpgProgramRetention.None
}

fun epgRefreshRequiresPromptCompletion(trigger: String, canCompleteInBackground: Boolean?): Boolean {
    // A manual trigger always needs prompt completion. A null background capability does not force
    // it.
    return trigger.equals("manual", ignoreCase = true) || canCompleteInBackground == false
}

fun localXmlTvFallbackDecision(
    localXmlTvAvailable: Boolean,
    requiresFreshData: Boolean,
    cachedProgramCount: Int
): LocalXmlTvFallbackDecision {
    val hasCachedPrograms = cachedProgramCount > 0
    if (localXmlTvAvailable) {
        return LocalXmlTvFallbackDecision(true, EpgRefreshStage.Connecting, false, hasCachedPrograms)
    }
    // Without a local XMLTV file, the cached guide is kept, and the state goes Idle, only when
    // programs exist and fresh data was not required. Otherwise the state is Failed.
    val keepCachedGuide = hasCachedPrograms && !requiresFreshData
    return LocalXmlTvFallbackDecision(
        false,
        if (keepCachedGuide) EpgRefreshStage.Idle else EpgRefreshStage.Failed,
        !keepCachedGuide,
        hasCachedPrograms
    )
}

internal fun formatBytes(bytes: Long): String {
    // Integer division truncates: 1,500 bytes shows as 1 KB, and 1,048,575 bytes as 1023 KB.
    if (bytes < 1024L) return "$bytes B"
    if (bytes < 1048576L) return "${bytes / 1024L} KB"
    return "${bytes / 1048576L} MB"
}

internal fun formatDurationMillis(millis: Long): String {
    if (millis < 1000L) return "${millis}ms"
    if (millis < 60000L) return "${millis / 1000L}s"
    if (millis < 3600000L) return "${millis / 60000L}m"
    return "${millis / 3600000L}h"
}

internal fun formatEpgStatusTime(epochMillis: Long): String {
    // The US locale keeps the AM/PM marker in English whatever the device locale is.
    return SimpleDateFormat("yyyy-MM-dd 'at' h:mm a", Locale.US).format(Date(epochMillis))
}

internal fun middlewareFingerprint(sourceKey: String): String {
    // The v4 suffix must stay in step with the suffixes accepted by middlewareSourceKey.
    return "middleware:$sourceKey:channel-map-v4"
}

// Extracts the source key from a middleware fingerprint (current v4 or older v3), or null.
internal fun middlewareSourceKey(fingerprint: String): String? {
    if (!fingerprint.startsWith("middleware:")) return null
    // Both the current v4 suffix and the older v3 suffix are accepted. Any other suffix gives
    // null.
    val suffix = when {
        fingerprint.endsWith(":channel-map-v4") -> ":channel-map-v4"
        fingerprint.endsWith(":channel-map-v3") -> ":channel-map-v3"
        else -> return null
    }
    val sourceKey = fingerprint.removePrefix("middleware:").removeSuffix(suffix)
    // A fingerprint of just the prefix and suffix has no key, so it returns null.
    return if (!sourceKey.isBlank()) sourceKey else null
}

internal fun middlewareStatusMessage(status: EpgMiddlewareStatus, epochMillis: Long): String {
    val time = formatEpgStatusTime(epochMillis)
    return "EPG middleware ready on $time: ${status.programCount} programs across ${status.channelCount}" +
        " XMLTV channels. Guide data loads on demand from the server."
}

// Masks credentials in query parameters and in Xtream-style path segments.
internal fun redactUrlForLogs(url: String): String {
    return url
        .replace(Regex("(?i)(username=)[^&]+"), "\$1***")
        .replace(Regex("(?i)(password=)[^&]+"), "\$1***")
        .replace(Regex("(?i)(/live|/movie|/series|/xmltv)/([^/]+)/([^/?#]+)"), "\$1/***/***")
}

fun shouldRunEpgRefreshForChannelCount(channelCount: Int): Boolean {
    return channelCount > 0
}

internal suspend fun SettingsRepository.updateEpgStatus(
    lastAttemptEpochMillis: Long,
    lastSuccessfulUpdateEpochMillis: Long? = null,
    importedProgramCount: Int? = null,
    lastError: String?,
    cachedSourceId: String? = null,
    cachedEpgSourceFingerprint: String? = null,
    cachedCoverageStartEpochMillis: Long? = null,
    cachedCoverageEndEpochMillis: Long? = null,
    cachedCoverageDays: Int? = null,
    cachedPastDaysToKeep: Int? = null
) {
    // A null argument keeps the stored value, so this call can never clear a cached field.
    // lastError is the exception and is always overwritten, even with null.
    updateSettings { settings ->
        settings.copy(
            epg = settings.epg.copy(
                lastError = lastError,
                lastAttemptEpochMillis = lastAttemptEpochMillis,
                lastSuccessfulUpdateEpochMillis = lastSuccessfulUpdateEpochMillis ?: settings.epg.lastSuccessfulUpdateEpochMillis,
                lastUpdatedProgramCount = importedProgramCount ?: settings.epg.lastUpdatedProgramCount,
                cachedSourceId = cachedSourceId ?: settings.epg.cachedSourceId,
                cachedEpgSourceFingerprint = cachedEpgSourceFingerprint ?: settings.epg.cachedEpgSourceFingerprint,
                cachedCoverageStartEpochMillis = cachedCoverageStartEpochMillis ?: settings.epg.cachedCoverageStartEpochMillis,
                cachedCoverageEndEpochMillis = cachedCoverageEndEpochMillis ?: settings.epg.cachedCoverageEndEpochMillis,
                cachedCoverageDays = cachedCoverageDays ?: settings.epg.cachedCoverageDays,
                cachedPastDaysToKeep = cachedPastDaysToKeep ?: settings.epg.cachedPastDaysToKeep
            )
        )
    }
}
