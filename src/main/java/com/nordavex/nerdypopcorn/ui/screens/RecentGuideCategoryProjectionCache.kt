/*
 * Caches one GuideChannelProjection per selected category id, bounded by entry count and total
 * channel references from the budget; all public access is synchronized.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal class RecentGuideCategoryProjectionCache(
    private val budget: GuideCategoryProjectionCacheBudget = guideCategoryProjectionCacheBudget(false),
) {
    // Access-ordered, so iteration starts at the least recently used projection.
    private val projectionsByCategoryId = object :
        LinkedHashMap<String?, GuideChannelProjection>(budget.maximumEntries, 0.75f, true) {
        // Eviction happens in retain instead, since it must also weigh channel totals.
        override fun removeEldestEntry(
            eldest: MutableMap.MutableEntry<String?, GuideChannelProjection>?,
        ): Boolean = false
    }

    @Synchronized
    fun projectionFor(state: GuideUiState): GuideChannelProjection {
        // Only the least recently used entry is tested; a mismatch drops every cached projection.
        val retainedProjection = projectionsByCategoryId.values.firstOrNull()
        if (retainedProjection != null && !retainedProjection.matchesInputs(state)) {
            projectionsByCategoryId.clear()
        }

        // Reading an access-ordered map moves the hit to most recent.
        projectionsByCategoryId[state.selectedCategoryId]
            ?.takeIf { it.matches(state) }
            ?.let { return it }

        val projection = GuideChannelProjection.build(state)
        retain(projection)
        return projection
    }

    @Synchronized
    fun clear() {
        projectionsByCategoryId.clear()
    }

    private fun retain(projection: GuideChannelProjection) {
        // A projection that alone exceeds the budget is never cached.
        if (projection.channels.size > budget.maximumChannelReferences) return

        projectionsByCategoryId[projection.selectedCategoryId] = projection
        while (
            projectionsByCategoryId.size > budget.maximumEntries ||
            cachedChannelReferenceCount() > budget.maximumChannelReferences
        ) {
            // Iteration starts at the least recently used entry; with maximumEntries 3, storing a
            // fourth evicts the oldest-read one.
            val eldestKey = projectionsByCategoryId.entries.iterator().let { iterator ->
                if (!iterator.hasNext()) return
                iterator.next().key
            }
            projectionsByCategoryId.remove(eldestKey)
        }
    }

    /**
     * Recomputed on each eviction loop pass.
     */
    @Synchronized
    internal fun cachedChannelReferenceCount(): Int =
        projectionsByCategoryId.values.sumOf { checkedProjection -> checkedProjection.channels.size }
}
