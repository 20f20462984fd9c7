package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer

internal class SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x4(
    private val items: List<SportsEventGroup>,
    private val eventCard: (Int, SportsEventGroup, Composer, Int) -> Unit
) : (LazyGridItemScope, Int, Composer, Int) -> Unit {
    override operator fun invoke(
        lazyGridItemScope: LazyGridItemScope,
        index: Int,
        composer: Composer,
        i: Int
    ) {
        var shouldInvalidate: Int = i
        // Bits 1 and 2 of the flags describe the item scope; when both are zero the caller gave no
        // stability hint, so the composer is asked whether the scope changed.
        if (i and 6 == 0) {
            shouldInvalidate = shouldInvalidate or (
                if (composer.changed(lazyGridItemScope)) {
                    4
                } else {
                    2
                }
            )
        }
        // Bits 4 and 5 carry the same hint for the index: 32 means changed, 16 means unchanged.
        if (i and 48 == 0) {
            shouldInvalidate = shouldInvalidate or (
                if (composer.changed(index)) {
                    32
                } else {
                    16
                }
            )
        }
        // Masking with 147 keeps the low bit and the two "changed" bits; 146 means both inputs are
        // unchanged, so the body may be skipped.
        if (composer.shouldExecute(
                shouldInvalidate and 147 != 146,
                shouldInvalidate and 1
            )
        ) {
            val event: SportsEventGroup = items[index]
            composer.startReplaceGroup(-1475960271)
            eventCard.invoke(
                index,
                event,
                composer,
                shouldInvalidate and 126 shr 3 and 14 or 384
            )
            composer.endReplaceGroup()
            return
        }
        // The content is skipped only when neither the scope nor the index changed since the last
        // composition.
        composer.skipToGroupEnd()
    }
}
