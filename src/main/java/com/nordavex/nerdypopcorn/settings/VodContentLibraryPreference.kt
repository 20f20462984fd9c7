package com.nordavex.nerdypopcorn.settings

/**
 * Sort names are kept as plain strings, not an enum, and nothing here checks them. Only
 * sanitized() trims them and swaps blanks for DEFAULT_SORT_NAME, and a null gridCategoryId means
 * no category.
 */
data class VodContentLibraryPreference(
    val homeSortName: String = DEFAULT_SORT_NAME,
    val gridSortName: String = DEFAULT_SORT_NAME,
    val preferredView: VodLibraryPreferredView = VodLibraryPreferredView.Browse,
    val gridCategoryId: String? = null,
) {
    // Trims names, falls back to the default sort for blank ones and drops a blank category id.
    fun sanitized(): VodContentLibraryPreference = copy(
        homeSortName = homeSortName.trim().ifEmpty { DEFAULT_SORT_NAME },
        gridSortName = gridSortName.trim().ifEmpty { DEFAULT_SORT_NAME },
        gridCategoryId = gridCategoryId?.trim()?.takeIf { it.isNotEmpty() },
    )

    companion object {
        const val DEFAULT_SORT_NAME = "ProviderOrder"
    }
}
