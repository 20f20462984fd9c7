package com.nordavex.nerdypopcorn.ui.screens

// Default content type for category items: none.
object LiveTvScreenLiveTvScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure68x59x48x47x46x1 : (Any?) -> Nothing? {
    /**
     * Returning null for every item leaves all category rows in a single content type.
     */
    override fun invoke(value: Any?): Nothing? = null
}
