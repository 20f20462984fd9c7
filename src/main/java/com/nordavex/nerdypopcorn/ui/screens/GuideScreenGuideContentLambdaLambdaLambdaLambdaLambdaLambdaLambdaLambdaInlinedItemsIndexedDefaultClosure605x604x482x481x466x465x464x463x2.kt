/*
 * Answers the content-type query for each list index with null, while still checking that the
 * index points into items.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

class GuideScreenGuideContentLambdaLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure605x604x482x481x466x465x464x463x2(
    private val items: List<Channel>
) : (Int) -> Any? {
    // Rows carry no content type.
    override fun invoke(index: Int): Any? {
        // Reading the element makes an index outside items throw IndexOutOfBoundsException instead
        // of quietly returning null.
        items[index]
        return null
    }
}
