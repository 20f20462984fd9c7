package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection

/**
 * Renders a single catch-up list slot. Each row gets its own focus requester with
 * up/down callbacks that move focus across the wrapped catch-up rows, and selecting
 * the row reports its program.
 */
class GuideScreenGuideCatchupProgramPickerDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1175x1174x1173x1172x1171x3(
    private val items: List<Any?>,
    private val focusRequesters: List<FocusRequester>,
    private val onSelectProgram: (EpgProgram) -> Unit,
    private val readyToAcceptInput: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if an item is not an EpgProgram.
        val program = items[index] as EpgProgram
        // Each row uses the requester at its own index, so focusRequesters must hold at least as
        // many entries as items.
        GuideCatchupProgramRow(
            program,
            readyToAcceptInput.value,
            focusRequesters[index],
            { requestWrappedFocus(focusRequesters, index, VerticalFocusDirection.Up) },
            { requestWrappedFocus(focusRequesters, index, VerticalFocusDirection.Down) },
            { onSelectProgram(program) },
        )
    }
}
