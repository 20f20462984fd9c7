package com.nordavex.nerdypopcorn.ui.components

class LiveTrackSelectionOverlayLiveTrackSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure32x31x30x29x28x2(
    private val items: List<LiveTrackOption>
) : (Int) -> Any? {
    // Every item shares the same (null) content type; the item is still looked up.
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an out-of-range index even though the result is unused.
        items[index]
        return null
    }
}
