package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun CategoryManagerDialog(
    state: SettingsUiState,
    selectedSourceId: String?,
    focusMemory: Map<ManagedCategoryScope, String>,
    onCategoryFocused: (ManagedCategoryScope, String) -> Unit,
    onDismissedByBack: () -> Unit,
    viewModel: SettingsViewModel
) {
    if (!state.categoryManagerOpen) return
    val scope = state.categoryManagerScope
    val tokens = LocalAppearanceTokens.current

    // Build full category list for this dialog
    val categories = remember(scope, state.parentalGroups, state.movieCategories, state.seriesCategories) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.parentalGroups.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.Movies -> state.movieCategories.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.TvShows -> state.seriesCategories.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
        }
    }

    // Hidden ids are read per source, so switching the selected source recomputes this set.
    val hiddenIds = remember(scope, state.settings.categoryVisibility, selectedSourceId) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.settings.categoryVisibility.hiddenLiveIdsForSource(selectedSourceId)
            ManagedCategoryScope.Movies -> state.settings.categoryVisibility.hiddenMovieIdsForSource(selectedSourceId)
            ManagedCategoryScope.TvShows -> state.settings.categoryVisibility.hiddenSeriesIdsForSource(selectedSourceId)
        }
    }
    // Only ids present in the current category list are counted, so hidden ids for categories that
    // no longer exist do not inflate the total.
    val hiddenCount = categories.count { it.id in hiddenIds }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The ids joined into one string act as a stable key, so focus requesters and the focus job
    // are recreated only when the set or order of categories changes, not on every new list
    // instance.
    val categorySignature = remember(categories) { categories.joinToString("|") { it.id } }

    // Two bulk rows and a close row surround the categories; an empty list only has the close row
    val focusItemCount = if (categories.isEmpty()) 1 else categories.size + 3
    // One requester per row; the list is rebuilt whenever the row count or category ids change, so
    // indexes stay aligned with rows.
    val focusRequesters = remember(scope, categorySignature, focusItemCount) { List(focusItemCount) { FocusRequester() } }
    val rowFocusable = remember(focusItemCount, categories.size, hiddenCount) {
        if (categories.isEmpty()) List(focusItemCount) { true } else List(focusItemCount) { true }
    }
    val rememberedCategoryId = focusMemory[scope]
    val initialFocusIndex = if (categories.isNotEmpty()) {
        // A remembered category maps to its row by adding 2 for the two bulk rows; e.g. the
        // category at list position 3 is row 5. An unknown or missing remembered id falls back to
        // row 0, the "Hide all" row.
        categories.indexOfFirst { item -> item.id == rememberedCategoryId }.takeIf { it >= 0 }?.let { it + 2 } ?: 0
    } else {
        0
    }
    var focusJob by remember(scope, categorySignature) { mutableStateOf<Job?>(null) }

    LaunchedEffect(scope, categorySignature, state.categoryManagerOpen) {
        // The short delay lets the dialog window and list lay out before scrolling and requesting
        // focus; asking earlier can fail because the target row is not yet attached.
        delay(80)
        // A failed scroll or focus request is logged and ignored so that the dialog still opens.
        runCatching {
            listState.scrollToItem(initialFocusIndex, 0)
            focusRequesters.getOrNull(initialFocusIndex)?.requestFocusSafely()
        }.exceptionOrNull()?.let { error ->
            DataUtils.logJoined("category manager focus request failed scope=", scope.name, ": ", error.message, "SettingsNavigation")
        }
    }

    fun closeDialog() {
        viewModel.closeCategoryManager()
    }

    Dialog(
        onDismissRequest = {
            onDismissedByBack()
            closeDialog()
        },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text("Hidden categories: $hiddenCount", color = tokens.textSecondary)

            LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState) {
                items(count = focusItemCount) { index ->
                    val isCloseRow = index == focusItemCount - 1
                    val category = if (!isCloseRow && index >= 2) categories.getOrNull(index - 2) else null
                    val hidden = category != null && category.id in hiddenIds
                    val title = when {
                        isCloseRow -> "Close"
                        index == 0 -> "Hide all categories"
                        index == 1 -> "Show all categories"
                        else -> "${if (hidden) "Show" else "Hide"} category ${category?.title ?: ""}"
                    }
                    FocusChip(
                        title = title,
                        subtitle = if (category != null) (if (hidden) "Hidden" else "Visible") else "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequesters[index])
                            .focusProperties { canFocus = rowFocusable[index] }
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused && category != null) {
                                    // Only the latest focus report survives; moving quickly across
                                    // rows cancels the earlier pending report.
                                    focusJob?.cancel()
                                    focusJob = coroutineScope.launch { onCategoryFocused(scope, category.id) }
                                }
                            },
                        onClick = {
                            when {
                                isCloseRow -> closeDialog()
                                index == 0 -> viewModel.selectAllHiddenState(scope, true)
                                index == 1 -> viewModel.selectAllHiddenState(scope, false)
                                category != null -> viewModel.setHiddenCategory(scope, category.id, !hidden)
                            }
                        }
                    )
                }
            }
        }
    }
}
