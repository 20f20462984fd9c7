/*
 * Returns null for whatever item it is given, so every item maps to the same value.
 */
package com.nordavex.nerdypopcorn.ui.screens

object GuideScreenGuideChannelGroupSelectionSummaryLambdaLambdaLambdaInlinedItemsDefaultClosure1149x1148x1147x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
