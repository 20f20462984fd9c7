package com.nordavex.nerdypopcorn.ui.screens

// Maps a list index to the key of the category at that position.
class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x2(
    private val key: (Any?) -> Any,
    private val items: List<*>
) : (Int) -> Any {
    /**
     * Throws IndexOutOfBoundsException for an index outside the list; the list must be the one the
     * lazy list was sized from.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
