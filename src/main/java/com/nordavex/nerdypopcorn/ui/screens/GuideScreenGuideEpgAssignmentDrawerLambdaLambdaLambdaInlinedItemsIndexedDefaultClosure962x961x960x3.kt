/*
 * Renders one EPG candidate row in a lazy list by casting the item at index to EpgChannelCandidate
 * and marking it current when both source and channel ids match. It also supplies the row with
 * scroll, focus-previous, focus-next and select callbacks. Each callback object is remembered
 * under keys, so it is rebuilt only when those keys change. Focus goes to the previous candidate
 * or the automatic option, and to the next candidate or the input field.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.EpgChannelCandidate
import kotlinx.coroutines.CoroutineScope

class GuideScreenGuideEpgAssignmentDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure962x961x960x3(
    private val items: List<*>,
    private val currentEpgSourceId: String?,
    private val currentEpgChannelId: String?,
    private val candidateFocusRequesters: List<FocusRequester>,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val onAssign: (EpgChannelCandidate) -> Unit,
    private val automaticFocusRequester: FocusRequester,
    private val inputFocusRequester: FocusRequester,
    private val candidates: MutableState<List<EpgChannelCandidate>>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // The cast throws if items holds anything other than an EpgChannelCandidate.
        val candidate = items[index] as EpgChannelCandidate
        // A null current source id is compared as an empty string, while currentEpgChannelId is
        // compared exactly as it is.
        val isCurrentCandidate =
            candidate.epgSourceId == (currentEpgSourceId ?: "") &&
                candidate.epgChannelId == currentEpgChannelId
        // candidateFocusRequesters needs at least as many entries as items, or indexing it here
        // throws.
        GuideEpgCandidateRow(
            candidate,
            isCurrentCandidate,
            candidateFocusRequesters[index],
            remember(scope, listState, index) { ScrollCandidateIntoViewAction(scope, listState, index) },
            remember(index, candidateFocusRequesters, scope, listState) {
                RequestCandidateFocusAction(
                    index, automaticFocusRequester, candidateFocusRequesters, scope, listState,
                )
            },
            remember(index, candidateFocusRequesters, scope, listState) {
                RequestCandidateFocusOrInputAction(
                    index, inputFocusRequester, candidates, candidateFocusRequesters, scope, listState,
                )
            },
            remember(onAssign, candidate) { SelectCandidateAction(onAssign, candidate) },
        )
    }
}
