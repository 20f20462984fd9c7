package com.nordavex.nerdypopcorn.ui.settings

/** Default content type: none for every item. */
object SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure92x91x83x47x38x37x1 : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
