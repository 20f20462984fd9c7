/*
 * Draws one row of the filter menu. It takes the option at the given index, marks it selected when
 * its key equals selectedKey, and hands it to VodGridFilterMenuOption. Along with the option go
 * its focus requester, two focus actions, the dismiss callback and a select action. The actions
 * are remembered, so recompositions reuse them as long as their key inputs stay the same.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

internal class VodLibraryScreenVodGridFilterFloatingMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1004x1003x1002x997x996x3(
    private val items: List<VodGridFilterOption>,
    private val selectedKey: String,
    private val optionFocusRequesters: List<FocusRequester>,
    private val coroutineScope: CoroutineScope,
    private val listState: LazyListState,
    private val options: List<VodGridFilterOption>,
    private val onDismiss: () -> Unit,
    private val onOptionSelected: (VodGridFilterOption) -> Unit,
    private val closeFocusRequester: FocusRequester,
    private val focusJobState: MutableState<Job?>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val option = items[index]
        val isSelected = option.key == selectedKey
        // optionFocusRequesters is indexed like items, so it must have at least as many entries.
        val focusRequester = optionFocusRequesters[index]

        // closeFocusRequester and focusJobState are not remember keys, so a kept action holds the
        // values it had when it was built.
        val action = remember(optionFocusRequesters, coroutineScope, listState, index, options) {
            FilterOptionFocusAction(
                index,
                options,
                coroutineScope,
                closeFocusRequester,
                optionFocusRequesters,
                focusJobState,
                listState
            )
        }

        val action2 = remember(optionFocusRequesters, coroutineScope, listState, index, options) {
            FilterOptionFocusEdgeAction(
                index,
                options,
                coroutineScope,
                closeFocusRequester,
                optionFocusRequesters,
                focusJobState,
                listState
            )
        }

        // This action is rebuilt whenever the callback or the option changes, so selection reports
        // the row's current option.
        val selectAction = remember(onOptionSelected, option) {
            FilterOptionSelectAction(onOptionSelected, option)
        }

        VodGridFilterMenuOption(
            option,
            isSelected,
            focusRequester,
            action,
            action2,
            onDismiss,
            onDismiss,
            selectAction
        )
    }
}
