/*
 * Adapts a span function of (scope, index, item) into the two-argument (scope, index) form that a
 * lazy grid span takes, fetching each item from items by index. An index outside the list throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x2(
    private val span: (LazyGridItemSpanScope, Int, Any?) -> GridItemSpan,
    private val items: List<*>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, index, items[index])
    }
}
