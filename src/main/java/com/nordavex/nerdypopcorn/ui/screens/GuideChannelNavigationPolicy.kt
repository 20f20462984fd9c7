/*
 * Stateless helpers for D-pad navigation in the guide. Held-key repeats become row jumps that grow
 * from one row to a page. Other helpers clamp target indexes, keep focus near the window's centre
 * and choose focus after a category change. The rest decide whether reorder edits are kept and
 * whether select presses count.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlin.math.max

/** D-pad hold starts as a gradual single-row scroll instead of jumping immediately. */
internal const val GUIDE_DIRECTIONAL_REPEAT_HOLD_MILLIS = 450L

internal fun guideNativeDirectionalRepeatDecision(
    repeatCount: Int,
    heldMillis: Long,
    nowMillis: Long,
    lastRepeatMillis: Long,
    maxRows: Int
): GuideDirectionalRepeatDecision? {
    // The first key-down (repeatCount 0) is never handled as a repeat.
    if (repeatCount <= 0) return null

    // The hold delay is taken off first, so a 1,000 ms hold counts as 550 ms and moves one row
    // every 125 ms.
    val motion = guideDirectionalRepeatMotion(
        heldMillis = (heldMillis - GUIDE_DIRECTIONAL_REPEAT_HOLD_MILLIS).coerceAtLeast(0L),
        maxRows = maxRows
    )
    if (nowMillis - lastRepeatMillis < motion.intervalMillis) return null

    return GuideDirectionalRepeatDecision(
        rowCount = motion.rowCount,
        handledAtMillis = nowMillis
    )
}

fun guideDirectionalTargetIndex(
    currentIndex: Int,
    direction: Int,
    step: Int,
    itemCount: Int
): Int? {
    // Returns null for an empty list, an out-of-range current index or no direction.
    if (itemCount <= 0 || currentIndex !in 0 until itemCount || direction == 0) return null
    // A step of zero or less still moves one item. The result is clamped, so index 8 moving by 5
    // among 10 items gives 9.
    val delta = if (direction < 0) -max(1, step) else max(1, step)
    return (currentIndex + delta).coerceIn(0, itemCount - 1)
}

internal fun guideDirectionalRepeatMotion(heldMillis: Long, maxRows: Int): GuideDirectionalRepeatMotion {
    val cappedMaxRows = maxRows.coerceAtLeast(1)
    // With maxRows 10, a hold under 600 ms moves one row. Under 1,500 ms it moves five rows, half
    // a page but at least 2. After that it moves ten rows.
    val rowCount = when {
        heldMillis < GUIDE_DIRECTIONAL_REPEAT_HALF_PAGE_AFTER_MILLIS -> 1
        heldMillis < GUIDE_DIRECTIONAL_REPEAT_FULL_PAGE_AFTER_MILLIS -> 2
            .coerceAtLeast(cappedMaxRows / 2)
            .coerceAtMost(cappedMaxRows)
        else -> cappedMaxRows
    }
    // Multi-row jumps wait 100 ms per row, so five rows repeat every 500 ms.
    val intervalMillis = if (rowCount == 1) {
        GUIDE_DIRECTIONAL_REPEAT_ROW_INTERVAL_MILLIS
    } else {
        rowCount * GUIDE_DIRECTIONAL_REPEAT_MILLIS_PER_ROW
    }
    return GuideDirectionalRepeatMotion(
        rowCount = rowCount,
        intervalMillis = intervalMillis
    )
}

private const val GUIDE_DIRECTIONAL_REPEAT_ROW_INTERVAL_MILLIS = 125L
private const val GUIDE_DIRECTIONAL_REPEAT_MILLIS_PER_ROW = 100L
private const val GUIDE_DIRECTIONAL_REPEAT_HALF_PAGE_AFTER_MILLIS = 600L
private const val GUIDE_DIRECTIONAL_REPEAT_FULL_PAGE_AFTER_MILLIS = 1_500L

fun guideFirstVisibleIndexForFocusedItem(
    focusedIndex: Int,
    itemCount: Int,
    visibleCount: Int
): Int {
    if (itemCount <= 0) return 0
    val clampedVisibleCount = visibleCount.coerceIn(1, itemCount)
    // Places focus in the window's centre, then clamps to either end. Focus 18 of 20 with 5
    // visible gives 16, clamped to 15.
    val centeredLead = (clampedVisibleCount - 1) / 2
    val maxFirstVisibleIndex = (itemCount - clampedVisibleCount).coerceAtLeast(0)
    return (focusedIndex - centeredLead).coerceIn(0, maxFirstVisibleIndex)
}

fun guideCategorySelectionFocusTarget(
    preferredChannelId: String?,
    fallbackChannelId: String?,
    focusedIndex: Int,
    visibleChannelIds: List<String>
): String? {
    if (visibleChannelIds.isEmpty()) return null
    preferredChannelId
        ?.takeIf { it in visibleChannelIds }
        ?.let { return it }
    fallbackChannelId
        ?.takeIf { it in visibleChannelIds }
        ?.let { return it }
    // When neither id is shown, the focused position is clamped into the list, so a stale index
    // past the end picks the last id.
    return visibleChannelIds
        .getOrNull(focusedIndex.coerceIn(0, visibleChannelIds.lastIndex))
        ?: visibleChannelIds.lastOrNull()
}

fun guideChannelReorderPersistenceDecision(
    route: GuideChannelReorderExitRoute
): GuideChannelReorderPersistenceDecision = when (route) {
    GuideChannelReorderExitRoute.SaveAction -> GuideChannelReorderPersistenceDecision.Save
    GuideChannelReorderExitRoute.Back,
    GuideChannelReorderExitRoute.AppBackground -> GuideChannelReorderPersistenceDecision.Discard
}

/**
 * Held repeats of select never activate. Only the initial press can.
 */
internal fun shouldActivateGuideReorderSelectPress(
    isReorderActive: Boolean,
    repeatCount: Int,
    isSuppressed: Boolean
): Boolean = isReorderActive &&
    repeatCount == 0 &&
    !isSuppressed

internal fun shouldActivateGuideReorderSelectRelease(
    isReorderActive: Boolean,
    isSuppressed: Boolean
): Boolean = isReorderActive && !isSuppressed

internal fun guideRowIsFullyVisible(
    firstVisibleOffset: Int,
    viewportEndOffset: Int,
    rowOffset: Int,
    rowSize: Int
): Boolean = rowOffset >= firstVisibleOffset &&
    rowOffset + rowSize <= viewportEndOffset
