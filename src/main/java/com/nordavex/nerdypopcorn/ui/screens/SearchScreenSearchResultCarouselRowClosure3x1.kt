package com.nordavex.nerdypopcorn.ui.screens

/** Item text supplier that yields no value. */
internal object SearchScreenSearchResultCarouselRowClosure3x1 : (Any?) -> String? {
    /**
     * Always null, so the row supplies no per-item text.
     */
    override fun invoke(item: Any?): String? = null
}
