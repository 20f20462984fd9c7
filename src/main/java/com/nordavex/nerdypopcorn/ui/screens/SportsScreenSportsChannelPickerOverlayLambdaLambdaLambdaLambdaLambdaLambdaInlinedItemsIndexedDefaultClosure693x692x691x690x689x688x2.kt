package com.nordavex.nerdypopcorn.ui.screens

internal class SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x2(
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * Every row returns null, so all rows share one content type and can reuse each other's
     * layouts.
     */
    override fun invoke(i: Int): Any? {
        // The item is still read by index; every item has the null content type.
        items[i]
        return null
    }
}
