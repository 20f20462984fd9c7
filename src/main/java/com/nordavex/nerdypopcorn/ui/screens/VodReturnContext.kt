/*
 * Groups a VodReturnSource with an item key and a category id, both of which may be null.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class VodReturnContext(
    val source: VodReturnSource,
    val itemStableKey: String?,
    val categoryId: String?
)
