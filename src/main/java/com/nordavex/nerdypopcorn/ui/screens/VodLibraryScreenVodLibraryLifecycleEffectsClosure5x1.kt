/*
 * Closes See All when its category no longer appears in the loaded category list, and saves Browse
 * as the preferred view. The CoroutineScope argument is not used.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.VodLoadStatus
import com.nordavex.nerdypopcorn.domain.VodCategory
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference
import com.nordavex.nerdypopcorn.settings.VodLibraryPreferredView
import kotlinx.coroutines.CoroutineScope

internal class VodLibraryScreenVodLibraryLifecycleEffectsClosure5x1(
    private val screenState: VodLibraryScreenState,
    private val flowState: VodLibraryFlowState,
    private val categoriesWithHistory: List<VodCategory>,
    private val persistLibraryPreference: (
        VodContentLibraryPreference.() -> VodContentLibraryPreference,
    ) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val id = screenState.seeAllCategoryIdState.value ?: return
        // The check runs only when loading reports READY and the list is non-empty, so an
        // unfinished or empty list never closes See All.
        if (flowState.loadState.status != VodLoadStatus.READY || categoriesWithHistory.isEmpty()) return
        // Categories are matched by id alone; a match leaves all state unchanged.
        if (categoriesWithHistory.any { it.id == id }) return
        screenState.clearSeeAllForUnavailableCategory()
        // Fall back to the browse view once the See All category is gone.
        persistLibraryPreference { copy(preferredView = VodLibraryPreferredView.Browse) }
    }
}
