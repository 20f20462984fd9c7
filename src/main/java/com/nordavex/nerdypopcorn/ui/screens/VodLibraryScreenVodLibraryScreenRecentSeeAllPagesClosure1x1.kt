package com.nordavex.nerdypopcorn.ui.screens

import java.util.LinkedHashMap

// Access-ordered cache that keeps only the five most recently used pages.
internal class VodLibraryScreenVodLibraryScreenRecentSeeAllPagesClosure1x1 :
    LinkedHashMap<VodSeeAllPageCacheKey, VodSeeAllPageCacheEntry>(6, 0.75f, true) {
    /**
     * Runs after each insert; once a sixth page is added, the least recently accessed one is
     * dropped, keeping size at five.
     */
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<VodSeeAllPageCacheKey, VodSeeAllPageCacheEntry>?,
    ): Boolean = size > 5
}
