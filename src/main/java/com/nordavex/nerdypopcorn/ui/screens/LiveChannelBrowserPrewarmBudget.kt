package com.nordavex.nerdypopcorn.ui.screens

/**
 * Upper bounds on how many extra category lists and channel references may be prewarmed.
 */
data class LiveChannelBrowserPrewarmBudget(
    val maximumAdditionalCategoryLists: Int,
    val maximumAdditionalChannelReferences: Int,
    val label: String
) {
    companion object {
        /**
         * Both limits are Int.MAX_VALUE, so this budget never caps the extra category lists or
         * channel references.
         */
        val Unbounded = LiveChannelBrowserPrewarmBudget(
            Int.MAX_VALUE,
            Int.MAX_VALUE,
            "unbounded"
        )
    }
}
