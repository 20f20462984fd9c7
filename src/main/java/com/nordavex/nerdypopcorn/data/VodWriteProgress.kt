/*
 * Tracks write progress by stage and derives a percentage from the item counts unless an override
 * is given.
 */
package com.nordavex.nerdypopcorn.data

data class VodWriteProgress(
    val completedItems: Int,
    val totalItems: Int,
    val stage: VodWriteStage = VodWriteStage.WritingCatalog,
    val percentOverride: Int? = null,
) {
    /**
     * An override is clamped to 0..100. Otherwise completed items are clamped to 0..total and
     * scaled in Long, so 3 of 8 gives 37. A total of 0 or less gives null.
     */
    val percent: Int?
        get() = percentOverride?.coerceIn(0, 100)
            ?: totalItems
                .takeIf { it > 0 }
                ?.let { total -> ((completedItems.coerceIn(0, total).toLong() * 100L) / total.toLong()).toInt() }
}
