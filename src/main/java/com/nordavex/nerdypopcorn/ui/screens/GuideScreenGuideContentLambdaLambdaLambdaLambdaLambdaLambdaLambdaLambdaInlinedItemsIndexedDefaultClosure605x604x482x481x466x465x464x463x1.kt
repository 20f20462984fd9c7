/*
 * Maps a lazy-list index to an item key by passing the index and the channel at that position to
 * the supplied key function.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

class GuideScreenGuideContentLambdaLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure605x604x482x481x466x465x464x463x1(
    private val key: (Int, Channel) -> Any,
    private val items: List<Channel>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
