/*
 * Looks up the channel at an index and returns what the contentType function gives for it; an
 * index outside the list throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

class GuideScreenGuideChannelGroupSelectionSummaryLambdaLambdaLambdaInlinedItemsDefaultClosure1149x1148x1147x3(
    private val contentType: (Channel) -> Any?,
    private val items: List<Channel>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
