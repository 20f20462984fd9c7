/*
 * Builds a lazy list item key by passing an index and its item to key.
 */
package com.nordavex.nerdypopcorn.ui.screens.guide

class GuidePlaylistDrawerGuidePlaylistDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure34x33x32x1(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
