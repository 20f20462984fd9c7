/*
 * Holds one live TV channel's required id, optional source details and user overrides; only id
 * lacks a default.
 */
package com.nordavex.nerdypopcorn.settings

data class LiveTvChannelHint(
    val id: String,
    val streamId: Int? = null,
    val epgChannelId: String? = null,
    val name: String? = null,
    val sourceCategoryId: String? = null,
    val customName: String? = null,
    val manualEpgSourceId: String? = null,
    val manualEpgChannelId: String? = null,
    val hidden: Boolean = false
)
