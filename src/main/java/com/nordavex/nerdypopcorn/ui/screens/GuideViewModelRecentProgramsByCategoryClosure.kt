package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.EpgProgram

// Access-ordered map that keeps only the two most recently used categories.
class GuideViewModelRecentProgramsByCategoryClosure : LinkedHashMap<
    String,
    Map<String, List<EpgProgram>>,
>(2, 0.75f, true) {
    /**
     * Runs after each insert. With access order, the least recently read or written category is
     * dropped once a third arrives.
     */
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<String, Map<String, List<EpgProgram>>>?,
    ): Boolean = size > 2
}
