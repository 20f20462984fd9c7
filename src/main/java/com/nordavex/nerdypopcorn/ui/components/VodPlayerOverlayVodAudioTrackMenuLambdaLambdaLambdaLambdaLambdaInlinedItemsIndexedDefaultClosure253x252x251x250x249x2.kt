package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x2(
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Content type lookup for audio rows. Null means every row is treated as the same type.
     */
    override fun invoke(index: Int): Any? {
        // The item is still read, but every item shares the default null content type.
        items[index]
        return null
    }
}
