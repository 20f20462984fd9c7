/*
 * Consumes batches of parsed programmes while an EPG refresh is writing. For each programme it
 * checks for cancellation, trims the channel id and classifies the programme against the retention
 * window and that channel's catch-up start, dropping programmes that fall outside. It updates the
 * counts and coverage span in the shared accumulator and then hands the row to the writer. The row
 * counter and last-progress time are atomics that outlive each batch, so throttling every 1,000
 * rows and the Saving progress update, published at most once per 2 s, carry on across calls.
 */
package com.nordavex.nerdypopcorn.data

import android.os.SystemClock
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRefreshStage
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

internal class DefaultEpgRepositoryWriteProgressiveProgramsRowsWrittenClosure1x1x3(
    private val activeRefresh: DefaultEpgRepository.ActiveProcessEpgRefresh,
    private val retentionStartEpochMillis: Long,
    private val retentionEndEpochMillis: Long,
    private val catchupArchiveStartByEpgChannelId: AtomicReference<Map<String, Long>?>,
    private val refreshStartedAtEpochMillis: Long,
    private val accumulator: DefaultEpgRepository.ProgressiveEpgWriteAccumulator,
    private val mappedEpgChannelIds: LinkedHashSet<String>,
    private val writer: EpgProgramWriter,
    private val rowsPrepared: AtomicInteger,
    private val repository: DefaultEpgRepository,
    private val lastStoreProgressAt: AtomicLong,
    private val downloadedBytes: Long,
    private val contentLengthBytes: Long?,
) : suspend (List<EpgProgram>) -> Unit {

    override suspend fun invoke(programs: List<EpgProgram>) {
        for (program in programs) {
            // Checked per programme, so a cancelled refresh stops partway through a batch.
            activeRefresh.throwIfCancelled()
            // The trimmed id is used for the catch-up lookup, the mapping check and the written
            // row.
            val normalizedChannelId = program.channelId.trim()
            val retention = epgProgramRetention(
                startEpochMillis = program.startsAtEpochMillis,
                endEpochMillis = program.endsAtEpochMillis,
                windowStartEpochMillis = retentionStartEpochMillis,
                windowEndEpochMillis = retentionEndEpochMillis,
                catchupStartEpochMillis = catchupArchiveStartByEpgChannelId.get()?.get(normalizedChannelId),
                catchupEndEpochMillis = refreshStartedAtEpochMillis,
            )
            if (retention == EpgProgramRetention.None) {
                // Dropped programmes are not counted anywhere.
                continue
            }
            if (retention == EpgProgramRetention.CatchupHistory) {
                // Catch-up programmes are counted here and also as retained below.
                accumulator.catchupHistoricalProgrammes += 1
            }
            accumulator.retainedProgrammes += 1
            if (normalizedChannelId !in mappedEpgChannelIds) {
                // Unmatched programmes are always counted, but each sample list stops growing at
                // 12 entries.
                accumulator.unmatchedProgrammes += 1
                val xmlIds = accumulator.unmatchedXmlProgramChannelIds
                if (xmlIds.size < 12) xmlIds.add(normalizedChannelId)
                val samples = accumulator.unmatchedChannelSamples
                if (samples.size < 12) samples.add("xmlChannelId=$normalizedChannelId")
                // Unmatched programmes are only written when they overlap the three hours after the refresh start.
                if (
                    program.endsAtEpochMillis <= refreshStartedAtEpochMillis ||
                    program.startsAtEpochMillis >= refreshStartedAtEpochMillis + 10_800_000L
                ) {
                    // With refresh start T, a programme that ends exactly at T or starts exactly
                    // at T+3h is skipped, while one running from T−1h to T+30m is written.
                    continue
                }
            }
            // Coverage grows only from rows that reach the writer; the first such row sets both
            // bounds.
            accumulator.coverageStartEpochMillis =
                accumulator.coverageStartEpochMillis?.let { current ->
                    minOf(current, program.startsAtEpochMillis)
                } ?: program.startsAtEpochMillis
            accumulator.coverageEndEpochMillis =
                accumulator.coverageEndEpochMillis?.let { current ->
                    maxOf(current, program.endsAtEpochMillis)
                } ?: program.endsAtEpochMillis
            writer.write(
                if (program.channelId == normalizedChannelId) {
                    program
                } else {
                    // A copy is made only when trimming changed the id.
                    program.copy(channelId = normalizedChannelId)
                },
            )
            rowsPrepared.incrementAndGet()
            // Throttles once each time the shared count reaches a multiple of 1,000.
            if (rowsPrepared.get() % 1_000 == 0) {
                repository.throttleEpgBackgroundWork(activeRefresh, "write_programs", rowsPrepared.get())
            }
            val now = SystemClock.elapsedRealtime()
            // Uses elapsed realtime, so wall-clock changes do not affect the 2 s spacing of
            // progress updates.
            if (now - lastStoreProgressAt.get() >= 2_000L) {
                lastStoreProgressAt.set(now)
                val rows = rowsPrepared.get()
                // The byte counts are fixed for this instance, so only the row count moves between
                // updates from the same closure.
                repository._refreshState.value = repository._refreshState.value.copy(
                    isRefreshing = true,
                    stage = EpgRefreshStage.Saving,
                    processedProgramCount = rows,
                    downloadedBytes = downloadedBytes,
                    contentLengthBytes = contentLengthBytes,
                    phaseLabel = "Processing guide data",
                    errorMessage = null,
                )
            }
        }
    }
}
