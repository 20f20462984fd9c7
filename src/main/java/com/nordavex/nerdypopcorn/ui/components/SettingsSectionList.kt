/*
 * Renders settings categories as a vertical list of rows stretched to fill the height, and moves
 * focus into and within it. A launched effect scrolls the selected category into view and retries
 * focusing it. After the first successful focus, it restores a scroll position that
 * parkLeftMenuScrollPosition saved in shared state, then clears that state. focusRequesterFor
 * picks the FocusRequester for a row. The initial-focus effect and requestSectionFocus both call
 * it, so equal inputs resolve to the same requester. The two public helpers are pure calculations:
 * a scroll distance from item bounds, and whether a target index needs scrolling.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.util.Log
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private const val TAG = "SettingsNavigation"
/**
 * With a 64 ms delay before every attempt after the first, a target that never takes focus costs
 * about 4 × 64 = 256 ms of waiting before onFocusRequestFailed runs.
 */
private const val SETTINGS_SECTION_FOCUS_ATTEMPTS = 5
/**
 * Minimum row height. The layout stretches rows above it to fill the height, and never shrinks
 * them below it.
 */
private val SETTINGS_SECTION_ROW_HEIGHT = 40.dp
private val SETTINGS_SECTION_ROW_SPACING = 4.dp

/**
 * onCategoryFocused defaults to onCategorySelected. A new focusRequestKey value restarts the focus
 * effect even when nothing else changed. keyEventTimestamp and onKeyHandled go only to the preview
 * key handler.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SettingsSectionList(
    categories: List<SettingsCategory>,
    selectedCategory: SettingsCategory,
    onCategorySelected: (SettingsCategory) -> Unit,
    onCategoryFocused: (SettingsCategory) -> Unit = onCategorySelected,
    onOpenMenu: () -> Unit,
    onExitList: (() -> Unit)?,
    onCategoryHighlighted: ((SettingsCategory) -> Unit)? = null,
    focusRequesters: Map<SettingsCategory, FocusRequester>? = null,
    selectedFocusRequester: FocusRequester? = null,
    modifier: Modifier = Modifier,
    requestInitialFocus: Boolean = true,
    focusRequestKey: Int = 0,
    onFocusRequestFailed: (() -> Unit)? = null,
    keyEventTimestamp: Long = 0L,
    onKeyHandled: () -> Unit = {},
) {
    // Stands for row 0 whenever focusRequesterFor finds no map entry or selected-category
    // override.
    val firstFocusRequester = remember { FocusRequester() }
    // Rebuilt whenever categories changes, so its size matches the list and focusRequesterFor's
    // index lookup stays in range. Its first entry is never returned, because index 0 is resolved
    // earlier.
    val focusRequesterList = remember(categories) { List(categories.size) { FocusRequester() } }
    val coroutineScope = rememberCoroutineScope()
    val selectedInList = categories.any { it == selectedCategory }
    val listState = rememberLazyListState()
    // Holds the first visible item index and scroll offset as a pair. It is null when nothing is
    // parked.
    val parkedScrollPosition = remember { mutableStateOf<Pair<Int, Int>?>(null) }
    // Recreated only when requestInitialFocus changes, and installed below through
    // LocalBringIntoViewSpec.
    val bringIntoViewSpec = remember(requestInitialFocus) { SettingsSectionBringIntoViewSpec(requestInitialFocus) }
    // Falls back to 0 when the selected category is absent, e.g. after the list is filtered.
    val selectedIndex = categories.indexOf(selectedCategory).takeIf { it >= 0 } ?: 0
    // Selected category if listed, else the first category. Only for an empty list does it stay
    // the absent selected category.
    val focusTargetCategory =
        selectedCategory.takeIf { it in categories } ?: categories.firstOrNull() ?: selectedCategory
    // When the selection is absent, this asks for row 0. selectedFocusRequester, if supplied, then
    // stands in for that row unless the map has an entry.
    val initialFocusRequester = focusRequesterFor(
        focusRequesters,
        selectedCategory,
        selectedFocusRequester,
        selectedInList,
        firstFocusRequester,
        focusRequesterList,
        selectedIndex,
        focusTargetCategory,
    )

    // A change in any key cancels the running attempt, including a pending delay, and starts over.
    LaunchedEffect(requestInitialFocus, focusRequestKey, selectedCategory, categories) {
        if (!requestInitialFocus || categories.isEmpty()) {
            return@LaunchedEffect
        }
        // Read once before the attempts, so only the position parked when this run began is
        // restored.
        val parkedPosition = parkedScrollPosition.value
        val targetIndex = categories.indexOf(selectedCategory).takeIf { it >= 0 } ?: 0
        val visibleIndexes = listState.layoutInfo.visibleItemsInfo.map { it.index }
        // On the very first run nothing is laid out yet. The visible list is empty, so this always
        // scrolls.
        if (shouldScrollToSettingsSectionTarget(targetIndex, visibleIndexes)) {
            // A failed scroll is only logged. The focus attempts still run.
            runCatching {
                listState.scrollToItem(targetIndex)
            }.onFailure {
                Log.w(TAG, "left-menu scroll to selected failed: ${it.message}")
            }
        }
        repeat(SETTINGS_SECTION_FOCUS_ATTEMPTS) { attempt ->
            if (attempt > 0) {
                delay(64L)
            }
            Log.d(
                TAG,
                "focus request target=left-menu selected=$selectedCategory index=$targetIndex attempt=${attempt + 1}",
            )
            // An exception counts as not focused, so the loop retries instead of aborting the
            // effect.
            val focused = runCatching {
                initialFocusRequester.requestFocusSafely()
            }.onFailure {
                Log.w(TAG, "left-menu focus request failed: ${it.message}")
            }.getOrDefault(false)
            if (focused) {
                // Once focus lands, return the list to where it was parked before leaving the menu.
                if (parkedPosition != null) {
                    val (index, offset) = parkedPosition
                    Log.d(
                        TAG,
                        "left-menu restoring parked scroll index=$index offset=$offset current=${listState.firstVisibleItemIndex}:${listState.firstVisibleItemScrollOffset}",
                    )
                    runCatching {
                        listState.scrollToItem(index, offset)
                    }.onFailure {
                        Log.w(TAG, "left-menu return scroll restore failed: ${it.message}")
                    }
                    // Cleared so the restore happens once, not on every later rerun of the effect.
                    parkedScrollPosition.value = null
                }
                return@LaunchedEffect
            }
        }
        // Reached only when every attempt failed. The caller may then move focus elsewhere.
        Log.w(TAG, "left-menu focus request exhausted selected=$selectedCategory index=$targetIndex")
        onFocusRequestFailed?.invoke()
    }

    BoxWithConstraints(modifier = modifier) {
        // Stretch rows so that a whole number of them fills the available height.
        val visibleRowCount =
            ((maxHeight + SETTINGS_SECTION_ROW_SPACING) / (SETTINGS_SECTION_ROW_HEIGHT + SETTINGS_SECTION_ROW_SPACING))
                .toInt()
                .coerceAtLeast(1)
        val rowHeight =
            ((maxHeight - SETTINGS_SECTION_ROW_SPACING * (visibleRowCount - 1).coerceAtLeast(0)) / visibleRowCount)
                .coerceAtLeast(SETTINGS_SECTION_ROW_HEIGHT)
        CompositionLocalProvider(
            LocalBringIntoViewSpec provides bringIntoViewSpec,
            LocalSettingsPagePresentation provides false,
        ) {
            // The height is pinned to maxHeight so the row count computed above matches the
            // viewport.
            LazyColumn(
                modifier = Modifier
                    .height(maxHeight)
                    .fillMaxWidth()
                    .onPreviewKeyEvent(
                        SettingsSectionListSettingsSectionListClosure3x1x1x1(
                            keyEventTimestamp,
                            onKeyHandled,
                            selectedCategory,
                        ),
                    ),
                state = listState,
                verticalArrangement = Arrangement.spacedBy(SETTINGS_SECTION_ROW_SPACING),
            ) {
                // The lambda given here maps each category to its name. LazyColumn requires item
                // keys to be unique, so two categories sharing a name would fail at layout.
                items(
                    categories.size,
                    SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x1(
                        { _: Int, category: SettingsCategory -> category.name },
                        categories,
                    ),
                    SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x2(
                        categories,
                    ),
                ) { index ->
                    // Invoked, not passed: the class lacks the bridge the list calls a composable function type by.
                    SettingsSectionListSettingsSectionListLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure24x23x22x21x3(
                        categories,
                        rowHeight,
                        selectedCategory,
                        onExitList,
                        listState,
                        onCategoryFocused,
                        onOpenMenu,
                        onCategoryHighlighted,
                        categories,
                        focusRequesters,
                        selectedFocusRequester,
                        selectedInList,
                        focusRequesterList,
                        coroutineScope,
                        firstFocusRequester,
                        parkedScrollPosition,
                    ).invoke(this, index)
                }
            }
        }
    }
}

/**
 * Precedence: an explicit map entry first. Next, selectedFocusRequester for the selected category,
 * or for row 0 when the selection is absent. Then firstFocusRequester for row 0. Otherwise the
 * per-index list entry, so index must be below its size.
 */
internal fun focusRequesterFor(
    focusRequesters: Map<SettingsCategory, FocusRequester>?,
    selectedCategory: SettingsCategory,
    selectedFocusRequester: FocusRequester?,
    selectedInList: Boolean,
    firstFocusRequester: FocusRequester,
    focusRequesterList: List<FocusRequester>,
    index: Int,
    category: SettingsCategory,
): FocusRequester {
    if (focusRequesters?.get(category) != null) {
        // The non-null check just above means getValue finds the entry here.
        return focusRequesters.getValue(category)
    }
    if (selectedCategory == category && selectedFocusRequester != null) {
        return selectedFocusRequester
    }
    if (!selectedInList && index == 0 && selectedFocusRequester != null) {
        return selectedFocusRequester
    }
    if (index == 0) {
        return firstFocusRequester
    }
    return focusRequesterList[index]
}

/**
 * Records where the list is scrolled. The focus effect scrolls back to this position after its
 * next successful focus.
 */
internal fun parkLeftMenuScrollPosition(
    listState: LazyListState,
    parkedScrollPosition: MutableState<Pair<Int, Int>?>,
) {
    parkedScrollPosition.value =
        listState.firstVisibleItemIndex to listState.firstVisibleItemScrollOffset
    Log.d(
        TAG,
        "left-menu parked scroll index=${listState.firstVisibleItemIndex} offset=${listState.firstVisibleItemScrollOffset}",
    )
}

/**
 * Moves focus one row up or down, clamped to the list. From index 0 backward, or the last index
 * forward, the target equals currentIndex. That case skips scrolling and is labelled
 * "boundary_clamp".
 */
internal fun requestSectionFocus(
    categories: List<SettingsCategory>,
    coroutineScope: CoroutineScope,
    focusRequesters: Map<SettingsCategory, FocusRequester>?,
    selectedCategory: SettingsCategory,
    selectedFocusRequester: FocusRequester?,
    selectedInList: Boolean,
    firstFocusRequester: FocusRequester,
    focusRequesterList: List<FocusRequester>,
    listState: LazyListState,
    currentIndex: Int,
    forward: Boolean,
) {
    if (categories.isEmpty()) {
        return
    }
    val targetIndex =
        if (forward) {
            (currentIndex + 1).coerceAtMost(categories.lastIndex)
        } else {
            (currentIndex - 1).coerceAtLeast(0)
        }
    val targetCategory = categories[targetIndex]
    val targetRequester = focusRequesterFor(
        focusRequesters,
        selectedCategory,
        selectedFocusRequester,
        selectedInList,
        firstFocusRequester,
        focusRequesterList,
        targetIndex,
        targetCategory,
    )
    // Launched because scrollToItem suspends. Scrolling first lets the off-screen target be
    // composed before its requester is asked for focus.
    coroutineScope.launch {
        val visibleIndexes = listState.layoutInfo.visibleItemsInfo.map { it.index }
        if (targetIndex != currentIndex && shouldScrollToSettingsSectionTarget(targetIndex, visibleIndexes)) {
            runCatching {
                listState.scrollToItem(targetIndex)
            }.onFailure {
                Log.w(TAG, "left-menu boundary scroll failed: ${it.message}")
            }
        }
        // Retried up to 3 times, 40 ms apart, because the row may not be attached yet right after
        // the scroll.
        targetRequester.requestFocusSafelyWhenReady(
            TAG,
            "left-menu-${targetCategory.name}",
            if (targetIndex == currentIndex) "boundary_clamp" else "explicit_vertical_navigation",
            attempts = 3,
            retryDelayMs = 40L,
        )
    }
}

/**
 * Returns the signed distance that moves an item's nearer edge into the container, or 0. For
 * offset −10, size 40, container 100: end is 30 and overflow −70, so it returns −10. For offset
 * 80, size 40: end 120, overflow 20, so it returns 20.
 */
fun settingsSectionVisibleBoundsScrollDistance(
    offset: Float,
    size: Float,
    containerSize: Float,
): Float {
    val end = size + offset
    // Already fully visible, or larger than the container on both sides.
    if (offset >= 0f && end <= containerSize) {
        return 0f
    }
    if (offset < 0f && end > containerSize) {
        return 0f
    }
    val overflow = end - containerSize
    // Picks whichever edge needs less travel. A negative value scrolls toward the start.
    return if (abs(offset) < abs(overflow)) offset else overflow
}

/**
 * Negative indexes never scroll. A target already among the laid-out items does not scroll either.
 */
fun shouldScrollToSettingsSectionTarget(
    targetIndex: Int,
    visibleItemIndexes: List<Int>,
): Boolean {
    if (targetIndex < 0) {
        return false
    }
    // Nothing laid out yet means visibility can't be judged, so scrolling is requested.
    if (visibleItemIndexes.isEmpty()) {
        return true
    }
    return targetIndex !in visibleItemIndexes
}
