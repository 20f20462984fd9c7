/*
 * Describes a Live TV category after it has been resolved, including whether it is hidden.
 */
package com.nordavex.nerdypopcorn.settings

data class ResolvedLiveTvCategory(
    val id: String,
    val name: String,
    val type: LiveTvOrganizedCategoryType,
    val sourceCategoryId: String?,
    val hidden: Boolean
)
