package com.nordavex.nerdypopcorn.ui.screens.guide

class GuidePlaylistDrawerGuidePlaylistDrawerLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure34x33x32x2(private val items: List<*>) : (Int) -> Any? {
    /**
     * Every row reports the same null content type, so all rows share one reuse pool.
     */
    override fun invoke(index: Int): Any? {
        // The default content type reads the item but always yields no type
        items[index]
        return null
    }
}
