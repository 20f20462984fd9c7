/*
 * Returns null for every input, so it supplies no value by default.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal object SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x1 : (Any?) -> Nothing? {
    override fun invoke(input: Any?): Nothing? = null
}
