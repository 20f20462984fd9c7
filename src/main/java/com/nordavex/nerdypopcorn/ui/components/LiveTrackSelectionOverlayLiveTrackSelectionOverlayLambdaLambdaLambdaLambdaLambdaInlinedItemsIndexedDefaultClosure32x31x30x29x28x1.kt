/*
 * Maps a list position to key(index, items[index]); an index outside items throws
 * IndexOutOfBoundsException from the list lookup.
 */
package com.nordavex.nerdypopcorn.ui.components

class LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x1(
    private val key: (Int, LiveTrackOption) -> Any,
    private val items: List<LiveTrackOption>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
