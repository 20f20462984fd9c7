package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodSubtitleMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure167x166x165x164x163x2(
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Content type lookup for subtitle rows. Null puts every row in a single type.
     */
    override fun invoke(index: Int): Any? {
        // The item is still read, but every item shares the default null content type.
        items[index]
        return null
    }
}
