/*
 * A suspend block that takes a coroutine scope; each call checks the reorder dialog state and
 * keeps a shared flag marking whether this row opened that dialog.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Returns focus to the row that opened the category reorder dialog once that dialog closes.
internal class SettingsPlaylistDialogsSourceRowsClosure7x1x1x1(
    private val state: SettingsUiState,
    private val scope: ManagedCategoryScope,
    private val openedByThisRow: MutableState<Boolean>,
    private val rowFocusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The scope must match too; a reorder dialog opened for a different scope leaves this
        // row's flag untouched.
        if (state.categoryReorderOpen && (state.categoryReorderScope == scope)) {
            openedByThisRow.value = true
        } else if (!state.categoryReorderOpen && openedByThisRow.value) {
            delay(80)
            // Any exception from the focus request is logged as a warning tagged with the scope
            // name instead of propagating.
            runCatching { rowFocusRequester.requestFocusSafely() }
                .onFailure { throwable ->
                    DataUtils.logWarning(
                        "category reorder row focus restore failed scope=",
                        scope.name,
                        ": ",
                        throwable.message,
                        "SettingsNavigation",
                    )
                }
            // Reset after every restore attempt, successful or not, so the focus request runs once
            // for each time this row opens the dialog.
            openedByThisRow.value = false
        }
    }
}
