package com.nordavex.nerdypopcorn.ui.screens

/** Gives every catch-up list slot the same (null) content type. */
class GuideScreenGuideCatchupProgramPickerDialogLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure1175x1174x1173x1172x1171x2(
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The read keeps the bounds check on the index; the result is discarded.
        items[index]
        return null
    }
}
