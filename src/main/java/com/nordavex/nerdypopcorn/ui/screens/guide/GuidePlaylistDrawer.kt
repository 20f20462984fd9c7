/*
 * Renders a narrow guide side panel that lists playlist sources and moves D-pad focus among them,
 * plus pure helpers that build the options, filter category ids by source, choose a category focus
 * after a source switch and work out which source is active. The caller owns the selection:
 * `active` and `selectedSourceId` come in, and choices go back out as row indexes through the
 * callbacks. GuidePlaylistDrawer holds a lazy list, one FocusRequester per option and a single Job
 * slot. Every row focus move goes through requestPlaylistFocus, which cancels the previous job,
 * scrolls and then focuses. Left and right on the panel hand control to the main menu or the
 * categories, up and down wrap between rows through floorMod, and confirm keys select on key-up.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

import android.view.KeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuItemKind
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.focusedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.selectedTileBrush
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Playlist source drawer for the guide.
 *
 * It keeps only selection and focus plumbing and reports choices through small callbacks.
 */
@Composable
fun GuidePlaylistDrawer(
    active: Boolean,
    options: List<GuidePlaylistDrawerOption>,
    selectedSourceId: String?,
    accentColor: Long,
    onSelect: (Int) -> Unit,
    onOpenMainMenu: () -> Unit,
    onReturnToCategories: () -> Unit,
    onFocused: (Int) -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    val sourceIds = remember(options) { options.map { it.sourceId } }
    // The requesters are rebuilt only when the list of source ids changes, so requester positions
    // line up with `options` indexes while the ids stay the same.
    val focusRequesters = remember(sourceIds) { List(options.size) { FocusRequester() } }
    val panelFocusRequester = remember { FocusRequester() }
    // `indexOfFirst` returns -1 when no option matches, including a null `selectedSourceId`, so
    // the drawer falls back to row 0.
    val selectedIndex = options.indexOfFirst { it.sourceId == selectedSourceId }.coerceAtLeast(0)
    // The index passed here only sets the first scroll position; later changes to `selectedIndex`
    // are applied by the effect below.
    val listState = rememberLazyListState(selectedIndex)
    val scope = rememberCoroutineScope()
    var panelFocused by remember { mutableStateOf(false) }

    // This one job slot is shared by every requestPlaylistFocus call and by the deactivation
    // effect, so at most one scroll-and-focus job is tracked at a time.
    val focusJobState = remember { mutableStateOf<Job?>(null) }

    // Scrolls the target row into view, then focuses it; a newer request cancels the pending one.
    fun requestPlaylistFocus(targetIndex: Int = selectedIndex) {
        // This forwards to the top-level overload, with the drawer's current state and the target
        // row.
        requestPlaylistFocus(selectedIndex, active, options, scope, focusJobState, listState, focusRequesters, targetIndex)
    }

    // When the drawer stops being active, any pending scroll-and-focus is cancelled so it does not
    // pull focus back into a hidden panel.
    LaunchedEffect(active) {
        if (!active) {
            focusJobState.value?.cancel()
        }
    }

    // This runs again whenever activation, the set of sources, the selection or the accent colour
    // changes. Each rerun snaps the list to the selected row and focuses it.
    LaunchedEffect(active, sourceIds, selectedIndex, accentColor) {
        if (!active || options.isEmpty()) return@LaunchedEffect
        val index = selectedIndex.coerceIn(0, options.lastIndex)
        listState.scrollToItem(index)
        // The panel is focused first so focus is already inside the drawer while the row
        // requester, which may not be laid out yet, is retried up to 8 times with a 40 ms delay.
        panelFocusRequester.requestFocusSafely()
        focusRequesters[index].requestFocusSafelyWhenReady(
            "GuidePlaylistDrawer",
            "playlist_${options[index].sourceId}",
            "drawer_open",
            attempts = 8,
            retryDelayMs = 40L,
        )
    }

    val shape = RoundedCornerShape(12.dp)
    // Because this uses onPreviewKeyEvent, the panel sees keys before the focused row does, so
    // left and right are always taken here and never reach the rows.
    Column(
        modifier = Modifier
            .width(160.dp)
            .fillMaxSize()
            .clip(shape)
            .background(designTokens.colors.surfaceStrong.copy(alpha = 0.94f), shape)
            .focusRequester(panelFocusRequester)
            .onFocusChanged { panelFocused = it.isFocused }
            .onPreviewKeyEvent { event ->
                if (!active || event.type != KeyEventType.KeyDown) return@onPreviewKeyEvent false
                when (event.key) {
                    Key.DirectionLeft -> {
                        onOpenMainMenu()
                        true
                    }
                    Key.DirectionRight -> {
                        onReturnToCategories()
                        true
                    }
                    Key.DirectionUp,
                    Key.DirectionDown,
                        -> {
                        // `panelFocused` tracks isFocused, not hasFocus. It is true only when the
                        // panel itself holds focus, in which case up or down jumps to the selected
                        // row. When a row is focused this returns false and the row's own handler
                        // does the navigation.
                        if (panelFocused) {
                            requestPlaylistFocus()
                            true
                        } else {
                            false
                        }
                    }
                    else -> false
                }
            }
            .focusable(active)
            .padding(10.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        LocalizedText(
            "Playlists",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(14),
            fontWeight = FontWeight.SemiBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        LocalizedText(
            "Choose a source.",
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(9),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(5.dp),
        ) {
            // Items are keyed by sourceId for stable identity, while requesters and callbacks use
            // the position. For example, with 4 options, Up on row 0 gives floorMod(-1, 4) = 3 and
            // wraps to the last row.
            itemsIndexed(options, key = { _, option -> option.sourceId }) { index, option ->
                GuidePlaylistDrawerRow(
                    option = option,
                    selected = option.sourceId == selectedSourceId,
                    interactive = active,
                    focusRequester = focusRequesters[index],
                    onFocused = { onFocused(index) },
                    onNavigate = { delta ->
                        requestPlaylistFocus(floorMod(index + delta, options.size))
                    },
                    onClick = { onSelect(index) },
                )
            }
        }
    }
}

/**
 * Draws one source row showing its label and group count. Focus takes visual priority over
 * selection, and D-pad and confirm keys are turned into onNavigate and onClick calls only while
 * `interactive` is true.
 */
@Composable
internal fun GuidePlaylistDrawerRow(
    option: GuidePlaylistDrawerOption,
    selected: Boolean,
    interactive: Boolean,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onNavigate: (Int) -> Unit,
    onClick: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val designTokens = LocalNerdyTvDesign.current
    var focused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(10.dp)
    // The order matters: a row that is both focused and selected draws the focused brush.
    val background = when {
        focused -> designTokens.colors.focusedTileBrush()
        selected -> designTokens.colors.selectedTileBrush(0.72f)
        else -> designTokens.colors.surfaceTileBrush(0.74f, 0.62f)
    }
    val textColor = if (focused) tokens.colors.focusedText else tokens.colors.primaryText
    // Only focused or selected rows get a visible 1 dp border; other rows use 0 dp with a
    // transparent colour.
    val borderWidth = if (focused || selected) 1.dp else 0.dp
    val borderColor = when {
        focused -> designTokens.colors.focusBorder.copy(alpha = 0.94f)
        selected -> designTokens.colors.focusBackground.copy(alpha = 0.62f)
        else -> Color.Transparent
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .clip(shape)
            .background(background, shape)
            .border(borderWidth, borderColor, shape)
            .focusRequester(focusRequester)
            .onFocusChanged { state ->
                focused = interactive && state.isFocused
                // Focus is reported only while interactive, so the parent is not told about focus
                // that lands on an inactive drawer.
                if (interactive && state.isFocused) {
                    onFocused()
                }
            }
            .onPreviewKeyEvent { event ->
                if (!interactive) return@onPreviewKeyEvent false
                val key = event.key
                // Each direction matches either the Compose key or the native keycode, so either
                // form of a D-pad event is handled.
                val up = key == Key.DirectionUp || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_UP
                val down = key == Key.DirectionDown || key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_DOWN
                val next = key == Key.DirectionCenter ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_ENTER ||
                    key.nativeKeyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                when {
                    event.type == KeyEventType.KeyDown && up -> { onNavigate(-1); true }
                    event.type == KeyEventType.KeyDown && down -> { onNavigate(1); true }
                    // Confirm keys act on key-up. The key-down is consumed so nothing else reacts
                    // to the press, and the matching key-up below calls onClick once.
                    event.type == KeyEventType.KeyDown && next -> true
                    event.type == KeyEventType.KeyUp && next -> { onClick(); true }
                    // Key-ups of up and down are consumed because the key-down already moved
                    // focus, which keeps the release from reaching other handlers.
                    event.type == KeyEventType.KeyUp && (up || down) -> true
                    else -> false
                }
            }
            .focusable(interactive)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = interactive,
                role = Role.Button,
                onClick = onClick,
            )
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            LocalizedText(
                text = option.label,
                color = textColor,
                fontSize = tokens.typography.sp(11),
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            // This shows the number of category groups taken from the option, not a channel count.
            LocalizedText(
                text = "${option.categoryCount} groups",
                color = textColor.copy(alpha = if (focused) 0.72f else 0.62f),
                fontSize = tokens.typography.sp(8),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

/**
 * Builds one drawer option per distinct source. Counts are category groups, not channel counts.
 */
fun buildGuidePlaylistDrawerOptions(
    sections: List<MultiPlaylistCategorySection>,
): List<GuidePlaylistDrawerOption> {
    // distinctBy keeps the first section for each source, so the label and count come from that
    // section only. For example, sections A(3), B(2), A(5) give A with 3 groups and B with 2.
    return sections
        .distinctBy { it.sourceId }
        .map { section ->
            GuidePlaylistDrawerOption(
                sourceId = section.sourceId,
                label = section.sourceDisplayName.ifBlank { "Playlist" },
                categoryCount = section.categories.size,
            )
        }
}

/**
 * Returns the category ids belonging to the requested source. All-channels, favorites and catch-up
 * entries are always kept; playlist headers never are.
 */
fun guideCategoryIdsForPlaylist(
    entries: List<GuidePushCategoryEntry>,
    sourceId: String?,
): List<String> {
    // Used as an expression, the `when` has to cover every kind. Category entries are kept only
    // when their sourceId equals the request, so a null sourceId matches only categories whose own
    // sourceId is null.
    return entries.mapNotNull { entry ->
        when (entry.kind) {
            MultiPlaylistCategoryMenuItemKind.AllChannels,
            MultiPlaylistCategoryMenuItemKind.Favorites,
            MultiPlaylistCategoryMenuItemKind.CatchUp,
                -> entry.id
            MultiPlaylistCategoryMenuItemKind.Category -> entry.id.takeIf { entry.sourceId == sourceId }
            MultiPlaylistCategoryMenuItemKind.PlaylistHeader -> null
        }
    }
}

/**
 * Keeps the current category focus if it belongs to the new source; otherwise falls back to the
 * source's first category, then to the first valid id.
 */
fun guideCategoryFocusAfterPlaylistSelection(
    entries: List<GuidePushCategoryEntry>,
    sourceId: String,
    currentFocusId: String?,
): String? {
    // Favorites, all-channels and catch-up ids are always valid here, so a focus already on one of
    // them is kept after a source switch.
    val validIds = guideCategoryIdsForPlaylist(entries, sourceId)
    // For example, a current focus on another source's category is dropped, and the first Category
    // entry of the new source is chosen ahead of any special entry. Only when the source has no
    // categories does the result become the first special id, or null if none exist.
    return currentFocusId
        ?.takeIf { it in validIds }
        ?: entries
            .firstOrNull { it.kind == MultiPlaylistCategoryMenuItemKind.Category && it.sourceId == sourceId }
            ?.id
        ?: validIds.firstOrNull()
}

/** Resolves the source from the active category key first, then the selected source, then the first option. */
fun guidePlaylistSourceForActiveCategory(
    activeCategoryId: String?,
    options: List<GuidePlaylistDrawerOption>,
    selectedSourceId: String?,
): String? {
    // Converting to a set gives quick membership checks for each fallback candidate.
    val sourceIds = options.map { it.sourceId }.toSet()
    // A category key that cannot be decoded, or that names a source not in `options`, falls
    // through to the selected source and then to the first option. The result is null only when
    // `options` is empty.
    return activeCategoryId
        ?.let { QualifiedCategoryKey.decodeOrNull(it) }
        ?.sourceId
        ?.takeIf(sourceIds::contains)
        ?: selectedSourceId?.takeIf(sourceIds::contains)
        ?: options.firstOrNull()?.sourceId
}

/** The parent consumes the key-up when the drawer owns it, or when the guide is active and suppression is requested. */
fun guidePlaylistDrawerParentConsumesKeyUp(
    guideRuntimeActive: Boolean,
    drawerOwnsKey: Boolean,
    suppressFutureGuidePlaylistDrawerToMainKeyUp: Boolean
): Boolean = drawerOwnsKey || (guideRuntimeActive && suppressFutureGuidePlaylistDrawerToMainKeyUp)

/** Drawer rows are interactive only while the drawer is active and not otherwise focused. */
fun guidePlaylistDrawerIsInteractive(active: Boolean, focused: Boolean): Boolean = active && !focused

/**
 * Scrolls the target row (the selected one by default) into view, then focuses it; only one such
 * request runs at a time, a newer one cancels the pending one.
 */
internal fun requestPlaylistFocus(
    selectedIndex: Int,
    active: Boolean,
    options: List<GuidePlaylistDrawerOption>,
    coroutineScope: CoroutineScope,
    focusJobDelegate: MutableState<Job?>,
    listState: LazyListState,
    focusRequesters: List<FocusRequester>,
    moveSelection: Int = selectedIndex,
) {
    // An inactive drawer or an empty list leaves both the job slot and focus as they are.
    if (!active || options.isEmpty()) return
    // The target is clamped into range, so an out-of-range request such as 9 with 3 options
    // focuses the last row.
    val index = moveSelection.coerceIn(0, options.lastIndex)
    // Fast repeated up or down presses cancel the previous scroll-and-focus, so a stale one cannot
    // land focus on an older row afterwards.
    focusJobDelegate.value?.cancel()
    // The new job is stored so the next request or the deactivation effect can cancel it.
    focusJobDelegate.value = coroutineScope.launch {
        // The drawer can close while the scroll is running, so active is checked after it too.
        listState.scrollToItem(index)
        if (active) {
            // getOrNull returns null when the index has no requester, and in that case no focus
            // request is made.
            focusRequesters.getOrNull(index)?.requestFocusSafely()
        }
    }
}

/** Non-negative remainder used to wrap row navigation; zero when the modulus is not positive. */
internal fun floorMod(value: Int, modulus: Int): Int {
    // A modulus of zero or less returns 0.
    if (modulus <= 0) return 0
    // Adding the modulus before the final remainder turns Kotlin's signed remainder into a wrap.
    // For example, value -1 with modulus 4 gives -1, then 3, then 3, and value 5 gives 1, then 5,
    // then 1.
    return ((value % modulus) + modulus) % modulus
}
