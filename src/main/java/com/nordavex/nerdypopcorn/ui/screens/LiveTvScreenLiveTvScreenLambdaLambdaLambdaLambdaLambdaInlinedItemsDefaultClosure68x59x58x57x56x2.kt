package com.nordavex.nerdypopcorn.ui.screens

// Maps a list index to the key of the channel at that position.
class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x2(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside the list captured at construction.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
