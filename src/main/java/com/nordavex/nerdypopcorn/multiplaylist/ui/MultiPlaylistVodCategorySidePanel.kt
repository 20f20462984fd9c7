/*
 * Renders a remote-driven side panel that lists VOD categories grouped under playlist headers,
 * where each header can collapse or expand its section. The panel builds the rows from the
 * sections, counts and collapsed set (or a push-menu variant of them) and passes them to a lazy
 * list whose rows report focus, up/down moves and clicks through callbacks. Every programmatic
 * focus move goes through requestFocus or requestWrappedFocus, which cancel the focus job held in
 * a shared state and launch centerAndFocus to scroll the target row to mid-viewport and focus it.
 * Clicking a header stores a pending toggle request, which the panel's focus effect resolves once
 * the collapsed set changes, so focus returns to the right row. Left opens the main menu, while
 * right or back closes the panel toward the content.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodSourceSection
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.focus.wrappedVerticalFocusIndex
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.focusedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.selectedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * One drawer row, either a playlist header or a category. It draws its own focus and selection
 * styling, but it never picks its next focus target: up and down are passed to the parent through
 * callbacks, which handles wrapping and scrolling. Clicks arrive either from the select key's
 * key-up or from the clickable modifier, and both are enabled only while the panel is active.
 */
@Composable
internal fun MultiPlaylistVodCategoryMenuRow(
    item: MultiPlaylistVodMenuItem,
    isSelected: Boolean,
    isLoading: Boolean,
    active: Boolean,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onNavigateUp: () -> Unit,
    onNavigateDown: () -> Unit,
    onClick: () -> Unit
) {
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    // Mirrors this row's own focus, set in onFocusChanged, and drives the brush, border and text
    // color below.
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    // Focus takes priority over selection, so a row that is both focused and selected uses the
    // focused brush.
    val background = when {
        focused -> design.colors.focusedTileBrush()
        isSelected -> design.colors.selectedTileBrush()
        else -> design.colors.surfaceTileBrush(0.74f, 0.62f)
    }
    val contentColor = if (focused) tokens.colors.focusedText else tokens.colors.primaryText
    // Headers show their category count, with a null count shown as "0 categories". A category
    // with a known count shows "1 title" or, for example, "5 titles", and a known count wins over
    // loading. Only when the count is unknown and isLoading is set, which the drawer passes just
    // for the selected row, does "Loading titles..." appear. Otherwise the row has no subtitle
    // line.
    val subtitle = when {
        item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader -> {
            "${item.itemCount ?: 0} categories"
        }

        item.itemCount != null -> "${item.itemCount} ${if (item.itemCount == 1) "title" else "titles"}"
        isLoading -> "Loading titles..."
        else -> null
    }
    // The border is 1 dp only for focused or selected rows. It is more opaque when the row is
    // focused, and transparent otherwise.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(shape)
            .background(background, shape)
            .border(
                if (focused || isSelected) 1.dp else 0.dp,
                when {
                    focused -> design.colors.focusBorder.copy(alpha = 0.94f)
                    isSelected -> design.colors.focusBorder.copy(alpha = 0.62f)
                    else -> Color.Transparent
                },
                shape
            )
            .focusRequester(focusRequester)
            .onFocusChanged { state ->
                focused = state.isFocused
                // Reports only the gain of focus, so losing focus never triggers onFocused.
                if (state.isFocused) {
                    onFocused()
                }
            }
            .onPreviewKeyEvent { event ->
                if (!active) return@onPreviewKeyEvent false
                // Each key is matched both as a Compose Key and by its native Android key code, so
                // either mapping of the remote's D-pad is accepted.
                val isUp = event.key == Key.DirectionUp ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_UP
                val isDown = event.key == Key.DirectionDown ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN
                // Select accepts the D-pad center as well as Enter and numpad Enter.
                val isSelect = event.key == Key.DirectionCenter ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
                // Navigation fires on key down, the click on key up; the matching other half is consumed.
                when {
                    // Returning true keeps the focus system from moving focus itself, so the
                    // parent's wrapped navigation is the only move that happens.
                    event.type == KeyEventType.KeyDown && isUp -> {
                        onNavigateUp()
                        true
                    }

                    event.type == KeyEventType.KeyDown && isDown -> {
                        onNavigateDown()
                        true
                    }

                    event.type == KeyEventType.KeyDown && isSelect -> true
                    event.type == KeyEventType.KeyUp && isSelect -> {
                        onClick()
                        true
                    }

                    // Every other key, including left, right and back, is not consumed here.
                    // Preview key events run from parent to child, so the panel's own handler has
                    // already seen those keys before this row does.
                    event.type == KeyEventType.KeyUp && (isUp || isDown) -> true
                    else -> false
                }
            }
            .focusable(enabled = active)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = active,
                role = Role.Button,
                onClick = onClick
            )
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text column takes the leftover width, so the chevron keeps its fixed size at the end
        // of the row.
        Column(modifier = Modifier.weight(1f)) {
            LocalizedText(
                text = item.label,
                color = contentColor,
                fontSize = tokens.typography.sp(13),
                fontWeight = if (item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader) {
                    FontWeight.Bold
                } else {
                    FontWeight.SemiBold
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            if (subtitle != null) {
                LocalizedText(
                    text = subtitle,
                    color = contentColor.copy(alpha = if (focused) 0.72f else 0.62f),
                    fontSize = tokens.typography.sp(9),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Only header rows get the chevron. It receives item.expanded and the row's content color,
        // so it follows both the section state and the focus colors.
        if (item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader) {
            MultiPlaylistSectionChevronKt.MultiPlaylistSectionChevron_3IgeMak(
                item.expanded,
                contentColor.value.toLong(),
                Modifier.size(22.dp),
                currentComposer,
                0,
                0
            )
        }
    }
}

// Tint of the section chevron drawn by MultiPlaylistSectionChevronKt.
@JvmName("chevronTint")
internal fun chevronTint(tint: Color): ColorFilter = ColorFilter.tint(tint)

/**
 * How many rows are left above the initially focused row when the list is first positioned. For
 * example, selectedIndex 7 opens the list with row 5 at the top.
 */
private const val INITIAL_ROWS_ABOVE_FOCUS = 2

/**
 * The whole category panel. focusRequestToken is a key of the focus effect, so a new token value
 * reruns it and refocuses the panel. initialFocusCategoryId picks the row focused on entry, and it
 * defaults to the selected category. pushMenuMode shows every section expanded, lets
 * multiPlaylistVodPushMenuItems reshape the rows around pushMenuAnimatedItemId, and drops the top
 * and bottom padding.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun MultiPlaylistVodCategorySidePanel(
    contentType: VodContentType,
    sections: List<MultiPlaylistVodSourceSection>,
    itemCountsByCategory: Map<String, Int>,
    collapsedPlaylistIds: Set<String>,
    selectedCategoryId: String?,
    categoryItemsLoading: Boolean,
    focusRequestToken: Long,
    onCategoryFocused: (VodCategory) -> Unit = {},
    onCategorySelected: (VodCategory) -> Unit,
    onSectionToggle: (MultiPlaylistVodMenuItem) -> Unit,
    onOpenMainMenu: () -> Unit,
    onCloseToContent: () -> Unit,
    active: Boolean = true,
    pushMenuAnimatedItemId: String? = null,
    initialFocusCategoryId: String? = selectedCategoryId,
    pushMenuMode: Boolean = false,
    modifier: Modifier = Modifier
) {
    val tokens = LocalAppearanceTokens.current
    val design = LocalNerdyTvDesign.current
    // Rows are rebuilt only when one of these inputs changes. In push mode the collapsed set is
    // replaced by an empty set, so no section is hidden.
    val menuItems = remember(
        contentType,
        sections,
        itemCountsByCategory,
        collapsedPlaylistIds,
        pushMenuAnimatedItemId,
        pushMenuMode
    ) {
        val items = buildMultiPlaylistVodMenuItems(
            contentType,
            sections,
            itemCountsByCategory,
            if (pushMenuMode) emptySet() else collapsedPlaylistIds
        )
        if (pushMenuMode) {
            multiPlaylistVodPushMenuItems(items, pushMenuAnimatedItemId)
        } else {
            items
        }
    }
    // Row keys in order. They act as keys for the effects, the list state and the position
    // calculation, so any change in the visible rows restarts them.
    val optionKeys = remember(menuItems) { menuItems.map { it.key } }
    // Holds one FocusRequester per row key. Rows and centerAndFocus both create entries on demand
    // with getOrPut, so each side finds the same requester for a key.
    val focusRequesters = remember { mutableStateMapOf<String, FocusRequester>() }
    // Lets the panel container itself take focus, which gives focus a landing spot before a row is
    // composed and focused.
    val panelFocusRequester = remember { FocusRequester() }
    // Falls back to the header of the category's playlist, then to the first row.
    val selectedIndex = menuItems.indexOfFirst { it.category?.id == initialFocusCategoryId }
        .takeIf { it >= 0 }
        ?: QualifiedCategoryKey.decodeOrNull(initialFocusCategoryId ?: "")?.sourceId?.let { openedPlaylist ->
            menuItems.indexOfFirst { item ->
                item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader && item.sourceId == openedPlaylist
            }.takeIf { it >= 0 }
        }
        ?: 0
    // Clamped to a valid index. For example, selectedIndex 1 gives -1, which becomes 0. With no
    // rows, lastIndex is -1, so coerceAtLeast(0) keeps the range at 0..0 rather than an empty one.
    val targetFirstVisibleIndex = remember(optionKeys, selectedIndex) {
        (selectedIndex - INITIAL_ROWS_ABOVE_FOCUS)
            .coerceIn(
                0,
                (menuItems.lastIndex.coerceAtLeast(0))
            )
    }
    // Wrapping rememberLazyListState in key() creates a fresh state whenever the rows or the
    // selected index change, so the list reopens at targetFirstVisibleIndex instead of keeping its
    // old scroll.
    val listState = key(optionKeys, selectedIndex) {
        rememberLazyListState(targetFirstVisibleIndex)
    }
    val scope = rememberCoroutineScope()
    // Holds at most one running focus job. The state object itself is passed to the helpers so
    // they can cancel and replace it, while the delegate gives this composable plain reads.
    val focusMenuJobState = remember { mutableStateOf<Job?>(null) }
    var focusMenuJob by focusMenuJobState
    // True only while the container itself holds focus. It is false while a row inside the panel
    // is focused.
    var panelFocused by remember { mutableStateOf(false) }
    // Written by a header click in renderCategoryDrawer and cleared by the focus effect below once
    // focus has landed on the resolved row.
    val pendingSectionToggleFocusRequestState = remember {
        mutableStateOf<MultiPlaylistVodSectionToggleFocusRequest?>(null)
    }
    var pendingSectionToggleFocusRequest by pendingSectionToggleFocusRequestState


    // When the panel turns inactive, any focus job still running is cancelled, so it cannot pull
    // focus back into the panel.
    LaunchedEffect(active) {
        if (!active) {
            focusMenuJob?.cancel()
        }
    }

    // Drops requesters whose rows are no longer in the menu, for example the rows of a section
    // that was just collapsed.
    LaunchedEffect(optionKeys) {
        focusRequesters.keys.retainAll(optionKeys.toSet())
    }

    // Runs on entry, on a new token, on changed rows and on a changed collapsed set. It does
    // nothing while inactive or empty. A pending toggle is first resolved against the new
    // collapsed set, and a null key means the toggle has not reached the collapsed set yet, so the
    // effect waits for a later run.
    LaunchedEffect(active, optionKeys, focusRequestToken, collapsedPlaylistIds) {
        if (!active || menuItems.isEmpty()) return@LaunchedEffect
        val request = pendingSectionToggleFocusRequest
        val targetKey = if (request != null) {
            resolveMultiPlaylistVodSectionToggleFocusKey(
                request,
                collapsedPlaylistIds
            )
        } else {
            null
        }
        // Wait until the toggled section shows up in the menu.
        if (request != null && targetKey == null) return@LaunchedEffect
        // The panel takes focus first, so focus is already inside the panel while the list scrolls
        // and the target row may not be composed yet.
        panelFocusRequester.requestFocusSafely()
        // A resolved key that is missing from the rows falls back to selectedIndex.
        val targetIndex = if (targetKey != null) {
            menuItems.indexOfFirst { it.key == targetKey }
                .takeIf { it >= 0 } ?: selectedIndex
        } else {
            selectedIndex
        }
        // Called directly, not through requestFocus, so it runs inside this effect and is
        // cancelled when the effect restarts. The move is not animated.
        centerAndFocus(menuItems, active, listState, focusRequesters, targetIndex, false)
        // The request is cleared only when its key was really found. If the index fell back to
        // selectedIndex, the request stays pending for the next run.
        if (targetKey != null && menuItems.getOrNull(targetIndex)?.key == targetKey) {
            pendingSectionToggleFocusRequest = null
        }
    }

    val panelShape = RoundedCornerShape(12.dp)
    // A fixed-width column. Outside push mode it is inset from the top and bottom.
    Column(
        modifier = modifier
            .width(282.dp)
            .fillMaxHeight()
            .padding(
                start = 8.dp,
                top = if (pushMenuMode) 0.dp else 64.dp,
                bottom = if (pushMenuMode) 0.dp else 16.dp
            )
            .clip(panelShape)
            .background(design.colors.surfaceStrong.copy(alpha = 0.94f), panelShape)
            .focusRequester(panelFocusRequester)
            .onFocusChanged { state -> panelFocused = state.isFocused }
            .onPreviewKeyEvent { event ->
                if (!active) return@onPreviewKeyEvent false
                // Preview events reach this handler before the focused row's handler, so left,
                // right and back work here whichever row holds focus.
                val isBack = event.key == Key.Back ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK
                val isLeft = event.key == Key.DirectionLeft ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT
                val isRight = event.key == Key.DirectionRight ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT
                val isUp = event.key == Key.DirectionUp ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_UP
                val isDown = event.key == Key.DirectionDown ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN
                val isSelect = event.key == Key.DirectionCenter ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ENTER ||
                    event.key.nativeKeyCode == AndroidKeyEvent.KEYCODE_NUMPAD_ENTER
                // Up, down and select are handled here only when the container itself is focused.
                // While a row has focus, panelFocused is false and these keys pass down to that
                // row.
                val movesIntoList = panelFocused && menuItems.isNotEmpty() && (isUp || isDown || isSelect)
                when {
                    // Left opens the main menu, and right or back closes the panel to the content.
                    // Each acts on key-down, and the key-up is consumed further down.
                    event.type == KeyEventType.KeyDown && isLeft -> {
                        onOpenMainMenu()
                        true
                    }

                    event.type == KeyEventType.KeyDown && (isRight || isBack) -> {
                        onCloseToContent()
                        true
                    }

                    // Focus moves from the container to selectedIndex, not to any row that was
                    // focused before.
                    event.type == KeyEventType.KeyDown && movesIntoList -> {
                        // The panel itself holds focus: hand it to the selected row.
                        requestFocus(menuItems, active, scope, focusMenuJobState, listState, focusRequesters, selectedIndex, false)
                        true
                    }

                    event.type == KeyEventType.KeyUp && (isLeft || isRight || isBack) -> true
                    // Consumes the matching key-up so nothing else reacts to the second half of
                    // the press.
                    event.type == KeyEventType.KeyUp && movesIntoList -> true
                    else -> false
                }
            }
            .focusable(enabled = active)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        LocalizedText(
            text = "Categories",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(15),
            fontWeight = FontWeight.SemiBold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // VodContentType.Movie gets the movie wording, and every other content type gets the TV
        // wording.
        LocalizedText(
            text = if (contentType == VodContentType.Movie) {
                "Select a movie category."
            } else {
                "Select a TV category."
            },
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(11),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )

        // With no rows, a placeholder is shown instead of the list. The focus effect also returns
        // early in this case, so no row is ever targeted.
        if (menuItems.isEmpty()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 96.dp)
                    .clip(RoundedCornerShape(6.dp))
                    .background(tokens.colors.surface.copy(alpha = 0.58f))
                    .border(1.dp, tokens.colors.secondaryText.copy(alpha = 0.55f), RoundedCornerShape(6.dp))
                    .padding(12.dp),
                contentAlignment = Alignment.Center
            ) {
                LocalizedText(
                    text = "No VOD categories are ready yet.",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    textAlign = TextAlign.Center
                )
            }
        } else {
            // Supplies a custom bring-into-view spec to the list, which controls how the list
            // scrolls when a focused row must be brought into view.
            CompositionLocalProvider(LocalBringIntoViewSpec provides MultiPlaylistVodMenuBringIntoViewSpec.INSTANCE) {
                renderCategoryDrawer(
                    listState,
                    menuItems,
                    selectedCategoryId,
                    categoryItemsLoading,
                    active,
                    onCategoryFocused,
                    scope,
                    onSectionToggle,
                    onCategorySelected,
                    focusRequesters,
                    focusMenuJobState,
                    pendingSectionToggleFocusRequestState,
                )
            }
        }
    }
}

/**
 * The lazy list of rows. Each row is keyed by item.key, so its composition state and focus
 * requester stay with that row when sections expand or collapse around it. Up and down go through
 * requestWrappedFocus with the row's own index, and clicks either toggle a section or select a
 * category.
 */
@Composable
internal fun renderCategoryDrawer(
    listState: LazyListState,
    menuItems: List<MultiPlaylistVodMenuItem>,
    selectedCategoryId: String?,
    categoryItemsLoading: Boolean,
    active: Boolean,
    onCategoryFocused: (VodCategory) -> Unit,
    scope: CoroutineScope,
    onSectionToggle: (MultiPlaylistVodMenuItem) -> Unit,
    onCategorySelected: (VodCategory) -> Unit,
    focusRequesters: SnapshotStateMap<String, FocusRequester>,
    focusMenuJobState: MutableState<Job?>,
    pendingSectionToggleFocusRequestState: MutableState<MultiPlaylistVodSectionToggleFocusRequest?>,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        // Each row takes its requester from the shared map with getOrPut, so the row and
        // centerAndFocus use the same one for a key.
        itemsIndexed(
            items = menuItems,
            key = { _, item -> item.key }
        ) { index, item ->
            val rowFocusRequester = focusRequesters.getOrPut(item.key) {
                FocusRequester()
            }
            val category = item.category
            // Only a category row whose id matches selectedCategoryId counts as selected, and
            // headers never do. The loading hint is passed only to that row.
            val isSelected = category != null && category.id == selectedCategoryId
            MultiPlaylistVodCategoryMenuRow(
                item = item,
                isSelected = isSelected,
                isLoading = categoryItemsLoading && isSelected,
                active = active,
                focusRequester = rowFocusRequester,
                onFocused = {
                    category?.let(onCategoryFocused)
                },
                onNavigateUp = {
                    requestWrappedFocus(menuItems, active, scope, focusMenuJobState, listState, focusRequesters, index, VerticalFocusDirection.Up)
                },
                onNavigateDown = {
                    requestWrappedFocus(menuItems, active, scope, focusMenuJobState, listState, focusRequesters, index, VerticalFocusDirection.Down)
                },
                onClick = {
                    if (item.kind == MultiPlaylistVodMenuItemKind.PlaylistHeader) {
                        // The section's source and its collapsed state are stored before the
                        // toggle, so that after the section changes, focus can be
                        // placed back on the right row once the collapsed set updates.
                        pendingSectionToggleFocusRequestState.value = item.sourceId?.let { sourceId ->
                            MultiPlaylistVodSectionToggleFocusRequest(
                                sourceId = sourceId,
                                wasCollapsed = !item.expanded
                            )
                        }
                        onSectionToggle(item)
                    } else {
                        // A non-header row with a null category does nothing on click.
                        category?.let(onCategorySelected)
                    }
                }
            )
        }
    }
}

// Scrolls the row into the middle of the viewport and moves focus onto it.
internal suspend fun centerAndFocus(
    menuItems: List<MultiPlaylistVodMenuItem>,
    active: Boolean,
    listState: LazyListState,
    focusRequesters: MutableMap<String, FocusRequester>,
    targetIndex: Int,
    animate: Boolean,
) {
    // Returning here when inactive or empty also ensures lastIndex is at least 0 for the clamp
    // below.
    if (!active || menuItems.isEmpty()) return
    // Out-of-range targets are clamped. For example, 12 in a 10-row list becomes 9.
    val safeTargetIndex = targetIndex.coerceIn(0, menuItems.lastIndex)
    val layoutInfo = listState.layoutInfo
    val key = menuItems[safeTargetIndex].key
    val requester = focusRequesters.getOrPut(key) { FocusRequester() }
    // If the row is already on screen, it is focused before the scroll, so focus does not wait for
    // the scroll to finish.
    if (layoutInfo.visibleItemsInfo.any { it.index == safeTargetIndex }) {
        requester.requestFocusSafely()
    }
    // Row height comes from the target if it is visible, then from the first visible row, then
    // falls back to 44. The negative offset places the row's top half the leftover space below the
    // viewport top. For example, a 600 viewport with a 44 row gives -278, which centers the row.
    val viewportHeight = layoutInfo.viewportEndOffset - layoutInfo.viewportStartOffset
    val rowHeight = layoutInfo.visibleItemsInfo.firstOrNull { it.index == safeTargetIndex }?.size
        ?: layoutInfo.visibleItemsInfo.firstOrNull()?.size
        ?: 44
    // The offset is never positive, so a row taller than the viewport is aligned to the top.
    val scrollOffset = -((viewportHeight - rowHeight) / 2).coerceAtLeast(0)
    if (animate) {
        listState.animateScrollToItem(safeTargetIndex, scrollOffset)
    } else {
        listState.scrollToItem(safeTargetIndex, scrollOffset)
    }
    if (!active) return
    // Focus is requested again after the scroll, through requestFocusSafelyWhenReady with 6
    // attempts 40 ms apart, because the scrolled-to row may only appear after later layout passes.
    requester.requestFocusSafelyWhenReady(
        "MultiPlaylistVodCategorySidePanel",
        key,
        "category_drawer_focus",
        attempts = 6,
        retryDelayMs = 40L
    )
}

/**
 * Launches centerAndFocus in the given scope and keeps its Job in focusMenuJob. The previous job
 * is cancelled first, so with quick key presses only the latest target wins. Nothing happens while
 * inactive or with no rows, and animate defaults to true.
 */
internal fun requestFocus(
    menuItems: List<MultiPlaylistVodMenuItem>,
    active: Boolean,
    scope: CoroutineScope,
    focusMenuJob: MutableState<Job?>,
    listState: LazyListState,
    focusRequesters: MutableMap<String, FocusRequester>,
    targetIndex: Int,
    animate: Boolean = true,
) {
    if (active && menuItems.isNotEmpty()) {
        focusMenuJob.value?.cancel()
        focusMenuJob.value = scope.launch {
            centerAndFocus(menuItems, active, listState, focusRequesters, targetIndex, animate)
        }
    }
}

/**
 * Moves focus one row up or down from index, wrapping at the ends. Every row, headers included, is
 * marked focusable. If wrappedVerticalFocusIndex returns null, no focus request is made.
 */
internal fun requestWrappedFocus(
    menuItems: List<MultiPlaylistVodMenuItem>,
    active: Boolean,
    scope: CoroutineScope,
    focusMenuJob: MutableState<Job?>,
    listState: LazyListState,
    focusRequesters: MutableMap<String, FocusRequester>,
    index: Int,
    direction: VerticalFocusDirection,
) {
    val focusableRows = List(menuItems.size) { true }
    val targetIndex = wrappedVerticalFocusIndex(index, direction, focusableRows) ?: return
    // Jumping across the list ends is not animated.
    val wrapped = when (direction) {
        VerticalFocusDirection.Up -> index <= 0 && targetIndex == menuItems.lastIndex
        VerticalFocusDirection.Down -> index >= menuItems.lastIndex && targetIndex == 0
    }
    requestFocus(menuItems, active, scope, focusMenuJob, listState, focusRequesters, targetIndex, !wrapped)
}
