/*
 * Tracks whether multi-view tiles show as a grid or as one main tile with thumbnails, and in which
 * order; navigation reads that order and promotion rewrites it.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class MultiViewPresentation(
    val mainAndThumbnails: Boolean = false,
    val order: List<Int> = emptyList(),
) {

    // Grid layout moves two tiles per row; main-and-thumbnails moves between the main tile and the thumbnail strip.
    fun navigate(current: Int, dx: Int = 0, dy: Int = 0): Int {
        if (!mainAndThumbnails) {
            val target = current + dx + dy * 2
            // Horizontal moves must stay in the same row: from tile 1 with dx=1 the target 2 lies
            // in row 1, not row 0, so focus stays on 1.
            return if (target in order && (dx == 0 || target / 2 == current / 2)) target else current
        }

        val presentationIndex = order.indexOf(current)
        if (presentationIndex < 0) return current
        return when {
            dy > 0 -> order.first()
            dy < 0 && presentationIndex == 0 -> order.getOrElse(1) { current }
            presentationIndex > 0 && dx != 0 -> {
                val linearIndex = (presentationIndex + dx).coerceIn(1, order.lastIndex)
                order[linearIndex]
            }
            else -> current
        }
    }

    fun promote(index: Int): MultiViewPresentation {
        val position = order.indexOf(index)
        if (position < 0) return this
        val updated = order.toMutableList()
        // Swaps rather than shifts, so the old main tile takes the promoted tile's place in the
        // order.
        updated[position] = order.first()
        updated[0] = index
        return copy(mainAndThumbnails = true, order = updated)
    }
}
