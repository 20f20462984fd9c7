/*
 * Loads one channel's programs for a catchup picker. It passes the source id, a one-element
 * channel list, archiveStart and now to the repository and keeps only the first emitted list.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class GuideScreenGuideScreenOpenCatchupPickerProgramsClosure1x1(
    private val epgRepository: EpgRepository,
    private val sourceId: String,
    private val channel: Channel,
    private val archiveStart: Long,
    private val now: Long,
) : suspend (CoroutineScope) -> List<EpgProgram> {
    override suspend fun invoke(scope: CoroutineScope): List<EpgProgram> {
        // first() suspends until a value arrives and throws if the flow completes without
        // emitting.
        return epgRepository.observePrograms(
            sourceId,
            listOf(channel.id),
            archiveStart,
            now,
        ).first()
    }
}
