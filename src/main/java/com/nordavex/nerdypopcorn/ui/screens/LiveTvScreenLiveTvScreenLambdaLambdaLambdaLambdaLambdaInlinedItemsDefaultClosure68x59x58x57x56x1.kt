package com.nordavex.nerdypopcorn.ui.screens

// Default content type for channel items: none.
object LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x58x57x56x1 : (Any?) -> Nothing? {
    /**
     * Returning null for every item leaves all channel rows in a single content type.
     */
    override fun invoke(value: Any?): Nothing? = null
}
