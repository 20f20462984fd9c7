/*
 * Loads a channel's archived EPG programs on the IO dispatcher and, when any remain after
 * filtering, opens the catch-up picker by writing a GuideCatchupPickerState. Programs are limited
 * to those overlapping the window from archiveStart to now, de-duplicated by programKey, ordered
 * by the supplied comparator and capped at 80. The preferred program is passed on as a key only
 * when it matches a loaded program, so the picker never receives a key it cannot find. The display
 * name uses the cleanup settings read from state at the moment of opening.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.os.SystemClock
import android.util.Log

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext


internal class GuideScreenGuideScreenOpenCatchupPickerClosure(
    private val preferredProgram: EpgProgram?,
    private val channel: Channel,
    private val epgRepository: EpgRepository,
    private val sourceId: String,
    private val archiveStart: Long,
    private val now: Long,
    private val state: State<GuideUiState>,
    private val catchupPickerState: MutableState<GuideCatchupPickerState?>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Keeps programs that overlap the archive window and have positive length: with
        // archiveStart 1000 and now 5000, a program from 500 to 1200 stays, while 5000 to 6000 and
        // 2000 to 2000 are dropped.
        val programs = withContext(
            Dispatchers.IO,
            GuideScreenGuideScreenOpenCatchupPickerProgramsClosure1x1(
                epgRepository,
                sourceId,
                channel,
                archiveStart,
                now,
            ),
        )
            .asSequence()
            .filter { it.endsAtEpochMillis > archiveStart && it.startsAtEpochMillis < now && it.startsAtEpochMillis < it.endsAtEpochMillis }
            .distinctBy(::programKey)
            .sortedWith(GuideScreenGuideScreenOpenCatchupPickerInvokeSuspendInlinedSortedByDescendingClosure1x1())
            .take(80)
            .toList()

        // An empty result leaves catchupPickerState unchanged, so no picker opens.
        if (programs.isNotEmpty()) {
            val preferredKey = preferredProgram
                ?.let { catchupPickerProgramKey(it) }
                ?.takeIf { key -> programs.any { catchupPickerProgramKey(it) == key } }
            // The index is -1 when there is no matching preferred key, and it feeds only the log
            // line.
            val preferredIndex = if (preferredKey != null) {
                programs.indexOfFirst { catchupPickerProgramKey(it) == preferredKey }
            } else {
                -1
            }
            Log.i(
                "NerdyGuideNavigation",
                "catchup_picker_open channelId=${channel.id} streamId=${channel.streamId} preferredTitle=${preferredProgram?.title?.let(::forGuideLog) ?: "-"} preferredStart=${preferredProgram?.startsAtEpochMillis ?: "-"} programCount=${programs.size} focusIndex=$preferredIndex firstTitle=${programs.firstOrNull()?.title?.let(::forGuideLog) ?: "-"} firstStart=${programs.firstOrNull()?.startsAtEpochMillis ?: "-"}",
            )
            catchupPickerState.value = GuideCatchupPickerState(
                channel,
                ChannelNameCleaner.displayName(
                    channel.name,
                    state.value.channelNameCleanupSettings,
                ),
                programs,
                preferredKey,
                SystemClock.elapsedRealtime(),
            )
        }
    }
}
