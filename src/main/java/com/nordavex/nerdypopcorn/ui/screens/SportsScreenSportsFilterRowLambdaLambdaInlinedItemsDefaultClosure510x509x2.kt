/*
 * Maps a lazy-list index to the key that the key function gives for the item at that index. An
 * index outside items throws.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.SportsGenreOption

internal class SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x2(
    private val key: (SportsGenreOption) -> Any,
    private val items: List<SportsGenreOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
