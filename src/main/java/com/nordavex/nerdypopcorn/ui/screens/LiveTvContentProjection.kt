/*
 * Turns the live TV UI state and app settings into the categories and channels the screen shows,
 * plus the label of the selected list. Categories come either from multi-playlist helpers, when
 * category ids decode as qualified keys, or from per-source hidden ids, saved order and
 * organization. Channels likewise come from the multi-playlist projection or from list-mode
 * selection followed by organization and hidden-category filters. Adult filtering by parental
 * controls applies on every category and channel path. The returned data class is a fixed snapshot
 * of one call.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.isVisibleOutsideHiddenCategories
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistLiveChannelBrowserCategories
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistChannelsForGuide
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistHiddenLiveCategoryIdsBySource
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory
import com.nordavex.nerdypopcorn.util.isHiddenByAdultGroup
import com.nordavex.nerdypopcorn.util.isHiddenByParentalControls


/**
 * selectedCategoryName already holds a display label, not an id.
 */
data class LiveTvContentProjection(
  val sourceId: String?,
  val listMode: LiveTvListMode,
  val selectedCategoryId: String?,
  val visibleCategories: List<ResolvedLiveTvCategory>,
  val visibleChannels: List<Channel>,
  val selectedCategoryName: String,
)


internal fun buildLiveTvContentProjection(
    state: LiveTvUiState,
    appSettings: AppSettings,
    isMultiPlaylistMode: Boolean,
): LiveTvContentProjection {
    /**
     * A null source id is still passed to every settings lookup below.
     */
    val sourceId = state.source?.id
    val parentalControls = appSettings.parentalControls
    val hiddenCategoryIds = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    val categoryOrder = appSettings.categoryVisibility.liveCategoryOrderForSource(sourceId)
    val organization = appSettings.liveTvOrganization.forSource(sourceId)
    /**
     * Lets channel adult checks find their category by id; with duplicate ids, associateBy keeps
     * the last category.
     */
    val categoryById = state.categories.associateBy { category -> category.id }
    /**
     * Provider categories map one to one, with sourceCategoryId equal to their own id, and are
     * never marked hidden because hidden ones are filtered out before conversion.
     */
    fun LiveCategory.toProviderCategory(): ResolvedLiveTvCategory =
        ResolvedLiveTvCategory(
            id = id,
            name = name,
            type = LiveTvOrganizedCategoryType.Provider,
            sourceCategoryId = id,
            hidden = false,
        )
    fun LiveCategory.isHidden(): Boolean =
        id in hiddenCategoryIds
    fun Channel.isVisibleOutsideHiddenCategories(): Boolean =
        isVisibleOutsideHiddenCategories(categoryId, hiddenCategoryIds)
    fun LiveCategory.isAdultHidden(): Boolean =
        isHiddenByParentalControls(this, parentalControls)
    fun Channel.isAdultHidden(): Boolean =
        isHiddenByAdultGroup(this, parentalControls, categoryById)

    /**
     * Even in multi-playlist mode, the single-source path runs unless at least one category id
     * decodes as a QualifiedCategoryKey.
     */
    val categories = if (isMultiPlaylistMode && state.categories.isNotEmpty() && state.categories.any { category -> QualifiedCategoryKey.decodeOrNull(category.id) != null }) {
        // The favorites and all-channels pseudo categories are removed here; the Favorites and
        // AllChannels list modes supply those views instead.
        buildMultiPlaylistLiveChannelBrowserCategories(
            categories = state.categories,
            channels = state.allLiveChannels,
            favoriteChannelIds = state.favoriteChannelIds,
            appSettings = appSettings,
            activePlaylistId = sourceId,
        )
            .filterNot { category ->
                category.key == "__nerdy_favorites__" || category.key == "__nerdy_all_channels__"
            }
            .map { category ->
                ResolvedLiveTvCategory(
                    id = category.categoryId ?: category.key,
                    name = category.label,
                    type = if (category.categoryType == LiveGuideContextType.ProviderCategory) {
                        LiveTvOrganizedCategoryType.Provider
                    } else {
                        // Any non-provider context becomes Custom, and its sourceCategoryId is
                        // null.
                        LiveTvOrganizedCategoryType.Custom
                    },
                    sourceCategoryId = category.categoryId.takeIf {
                        category.categoryType == LiveGuideContextType.ProviderCategory
                    },
                    hidden = false,
                )
            }
    } else {
        // Maps each id to its saved position; ids missing from the order sort after all others via
        // Int.MAX_VALUE, then by sortOrder, then by lowercase name. For order [b, a], b comes
        // first, a second, and c after both. With an organization, its resolved categories are
        // kept unless flagged hidden, their source id is hidden, or that source category is
        // adult-hidden; categories with a null source id pass the last two checks.
        val categoryOrderIndex = categoryOrder.withIndex().associate { it.value to it.index }
        (organization?.resolvedCategories(state.categories, categoryOrder)
            ?.filter { category ->
                !category.hidden &&
                    category.sourceCategoryId !in hiddenCategoryIds &&
                    category.sourceCategoryId?.let { categoryById[it] }?.isAdultHidden() != true
            } ?: state.categories
            .asSequence()
            .filterNot { category -> category.isHidden() }
            .filterNot { category -> category.isAdultHidden() }
            .sortedWith(
                compareBy<LiveCategory> { categoryOrderIndex[it.id] ?: Int.MAX_VALUE }
                    .thenBy { it.sortOrder }
                    .thenBy { it.name.lowercase() }
            )
            .map { category -> category.toProviderCategory() }
            .toList())
    }

    val channels = when {
        // Favorites mode maps to the favorites sentinel key, Category to the selected id, and
        // Recent and AllChannels to null. Hidden ids are resolved per source before adult
        // filtering runs on the result.
        isMultiPlaylistMode && hasMultiPlaylistChannelProjection(state.channels) -> {
            multiPlaylistChannelsForGuide(
                channels = state.channels,
                favoriteChannelIds = state.favoriteChannelIds,
                selectedCategoryId = when (state.listMode) {
                    LiveTvListMode.Favorites -> "__nerdy_favorites__"
                    LiveTvListMode.Category -> state.selectedCategoryId
                    LiveTvListMode.Recent,
                    LiveTvListMode.AllChannels,
                    -> null
                },
                favoritesCategoryId = "__nerdy_favorites__",
                organizations = appSettings.liveTvOrganization,
                hiddenCategoryIdsBySource = multiPlaylistHiddenLiveCategoryIdsBySource(
                    channels = state.channels,
                    appSettings = appSettings,
                    fallbackSourceId = sourceId,
                ),
                fallbackSourceId = sourceId,
            )
                .filterNot { channel -> channel.isAdultHidden() }
        }
        else -> {
            // Without an organization, every mode starts from state.channels unchanged.
            val unorganized = when (state.listMode) {
                LiveTvListMode.AllChannels,
                LiveTvListMode.Recent,
                -> state.channels
                LiveTvListMode.Favorites ->
                    organization?.orderFavoriteChannels(state.channels) ?: state.channels
                LiveTvListMode.Category -> organization?.channelsForCategory(state.selectedCategoryId, state.channels)
                    ?: state.channels
            }
            // Hidden-category filtering is skipped when an organized category is selected.
            val filterHiddenCategories =
                state.listMode != LiveTvListMode.Category || organization?.category(state.selectedCategoryId) == null
            // The order is organization visibility, then display-name overrides, then the
            // hidden-category filter and the adult filter; the adult filter runs in every mode.
            unorganized
                .let { visibleChannels -> organization?.filterVisibleChannels(visibleChannels) ?: visibleChannels }
                .let { visibleChannels -> organization?.applyChannelDisplayNames(visibleChannels) ?: visibleChannels }
                .asSequence()
                .filter { channel -> !filterHiddenCategories || channel.isVisibleOutsideHiddenCategories() }
                .filterNot { channel -> channel.isAdultHidden() }
                .toList()
        }
    }
    val selectedCategoryName = when (state.listMode) {
        LiveTvListMode.Recent -> "Recent"
        LiveTvListMode.AllChannels -> "All Channels"
        LiveTvListMode.Favorites -> "Favorites"
        // Prefers the label from the visible categories computed above and falls back to the
        // state's name when the selected id is not among them, for example when that category is
        // hidden.
        LiveTvListMode.Category -> categories.firstOrNull { category -> category.id == state.selectedCategoryId }?.name
            ?: state.selectedCategoryName
    }
    return LiveTvContentProjection(
        sourceId = sourceId,
        listMode = state.listMode,
        selectedCategoryId = state.selectedCategoryId,
        visibleCategories = categories,
        visibleChannels = channels,
        selectedCategoryName = selectedCategoryName,
    )
}
