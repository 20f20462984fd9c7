package com.nordavex.nerdypopcorn.ui.screens

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.launchSettingsWrite
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistOrganizationForSource
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class GuideViewModel(
    private val liveTvRepository: LiveTvRepository,
) : ViewModel() {
    private var categoryProgramPrefetchJob: Job? = null
    private var categorySelectionJob: Job? = null
    private var channelProjectionUpdateJob: Job? = null

    private val recentProgramsByCategory =
        object : LinkedHashMap<String, Map<String, List<EpgProgram>>>() {}

    private val _uiState = MutableStateFlow(GuideUiState(isLoading = true))
    var visibleChannelRange: pb.g? = null
        private set

    /** Selects a category and hydrates its channels and program rows. */
    fun selectCategory(categoryId: String?) {
        // The visible range belongs to the previous category's channel list, so it is reset before
        // the new list is projected.
        visibleChannelRange = null
        val fastProgramPreview =
            synchronized(recentProgramsByCategory) {
                recentProgramsByCategory[categoryId]
            }
        // Prefetching for the previous category is stopped so that its results cannot land after
        // the switch.
        categoryProgramPrefetchJob?.cancel()
        categoryProgramPrefetchJob = null
        // The optimistic state uses only loaded channels; missing channels are hydrated in the background.
        val optimisticState = withCachedChannelProjection(
            _uiState.value.copy(
                selectedCategoryId = categoryId,
                focusedChannelId = null,
                focusedProgram = null,
                selectedProgramDetails = null,
            ),
        )
        // The fast path runs only when a cached program map exists for this category and the
        // cached projection already shows channels. The catch-up category never takes it, because
        // its channels are always reloaded from the repository.
        if (
            categoryId != "__nerdy_catchup__" &&
            fastProgramPreview != null &&
            optimisticState.visibleChannels.isNotEmpty()
        ) {
            publishSelectedCategory(
                categoryId = categoryId,
                programsByChannelId = fastProgramPreview,
            )
            return
        }
        // Only the latest selection may publish. An older hydration is cancelled so it cannot
        // overwrite a newer category.
        categorySelectionJob?.cancel()
        categorySelectionJob = viewModelScope.launch(Dispatchers.Default) {
            var hydratedState = _uiState.value
            if (categoryId == "__nerdy_catchup__") {
                hydratedState = hydratedState.withChannelCatalog(
                    liveTvRepository.cachedChannels("__nerdy_catchup__"),
                )
            }
            val projectedState = withCachedChannelProjection(
                hydratedState.copy(
                    selectedCategoryId = categoryId,
                    focusedChannelId = null,
                    focusedProgram = null,
                    selectedProgramDetails = null,
                ),
            )
            val selectedQualifiedKey = categoryId?.let(QualifiedCategoryKey::decodeOrNull)
            // An empty projection for a qualified key means the channels of that source are not
            // loaded yet, so they are fetched from the provider.
            if (projectedState.visibleChannels.isEmpty() && selectedQualifiedKey != null) {
                val sourceSettings = hydratedState.liveTvOrganization.multiPlaylistOrganizationForSource(
                    selectedQualifiedKey.sourceId,
                    hydratedState.source?.id,
                )
                val virtualCategory = sourceSettings?.category(selectedQualifiedKey.categoryId)
                // Hydration from the provider category applies only when the virtual category is
                // absent or is a plain non-custom category with no reordering, additions or
                // removals. Otherwise the provider's category id is dropped, because its channels
                // would not match the organized view.
                val sourceCategoryIdForHydration = selectedQualifiedKey.categoryId.takeIf { _ ->
                    virtualCategory == null ||
                        virtualCategory.type != LiveTvOrganizedCategoryType.Custom &&
                        virtualCategory.channelOrder.isEmpty() &&
                        virtualCategory.addedChannelIds.isEmpty() &&
                        virtualCategory.removedChannelIds.isEmpty()
                }
                val providerChannels = withContext(
                    Dispatchers.IO,
                    GuideViewModelSelectCategoryProviderChannelsClosure1x1(
                        this@GuideViewModel,
                        selectedQualifiedKey,
                        sourceCategoryIdForHydration,
                    ),
                )
                // The catalog is replaced only when the provider returned channels. An empty
                // result keeps the current catalog unchanged.
                if (providerChannels.isNotEmpty()) {
                    hydratedState = hydratedState.withChannelCatalog(
                        providerChannels.map { channel ->
                            channel.projectForSource(selectedQualifiedKey.sourceId)
                        },
                    )
                    val hydratedProjection = withCachedChannelProjection(
                        hydratedState.copy(
                            selectedCategoryId = categoryId,
                            focusedChannelId = null,
                            focusedProgram = null,
                            selectedProgramDetails = null,
                        ),
                    )
                    Log.i(
                        "NerdyGuideWarmup",
                        "guide_selected_category_hydrated category=$categoryId channels=${hydratedProjection.visibleChannels.size}",
                    )
                }
            }

            // A cached program map marks the request as pending and is published at once. Without
            // a cache, an empty map is published and the programs come from the query below.
            publishSelectedCategory(
                categoryId = categoryId,
                programsByChannelId = fastProgramPreview ?: emptyMap(),
                hydratedStateSnapshot = hydratedState,
                selectedCategoryRequestPending = fastProgramPreview != null,
            )
            // This waits for any in-flight projection update so that the published channels are
            // final before the program query reads them.
            channelProjectionUpdateJob?.join()
            if (fastProgramPreview != null) return@launch

            // A short pause lets rapid category switches settle. If another category has been
            // selected meanwhile, no query is issued for the stale one.
            delay(32L)
            if (_uiState.value.selectedCategoryId != categoryId) return@launch
            updateProgramQuery()
        }
    }

    fun setCategoryChannelSortingOverride(
        providerId: String?,
        categoryId: String?,
        sorting: ChannelSortingDefault,
    ) {
        // A blank provider id falls back to the current source. With neither, nothing is changed
        // or written.
        val targetProviderId = providerId?.takeIf { it.isNotBlank() } ?: _uiState.value.source?.id ?: return
        // The override is shown at once, and the settings write persists it afterwards. A failed
        // write only sets the error message and leaves the in-memory override in place.
        publishChannelProjection { state ->
            state.copy(
                categorySortOverrides = state.categorySortOverrides + (targetProviderId to sorting),
            )
        }
        viewModelScope.launchSettingsWrite(
            { message -> _uiState.update { it.copy(error = message) } },
            GuideViewModelSetCategoryChannelSortingOverrideClosure3(this, targetProviderId, categoryId, sorting),
        )
    }
}
