package com.nordavex.nerdypopcorn.ui.screens

// Maps a list index to the content type of the channel at that position.
class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * The index must be within the list captured at construction.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
