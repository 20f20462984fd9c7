package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.domain.SportsLeagueOption

// Content type of each league row; every row shares the same (null) type.
class SportsPreferencesPanelSportsPreferencesPanelLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure92x91x83x82x73x72x3(
    private val items: List<SportsLeagueOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Indexing first means an out-of-range index throws here instead of quietly returning a
        // content type.
        items[index]
        return null
    }
}
