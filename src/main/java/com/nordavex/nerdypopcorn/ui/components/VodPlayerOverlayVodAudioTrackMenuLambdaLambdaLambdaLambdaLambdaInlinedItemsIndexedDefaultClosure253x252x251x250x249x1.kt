/*
 * Turns a two-argument key function into a per-index key lookup: index 3 yields key(3, items[3]).
 */
package com.nordavex.nerdypopcorn.ui.components

class VodPlayerOverlayVodAudioTrackMenuLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure253x252x251x250x249x1(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(index, items[index])
}
