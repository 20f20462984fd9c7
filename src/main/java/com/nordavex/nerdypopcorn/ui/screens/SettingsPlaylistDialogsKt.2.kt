package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

private fun setPickedCategoryId(pickedCategoryId: MutableState<String?>, id: String?) {
    pickedCategoryId.value = id
}

private fun setFocusRequest(focusJobState: MutableState<Job?>, job: Job?) {
    focusJobState.value = job
}

/**
 * The caller's onClose runs before closeDialog resets model and pick state.
 */
private fun onConfirmClick(onClose: () -> Unit, model: SettingsViewModel, pickedCategoryId: MutableState<String?>): Unit {
    onClose()
    closeDialog(model, pickedCategoryId)
    return Unit
}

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
        // focusGroup groups the dialog's rows for focus traversal. The preview handler returns
        // false, so every key event still reaches the rows.
        Column(
            modifier = Modifier.fillMaxWidth(0.52f).fillMaxHeight(0.78f).focusGroup().onPreviewKeyEvent { false }.background(tokens.colors.surfaceElevated, RoundedCornerShape(18.dp)).border(1.dp, tokens.colors.border, RoundedCornerShape(18.dp)).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            LocalizedText(text = "Reorder ${scope.label} Categories", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(26), fontWeight = FontWeight.Bold, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // A pick in progress replaces the count with "Moving category". An empty list wins
            // over both messages, so a stale pickedCategoryId can't show the moving text there.
            LocalizedText(text = if (list.isEmpty()) "No categories are available for this playlist yet." else if (pickedCategoryId.value != null) "Moving category" else categoryCountLabel(list.size, "category", "categories"), color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(14), overflow = TextOverflow.Ellipsis, maxLines = 1)
            LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth(), state = listState, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                if (list.isEmpty()) {
                    // Only this row receives focusRequester. The category rows use
                    // categoryFocusRequesters, and Done uses browseFocusRequester.
                    item(key = "category-reorder-empty") { EmptyListItem(focusRequester, pickedCategoryId, model) }
                }
                else {
                    list.forEachIndexed { i, category ->
                        val selected = pickedCategoryId.value == category.id
                        // Keys carry the scope name and category id, so a row keeps its identity
                        // as it moves through the list. That lets the moved row keep its place and
                        // focus in the LazyColumn instead of being rebuilt at a new index.
                        item(key = "category-reorder-${scope.name}-${category.id}") { CategoryItemRow(category, selected, i, list, categoryFocusRequesters, pickedCategoryId, model, scope, categoryIdState, onMoveCategory, focusJobState, coroutineScope, listState, browseFocusRequester) }
                    }
                    // Done is only added when there are categories. The empty list shows its own
                    // Back row instead, so Done never wraps to a category that doesn't exist.
                    item(key = "category-reorder-done") { DoneRow(browseFocusRequester, pickedCategoryId, model, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState) }
                }
            }
        }
    }
}

@Composable
private fun EmptyListItem(focusRequester: FocusRequester, pickedCategoryId: MutableState<String?>, model: SettingsViewModel) {
    // With a single focusable row, Up and Down both re-request the same row. This keeps focus
    // inside the dialog rather than letting it escape.
    SettingsRow(title = "No categories available", subtitle = "Return to Playlist settings.", value = "Back", focusRequester = focusRequester, onClick = { closeDialog(model, pickedCategoryId) }, onMoveUp = { focusRequester.requestFocusSafely() }, onMoveDown = { focusRequester.requestFocusSafely() })
}

@Composable
private fun CategoryItemRow(item: CategoryManagerItem, selected: Boolean, index: Int, list: List<CategoryManagerItem>, categoryFocusRequesters: Map<String, FocusRequester>, pickedCategoryId: MutableState<String?>, model: SettingsViewModel, scope: ManagedCategoryScope, categoryIdState: MutableState<List<String>>, onMoveCategory: (ManagedCategoryScope, String) -> Unit, focusJobState: MutableState<Job?>, coroutineScope: CoroutineScope, listState: LazyListState, browseFocusRequester: FocusRequester) {
    // Select and Place share this row. Clicking the picked row clears the pick and saves the order
    // in categoryIdState. Clicking any other row picks it only when nothing is picked, so a second
    // row can never be picked while one is being moved. Focus landing on a row calls
    // onMoveCategory for that id, which happens on every focus change and not only during a move.
    SettingsRow(title = item.name, subtitle = if (selected) "Moving to position ${index + 1} of ${list.size}" else "Position ${index + 1} of ${list.size}", value = if (selected) "Place" else "Move", highlighted = selected, focusRequester = categoryFocusRequesters.getValue(item.id), onClick = { if (selected) { setPickedCategoryId(pickedCategoryId, null); model.saveManagedCategoryOrder(scope, categoryIdState.value) }
    else if (pickedCategoryId.value == null) setPickedCategoryId(pickedCategoryId, item.id) }, onFocusChanged = { focused -> if (focused) onMoveCategory(scope, item.id) }, onMoveUp = { if (selected) movePickedCategory(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, item.id, -1)
    else requestBrowseFocus(browseFocusRequester, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState, item.id, VerticalFocusDirection.Up) }, onMoveDown = { if (selected) movePickedCategory(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, item.id, 1)
    else requestBrowseFocus(browseFocusRequester, categoryIdState, categoryFocusRequesters, coroutineScope, focusJobState, listState, item.id, VerticalFocusDirection.Down) })
}

@Composable
private fun DoneRow(focusRequester: FocusRequester, pickedCategoryId: MutableState<String?>, model: SettingsViewModel, categoryIdState: MutableState<List<String>>, categoryFocusRequesters: Map<String, FocusRequester>, coroutineScope: CoroutineScope, focusJobState: MutableState<Job?>, listState: LazyListState) {
    // Moving up from Done focuses the last category, moving down wraps to the first one.
    SettingsRow(title = "Done", subtitle = "Return to Playlist settings.", value = "Back", focusRequester = focusRequester, onClick = { closeDialog(model, pickedCategoryId) }, onMoveUp = {
        categoryIdState.value.lastOrNull()?.let { requestCategoryFocus(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, it) }
    }, onMoveDown = {
        categoryIdState.value.firstOrNull()?.let { requestCategoryFocus(categoryFocusRequesters, coroutineScope, categoryIdState, focusJobState, listState, it) }
    })
}
