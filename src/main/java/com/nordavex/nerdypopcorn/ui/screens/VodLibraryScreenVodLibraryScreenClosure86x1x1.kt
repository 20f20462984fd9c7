/*
 * Wraps one see-all category warm-up as a suspend block. It hands each captured value unchanged to
 * warmSeeAllCategoryPage, together with the shared recent-pages cache that keeps only five
 * entries, so that work is done for this category and sort.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.settings.AppSettings
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryScreenClosure86x1x1(
    private val category: VodCategory,
    private val warmSort: VodSortOption,
    private val recentSeeAllPages: VodLibraryScreenVodLibraryScreenRecentSeeAllPagesClosure1x1,
    private val contentType: VodContentType,
    private val vodRepository: VodRepository,
    private val multiPlaylistRuntimeEnabled: Boolean,
    private val hiddenVodCategoryIds: Set<String>,
    private val appSettings: AppSettings,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The scope argument is not passed on, so the call runs in the coroutine that invokes this
        // block.
        warmSeeAllCategoryPage(
            recentSeeAllPages = recentSeeAllPages,
            contentType = contentType,
            vodRepository = vodRepository,
            multiPlaylistRuntimeEnabled = multiPlaylistRuntimeEnabled,
            hiddenVodCategoryIds = hiddenVodCategoryIds,
            appSettings = appSettings,
            category = category,
            warmSort = warmSort,
        )
    }
}
