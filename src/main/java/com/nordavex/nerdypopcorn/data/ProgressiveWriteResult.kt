/*
 * Holds every argument that the repository's parseAndWriteEpg takes, so one object stands for a
 * single parse-and-write pass. The constructor stores the values, and calling the instance runs
 * parseAndWriteEpg with them unchanged.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.settings.EpgSettings

/**
 * All fields are fixed when the object is built, so each call repeats the same pass with the same
 * retention window, refresh id and refresh state.
 */
private class ProgressiveWriteResult(
    private val repository: DefaultEpgRepository,
    private val downloaded: DefaultEpgRepository.DownloadedEpgFile,
    private val cachedProgramCount: Int,
    private val sourceId: String,
    private val matcher: EpgChannelMatcher,
    private val liveChannels: List<Channel>,
    private val retentionStartEpochMillis: Long,
    private val retentionEndEpochMillis: Long,
    private val refreshStartedAtEpochMillis: Long,
    private val refreshId: Long,
    private val epgSettings: EpgSettings,
    private val processRefresh: DefaultEpgRepository.ActiveProcessEpgRefresh,
) {
    /**
     * with(repository) makes the repository the receiver, so parseAndWriteEpg resolves against it,
     * and the call returns whatever that function returns.
     */
    suspend operator fun invoke() = with(repository) {
        parseAndWriteEpg(
            downloaded = downloaded,
            cachedProgramCount = cachedProgramCount,
            sourceId = sourceId,
            matcher = matcher,
            liveChannels = liveChannels,
            retentionStartEpochMillis = retentionStartEpochMillis,
            retentionEndEpochMillis = retentionEndEpochMillis,
            refreshStartedAtEpochMillis = refreshStartedAtEpochMillis,
            refreshId = refreshId,
            epgSettings = epgSettings,
            processRefresh = processRefresh,
        )
    }
}
