/*
 * Builds the Live TV channel browser's category list and per-category channel lists when several
 * playlists are shown together. Categories whose ids decode as qualified keys are grouped by
 * source, stripped of their source prefix, ordered, and filtered against hidden ids and parental
 * controls. The result is placed after fixed Favorites, All Channels and optional Catch-Up
 * entries. The channel functions resolve the selected entry to a source and category, pick a sort
 * mode from the TV guide settings, and fetch channels through multiPlaylistChannelsForGuide. They
 * then drop channels hidden by the adult-group check and sort the rest. Channel groups, hidden ids
 * per source and a map of categories by id are built once per public call and shared by every
 * lookup in that call.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory
import com.nordavex.nerdypopcorn.settings.effectiveChannelSorting
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.ui.screens.sortGuideChannels
import com.nordavex.nerdypopcorn.util.isHiddenByAdultGroup
import com.nordavex.nerdypopcorn.util.isHiddenByParentalControls

/**
 * Callers that already hold channelGroups or hiddenBySource can pass them in, so these are not
 * rebuilt from channels and settings. The result is Favorites, All Channels, Catch-Up when
 * present, then provider entries. Provider entries are grouped by source in the order each source
 * first appears in categories. Every count is -1 when showChannelCounts is false, except Catch-Up.
 */
fun buildMultiPlaylistLiveChannelBrowserCategories(
    categories: List<LiveCategory>,
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    appSettings: AppSettings,
    activePlaylistId: String?,
    channelGroups: MultiPlaylistChannelGroups = buildMultiPlaylistChannelGroups(channels),
    hiddenBySource: Map<String, Set<String>> = multiPlaylistHiddenLiveCategoryIdsBySource(channels, appSettings, activePlaylistId),
    showChannelCounts: Boolean = true,
): List<LiveTvChannelBrowserCategory> {
    // Catch-up categories are left out here; a single Catch-Up entry is added below.
    val categoriesWithSources = categories
        .mapNotNull { category ->
            val key = QualifiedCategoryKey.decodeOrNull(category.id)
            // Categories whose id does not decode are dropped. Each kept one becomes sourceId
            // paired with its raw category id and the category itself.
            if (key == null || key.categoryId == "__nerdy_catchup__") null else key.sourceId to (key.categoryId to category)
        }
        .groupBy({ it.first }, { it.second })
    // Keyed by the full qualified id, not the raw id, and used only by the adult-group check in
    // the counts.
    val categoriesById = categories.associateBy { it.id }

    // The source label is the text before the separator in the first category's name, e.g. "Home ·
    // News" gives "Home". A first name with no separator becomes the label whole.
    val providerSections = categoriesWithSources.flatMap { (sourceId, sourceCategories) ->
        val displaySourceName = sourceCategories.firstOrNull()?.second?.name
            ?.substringBefore(CATEGORY_LABEL_SEPARATOR)
            .orEmpty()
        // Ids become the raw provider id and names lose the source prefix, so organization and
        // order settings match per-source ids. The second argument keeps the full name when there
        // is no separator.
        val normalizedCategories = sourceCategories.map { (rawId, category) ->
            category.copy(
                id = rawId,
                name = category.name.substringAfter(CATEGORY_LABEL_SEPARATOR, category.name),
            )
        }
        // A source with no entry in hiddenBySource hides nothing.
        val hidden = hiddenBySource[sourceId].orEmpty()
        // The organization is looked up by source, with the active playlist as fallback. A null
        // organization selects the default ordering below.
        val organization = appSettings.liveTvOrganization.multiPlaylistOrganizationForSource(
            sourceId = sourceId,
            fallbackSourceId = activePlaylistId,
        )
        val categoryOrder = appSettings.categoryVisibility.liveCategoryOrderForMultiPlaylistSource(sourceId, activePlaylistId)
        // Position in the saved order becomes the rank. For example, an order of ["b", "a"] gives
        // b rank 0 and a rank 1.
        val explicitCategoryRanks = categoryOrder.withIndex().associate { (index, categoryId) -> categoryId to index }
        val providerSortOrders = normalizedCategories.associate { it.id to it.sortOrder }
        // Without an organization, sort by the explicit order first, then by the provider's sort order.
        val orderedCategories = organization?.resolvedCategories(normalizedCategories, categoryOrder)
            ?: normalizedCategories
                .map { category ->
                    ResolvedLiveTvCategory(
                        id = category.id,
                        name = category.name,
                        type = LiveTvOrganizedCategoryType.Provider,
                        sourceCategoryId = category.id,
                        hidden = false,
                    )
                }
                .sortedWith(
                    compareBy<ResolvedLiveTvCategory> {
                        // Ids missing from the saved order rank Int.MAX_VALUE, so they follow
                        // every listed id. They are then ordered by provider sortOrder, and ties
                        // keep the provider's list order because sorting is stable.
                        explicitCategoryRanks[it.id] ?: Int.MAX_VALUE
                    }.thenBy { category ->
                        providerSortOrders[category.id] ?: Int.MAX_VALUE
                    },
                )

        orderedCategories.mapNotNull { category ->
            val sourceCategoryId = category.sourceCategoryId
            // The lookup is against the normalized list, so the parental check sees the raw id and
            // the stripped name. Entries with no sourceCategoryId, or an id not in that list, skip
            // the parental check.
            val sourceCategory = sourceCategoryId?.let { id -> normalizedCategories.firstOrNull { it.id == id } }
            // An entry is dropped if the organization marks it hidden, if its source id is in this
            // source's hidden set, or if parental controls match its provider category.
            if (category.hidden || sourceCategoryId in hidden || (sourceCategory != null && isHiddenByParentalControls(sourceCategory, appSettings.parentalControls))) {
                null
            } else {
                // The key is re-qualified with the source, so entries from different playlists
                // with the same raw id stay distinct.
                val qualifiedId = QualifiedCategoryKey(sourceId, category.id).encode()
                // Blank parts are skipped. "Home" and "News" give "Home · News", while an empty
                // source name gives just "News".
                LiveTvChannelBrowserCategory(
                    key = qualifiedId,
                    categoryId = qualifiedId,
                    label = listOf(displaySourceName, category.name)
                        .filter { it.isNotBlank() }
                        .joinToString(CATEGORY_LABEL_SEPARATOR),
                    channelCount = visibleChannelCount(showChannelCounts, channelGroups, favoriteChannelIds, appSettings, hiddenBySource, activePlaylistId, categoriesById, qualifiedId),
                    categoryType = if (category.type == LiveTvOrganizedCategoryType.Custom) {
                        // Only organized Custom categories map to the Custom context; every other
                        // type maps to ProviderCategory.
                        LiveGuideContextType.Custom
                    } else {
                        LiveGuideContextType.ProviderCategory
                    },
                )
            }
        }
    }

    // A null category id asks for the count across all categories.
    val allChannelCount = visibleChannelCount(showChannelCounts, channelGroups, favoriteChannelIds, appSettings, hiddenBySource, activePlaylistId, categoriesById, null)
    val favoritesChannelCount = visibleChannelCount(showChannelCounts, channelGroups, favoriteChannelIds, appSettings, hiddenBySource, activePlaylistId, categoriesById, "__nerdy_favorites__")
    val catchUpChannelCount = visibleChannelCount(showChannelCounts, channelGroups, favoriteChannelIds, appSettings, hiddenBySource, activePlaylistId, categoriesById, "__nerdy_catchup__")

    // The three fixed entries always precede the provider sections.
    return buildList {
        add(
            LiveTvChannelBrowserCategory(
                key = "__nerdy_favorites__",
                categoryId = "__nerdy_favorites__",
                label = "Favorites",
                channelCount = favoritesChannelCount,
                categoryType = LiveGuideContextType.Favorites,
            ),
        )
        // The null categoryId, together with this key, makes the channel functions treat the entry
        // as no category filter.
        add(
            LiveTvChannelBrowserCategory(
                key = "__nerdy_all_channels__",
                categoryId = null,
                label = "All Channels",
                channelCount = allChannelCount,
                categoryType = LiveGuideContextType.All,
            ),
        )
        // Catch-Up is shown when any source offers a catch-up category or when its count is
        // positive. Its count is computed even when counts are disabled.
        val hasCatchUpCategory = categories.any { category ->
            QualifiedCategoryKey.decodeOrNull(category.id)?.categoryId == "__nerdy_catchup__"
        }
        if (catchUpChannelCount > 0 || hasCatchUpCategory) {
            add(
                LiveTvChannelBrowserCategory(
                    key = "__nerdy_catchup__",
                    categoryId = "__nerdy_catchup__",
                    label = "Catch-Up",
                    channelCount = catchUpChannelCount,
                    categoryType = LiveGuideContextType.Custom,
                ),
            )
        }
        // Provider sections come after the fixed entries, in source order.
        addAll(providerSections)
    }
}

// Returns -1 when counts are disabled; the catch-up entry is always counted.
private fun visibleChannelCount(
    showChannelCounts: Boolean,
    channelGroups: MultiPlaylistChannelGroups,
    favoriteChannelIds: Set<String>,
    appSettings: AppSettings,
    hiddenBySource: Map<String, Set<String>>,
    activePlaylistId: String?,
    categoriesById: Map<String, LiveCategory>,
    categoryId: String?,
): Int = if (showChannelCounts || categoryId == "__nerdy_catchup__") multiPlaylistChannelCountForGuide(
    channelGroups,
    favoriteChannelIds,
    categoryId,
    "__nerdy_favorites__",
    appSettings.liveTvOrganization,
    hiddenBySource,
    activePlaylistId,
    { channel -> !channel.isHiddenByAdultGroup(appSettings.parentalControls, categoriesById) },
) else -1

/**
 * Builds the shared structures for a single lookup. A null category, or the All Channels entry,
 * selects channels from every category.
 */
fun multiPlaylistLiveChannelBrowserChannels(
    category: LiveTvChannelBrowserCategory?,
    categories: List<LiveCategory>,
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    appSettings: AppSettings,
    activePlaylistId: String?,
): List<Channel> {
    // These three structures are derived only from the arguments. Callers needing many categories
    // should use the by-key variant, which builds them once.
    val channelGroups = buildMultiPlaylistChannelGroups(channels)
    val hiddenBySource = multiPlaylistHiddenLiveCategoryIdsBySource(channels, appSettings, activePlaylistId)
    val categoriesById = categories.associateBy { it.id }
    return multiPlaylistLiveChannelBrowserChannels(
        category = category,
        categoriesById = categoriesById,
        channelGroups = channelGroups,
        sourceCount = channelGroups.channelsBySourceId.size,
        hiddenBySource = hiddenBySource,
        favoriteChannelIds = favoriteChannelIds,
        channelWatchCounts = channelWatchCounts,
        settings = appSettings,
        activePlaylistId = activePlaylistId,
    )
}

/**
 * Returns channel lists for every option except PlaylistHeader items, keyed by option key. If two
 * options share a key, the later one wins in associate.
 */
fun multiPlaylistLiveChannelBrowserChannelsByCategoryKey(
    categoryOptions: List<LiveTvChannelBrowserCategory>,
    categories: List<LiveCategory>,
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    appSettings: AppSettings,
    activePlaylistId: String?,
): Map<String, List<Channel>> {
    val channelGroups = buildMultiPlaylistChannelGroups(channels)
    val hiddenBySource = multiPlaylistHiddenLiveCategoryIdsBySource(channels, appSettings, activePlaylistId)
    val categoriesById = categories.associateBy { it.id }
    // Counts the sources that have channels, which feeds the favorites sorting choice.
    val sourceCount = channelGroups.channelsBySourceId.size
    return categoryOptions
        .filter { category -> category.multiPlaylistItemKind != MultiPlaylistCategoryMenuItemKind.PlaylistHeader }
        .associate { category ->
            category.key to multiPlaylistLiveChannelBrowserChannels(
                category = category,
                categoriesById = categoriesById,
                channelGroups = channelGroups,
                sourceCount = sourceCount,
                hiddenBySource = hiddenBySource,
                favoriteChannelIds = favoriteChannelIds,
                channelWatchCounts = channelWatchCounts,
                settings = appSettings,
                activePlaylistId = activePlaylistId,
            )
        }
}

/**
 * Overload for callers that hold prebuilt structures; sourceCount is taken from channelGroups.
 */
fun multiPlaylistLiveChannelBrowserChannels(
    category: LiveTvChannelBrowserCategory?,
    categoriesById: Map<String, LiveCategory>,
    channelGroups: MultiPlaylistChannelGroups,
    hiddenBySource: Map<String, Set<String>>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    appSettings: AppSettings,
    activePlaylistId: String?,
): List<Channel> = multiPlaylistLiveChannelBrowserChannels(
    category = category,
    categoriesById = categoriesById,
    channelGroups = channelGroups,
    sourceCount = channelGroups.channelsBySourceId.size,
    hiddenBySource = hiddenBySource,
    favoriteChannelIds = favoriteChannelIds,
    channelWatchCounts = channelWatchCounts,
    settings = appSettings,
    activePlaylistId = activePlaylistId,
)

/**
 * Chooses a sort mode for the selection, fetches the channels, removes those hidden by the
 * adult-group check, then sorts them.
 */
private fun multiPlaylistLiveChannelBrowserChannels(
    category: LiveTvChannelBrowserCategory?,
    categoriesById: Map<String, LiveCategory>,
    channelGroups: MultiPlaylistChannelGroups,
    sourceCount: Int,
    hiddenBySource: Map<String, Set<String>>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    settings: AppSettings,
    activePlaylistId: String?,
): List<Channel> {
    // An entry with a null categoryId also yields a null selection.
    val selectedCategoryId = if (category?.key == "__nerdy_all_channels__" || category == null) null else category.categoryId
    // When an owner is found, its source and raw category id drive the organization lookup and the
    // sorting key. Otherwise the selected id itself is used.
    val qualifiedSelectedCategory = providerCategoryOwner(selectedCategoryId)
    val sourceOrganization = qualifiedSelectedCategory?.let { owner ->
        settings.liveTvOrganization.multiPlaylistOrganizationForSource(owner.sourceId, activePlaylistId)
    }
    // Favorites across several sources use the combined sorting settings.
    val channelSortingSourceId = if (selectedCategoryId == "__nerdy_favorites__" && sourceCount > 0) {
        "__combined_favorites__"
    } else {
        // Falls back to the active playlist when the selection has no owning source.
        qualifiedSelectedCategory?.sourceId ?: activePlaylistId
    }
    val sortingCategoryId = qualifiedSelectedCategory?.categoryId ?: selectedCategoryId
    // A manual order counts as present for Favorites when the combined favorites order or any
    // source's favorites order is non-empty. For Catch-Up, any source's catch-up order counts.
    // Otherwise it depends on whether the source's organization reports one for the category.
    val hasManualCategoryOrder = when (selectedCategoryId) {
        "__nerdy_favorites__" -> settings.liveTvOrganization.combinedFavoriteChannelOrder.isNotEmpty() ||
            settings.liveTvOrganization.sources.any { it.favoriteChannelOrder.isNotEmpty() }
        "__nerdy_catchup__" -> settings.liveTvOrganization.sources.any { it.catchupChannelOrder.isNotEmpty() }
        else -> sourceOrganization?.hasManualChannelOrder(qualifiedSelectedCategory?.categoryId) == true
    }
    // The chosen mode decides both whether manual customization applies below and how
    // sortGuideChannels orders the list.
    val sorting = settings.tvGuide.effectiveChannelSorting(
        channelSortingSourceId,
        sortingCategoryId,
        hasManualCategoryOrder,
    )
    // Manual customization is allowed only when the effective sorting is Manual. Sorting runs
    // last, using watch counts and the channel name cleanup setting.
    return multiPlaylistChannelsForGuide(
        channelGroups = channelGroups,
        favoriteChannelIds = favoriteChannelIds,
        selectedCategoryId = selectedCategoryId,
        favoritesCategoryId = "__nerdy_favorites__",
        organizations = settings.liveTvOrganization,
        hiddenCategoryIdsBySource = hiddenBySource,
        fallbackSourceId = activePlaylistId,
        customizationAllowed = sorting == ChannelSortingDefault.Manual,
    )
        .filterNot { channel ->
            channel.isHiddenByAdultGroup(settings.parentalControls, categoriesById)
        }
        .sortGuideChannels(
            sorting = sorting,
            watchCountById = channelWatchCounts,
            channelNameCleanup = settings.channelNameCleanup,
        )
}

/**
 * The same string splits incoming category names and joins the displayed labels, so both follow
 * one format.
 */
private const val CATEGORY_LABEL_SEPARATOR = " · "
