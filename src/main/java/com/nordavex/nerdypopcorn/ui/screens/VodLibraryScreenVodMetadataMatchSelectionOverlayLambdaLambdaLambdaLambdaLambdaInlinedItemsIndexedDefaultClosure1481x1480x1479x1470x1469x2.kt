package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodMetadataMatchCandidate

/**
 * Content-type lookup for the match candidate list; the index must be within items or the read
 * throws.
 */
internal class VodLibraryScreenVodMetadataMatchSelectionOverlayLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1481x1480x1479x1470x1469x2(
    private val items: List<VodMetadataMatchCandidate>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The item is read, but every candidate shares the same (null) content type.
        items[index]
        return null
    }
}
