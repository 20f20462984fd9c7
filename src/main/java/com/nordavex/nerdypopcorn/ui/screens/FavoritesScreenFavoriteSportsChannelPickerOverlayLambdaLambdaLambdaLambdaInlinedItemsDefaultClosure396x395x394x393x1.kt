/*
 * Returns null for every item, whatever value is passed in.
 */
package com.nordavex.nerdypopcorn.ui.screens

object FavoritesScreenFavoriteSportsChannelPickerOverlayLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure396x395x394x393x1 : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
