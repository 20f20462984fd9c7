/*
 * Loads the channels for a set of program channel ids from the live TV repository's cached lookup.
 * It is shaped as a suspend block that takes a CoroutineScope.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.domain.Channel

import kotlinx.coroutines.CoroutineScope

internal class SearchScreenSearchScreenProgramChannelsClosure14x1x1x1(
    private val liveTvRepository: LiveTvRepository,
    private val programChannelIds: Set<String>,
) : suspend (CoroutineScope) -> List<Channel> {
    override suspend fun invoke(scope: CoroutineScope): List<Channel> =
        liveTvRepository.cachedChannelsByIds(programChannelIds)
}
