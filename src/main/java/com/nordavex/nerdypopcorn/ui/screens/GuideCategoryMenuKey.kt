/*
 * Identifies a category menu generation; the three Int fields default to 0 when omitted.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class GuideCategoryMenuKey(
    val sourceId: String?,
    val multiPlaylistEnabled: Boolean,
    val fullAccessEnabled: Boolean,
    val projectionFingerprint: Int = 0,
    val channelCatalogIdentity: Int = 0,
    val categoryCatalogIdentity: Int = 0
)
