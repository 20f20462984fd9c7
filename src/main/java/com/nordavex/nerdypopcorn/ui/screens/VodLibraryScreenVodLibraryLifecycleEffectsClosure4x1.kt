/*
 * Checks whether the category open in See All can still be shown. If it can't, it closes See All
 * and saves Browse as the preferred view. All inputs are captured when the object is built, so
 * each run uses the settings and hidden-id set it was built with. The CoroutineScope argument is
 * not used.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodAggregateCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.data.isMultiPlaylistVodFavoritesCategoryId
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodCategoryVisible
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference
import com.nordavex.nerdypopcorn.settings.VodLibraryPreferredView
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryLifecycleEffectsClosure4x1(
    private val screenState: VodLibraryScreenState,
    private val persistLibraryPreference: (
        VodContentLibraryPreference.() -> VodContentLibraryPreference,
    ) -> Unit,
    private val multiPlaylistRuntimeEnabled: Boolean,
    private val contentType: VodContentType,
    private val appSettings: AppSettings,
    private val hiddenVodCategoryIds: Set<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Nothing to check when no See All category is open.
        val cid = screenState.seeAllCategoryIdState.value ?: return
        val categoryUnavailable =
            if (multiPlaylistRuntimeEnabled) {
                // With multiple playlists, aggregate and favorites ids always stay available. Any
                // other id is unavailable when multiPlaylistVodCategoryVisible returns false for
                // it.
                !cid.isMultiPlaylistVodAggregateCategoryId() &&
                    !cid.isMultiPlaylistVodFavoritesCategoryId() &&
                    !multiPlaylistVodCategoryVisible(cid, contentType, appSettings)
            } else {
                // Without multiple playlists, only the hidden-id set decides; for example, cid
                // "12" with hidden set {"12"} is unavailable.
                hiddenVodCategoryIds.contains(cid)
            }
        if (categoryUnavailable) {
            screenState.clearSeeAllForUnavailableCategory()
            // Fall back to the browse view once the See All category is gone.
            persistLibraryPreference { copy(preferredView = VodLibraryPreferredView.Browse) }
        }
    }
}
