/*
 * A suspend block that takes a coroutine scope; each call reads the settings state and updates a
 * shared flag recording whether this row opened the category manager.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Returns focus to the row that opened the category manager once that manager closes.
internal class SettingsPlaylistDialogsSourceRowsClosure4x1x1x1(
    private val state: SettingsUiState,
    private val scope: ManagedCategoryScope,
    private val openedByThisRow: MutableState<Boolean>,
    private val rowFocusRequester: FocusRequester,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(coroutineScope: CoroutineScope) {
        // The scope must also match, so a manager opened from another scope never sets this row's
        // flag.
        if (state.categoryManagerOpen && (state.categoryManagerScope == scope)) {
            openedByThisRow.value = true
        } else if (!state.categoryManagerOpen && openedByThisRow.value) {
            delay(80)
            // A failed focus request is only logged with the scope name, not rethrown.
            runCatching { rowFocusRequester.requestFocusSafely() }
                .onFailure { throwable ->
                    DataUtils.logWarning(
                        "category manager row focus restore failed scope=",
                        scope.name,
                        ": ",
                        throwable.message,
                        "SettingsNavigation",
                    )
                }
            // Cleared even after a failure, so later calls while the manager stays closed do
            // nothing until this row opens it again.
            openedByThisRow.value = false
        }
    }
}
