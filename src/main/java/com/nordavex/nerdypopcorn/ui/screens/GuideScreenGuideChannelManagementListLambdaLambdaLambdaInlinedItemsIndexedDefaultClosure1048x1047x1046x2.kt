package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel

class GuideScreenGuideChannelManagementListLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1048x1047x1046x2(
        private val items: List<Channel>,
) : (Int) -> Any? {
    // Content type for a channel row; rows share a single (null) content type.
    override fun invoke(index: Int): Any? {
        // The lookup is kept although its value is unused, so an index outside items throws here
        // as it would for any row.
        items[index]
        return null
    }
}
