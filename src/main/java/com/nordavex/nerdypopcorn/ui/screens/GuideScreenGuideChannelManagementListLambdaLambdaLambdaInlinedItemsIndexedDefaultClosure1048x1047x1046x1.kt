/*
 * Maps a list index to the value key returns for that index and items[index]; an index outside
 * items throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

class GuideScreenGuideChannelManagementListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1048x1047x1046x1(
    private val key: (Int, Channel) -> Any,
    private val items: List<Channel>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
