package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.domain.isVodAggregateCategoryId
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import kotlinx.coroutines.delay

@Composable
fun CategoryReorderDialog(
    state: SettingsUiState,
    sourceId: String?,
    focusMemory: MutableMap<ManagedCategoryScope, String?>,
    onCategoryFocused: (String, ManagedCategoryScope) -> Unit,
    onDismissedByBack: () -> Unit,
    viewModel: SettingsViewModel
) {
    if (!state.categoryReorderOpen) return
    val scope = state.categoryReorderScope
    val tokens = LocalAppearanceTokens.current
    val categories = remember(sourceId, scope, state.parentalGroups, state.movieCategories, state.seriesCategories, state.settings.liveTvOrganization) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> {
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
            ManagedCategoryScope.Movies -> state.movieCategories
                .filterNot { isVodAggregateCategoryId(it.id) }
                .sortedBy { it.sortOrder }
                .map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
            ManagedCategoryScope.TvShows -> state.seriesCategories
                .filterNot { isVodAggregateCategoryId(it.id) }
                .sortedBy { it.sortOrder }
                .map { CategoryManagerItem(it.id, it.name.ifBlank { "Unnamed category" }) }
        }.distinctBy { it.id }
    }
    val persistedOrder = remember(state.settings.categoryVisibility, scope, sourceId) {
        when (scope) {
            ManagedCategoryScope.LiveTv -> state.settings.categoryVisibility.liveCategoryOrderForSource(sourceId)
            ManagedCategoryScope.Movies -> state.settings.categoryVisibility.movieCategoryOrderForSource(sourceId)
            ManagedCategoryScope.TvShows -> state.settings.categoryVisibility.seriesCategoryOrderForSource(sourceId)
        }
    }
    // A joined id string gives one stable key for the category set, so state below resets only
    // when ids or their order change, not on every new list instance.
    val orderKey = remember(categories) { categories.joinToString("|") { it.id } }
    val resolvedOrder = remember(orderKey, persistedOrder) {
        resolvedCategoryOrder(categories.map { it.id }, persistedOrder)
    }
    // Keyed on categoryReorderOpen so each reopen restarts from the resolved order, dropping
    // in-dialog moves from the last session; a change of scope or category set resets it too.
    var orderedIds by remember(scope, orderKey, state.categoryReorderOpen) {
        mutableStateOf(resolvedOrder)
    }
    var pendingPersistedIds by remember(scope, orderKey, state.categoryReorderOpen) {
        mutableStateOf<String?>(null)
    }
    var focusedCategoryId by remember(scope, orderKey) { mutableStateOf<String?>(null) }
    val itemsById = remember(categories) { categories.associateBy { it.id } }
    // Ids with no matching item are dropped rather than shown.
    val orderedItems = remember(orderedIds, itemsById) { orderedIds.mapNotNull { itemsById[it] } }
    val coroutineScope = rememberCoroutineScope()
    val listState = rememberLazyListState()
    val categoryFocusRequesters = remember(scope, orderKey) {
        categories.associate { it.id to FocusRequester() }
    }
    val categoryReorderFocusRequester = remember(scope, orderKey) { FocusRequester() }
    val emptyCategoryReorderFocusRequester = remember(scope, orderKey) { FocusRequester() }
    // A remembered focus id is used only if it still exists in this scope; otherwise the first
    // ordered id, or null when the list is empty.
    val initialCategoryId = focusMemory[scope]?.takeIf { itemsById.containsKey(it) } ?: orderedIds.firstOrNull()
    LaunchedEffect(scope, orderKey, state.categoryReorderOpen) {
        // The short delay gives the dialog window time to compose and attach its focus targets
        // before focus is requested.
        delay(80)
        try {
            if (initialCategoryId == null) {
                emptyCategoryReorderFocusRequester.requestFocusSafely()
            } else {
                // indexOf gives -1 if the id is missing from the current order; that falls back to
                // index 0 so scrollToItem gets a valid index.
                val initialCategoryIndex = orderedIds.indexOf(initialCategoryId).takeIf { it >= 0 } ?: 0
                listState.scrollToItem(initialCategoryIndex)
                categoryFocusRequesters[initialCategoryId]?.requestFocusSafely()
            }
        } catch (error: Throwable) {
            DataUtils.logWarning("category reorder focus request failed scope=", scope.name, ": ", error.message, "SettingsNavigation")
        }
    }

    fun closeDialog() {
        // The pending value is cleared before closing so it does not carry into the next session.
        pendingPersistedIds = null
        viewModel.closeCategoryReorder()
    }

    Dialog(
        onDismissRequest = {
            closeDialog()
            onDismissedByBack()
        },
        properties = DialogProperties(dismissOnClickOutside = false, usePlatformDefaultWidth = false)
    ) {
        categoryReorderContent(tokens, scope, orderedItems, listState, emptyCategoryReorderFocusRequester, { pendingPersistedIds = null }, viewModel, categoryFocusRequesters, { orderedIds = it }, onCategoryFocused, { focusedCategoryId = it }, coroutineScope, categoryReorderFocusRequester)
    }
}
