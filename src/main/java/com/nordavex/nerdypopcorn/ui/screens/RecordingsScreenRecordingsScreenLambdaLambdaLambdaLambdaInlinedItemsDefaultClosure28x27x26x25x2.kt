package com.nordavex.nerdypopcorn.ui.screens

// Maps an item index to the key of the item at that index.
internal class RecordingsScreenRecordingsScreenLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure28x27x26x25x2(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * Indexes outside the items list throw before the key function runs.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
