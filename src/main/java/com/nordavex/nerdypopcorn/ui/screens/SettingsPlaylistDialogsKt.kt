package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens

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
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

// Category manager dialog: header, summary line, show-all and hide-all rows,
// one row per category and a closing row.
@Composable
fun CategoryManagerDialog(
    tokens: AppearanceTokens,
    scope: ManagedCategoryScope,
    items: List<CategoryManagerItem>,
    hiddenCount: Int,
    hiddenIds: Set<String>,
    viewModel: SettingsViewModel,
    onToggle: (ManagedCategoryScope, String) -> Unit,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    focusOrder: List<Any>,
    focusedIndex: MutableState<Int>,
    coroutineScope: CoroutineScope
) {
    // Full-screen scrim behind the dialog; the dialog box is centred on top of it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim),
        contentAlignment = Alignment.Center
    ) {
        // The dialog fills 68% of the width and 90% of the height. focusGroup keeps the rows
        // together as one focus group for D-pad movement.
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
            // The header is a single line and is cut with an ellipsis when the scope label is
            // long.
            LocalizedText(
                text = scope.label + " Categories",
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(21),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // The summary line uses hiddenCount exactly as passed in and does not count hiddenIds.
            // With no items it switches to the empty-playlist message, and the count text is never
            // shown. Example: 5 items and 2 hidden gives "5 categories • 2 hidden categories •
            // This playlist only", worded by categoryCountLabel.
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
            // weight(1f) lets the list take whatever height the header and summary leave, so a
            // long category list scrolls inside the dialog.
            LazyColumn(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(3.dp)
            ) {
                // With no categories only one row exists, at focus slot 0, so focusRequesters
                // needs only one entry here.
                if (items.isEmpty()) {
                    // Every row key is fixed or built from the scope and id. Compose rejects
                    // duplicate keys in a LazyColumn, so ids must be unique within a scope.
                    item(key = "category-manager-empty") {
                        // This row also runs applyManagedCategoryChanges on OK, the same as the
                        // Done row in the non-empty list.
                        SettingsRow(
                            "No categories available",
                            null,
                            "Press OK or Back to return to Playlist settings.",
                            "Back",
                            false,
                            false,
                            false,
                            focusRequesters[0],
                            null,
                            viewModel::applyManagedCategoryChanges,
                            null,
                            null,
                            null,
                            ({
                                // Both Up and Down start from slot 0. Where focus lands comes from
                                // requestWrappedCategoryManagerFocus and focusOrder.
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
                            ({
                                requestWrappedCategoryManagerFocus(
                                    focusOrder,
                                    focusRequesters,
                                    coroutineScope,
                                    focusedIndex,
                                    listState,
                                    0,
                                    VerticalFocusDirection.Down
                                )
                            })
                        )
                    }
                } else {
                    // Focus slot layout when items exist: 0 is show-all, 1 is hide-all, 2 to
                    // items.size+1 are the categories and items.size+2 is Done. Example: 4 items
                    // put the categories at slots 2 to 5 and Done at 6, so focusRequesters needs
                    // at least 7 entries. Otherwise the indexing below fails.
                    item(key = "category-manager-show-all") {
                        // Show-all passes only the scope. The listed items are not passed in.
                        val actionShowAll = { categoryManagerDialogShowAllAction(viewModel, scope) }
                        SettingsRow(
                            "Show all " + scope.label + " categories",
                            null,
                            null,
                            "Show all",
                            false,
                            false,
                            false,
                            focusRequesters[0],
                            null,
                            actionShowAll,
                            null,
                            null,
                            null,
                            ({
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
                            ({
                                // The index passed to each Up/Down handler must equal the row's
                                // own slot in focusRequesters. Wrapped movement starts from that
                                // index.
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
                            null,
                            true
                        )
                    }
                    item(key = "category-manager-hide-all") {
                        // Hide-all passes the ids of every item currently listed, so it covers
                        // only categories present in items.
                        val actionHideAll = { categoryManagerDialogHideAllAction(scope, items, viewModel) }
                        SettingsRow(
                            "Hide all " + scope.label + " categories",
                            null,
                            null,
                            "Hide all",
                            false,
                            false,
                            false,
                            focusRequesters[1],
                            null,
                            actionHideAll,
                            null,
                            null,
                            null,
                            ({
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
                            ({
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
                            null,
                            true
                        )
                    }
                    // Rows are added in item order, so list position and focus slot stay in step:
                    // item i sits at slot i+2.
                    for (i in items.indices) {
                        val categoryManagerItem3 = items[i]
                        // The show-all and hide-all rows take the first two focus slots.
                        val itemIndex = i + 2
                        // The hidden state is read once per item while the list content is built.
                        // The value captured here is the one the row shows.
                        val hidden = hiddenIds.contains(categoryManagerItem3.id)
                        // The scope name is part of the key, so rows from different scopes cannot
                        // share a key even when their ids match.
                        item(key = "category-manager-" + scope.name + "-" + categoryManagerItem3.id) {
                            val toggleAction = { categoryManagerDialogToggleAction(viewModel, scope, categoryManagerItem3) }
                            // This handler receives the row's focus state. The category is
                            // reported through onToggle only when the row gains focus. Losing
                            // focus reports nothing.
                            val toggleCallback = { focused: Boolean ->
                                categoryManagerDialogToggleCallback(onToggle, scope, categoryManagerItem3, focused)
                            }
                            // The status text and the boolean flag below come from the same hidden
                            // value: "Shown" pairs with true, "Hidden" with false.
                            SettingsRow(
                                categoryManagerItem3.name,
                                null,
                                null,
                                (if (hidden) "Hidden" else "Shown"),
                                (hidden == false),
                                false,
                                false,
                                focusRequesters[itemIndex],
                                null,
                                toggleAction,
                                null,
                                null,
                                toggleCallback,
                                ({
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
                                ({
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
                                null,
                                true
                            )
                        }
                    }
                    // Done sits one slot after the last category, at items.size+2.
                    val closeIndex = items.size + 2
                    item(key = "category-manager-close") {
                        SettingsRow(
                            "Done",
                            null,
                            "Press OK or Back to return to Playlist settings.",
                            "Close",
                            false,
                            false,
                            false,
                            focusRequesters[closeIndex],
                            null,
                            ({ viewModel.applyManagedCategoryChanges() }),
                            null,
                            null,
                            null,
                            ({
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
                            ({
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
                            null,
                            true
                        )
                    }
                }
            }
        }
    }
}

/**
 * Show-all for the scope is left to the view model.
 */
private fun categoryManagerDialogShowAllAction(
    viewModel: SettingsViewModel,
    scope: ManagedCategoryScope
) {
    viewModel.showAllManagedCategories(scope)
    return
}

private fun categoryManagerDialogHideAllAction(
    scope: ManagedCategoryScope,
    categoryItems: List<CategoryManagerItem>,
    viewModel: SettingsViewModel
) {
    // The id list is built fresh on every press, from the items passed to the dialog for that
    // composition.
    viewModel.hideAllManagedCategories(
        scope,
        categoryItems.map { itx2 -> itx2.id }
    )
    return
}

private fun categoryManagerDialogToggleAction(
    viewModel: SettingsViewModel,
    scope: ManagedCategoryScope,
    categoryItem: CategoryManagerItem
) {
    // The toggle uses only the scope and the item's id. The item's name does not take part.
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
    // Focus-loss events pass through without invoking onToggle.
    if (focused) {
        onToggle.invoke(scope, categoryItem.id)
    }
    return
}
