package com.nordavex.nerdypopcorn.ui.screens

// Maps a list index to the content type of the category at that position.
class LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    /**
     * Like the key lookup, the index must be within the list captured at construction.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
