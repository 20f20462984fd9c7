/*
 * Holds a category id and a preferred channel id, both nullable.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideCategoryFocusRestoreRequest(
    val categoryId: String?,
    val preferredChannelId: String?
)
