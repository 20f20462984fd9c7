/*
 * Compose dialogs for playlist settings: a category manager that hides or shows the categories of
 * one scope, a reorder dialog where OK picks a category, Up and Down move it and OK places it and
 * saves the order, a User-Agent text dialog, and a playlist modal whose rows follow the login
 * state's modal mode. Each dialog is shown from UI state flags (categoryManagerOpen,
 * categoryReorderOpen, modalMode) and closes through view model calls or caller callbacks. D-pad
 * moves go through helpers that cancel the job held in a shared MutableState<Job?>, launch a new
 * one, scroll the target row into view when it is off screen and then request focus. First focus
 * is requested from a LaunchedEffect after an 80 ms delay, and Back hides a visible keyboard
 * before it dismisses anything.
 */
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
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import kotlinx.coroutines.CoroutineScope
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import android.util.Log
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.xtream.XtreamSource
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import com.nordavex.nerdypopcorn.xtream.SourceModalMode
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.settings.playlistSettingsName
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.xtream.PlaylistContentSelection
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.text.input.KeyboardType
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.xtream.PlaylistSourceType
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.foundation.lazy.LazyItemScope
import com.nordavex.nerdypopcorn.xtream.PlaylistContentType
import com.nordavex.nerdypopcorn.xtream.SourceEditorMode

/**
 * Category manager built straight from SettingsUiState. Rows are addressed by position: index 0 is
 * "Hide all categories", index 1 is "Show all categories", categories start at index 2 and a Close
 * row comes last. Hidden state is read for the selected source, and clicks go straight to the view
 * model. Focusing a category row reports its id through onCategoryFocused, so the caller can
 * restore focus to it next time.
 */
@Composable
fun CategoryManagerDialog(
    state: SettingsUiState,
    selectedSourceId: String?,
    focusMemory: Map<ManagedCategoryScope, String>,
    onCategoryFocused: (ManagedCategoryScope, String) -> Unit,
    onDismissedByBack: () -> Unit,
    viewModel: SettingsViewModel
) {
    // Returning before any remember call means none of the remembered state below outlives a
    // closed dialog; reopening builds fresh requesters, a fresh focus job holder and a fresh list
    // state.
    if (!state.categoryManagerOpen) return
    val scope = state.categoryManagerScope
    val tokens = LocalAppearanceTokens.current

    // Build full category list for this dialog
    val categories = remember(scope, state.parentalGroups, state.movieCategories, state.seriesCategories) {
        // Each scope maps its own list from the state. A blank or whitespace-only name is shown as
        // "Unnamed category", and the id is kept as it is.
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.parentalGroups.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.Movies -> state.movieCategories.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.TvShows -> state.seriesCategories.map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
        }
    }

    // Recomputed when the scope, the visibility settings or the selected source change, so
    // switching playlists swaps the hidden set without reopening the dialog.
    val hiddenIds = remember(scope, state.settings.categoryVisibility, selectedSourceId) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.settings.categoryVisibility.hiddenLiveIdsForSource(selectedSourceId)
            ManagedCategoryScope.Movies -> state.settings.categoryVisibility.hiddenMovieIdsForSource(selectedSourceId)
            ManagedCategoryScope.TvShows -> state.settings.categoryVisibility.hiddenSeriesIdsForSource(selectedSourceId)
        }
    }
    // Only ids that are also in the current category list are counted: hidden ids {a, z} against
    // categories a, b give 1.
    val hiddenCount = categories.count { it.id in hiddenIds }
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // A string key is used in place of the list in later remember calls. Ids a, b, c become
    // "a|b|c", so any change in the ids or their order rebuilds the focus requesters and the focus
    // job holder.
    val categorySignature = remember(categories) { categories.joinToString("|") { it.id } }

    // Two bulk rows and a close row surround the categories; an empty list only has the close row
    val focusItemCount = if (categories.isEmpty()) 1 else categories.size + 3
    // One requester per row index. With 4 categories the list holds 7: 0 and 1 are the bulk rows,
    // 2 to 5 are the categories and 6 is Close. With no categories, the single requester belongs
    // to the Close row.
    val focusRequesters = remember(scope, categorySignature, focusItemCount) { List(focusItemCount) { FocusRequester() } }
    // Both branches produce all true, so canFocus never excludes a row here.
    val rowFocusable = remember(focusItemCount, categories.size, hiddenCount) {
        if (categories.isEmpty()) List(focusItemCount) { true } else List(focusItemCount) { true }
    }
    val rememberedCategoryId = focusMemory[scope]
    // The remembered category's list position plus 2 gives its row: remembered id "b" in [a, b, c]
    // gives 3. An unknown or missing id falls back to row 0.
    val initialFocusIndex = if (categories.isNotEmpty()) {
        categories.indexOfFirst { item -> item.id == rememberedCategoryId }.takeIf { it >= 0 }?.let { it + 2 } ?: 0
    } else {
        0
    }
    // Holds the last onCategoryFocused launch. It is cancelled when another row gains focus, so
    // quick moves do not pile up reports.
    var focusJob by remember(scope, categorySignature) { mutableStateOf<Job?>(null) }

    // Runs on open and whenever the scope or ids change: after 80 ms it scrolls to the initial row
    // and focuses it. runCatching keeps a failure from escaping the effect and sends it to the log
    // instead.
    LaunchedEffect(scope, categorySignature, state.categoryManagerOpen) {
        delay(80)
        runCatching {
            // Scrolling comes first, so the lazily composed row exists before its requester is
            // used.
            listState.scrollToItem(initialFocusIndex, 0)
            focusRequesters.getOrNull(initialFocusIndex)?.requestFocusSafely()
        }.exceptionOrNull()?.let { error ->
            DataUtils.logJoined("category manager focus request failed scope=", scope.name, ": ", error.message, "SettingsNavigation")
        }
    }

    fun closeDialog() {
        viewModel.closeCategoryManager()
    }

    // Back goes through onDismissRequest, because dismissOnBackPress is true. It tells the caller
    // that Back dismissed the dialog and then closes it. Clicks outside do not dismiss, and the
    // dialog may grow past the platform default width.
    Dialog(
        onDismissRequest = {
            onDismissedByBack()
            closeDialog()
        },
        properties = DialogProperties(dismissOnBackPress = true, dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        Column(modifier = Modifier.fillMaxWidth()) {
            Text("Hidden categories: $hiddenCount", color = tokens.colors.secondaryText)

            LazyColumn(modifier = Modifier.fillMaxWidth(), state = listState) {
                // Rows are created by count, not by key, so each row's role and category come only
                // from its index.
                items(count = focusItemCount) { index ->
                    val isCloseRow = index == focusItemCount - 1
                    // Rows 2 and up map to categories[index - 2], so index 3 shows categories[1].
                    // The bulk rows and the Close row get null.
                    val category = if (!isCloseRow && index >= 2) categories.getOrNull(index - 2) else null
                    // Hidden is false for the bulk rows and the Close row, and their null category
                    // also gives them an empty subtitle.
                    val hidden = category != null && category.id in hiddenIds
                    val title = when {
                        isCloseRow -> "Close"
                        index == 0 -> "Hide all categories"
                        index == 1 -> "Show all categories"
                        else -> "${if (hidden) "Show" else "Hide"} category ${category?.name ?: ""}"
                    }
                    SettingsRow(
                        title = title,
                        subtitle = if (category != null) (if (hidden) "Hidden" else "Visible") else "",
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequesters[index])
                            .focusProperties { canFocus = rowFocusable[index] }
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused && category != null) {
                                    // The stored job is cancelled and then replaced, so only the
                                    // latest focus report is pending.
                                    focusJob?.cancel()
                                    focusJob = coroutineScope.launch { onCategoryFocused(scope, category.id) }
                                }
                            },
                        onClick = {
                            when {
                                isCloseRow -> closeDialog()
                                // The row titled "Hide all categories" passes true, and "Show all
                                // categories" passes false.
                                index == 0 -> viewModel.selectAllHiddenState(scope, true)
                                index == 1 -> viewModel.selectAllHiddenState(scope, false)
                                // Passes the opposite of the row's current hidden flag, so a
                                // hidden category is shown and a visible one is hidden.
                                category != null -> viewModel.setHiddenCategory(scope, category.id, !hidden)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Up from a category manager row, through the shared wrapping lookup.
 */
private fun focusUpFromRow(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Up
)

/**
 * Down counterpart of focusUpFromRow, with the same arguments and path.
 */
private fun focusDownFromRow(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Down
)

/**
 * A Done row for the category manager. OK applies the managed category changes through
 * playlistBackAction, and Up or Down move focus through focusUpFromDone and focusDownFromDone. The
 * callbacks are remembered against their inputs, so SettingsRow gets the same lambda instances
 * until one of those inputs changes.
 */
@Composable
private fun CategoryManagerDoneRow(
    index: Int,
    focusRequesters: List<FocusRequester>,
    model: SettingsViewModel,
    availability: List<Boolean>,
    requestJob: MutableState<Job?>,
    scope: CoroutineScope,
    listState: LazyListState
) {
    SettingsRow(
        title = "Done",
        subtitle = "Return to Playlist settings.",
        value = "Back",
        focusRequester = focusRequesters[index],
        onClick = remember(model) { playlistBackAction(model) },
        onNavigateUp = remember(availability, focusRequesters, requestJob, scope, listState, index) {
            {
                focusUpFromDone(
                    index,
                    availability,
                    focusRequesters,
                    scope,
                    requestJob,
                    listState
                )
            }
        },
        onNavigateDown = remember(availability, focusRequesters, requestJob, scope, listState, index) {
            {
                focusDownFromDone(
                    index,
                    availability,
                    focusRequesters,
                    scope,
                    requestJob,
                    listState
                )
            }
        }
    )
}

/**
 * Up from the Done row; it behaves like focusUpFromRow with the Done row's index.
 */
private fun focusUpFromDone(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Up
)

/**
 * Down from the Done row, on the same path as focusDownFromRow.
 */
private fun focusDownFromDone(
    index: Int,
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState
) = requestWrappedCategoryManagerFocus(
    availability = availability,
    focusRequesters = focusRequesters,
    scope = scope,
    requestJob = requestJob,
    listState = listState,
    index = index,
    direction = VerticalFocusDirection.Down
)

/**
 * Moves focus to one row of the category manager. An index outside the requester list does
 * nothing. Otherwise the job in requestJob is cancelled and replaced, so a burst of key presses
 * leaves only the newest request running.
 */
private fun requestCategoryManagerFocus(
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState,
    index: Int
) {
    if (index !in focusRequesters.indices) return
    requestJob.value?.cancel()
    requestJob.value = scope.launch {
        // Bring the target row into view before focusing it.
        val visible = listState.layoutInfo.visibleItemsInfo.any { it.index == index }
        if (!visible) {
            // An off-screen target is scrolled to the top of the viewport: index 9, while rows 0
            // to 6 are visible, becomes the first visible item. A visible target is not scrolled.
            listState.scrollToItem(index, 0)
        }
        focusRequesters.getOrNull(index)?.requestFocusSafely()
    }
}

/**
 * Turns a direction into a target row with wrappedVerticalFocusIndex over the availability flags,
 * then hands that index to requestCategoryManagerFocus. A null result leaves focus where it is and
 * starts no job.
 */
private fun requestWrappedCategoryManagerFocus(
    availability: List<Boolean>,
    focusRequesters: List<FocusRequester>,
    scope: CoroutineScope,
    requestJob: MutableState<Job?>,
    listState: LazyListState,
    index: Int,
    direction: VerticalFocusDirection
) {
    val targetIndex = wrappedVerticalFocusIndex(
        currentIndex = index,
        direction = direction,
        focusableItems = availability
    ) ?: return
    requestCategoryManagerFocus(
        focusRequesters = focusRequesters,
        scope = scope,
        requestJob = requestJob,
        listState = listState,
        index = targetIndex
    )
}

/**
 * Reorder dialog. The working order starts from resolvedCategoryOrder over the current ids and the
 * saved order for this source. OK on a category picks it, Up and Down then move it one place at a
 * time, and OK again places it and saves the whole working order through saveManagedCategoryOrder.
 * Without a pick, Up and Down only move focus, and leaving the first or last category lands on
 * Done.
 */
@Composable
fun CategoryReorderDialog(
    state: SettingsUiState,
    sourceId: String?,
    focusMemory: Map<ManagedCategoryScope, String>,
    onCategoryFocused: (ManagedCategoryScope, String) -> Unit,
    onDismissedByBack: () -> Unit,
    viewModel: SettingsViewModel
) {
    // As in the manager, nothing below stays remembered while the dialog is closed.
    if (!state.categoryReorderOpen) return
    val scope = state.categoryReorderScope
    val tokens = LocalAppearanceTokens.current
    // The list is deduplicated by id at the end, keeping the first occurrence. The ids serve as
    // lazy item keys and as requester map keys, and LazyColumn rejects repeated keys.
    val categories = remember(sourceId, scope, state.parentalGroups, state.movieCategories, state.seriesCategories, state.settings.liveTvOrganization) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> {
                // A saved Live TV organization for this source decides the categories. When it, or
                // its resolved list, is null, the parental groups are used in their given order.
                val organization = state.settings.liveTvOrganization.forSource(sourceId)
                organization?.resolvedCategories(state.parentalGroups)?.map {
                    CategoryManagerItem(
                        it.id,
                        it.name.ifBlank { "Unnamed category" }
                    )
                } ?: state.parentalGroups.map {
                    CategoryManagerItem(
                        it.id,
                        it.name.ifBlank { "Unnamed category" }
                    )
                }
            }
            // Aggregate ids are dropped for movies and shows. sortedBy is stable, so categories
            // with the same sortOrder keep their source order.
            ManagedCategoryScope.Movies -> state.movieCategories
                .filterNot { it.id.isVodAggregateCategoryId() }
                .sortedBy { it.sortOrder }
                .map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.TvShows -> state.seriesCategories
                .filterNot { it.id.isVodAggregateCategoryId() }
                .sortedBy { it.sortOrder }
                .map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
        }.distinctBy { it.id }
    }
    // The saved order for this scope and source. A change here reruns resolvedCategoryOrder below.
    val persistedOrder = remember(state.settings.categoryVisibility, scope, sourceId) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.settings.categoryVisibility.liveCategoryOrderForSource(sourceId)
            ManagedCategoryScope.Movies -> state.settings.categoryVisibility.movieCategoryOrderForSource(sourceId)
            ManagedCategoryScope.TvShows -> state.settings.categoryVisibility.seriesCategoryOrderForSource(sourceId)
        }
    }
    val orderKey = remember(categories) { categories.joinToString("|") { it.id } }
    // Recomputed when either the ids or the saved order change.
    val resolvedOrder = remember(orderKey, persistedOrder) {
        resolvedCategoryOrder(categories.map { it.id }, persistedOrder)
    }
    // Seeds the working order once per scope, id set and open flag. A later change to
    // resolvedOrder alone does not overwrite it, so moves made in the dialog survive
    // recomposition.
    val orderedIdsState = remember(scope, orderKey, state.categoryReorderOpen) {
        mutableStateOf(resolvedOrder)
    }
    var orderedIds by orderedIdsState
    // The category picked up for moving; null while browsing.
    val pendingPersistedIdsState = remember(scope, orderKey, state.categoryReorderOpen) {
        mutableStateOf<String?>(null)
    }
    // Reset under the same keys as the working order, so a changed id set drops both the order
    // edits and any pick.
    var pendingPersistedIds by pendingPersistedIdsState
    // Shared by movePickedCategory and requestCategoryFocus. Each cancels the job stored here
    // before it launches its own.
    val focusJobState = remember(scope, orderKey) { mutableStateOf<Job?>(null) }
    var focusedCategoryId by remember(scope, orderKey) { mutableStateOf<String?>(null) }
    val itemsById = remember(categories) { categories.associateBy { it.id } }
    // Ids without a matching category are skipped: a saved order [x, a, b] with no category x
    // shows a and b.
    val orderedItems = remember(orderedIds, itemsById) { orderedIds.mapNotNull { itemsById[it] } }
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    // Requesters are keyed by id, not by position, so each one stays with its category as the
    // order changes.
    val categoryFocusRequesters = remember(scope, orderKey) {
        categories.associate { it.id to FocusRequester() }
    }
    // Passed to the body as the Done row's requester; focus leaves the list for it from either
    // end.
    val categoryReorderFocusRequester = remember(scope, orderKey) { FocusRequester() }
    // Used only by the single row shown when there are no categories.
    val emptyCategoryReorderFocusRequester = remember(scope, orderKey) { FocusRequester() }
    // The remembered id is used only if it still names a category. Otherwise the first id in the
    // working order is used, and the result is null only when that order is empty.
    val initialCategoryId = focusMemory[scope]?.takeIf { itemsById.containsKey(it) } ?: orderedIds.firstOrNull()
    LaunchedEffect(scope, orderKey, state.categoryReorderOpen) {
        delay(80)
        // Any Throwable from scrolling or focusing is logged rather than thrown.
        try {
            if (initialCategoryId == null) {
                emptyCategoryReorderFocusRequester.requestFocusSafely()
            } else {
                // The position in the working order serves as the row's lazy index, because
                // category rows come first and in that order. An id that is not found gives 0.
                val initialCategoryIndex = orderedIds.indexOf(initialCategoryId).takeIf { it >= 0 } ?: 0
                listState.scrollToItem(initialCategoryIndex)
                categoryFocusRequesters[initialCategoryId]?.requestFocusSafely()
            }
        } catch (error: Throwable) {
            DataUtils.logWarning("category reorder focus request failed scope=", scope.name, ": ", error.message, "SettingsNavigation")
        }
    }

    // The pick is cleared before the view model closes the dialog, so a half-finished move does
    // not show as picked on the next open.
    fun closeDialog() {
        pendingPersistedIds = null
        viewModel.closeCategoryReorder()
    }

    // Back uses the default dismissOnBackPress. The dialog closes first, and the caller hears
    // about it afterwards.
    Dialog(
        onDismissRequest = {
            closeDialog()
            onDismissedByBack()
        },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        // The body gets the MutableState holders themselves, not their values, so its rows can
        // change the order, the pick and the focus job.
        ReorderDialogBody(tokens, scope, orderedItems, listState, emptyCategoryReorderFocusRequester, pendingPersistedIdsState, viewModel, categoryFocusRequesters, orderedIdsState, onCategoryFocused, focusJobState, coroutineScope, categoryReorderFocusRequester)
    }
}

// Category reorder helpers: move the picked category, then keep it scrolled into view and focused.

private fun movePickedCategory(
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    orderState: MutableState<List<String>>,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
    offset: Int,
) {
    // movedCategoryOrder builds the new order. A result equal to the current one returns before
    // any state write or focus request.
    val movedOrder = movedCategoryOrder(orderState.value, categoryId, offset)
    if (movedOrder == orderState.value) return
    // Writing the order recomposes the list. Because rows are keyed by id, the moved row keeps its
    // requester.
    orderState.value = movedOrder
    val targetRequester = itemFocusRequesters[categoryId] ?: return
    // The previous focus job is cancelled, so only the latest move scrolls and focuses.
    focusJobState.value?.cancel()
    focusJobState.value =
        scope.launch {
            // After 24 ms the row's new index is looked up in the moved order; the row is scrolled
            // to if it is off screen and then focused. Moving index 3 down gives index 4, which is
            // scrolled to only if row 4 is not visible.
            delay(24)
            val targetIndex = movedOrder.indexOf(categoryId)
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { it.index == targetIndex }
            if (!isVisible && targetIndex >= 0) {
                listState.scrollToItem(targetIndex, 0)
            }
            targetRequester.requestFocusSafely()
        }
}

/**
 * Moves focus between categories without changing the order. Up from the first category or Down
 * from the last hands focus to browseRequester, the Done row. With 5 categories, Up from 0 and
 * Down from 4 both give target 5 and land on Done, while Up from 2 goes to 1. With a single
 * category, both keys go to Done.
 */
private fun requestBrowseFocus(
    browseRequester: FocusRequester,
    orderState: MutableState<List<String>>,
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
    direction: VerticalFocusDirection,
) {
    val currentIndex = orderState.value.indexOf(categoryId)
    // A category that is no longer in the order does nothing.
    if (currentIndex < 0) return
    val size = orderState.value.size
    // A target equal to the list size means focus leaves the list for the browse requester.
    val targetIndex =
        when (direction) {
            VerticalFocusDirection.Up -> if (currentIndex == 0) size else currentIndex - 1
            VerticalFocusDirection.Down -> if (currentIndex == size - 1) size else currentIndex + 1
        }
    if (targetIndex == size) {
        browseRequester.requestFocusSafely()
        return
    }
    // The target is turned back into an id, so requestCategoryFocus resolves its requester and its
    // index from the same order.
    val targetId = orderState.value.getOrNull(targetIndex) ?: return
    requestCategoryFocus(itemFocusRequesters, scope, orderState, focusJobState, listState, targetId)
}

/**
 * Focuses one category, and needs both its requester and its place in the order; otherwise nothing
 * happens. The previous focus job is cancelled, and a new one scrolls the row into view when it is
 * off screen and then requests focus. There is no delay here, because the order did not change.
 */
private fun requestCategoryFocus(
    itemFocusRequesters: Map<String, FocusRequester>,
    scope: CoroutineScope,
    orderState: MutableState<List<String>>,
    focusJobState: MutableState<Job?>,
    listState: LazyListState,
    categoryId: String,
) {
    val targetIndex = orderState.value.indexOf(categoryId)
    val targetRequester = itemFocusRequesters[categoryId]
    if (targetRequester == null || targetIndex < 0) return
    focusJobState.value?.cancel()
    focusJobState.value =
        scope.launch {
            val isVisible = listState.layoutInfo.visibleItemsInfo.any { it.index == targetIndex }
            if (!isVisible) {
                listState.scrollToItem(targetIndex, 0)
            }
            targetRequester.requestFocusSafely()
        }
}

/**
 * User-Agent editor for one playlist. The caller holds the text through value and onValueChange,
 * and Save calls onSave. Next moves from the input to Save, from Save to Cancel and from Cancel
 * back to the input, even though Cancel is drawn first. Dismissal is ignored while isSaving, but
 * Back still hides a visible keyboard.
 */
@Composable
internal fun PlaylistUserAgentDialog(
    source: XtreamSource,
    value: String,
    title: String?,
    isSaving: Boolean,
    onValueChange: (String) -> Unit,
    onSave: () -> Unit,
    onDismiss: () -> Unit,
    label: String = "Playlist User-Agent",
    placeholder: String = "User-Agent (optional)",
    helper: String = "Default: No custom User-Agent",
    hint: String = "Leave this blank to send no User-Agent unless the provider requires one.",
) {
    val tokens = LocalAppearanceTokens.current
    // Requesters and the focus flag are keyed by source id, so opening the dialog for another
    // playlist gets fresh ones.
    val inputFocusRequester = remember(source.id) { FocusRequester() }
    val saveFocusRequester = remember(source.id) { FocusRequester() }
    val cancelFocusRequester = remember(source.id) { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    // The IME bottom inset in pixels; anything above zero counts as a visible keyboard. It is read
    // on each composition.
    val imeVisible = WindowInsets.ime.getBottom(density) > 0
    var textInputFocused by remember(source.id) { mutableStateOf(false) }

    // Hardware back behavior:
    // - text input focused with IME visible -> hide keyboard, keep dialog open
    // - otherwise                           -> close dialog unless saving
    fun handleBack() {
        if (textInputFocused && imeVisible) {
            keyboardController?.hide()
        } else if (!isSaving) {
            onDismiss()
        }
    }

    // Registered whenever this composable is composed, always enabled, and calls handleBack.
    BackHandler(enabled = true, onBack = ::handleBack)

    // Once per source id: after 80 ms the input gets focus, and a failure is logged instead of
    // thrown.
    LaunchedEffect(source.id) {
        delay(80)
        runCatching { inputFocusRequester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "playlist request identity input focus failed: ${it.message}") }
    }

    // Dismissal is ignored while a save runs, and clicks outside never dismiss.
    Dialog(
        onDismissRequest = { if (!isSaving) onDismiss() },
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        Surface(
            color = tokens.colors.surfaceElevated,
            contentColor = Color.White,
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                title?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
                Text(hint, color = Color.White, style = MaterialTheme.typography.bodySmall)
                // Single-line field with ImeAction.Next. Its focus state feeds textInputFocused,
                // which handleBack reads.
                OutlinedTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(inputFocusRequester)
                        .focusProperties {
                            // Next from the input skips Cancel and goes to Save.
                            next = saveFocusRequester
                        }
                        .onFocusChanged { state ->
                            textInputFocused = state.isFocused
                        },
                    value = value,
                    onValueChange = onValueChange,
                    label = { Text(label) },
                    placeholder = { Text(placeholder) },
                    singleLine = true,
                    leadingIcon = { Icon(imageVector = Icons.Default.Wifi, contentDescription = null) },
                    shape = RoundedCornerShape(10.dp),
                    keyboardOptions = KeyboardOptions(
                        imeAction = ImeAction.Next,
                        autoCorrectEnabled = false,
                    ),
                    keyboardActions = KeyboardActions(
                        onNext = {
                            runCatching { saveFocusRequester.requestFocusSafely() }
                                .onFailure { Log.w("upstreamSettings", "playlist UA save focus failed: ${it.message}") }
                        },
                    ),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedBorderColor = tokens.colors.accent,
                        unfocusedBorderColor = tokens.colors.secondaryText.copy(alpha = 0.7f),
                        focusedLabelColor = tokens.colors.accent,
                        unfocusedLabelColor = tokens.colors.secondaryText,
                        cursorColor = tokens.colors.accent,
                        focusedTextColor = tokens.colors.primaryText,
                        unfocusedTextColor = tokens.colors.primaryText,
                        focusedLeadingIconColor = tokens.colors.accent,
                        unfocusedLeadingIconColor = tokens.colors.secondaryText,
                    ),
                )
                Text(helper, color = tokens.colors.secondaryText)
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End),
                ) {
                    // Cancel does nothing while isSaving is true.
                    OutlinedButton(
                        modifier = Modifier
                            .focusRequester(cancelFocusRequester)
                            .focusProperties {
                                // Next from Cancel wraps to the input, and Previous goes to Save.
                                // Together with the input and Save entries, this makes a
                                // three-step cycle.
                                next = inputFocusRequester
                                previous = saveFocusRequester
                            },
                        onClick = { if (!isSaving) onDismiss() },
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.outlinedButtonColors(
                            containerColor = Color.Transparent,
                            contentColor = tokens.colors.primaryText,
                        ),
                        border = BorderStroke(1.dp, tokens.colors.border),
                    ) {
                        Text("Cancel")
                    }
                    // The label switches to "Saving" while isSaving is true.
                    Button(
                        modifier = Modifier
                            .focusRequester(saveFocusRequester)
                            .focusProperties {
                                previous = inputFocusRequester
                                next = cancelFocusRequester
                            },
                        onClick = onSave,
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = tokens.colors.primary, contentColor = tokens.colors.focusedText),
                        border = BorderStroke(1.dp, tokens.colors.focusBorder),
                    ) {
                        if (isSaving) {
                            Text("Saving")
                        } else {
                            Text("Save & Sync")
                        }
                    }
                }
            }
        }
    }
}

/**
 * Playlist modal for the login view model. The mode decides the title and the rows: details, edit
 * form or delete confirmation. Back first hides the keyboard while typing and then dismisses the
 * current mode through dismissCurrentModal, and the first row is focused after loading ends.
 */
@Composable
internal fun SourceSettingsDialog(
    settingsState: SettingsUiState,
    sourceState: XtreamLoginUiState,
    sourceViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    onEditUserAgent: (XtreamSource) -> Unit,
    onEditHeaders: (XtreamSource) -> Unit,
    onEditFormat: (XtreamSource, String) -> Unit,
) {
    if (sourceState.modalMode == SourceModalMode.None) return
    // The selected source is looked up in the list. If none is selected or it is not found,
    // sourceState.source is used, and with neither the dialog draws nothing. For example, a
    // selectedSourceId "s2" that is missing from sources falls back to sourceState.source.
    val currentSource = sourceState.selectedSourceId
        ?.let { selectedId -> sourceState.sources.firstOrNull { it.id == selectedId } }
        ?: sourceState.source
        ?: return
    val tokens = LocalAppearanceTokens.current
    // Remembered without a key, so the same requester serves the details and delete rows across
    // modes and sources.
    val defaultFocusRequester = remember { FocusRequester() }
    // Requesters for the edit fields, rebuilt when the playlist changes.
    val editFocusTargets = remember(currentSource.id) { SourceEditFocusTargets() }
    val dialogListState = rememberLazyListState()
    // Editing focuses the name field first; other modes focus the default requester.
    val editNameFocusRequester = editFocusTargets.name.takeIf {
        sourceState.modalMode == SourceModalMode.Editing
    } ?: defaultFocusRequester
    val focusManager = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val density = LocalDensity.current
    val keyboardVisible = WindowInsets.ime.getBottom(density) > 0
    // Whether this playlist is the active one; passed on to the details rows.
    val currentSourceActive = currentSource.id == sourceState.activeSourceId
    // Reset to false whenever the mode or the playlist changes, so a keyboard flag from the edit
    // form does not carry into other modes.
    val textInputActive = remember(sourceState.modalMode, currentSource.id) { mutableStateOf(false) }
    // Remembered against the whole state, so the lambda sees the current mode. Editing is
    // cancelled, a delete confirmation is cancelled and details are closed.
    val dismissCurrentModal = remember(sourceState, sourceViewModel) {
        {
            when (sourceState.modalMode) {
                SourceModalMode.Editing -> sourceViewModel.cancelSourceEdit()
                SourceModalMode.ConfirmDelete -> sourceViewModel.cancelDeleteConfirmation()
                SourceModalMode.Details -> sourceViewModel.closeSourceModal()
                SourceModalMode.None -> Unit
            }
        }
    }

    // sourceModalBackAction picks between hiding the keyboard while keeping focus, and dismissing
    // the current mode.
    BackHandler {
        when (sourceModalBackAction(textInputActive.value, keyboardVisible)) {
            SourceModalBackAction.HideKeyboardKeepFocus -> keyboard?.hide()
            SourceModalBackAction.DismissModal -> dismissCurrentModal()
        }
    }

    // Does nothing while loading. isLoading is a key, so the effect runs again when loading ends.
    // It scrolls to the top before the 80 ms wait and then focuses the mode's first target.
    LaunchedEffect(sourceState.modalMode, currentSource.id, sourceState.isLoading) {
        if (sourceState.isLoading) return@LaunchedEffect
        dialogListState.scrollToItem(0, 0)
        delay(80)
        runCatching { editNameFocusRequester.requestFocusSafely() }
            .onFailure { Log.w("SettingsNavigation", "source modal focus request failed: ${it.message}") }
    }

    Dialog(
        onDismissRequest = dismissCurrentModal,
        properties = DialogProperties(
            dismissOnBackPress = true,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = false,
        ),
    ) {
        sourceSettingsDialogContent(
            tokens = tokens,
            textInputActive = textInputActive,
            keyboardVisible = keyboardVisible,
            keyboard = keyboard,
            sourceState = sourceState,
            sourceViewModel = sourceViewModel,
            currentSource = currentSource,
            dialogListState = dialogListState,
            settingsState = settingsState,
            currentSourceActive = currentSourceActive,
            settingsViewModel = settingsViewModel,
            onEditUserAgent = onEditUserAgent,
            onEditHeaders = onEditHeaders,
            onEditFormat = onEditFormat,
            editFocusTargets = editFocusTargets,
            focusManager = focusManager,
            defaultFocusRequester = defaultFocusRequester,
        )
    }
}

/**
 * Hides the keyboard, clears focus with force so it is dropped even from a node that has captured
 * it, and marks text input inactive.
 */
internal fun dismissTextInput(
    keyboard: androidx.compose.ui.platform.SoftwareKeyboardController?,
    focusManager: FocusManager,
    textInputActive: androidx.compose.runtime.MutableState<Boolean>,
) {
    keyboard?.hide()
    focusManager.clearFocus(force = true)
    textInputActive.value = false
}

/**
 * Layout of the playlist modal. A scrim fills the window, and a centred panel 62% wide and 90%
 * tall holds the title, the playlist name and a scrolling list of the mode's rows.
 */
@Composable
private fun sourceSettingsDialogContent(
    tokens: AppearanceTokens,
    textInputActive: MutableState<Boolean>,
    keyboardVisible: Boolean,
    keyboard: SoftwareKeyboardController?,
    sourceState: XtreamLoginUiState,
    sourceViewModel: XtreamLoginViewModel,
    currentSource: XtreamSource,
    dialogListState: LazyListState,
    settingsState: SettingsUiState,
    currentSourceActive: Boolean,
    settingsViewModel: SettingsViewModel,
    onEditUserAgent: (XtreamSource) -> Unit,
    onEditHeaders: (XtreamSource) -> Unit,
    onEditFormat: (XtreamSource, String) -> Unit,
    editFocusTargets: SourceEditFocusTargets,
    focusManager: FocusManager,
    defaultFocusRequester: FocusRequester,
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim),
        contentAlignment = Alignment.Center,
    ) {
        // focusGroup keeps the panel's focusable rows together as one group for focus search.
        Column(
            modifier = Modifier
                .fillMaxWidth(0.62f)
                .fillMaxHeight(0.9f)
                .focusGroup()
                .onPreviewKeyEvent { event ->
                    // Back closes the keyboard first, then the modal
                    if (event.key != Key.Back || event.type != KeyEventType.KeyUp) {
                        // Only Back key-up is handled here; key-down and all other keys pass on to
                        // the rows.
                        false
                    } else {
                        // With text input active, Back only hides the keyboard and clears the
                        // flag. Otherwise, with no keyboard showing, it closes the modal through
                        // closeSourceModal in every mode.
                        if (textInputActive.value) {
                            keyboard?.hide()
                            textInputActive.value = false
                        } else if (!keyboardVisible && sourceState.modalMode != SourceModalMode.None) {
                            sourceViewModel.closeSourceModal()
                        }
                        // Back key-up is consumed in both branches, so the children do not receive
                        // it.
                        true
                    }
                }
                .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // The None mode never reaches this point, because the dialog returns early for it.
            val title = when (sourceState.modalMode) {
                SourceModalMode.Editing -> "Edit Playlist"
                SourceModalMode.ConfirmDelete -> "Delete Playlist"
                else -> "Playlist Details"
            }
            LocalizedText(
                text = title,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(22),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            LocalizedText(
                text = currentSource.playlistSettingsName(),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(15),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // weight(1f) gives the list the height left under the two title lines, so long forms
            // scroll inside the panel. The 84 dp of bottom padding leaves room below the last row.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .onPreviewKeyEvent { event ->
                        // Back closes the keyboard first, then the modal
                        if (event.key != Key.Back || event.type != KeyEventType.KeyUp) {
                            false
                        } else {
                            if (textInputActive.value) {
                                keyboard?.hide()
                                textInputActive.value = false
                            } else if (!keyboardVisible && sourceState.modalMode != SourceModalMode.None) {
                                sourceViewModel.closeSourceModal()
                            }
                            true
                        }
                    },
                state = dialogListState,
                contentPadding = PaddingValues(bottom = 84.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Rows are disabled while the login view model is loading.
                sourceModalRows(
                    loginState = sourceState,
                    settingsState = settingsState,
                    source = currentSource,
                    isEnabled = !sourceState.isLoading,
                    focusRequester = defaultFocusRequester,
                    loginViewModel = sourceViewModel,
                    settingsViewModel = settingsViewModel,
                    onEditUserAgent = onEditUserAgent,
                    onEditHeaders = onEditHeaders,
                    onEditFormat = onEditFormat,
                    targets = editFocusTargets,
                    textInputActive = textInputActive,
                    keyboardController = keyboard,
                    focusManager = focusManager,
                    tokens = tokens,
                )
            }
        }
    }
}

/**
 * Emits the rows for the current mode, then an error item and an info item after them when the
 * state holds those messages. The editing rows get a setter for the text input flag, plus a
 * callback that hides the keyboard, clears focus without force and resets the flag.
 */
private fun LazyListScope.sourceModalRows(
    loginState: XtreamLoginUiState,
    settingsState: SettingsUiState,
    source: XtreamSource,
    isEnabled: Boolean,
    focusRequester: FocusRequester,
    loginViewModel: XtreamLoginViewModel,
    settingsViewModel: SettingsViewModel,
    onEditUserAgent: (XtreamSource) -> Unit,
    onEditHeaders: (XtreamSource) -> Unit,
    onEditFormat: (XtreamSource, String) -> Unit,
    targets: SourceEditFocusTargets,
    textInputActive: MutableState<Boolean>,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    tokens: AppearanceTokens,
) {
    val modalMode = loginState.modalMode
    when (modalMode) {
        SourceModalMode.Details -> sourceDetailsDialogRows(
            settingsState,
            loginState,
            source,
            isEnabled,
            focusRequester,
            loginViewModel,
            settingsViewModel,
            onEditUserAgent,
            onEditHeaders,
            onEditFormat,
        )

        SourceModalMode.Editing -> sourceEditDialogRows(
            loginState,
            targets,
            loginViewModel,
            { active -> textInputActive.value = active },
            {
                keyboardController?.hide()
                focusManager.clearFocus()
                textInputActive.value = false
            },
        )

        SourceModalMode.ConfirmDelete -> sourceDeleteDialogRows(
            source,
            focusRequester,
            loginViewModel,
        )

        SourceModalMode.None -> Unit
    }
    // Fixed keys keep these two items distinct from each other and stable across recompositions.
    // Both can show at once, with the error first.
    loginState.errorMessage?.let { message ->
        item(key = "source-modal-error") {
            errorTextItem(tokens = tokens, message = message)
        }
    }
    loginState.infoMessage?.let { message ->
        item(key = "source-modal-info") {
            infoTextItem(tokens = tokens, message = message)
        }
    }
}

/**
 * Error text in the error colour, cut to four lines with an ellipsis.
 */
@Composable
private fun errorTextItem(tokens: AppearanceTokens, message: String) {
    LocalizedText(
        text = message,
        color = tokens.colors.error,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 4,
    )
}

/**
 * Info text in the secondary colour, up to three lines.
 */
@Composable
private fun infoTextItem(tokens: AppearanceTokens, message: String) {
    LocalizedText(
        text = message,
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 3,
    )
}

/**
 * Picks the singular only for exactly 1: 1 gives "1 category", while 0 and 3 give "0 categories"
 * and "3 categories".
 */
private fun categoryCountLabel(count: Int, singular: String, plural: String): String {
    return "$count ${if (count == 1) singular else plural}"
}

/**
 * Checks run in order: no playlist, no categories, nothing hidden, then counts. A total of 10 with
 * 3 hidden gives "3 categories hidden, 7 categories visible.", and a total of 1 with 0 hidden
 * gives "All 1 category visible for this playlist."
 */
private fun managedCategoryRowSubtitle(totalCount: Int, hiddenCount: Int, playlistId: String?): String {
    if (playlistId.isNullOrBlank()) {
        return "Connect a playlist before managing category visibility."
    }
    if (totalCount <= 0) {
        return "No categories have loaded for this playlist yet."
    }
    if (hiddenCount <= 0) {
        return "All ${categoryCountLabel(totalCount, "category", "categories")} visible for this playlist."
    }
    return "${categoryCountLabel(hiddenCount, "category", "categories")} hidden, " +
        "${categoryCountLabel(totalCount - hiddenCount, "category", "categories")} visible."
}

/**
 * Lists the enabled content types in a fixed order, joined by ", ". Live TV and TV Shows give
 * "Live TV, TV Shows", and nothing selected gives an empty string.
 */
fun playlistContentSelectionLabel(selection: PlaylistContentSelection): String =
    buildList {
        if (selection.liveTv) {
            add("Live TV")
        }
        if (selection.movies) {
            add("Movies")
        }
        if (selection.tvShows) {
            add("TV Shows")
        }
    }.joinToString()

/**
 * Same first two checks as the visibility subtitle; 5 categories give "Choose the order of 5
 * categories for this playlist."
 */
private fun reorderCategoryRowSubtitle(totalCount: Int, playlistId: String?): String {
    if (playlistId.isNullOrBlank()) {
        return "Connect a playlist before reordering categories."
    }
    if (totalCount <= 0) {
        return "No categories have loaded for this playlist yet."
    }
    return "Choose the order of ${categoryCountLabel(totalCount, "category", "categories")} for this playlist."
}

// Category manager dialog: header, summary line, show-all and hide-all rows,
// one row per category and a closing row.
@Composable
internal fun CategoryManagerDialog(
    tokens: AppearanceTokens,
    scope: ManagedCategoryScope,
    items: List<CategoryManagerItem>,
    hiddenCount: Int,
    hiddenIds: Set<String>,
    viewModel: SettingsViewModel,
    onToggle: (ManagedCategoryScope, String) -> Unit,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    focusOrder: List<Boolean>,
    focusedIndex: MutableState<Job?>,
    coroutineScope: CoroutineScope
) {
    // Focus slots: show-all is 0, hide-all is 1, category i is at i + 2 and Done is at size + 2;
    // an empty list has one row at slot 0. Lazy items are emitted in that slot order, which the
    // visibility check in requestCategoryManagerFocus relies on. The focusedIndex parameter holds
    // the shared focus job.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(0.68f)
                .fillMaxHeight(0.9f)
                .focusGroup()
                // Horizontal D-pad presses the rows leave unhandled are kept inside the dialog.
                .onKeyEvent { event ->
                    event.key == Key.DirectionLeft || event.key == Key.DirectionRight
                }
                .background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp))
                .border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp))
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            LocalizedText(
                text = scope.label + " Categories",
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(21),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // With 12 categories and 1 hidden, this reads "12 categories • 1 hidden category •
            // This playlist only".
            LocalizedText(
                text = (if (items.isEmpty()) "No categories are available for this playlist yet." else (categoryCountLabel(
                    items.size,
                    "category",
                    "categories"
                ) + " • " + categoryCountLabel(
                    hiddenCount,
                    "hidden category",
                    "hidden categories"
                ) + " • This playlist only")),
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(14),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // The only row. Up and Down both ask the wrapping helper from slot 0, and OK
                // applies the changes and returns.
                if (items.isEmpty()) {
                    item(key = "category-manager-empty") {
                        SettingsRow(
                            title = "No categories available",
                            subtitle = "Press OK or Back to return to Playlist settings.",
                            value = "Back",
                            focusRequester = focusRequesters[0],
                            onClick = viewModel::applyManagedCategoryChanges,
                            onNavigateUp = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    0,
                                    VerticalFocusDirection.Up
                                )
                            }),
                            onNavigateDown = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    0,
                                    VerticalFocusDirection.Down
                                )
                            }),
                        )
                    }
                } else {
                    item(key = "category-manager-show-all") {
                        // Show all goes to showAllManagedCategories for this scope.
                        val actionShowAll = { categoryManagerDialogShowAllAction(viewModel, scope) }
                        SettingsRow(
                            title = "Show all " + scope.label + " categories",
                            value = "Show all",
                            focusRequester = focusRequesters[0],
                            onClick = actionShowAll,
                            onNavigateUp = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    0,
                                    VerticalFocusDirection.Up
                                )
                            }),
                            onNavigateDown = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    0,
                                    VerticalFocusDirection.Down
                                )
                            }),
                        )
                    }
                    item(key = "category-manager-hide-all") {
                        // Hide all sends every listed category id for this scope.
                        val actionHideAll = { categoryManagerDialogHideAllAction(scope, items, viewModel) }
                        SettingsRow(
                            title = "Hide all " + scope.label + " categories",
                            value = "Hide all",
                            focusRequester = focusRequesters[1],
                            onClick = actionHideAll,
                            onNavigateUp = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    1,
                                    VerticalFocusDirection.Up
                                )
                            }),
                            onNavigateDown = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    1,
                                    VerticalFocusDirection.Down
                                )
                            }),
                        )
                    }
                    // hidden is read while the list content is built, so the row text follows
                    // hiddenIds whenever this block runs again.
                    for (i in items.indices) {
                        val categoryManagerItem3 = items[i]
                        // The show-all and hide-all rows take the first two focus slots.
                        val itemIndex = i + 2
                        val hidden = hiddenIds.contains(categoryManagerItem3.id)
                        // Keys combine the scope and the id, so equal ids in different scopes stay
                        // distinct.
                        item(key = "category-manager-" + scope.name + "-" + categoryManagerItem3.id) {
                            val toggleAction = { categoryManagerDialogToggleAction(viewModel, scope, categoryManagerItem3) }
                            // Fires onToggle when the row gains focus, not on OK; OK goes to
                            // toggleManagedCategory.
                            val toggleCallback = { focused: Boolean ->
                                categoryManagerDialogToggleCallback(onToggle, scope, categoryManagerItem3, focused)
                            }
                            // selected marks rows that are shown, not hidden ones.
                            SettingsRow(
                                title = categoryManagerItem3.name,
                                value = (if (hidden) "Hidden" else "Shown"),
                                selected = (hidden == false),
                                focusRequester = focusRequesters[itemIndex],
                                onClick = toggleAction,
                                onFocusChanged = toggleCallback,
                                onNavigateUp = ({
                                    requestWrappedCategoryManagerFocus(
                                        focusOrder,
                                        focusRequesters,
                                        coroutineScope,
                                        focusedIndex,
                                        listState,
                                        itemIndex,
                                        VerticalFocusDirection.Up
                                    )
                                }),
                                onNavigateDown = ({
                                    requestWrappedCategoryManagerFocus(
                                        focusOrder,
                                        focusRequesters,
                                        coroutineScope,
                                        focusedIndex,
                                        listState,
                                        itemIndex,
                                        VerticalFocusDirection.Down
                                    )
                                }),
                            )
                        }
                    }
                    // With 4 categories the Done row is slot 6, the last of 7 requesters.
                    val closeIndex = items.size + 2
                    item(key = "category-manager-close") {
                        SettingsRow(
                            title = "Done",
                            subtitle = "Press OK or Back to return to Playlist settings.",
                            value = "Close",
                            focusRequester = focusRequesters[closeIndex],
                            onClick = ({ viewModel.applyManagedCategoryChanges() }),
                            onNavigateUp = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    closeIndex,
                                    VerticalFocusDirection.Up
                                )
                            }),
                            onNavigateDown = ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    closeIndex,
                                    VerticalFocusDirection.Down
                                )
                            }),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Show all for one scope, through the view model.
 */
private fun categoryManagerDialogShowAllAction(
    viewModel: SettingsViewModel,
    scope: ManagedCategoryScope
) {
    viewModel.showAllManagedCategories(scope)
    return
}

/**
 * Hide all for one scope, mapping the items to their ids first.
 */
private fun categoryManagerDialogHideAllAction(
    scope: ManagedCategoryScope,
    categoryItems: List<CategoryManagerItem>,
    viewModel: SettingsViewModel
) {
    viewModel.hideAllManagedCategories(
        scope,
        categoryItems.map { itx2 -> itx2.id }
    )
    return
}

/**
 * Toggles one category by its id.
 */
private fun categoryManagerDialogToggleAction(
    viewModel: SettingsViewModel,
    scope: ManagedCategoryScope,
    categoryItem: CategoryManagerItem
) {
    viewModel.toggleManagedCategory(scope, categoryItem.id)
    return
}

// Reports the category only when its row gains focus.
private fun categoryManagerDialogToggleCallback(
    onToggle: (ManagedCategoryScope, String) -> Unit,
    scope: ManagedCategoryScope,
    categoryItem: CategoryManagerItem,
    focused: Boolean
) {
    if (focused) {
        onToggle.invoke(scope, categoryItem.id)
    }
    return
}

/**
 * Sets or clears the picked category; null means browsing.
 */
private fun setPickedCategoryId(pickedCategoryId: MutableState<String?>, id: String?) {
    pickedCategoryId.value = id
}

/**
 * Stores a focus job in the shared holder, where the focus helpers look for a job to cancel.
 */
private fun setFocusRequest(focusJobState: MutableState<Job?>, job: Job?) {
    focusJobState.value = job
}

/**
 * Runs the caller's close first, then clears the pick and closes the reorder dialog.
 */
private fun onConfirmClick(onClose: () -> Unit, model: SettingsViewModel, pickedCategoryId: MutableState<String?>): Unit {
    onClose()
    closeCategoryReorderDialog(model, pickedCategoryId)
    return Unit
}

/**
 * Reorder panel, 52% wide and 78% tall. Rows are the categories in working order followed by Done,
 * so a category's lazy index is its list position and Done sits at list.size. An empty list gets a
 * single row instead.
 */
@Composable
private fun ReorderDialogBody(
    tokens: AppearanceTokens,
    scope: ManagedCategoryScope,
    list: List<CategoryManagerItem>,
    listState: LazyListState,
    focusRequester: FocusRequester,
    pickedCategoryId: MutableState<String?>,
    model: SettingsViewModel,
    categoryFocusRequesters: Map<String, FocusRequester>,
    categoryIdState: MutableState<List<String>>,
    onMoveCategory: (ManagedCategoryScope, String) -> Unit,
    focusJobState: MutableState<Job?>,
    coroutineScope: CoroutineScope,
    browseFocusRequester: FocusRequester,
) {
    Box(
        modifier = Modifier.fillMaxSize().background(tokens.colors.scrim),
        contentAlignment = Alignment.Center
    ) {
        // onPreviewKeyEvent returns false, so every key reaches the rows.
        Column(
            modifier = Modifier.fillMaxWidth(0.52f).fillMaxHeight(0.78f).focusGroup().onPreviewKeyEvent { false }.background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp)).border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            LocalizedText(text = "Reorder ${scope.label} Categories", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(26), fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // Subtitle: the empty message, "Moving category" while a pick is held, or otherwise
            // the count.
            LocalizedText(text = if (list.isEmpty()) "No categories are available for this playlist yet." else if (pickedCategoryId.value != null) "Moving category" else categoryCountLabel(list.size, "category", "categories"), color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(14), overflow = TextOverflow.Ellipsis, maxLines = 1)
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (list.isEmpty()) {
                    item(key = "category-reorder-empty") { EmptyListItem(focusRequester, pickedCategoryId, model) }
                }
                else {
                    list.forEachIndexed { i, category ->
                        val selected = pickedCategoryId.value == category.id
                        item(key = "category-reorder-${scope.name}-${category.id}") { CategoryItemRow(category, selected, i, list, categoryFocusRequesters, pickedCategoryId, model, scope, categoryIdState, onMoveCategory, focusJobState, coroutineScope, listState, browseFocusRequester) }
                    }
                    // Done uses browseFocusRequester, which requestBrowseFocus hands focus to at
                    // either end of the list.
                    item(key = "category-reorder-done") { DoneRow(browseFocusRequester, pickedCategoryId, model, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState) }
                }
            }
        }
    }
}

/**
 * The only row when the list is empty. OK clears the pick and closes, and Up or Down refocus this
 * same row, so focus cannot leave it.
 */
@Composable
private fun EmptyListItem(focusRequester: FocusRequester, pickedCategoryId: MutableState<String?>, model: SettingsViewModel) {
    SettingsRow(title = "No categories available", subtitle = "Return to Playlist settings.", value = "Back", focusRequester = focusRequester, onClick = { closeCategoryReorderDialog(model, pickedCategoryId) }, onNavigateUp = { focusRequester.requestFocusSafely() }, onNavigateDown = { focusRequester.requestFocusSafely() })
}

/**
 * OK on the picked row drops the pick and saves the working order; OK with nothing picked picks
 * this row; OK while another row is picked does nothing. Up and Down move the picked row by one
 * place, and otherwise move focus. getValue finds every id because the list and the requester map
 * both come from the same categories.
 */
@Composable
private fun CategoryItemRow(item: CategoryManagerItem, selected: Boolean, index: Int, list: List<CategoryManagerItem>, categoryFocusRequesters: Map<String, FocusRequester>, pickedCategoryId: MutableState<String?>, model: SettingsViewModel, scope: ManagedCategoryScope, categoryIdState: MutableState<List<String>>, onMoveCategory: (ManagedCategoryScope, String) -> Unit, focusJobState: MutableState<Job?>, coroutineScope: CoroutineScope, listState: LazyListState, browseFocusRequester: FocusRequester) {
    // Positions are 1-based: index 2 of 5 reads "Position 3 of 5", or "Moving to position 3 of 5"
    // while picked, and the number updates as the row moves.
    SettingsRow(title = item.name, subtitle = if (selected) "Moving to position ${index + 1} of ${list.size}" else "Position ${index + 1} of ${list.size}", value = if (selected) "Place" else "Move", selected = selected, focusRequester = categoryFocusRequesters.getValue(item.id), onClick = { if (selected) { setPickedCategoryId(pickedCategoryId, null); model.saveManagedCategoryOrder(scope, categoryIdState.value) }
    else if (pickedCategoryId.value == null) setPickedCategoryId(pickedCategoryId, item.id) }, onFocusChanged = { focused -> if (focused) onMoveCategory(scope, item.id) }, onNavigateUp = { if (selected) movePickedCategory(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, item.id, -1)
    else requestBrowseFocus(browseFocusRequester, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState, item.id, VerticalFocusDirection.Up) }, onNavigateDown = { if (selected) movePickedCategory(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, item.id, 1)
    else requestBrowseFocus(browseFocusRequester, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState, item.id, VerticalFocusDirection.Down) })
}

/**
 * OK closes through closeCategoryReorderDialog; in this file the order is saved only when a picked
 * category is placed.
 */
@Composable
private fun DoneRow(focusRequester: FocusRequester, pickedCategoryId: MutableState<String?>, model: SettingsViewModel, categoryIdState: MutableState<List<String>>, categoryFocusRequesters: Map<String, FocusRequester>, coroutineScope: CoroutineScope, focusJobState: MutableState<Job?>, listState: LazyListState) {
    // Moving up from Done focuses the last category, moving down wraps to the first one.
    SettingsRow(title = "Done", subtitle = "Return to Playlist settings.", value = "Back", focusRequester = focusRequester, onClick = { closeCategoryReorderDialog(model, pickedCategoryId) }, onNavigateUp = {
        categoryIdState.value.lastOrNull()?.let { requestCategoryFocus(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, it) }
    }, onNavigateDown = {
        categoryIdState.value.firstOrNull()?.let { requestCategoryFocus(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, it) }
    })
}

/** The Done row's action: the category changes are applied and the manager closes. */
private fun playlistBackAction(model: SettingsViewModel): () -> Unit = model::applyManagedCategoryChanges

/** Closes the category manager. */
internal fun closeCategoryManagerDialog(viewModel: SettingsViewModel) {
    // Thin wrapper over the view model call.
    viewModel.closeCategoryManager()
}

/** Drops a pick in progress, so it does not carry into the next session, and closes the reorder dialog. */
internal fun closeCategoryReorderDialog(viewModel: SettingsViewModel, movingCategoryId: MutableState<String?>) {
    movingCategoryId.value = null
    viewModel.closeCategoryReorder()
}

/** Back in the User-Agent dialog: hides the keyboard while typing, otherwise closes unless a save runs. */
internal fun playlistUserAgentHandleBack(
    imeVisible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    isSaving: Boolean,
    onDismiss: () -> Unit,
    textInputFocused: MutableState<Boolean>,
) {
    // Both conditions are needed. A visible keyboard while focus is elsewhere leads to dismissal
    // instead of hiding.
    if (imeVisible && textInputFocused.value) {
        keyboardController?.hide()
    } else if (!isSaving) {
        onDismiss()
    }
}

/**
 * Back in the playlist modal: hides the keyboard while typing, otherwise leaves the current modal
 * step. False when no modal is open, so Back goes on to the screen.
 */
internal fun sourceSettingsHandleSourceModalBack(
    imeVisible: Boolean,
    keyboardController: SoftwareKeyboardController?,
    textInputFocused: MutableState<Boolean>,
    sourceState: XtreamLoginUiState,
    sourceViewModel: XtreamLoginViewModel,
): Boolean {
    // Returning true marks Back as consumed after the keyboard is hidden.
    if (imeVisible && textInputFocused.value) {
        keyboardController?.hide()
        return true
    }
    // Each open mode steps back through its own view model call: editing and delete confirmation
    // are cancelled, and details are closed.
    when (sourceState.modalMode) {
        SourceModalMode.Editing -> sourceViewModel.cancelSourceEdit()
        SourceModalMode.ConfirmDelete -> sourceViewModel.cancelDeleteConfirmation()
        SourceModalMode.Details -> sourceViewModel.closeSourceModal()
        // With no modal open, the function returns false so Back can continue to the screen.
        SourceModalMode.None -> return false
    }
    return true
}
