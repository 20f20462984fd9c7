/*
 * Parses a downloaded EPG file with the repository's streaming parser and forwards programme rows
 * to the supplied writer. Instances act as suspend functions taking an EpgProgramWriter. A
 * per-channel callback catalogues each XML channel and records its live-channel mappings. A second
 * callback finalizes the matcher and derives catch-up archive starts into a shared
 * AtomicReference, which the programme handler also receives. The catalog, mapping map, mapped-id
 * set and atomic references belong to the caller and are filled in place, and the parse statistics
 * are stored in parseStats.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.epg.EpgParseStats
import com.nordavex.nerdypopcorn.domain.Channel
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

/**
 * Every collection and atomic passed in is mutated rather than copied, so the caller sees the
 * catalog, mappings and statistics after invoke returns.
 */
internal class DefaultEpgRepositoryWriteProgressiveProgramsRowsWrittenClosure(
    private val downloadedFile: File,
    private val parseStats: AtomicReference<EpgParseStats?>,
    private val repository: DefaultEpgRepository,
    private val storeProgramDescriptions: Boolean,
    private val activeRefresh: DefaultEpgRepository.ActiveProcessEpgRefresh,
    private val epgChannelCatalog: MutableList<EpgChannelCatalogEntry>,
    private val matcher: EpgChannelMatcher,
    private val channelMappings: LinkedHashMap<String, EpgChannelMapping>,
    private val mappedEpgChannelIds: LinkedHashSet<String>,
    private val catchupArchiveStartByEpgChannelId: AtomicReference<Map<String, Long>?>,
    private val liveChannelsById: Map<String, Channel>,
    private val refreshStartedAtEpochMillis: Long,
    private val retentionStartEpochMillis: Long,
    private val retentionEndEpochMillis: Long,
    private val accumulator: DefaultEpgRepository.ProgressiveEpgWriteAccumulator,
    private val rowsPrepared: AtomicInteger,
    private val lastStoreProgressAt: AtomicLong,
    private val downloadedBytes: Long,
    private val contentLengthBytes: Long?,
) : suspend (EpgProgramWriter) -> Unit {

    /**
     * parseStats is set only after parseEpgStreaming returns, so a parse that throws leaves its
     * previous value in place.
     */
    override suspend fun invoke(writer: EpgProgramWriter) {
        // use closes the payload stream even when parsing fails or a cancellation exception
        // escapes a callback.
        openEpgPayload(downloadedFile).use { epgStream ->
            parseStats.set(
                repository.streamingEpgParser.parseEpgStreaming(
                    epgStream,
                    { channel ->
                        activeRefresh.throwIfCancelled()
                        // Cancellation is checked before each channel is catalogued, and every
                        // channel is added to the catalog whether or not it maps to a live
                        // channel.
                        epgChannelCatalog += EpgChannelCatalogEntry(
                            channelId = channel.id,
                            displayNames = channel.displayNames,
                            logoUrl = channel.logoUrl,
                        )
                        matcher.registerXmlChannel(channel)
                        // The match is asked for right after registration, so it reflects only the
                        // XML channels registered so far.
                        val mapping = matcher.liveChannelMatchFor(channel.id)
                        repository.addEpgChannelMappings(channelMappings, channel.id, mapping)
                        if (mapping.liveChannelIds.isNotEmpty()) {
                            // Only the trimmed id goes into the set, while the catalog and
                            // mappings keep the id as given, and the set ignores duplicates.
                            mappedEpgChannelIds += channel.id.trim()
                        }
                    },
                    {
                        // Mappings that finalizeXmlChannels yields are recorded the same way as
                        // per-channel matches.
                        matcher.finalizeXmlChannels().forEach { (epgChannelId, mapping) ->
                            repository.addEpgChannelMappings(channelMappings, epgChannelId, mapping)
                            if (mapping.liveChannelIds.isNotEmpty()) mappedEpgChannelIds += epgChannelId.trim()
                        }
                        // Earliest catch-up archive start per EPG channel; a channel with catch-up
                        // but no positive duration falls back to one day.
                        catchupArchiveStartByEpgChannelId.set(
                            channelMappings.values
                                .groupBy { it.epgChannelId }
                                .mapNotNull { (epgChannelId, mappings) ->
                                    mappings.mapNotNull { mapping ->
                                        val channel = liveChannelsById[mapping.liveChannelId]
                                        // With durationDays 7 the window is 7 × 86,400,000 =
                                        // 604,800,000 ms. A channel with catch-up but durationDays
                                        // 0 or null gets 86,400,000 ms. A channel with no
                                        // catch-up, or a mapping whose live channel id is not
                                        // found, yields null and drops out.
                                        val catchupWindowMillis = channel
                                            ?.takeIf { it.catchup != null }
                                            ?.catchup
                                            ?.durationDays
                                            ?.takeIf { it > 0 }
                                            ?.let { it.coerceAtLeast(1) * 86_400_000L }
                                            ?: channel?.catchup?.let { 86_400_000L }
                                        // The archive start is the refresh start minus the window.
                                        // An EPG channel for which no mapping yields a start is
                                        // left out of the map entirely.
                                        catchupWindowMillis?.let { refreshStartedAtEpochMillis - it }
                                    }.minOrNull()?.let { epgChannelId to it }
                                }
                                .toMap()
                        )
                    },
                    storeProgramDescriptions,
                    DefaultEpgRepositoryWriteProgressiveProgramsRowsWrittenClosure1x1x3(
                        activeRefresh,
                        retentionStartEpochMillis,
                        retentionEndEpochMillis,
                        catchupArchiveStartByEpgChannelId,
                        refreshStartedAtEpochMillis,
                        accumulator,
                        mappedEpgChannelIds,
                        writer,
                        rowsPrepared,
                        repository,
                        lastStoreProgressAt,
                        downloadedBytes,
                        contentLengthBytes,
                    ),
                )
            )
        }
    }
}
