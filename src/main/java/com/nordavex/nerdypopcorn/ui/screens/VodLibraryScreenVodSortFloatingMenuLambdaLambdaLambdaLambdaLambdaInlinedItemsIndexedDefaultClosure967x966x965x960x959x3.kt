/*
 * Renders one row of the sort menu's lazy list. It looks up the option and its focus requester by
 * the same index, so items and optionFocusRequesters must both cover every index the list asks
 * for. The row is marked selected when its option equals selectedOption. Up and down go to
 * remembered VodSortOptionFocusDefault and VodSortOptionFocusAlternate instances, which use
 * forward set to false and to true. Left and right dismiss the menu, and select passes the option
 * to onOptionSelected.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodLibraryScreenVodSortFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure967x966x965x960x959x3(
    private val items: List<VodSortOption>,
    private val selectedOption: VodSortOption,
    private val optionFocusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val options: List<VodSortOption>,
    private val onDismiss: () -> Unit,
    private val onOptionSelected: (VodSortOption) -> Unit,
    private val closeFocusRequester: FocusRequester,
    private val focusJob: androidx.compose.runtime.MutableState<Job?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
                            val option = items[index]
                            // Equality decides the highlight, not position, so any row whose
                            // option equals selectedOption is marked.
                            val selected = option == selectedOption
                            val optionFocusRequester = optionFocusRequesters[index]
                            // The remember keys cover the index, options, scope, list state and
                            // requesters but not closeFocusRequester or focusJob, so a change to
                            // only those two keeps the earlier instance.
                            val configure = remember(optionFocusRequesters, coroutineScope, listState, index, options) {
                                VodSortOptionFocusDefault(
                                    index = index,
                                    options = options,
                                    coroutineScope = coroutineScope,
                                    closeFocusRequester = closeFocusRequester,
                                    optionFocusRequesters = optionFocusRequesters,
                                    focusJob = focusJob,
                                    listState = listState,
                                )
                            }
                            val configure2 = remember(optionFocusRequesters, coroutineScope, listState, index, options) {
                                VodSortOptionFocusAlternate(
                                    index = index,
                                    options = options,
                                    coroutineScope = coroutineScope,
                                    closeFocusRequester = closeFocusRequester,
                                    optionFocusRequesters = optionFocusRequesters,
                                    focusJob = focusJob,
                                    listState = listState,
                                )
                            }
                            // onSelect is remembered on onOptionSelected and option, so
                            // recomposition reuses the same action until either one changes.
                            VodSortMenuOption(
                                option = option,
                                selected = selected,
                                focusRequester = optionFocusRequester,
                                onMoveUp = configure,
                                onMoveDown = configure2,
                                onMoveLeft = onDismiss,
                                onMoveRight = onDismiss,
                                onSelect = remember(onOptionSelected, option) { VodSortOptionSelectAction(onOptionSelected, option) },
                            )
    }
}
