/*
 * Places one program, or a gap when program is null, on the guide's horizontal time axis. Duration
 * and full width use the program's own times when present. Offset and visible width use the
 * visible span, clamped to the window by timeOffsetDp. Positions are counted in half-hour slots.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times
import com.nordavex.nerdypopcorn.domain.EpgProgram

internal data class GuideProgramBlock(
    val program: EpgProgram?,
    val visibleStartEpochMillis: Long,
    val visibleEndEpochMillis: Long
) {
    /**
     * Whole minutes, truncated: a 90-second block gives 1, and a reversed span gives 0.
     */
    val durationMinutes: Long
        get() {
            val startMillis = program?.startsAtEpochMillis ?: visibleStartEpochMillis
            val endMillis = program?.endsAtEpochMillis ?: visibleEndEpochMillis
            return ((endMillis - startMillis) / 60_000L).coerceAtLeast(0L)
        }

    /**
     * Programs key on start, end and title, and gaps key on their visible span, so identical
     * entries share a key.
     */
    val stableKey: String
        get() = program?.let { entry ->
            "program-${entry.startsAtEpochMillis}-${entry.endsAtEpochMillis}-${entry.title}"
        } ?: "gap-$visibleStartEpochMillis-$visibleEndEpochMillis"

    /**
     * Half-open: the start instant is inside and the end instant is outside.
     */
    fun contains(epochMillis: Long): Boolean =
        epochMillis >= visibleStartEpochMillis && epochMillis < visibleEndEpochMillis

    fun offsetDp(
        layoutSpec: GuideLayoutSpec,
        windowStartEpochMillis: Long,
        windowEndEpochMillis: Long
    ): Dp = timeOffsetDp(
        epochMillis = visibleStartEpochMillis,
        windowStartEpochMillis = windowStartEpochMillis,
        windowEndEpochMillis = windowEndEpochMillis,
        layoutSpec = layoutSpec
    ).dp

    fun visibleWidthDp(
        layoutSpec: GuideLayoutSpec,
        windowStartEpochMillis: Long,
        windowEndEpochMillis: Long
    ): Dp {
        val startDp = timeOffsetDp(
            epochMillis = visibleStartEpochMillis,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndEpochMillis = windowEndEpochMillis,
            layoutSpec = layoutSpec
        )
        val endDp = timeOffsetDp(
            epochMillis = visibleEndEpochMillis,
            windowStartEpochMillis = windowStartEpochMillis,
            windowEndEpochMillis = windowEndEpochMillis,
            layoutSpec = layoutSpec
        )
        // A 28 dp floor means a block clamped to zero width still gets 28 dp. With a 90 dp slot
        // and 6 dp spacing, 10 minutes is 32 dp.
        return (endDp - startDp).coerceAtLeast(28f).dp
    }

    fun widthDp(layoutSpec: GuideLayoutSpec): Dp {
        val startMillis = program?.startsAtEpochMillis ?: visibleStartEpochMillis
        val endMillis = program?.endsAtEpochMillis ?: visibleEndEpochMillis
        // Number of half-hour slots the program spans
        val slotCount = ((endMillis - startMillis) / 1_800_000f)
        // Spacing counts only between slots. With 90 dp slots and 6 dp spacing, 60 minutes is 186
        // dp, not the 192 dp that timeOffsetDp spans. Under one slot, no spacing is added.
        return (
            slotCount * layoutSpec.programSlotWidth +
                (slotCount - 1f).coerceAtLeast(0f) * layoutSpec.programCellSpacing
            ).coerceAtLeast(0.dp)
    }
}

/**
 * Horizontal position of an instant in the window, in dp: half-hour slots from the window start
 * times the slot width plus the spacing between cells; clamped to the window.
 */
internal fun timeOffsetDp(
    epochMillis: Long,
    windowStartEpochMillis: Long,
    windowEndEpochMillis: Long,
    layoutSpec: GuideLayoutSpec,
): Float {
    // Raising the upper bound to the start keeps coerceIn from throwing on a reversed window.
    // Outside instants snap to the edges.
    val clamped = epochMillis.coerceIn(windowStartEpochMillis, windowEndEpochMillis.coerceAtLeast(windowStartEpochMillis))
    // The offset is in fractional slots, so 45 minutes after the start is 1.5.
    val slots = (clamped - windowStartEpochMillis) / 1_800_000f
    // Each slot advances width plus spacing, so 1.5 slots at 90 dp + 6 dp is 144 dp.
    return slots * (layoutSpec.programSlotWidth.value + layoutSpec.programCellSpacing.value)
}
