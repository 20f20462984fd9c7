package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import com.nordavex.nerdypopcorn.domain.VodCatalogItem

/** Maps a grid index to the span produced by [span] for the item at that index. */
internal class VodLibraryScreenVodSeeAllGridScreenLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure934x933x932x2(
    private val span: LazyGridItemSpanScope.(Int, VodCatalogItem) -> GridItemSpan,
    private val items: List<VodCatalogItem>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * The scope is passed through unchanged so the span lambda can read grid properties such as
     * line span for this index.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, index, items[index])
}
