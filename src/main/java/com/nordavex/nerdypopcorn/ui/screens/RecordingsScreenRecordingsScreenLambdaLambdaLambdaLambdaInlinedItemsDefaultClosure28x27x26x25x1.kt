/*
 * Returns null for every item, so no item gets a content type.
 */
package com.nordavex.nerdypopcorn.ui.screens

// Default content type: none.
internal object RecordingsScreenRecordingsScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure28x27x26x25x1 : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
