/*
 * Renders one lazy list row per index. It reads the job at that index and reuses one focus
 * requester per job id. The row counts as selected when its id matches selectedJob's. A click
 * handler writes selection, opened job and cleared feedback into state shared with the enclosing
 * screen.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.recording.RecordingJob

internal class RecordingsScreenRecordingsScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure28x27x26x25x4(
    private val items: List<*>,
    private val rowFocusRequesters: SnapshotStateMap<String, FocusRequester>,
    private val selectedJob: RecordingJob?,
    private val onOpenMenu: () -> Unit,
    private val selectedIdDelegate: MutableState<String?>,
    private val openedJobIdDelegate: MutableState<String?>,
    private val feedbackDelegate: MutableState<String?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val job = items[index] as RecordingJob
        // getOrPut keeps a single FocusRequester per job id across recompositions, so focus can
        // return to the same row.
        val focusRequester = rowFocusRequesters.getOrPut(job.id) { FocusRequester() }

        val isSelected = job.id == selectedJob?.id
        // Keyed on job, so the click handler is rebuilt only when this row's job changes.
        val onClick = remember(job) {
            {
                selectedIdDelegate.value = job.id
                openedJobIdDelegate.value = job.id
                feedbackDelegate.value = null
            }
        }

        RecordingRow(
            job,
            isSelected,
            focusRequester,
            onClick,
            onOpenMenu,
        )
    }
}
