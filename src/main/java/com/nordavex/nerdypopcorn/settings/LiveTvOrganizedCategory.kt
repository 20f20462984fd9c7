/*
 * Stores one organized live TV category with its name overrides, visibility and channel edits.
 */
package com.nordavex.nerdypopcorn.settings

data class LiveTvOrganizedCategory(
    val id: String,
    val name: String,
    val type: LiveTvOrganizedCategoryType,
    val sourceCategoryId: String? = null,
    val providerName: String? = null,
    val customName: String? = null,
    val hidden: Boolean = false,
    val channelOrder: List<String> = emptyList(),
    val addedChannelIds: List<String> = emptyList(),
    val removedChannelIds: List<String> = emptyList(),
) {
    /**
     * A non-blank sourceCategoryId wins; otherwise a non-blank id is used, but only for the
     * Provider type; otherwise null.
     */
    val providerCategoryId: String?
        get() = sourceCategoryId?.takeIf { it.isNotBlank() }
            ?: id.takeIf { type == LiveTvOrganizedCategoryType.Provider && it.isNotBlank() }
}
