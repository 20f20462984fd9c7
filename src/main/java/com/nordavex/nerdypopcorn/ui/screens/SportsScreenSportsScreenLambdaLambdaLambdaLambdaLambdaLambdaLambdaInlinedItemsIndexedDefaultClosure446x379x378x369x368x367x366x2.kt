/*
 * Answers the lazy grid's span query for an index by passing the span scope, that index and the
 * event group at that position to span.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x2(
    private val span: (LazyGridItemSpanScope, Int, SportsEventGroup) -> GridItemSpan,
    private val items: List<SportsEventGroup>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside items throws from the list lookup before span runs.
     */
    override operator fun invoke(
        lazyGridItemSpanScope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = span.invoke(
        lazyGridItemSpanScope,
        index,
        items[index]
    )
}
