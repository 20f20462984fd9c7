/*
 * Builds the live TV channel browser's category list and the channel list for each category, and
 * caches those lists in an immutable catalog. prepareLiveChannelBrowserCatalog builds every
 * category entry and picks the initial one with resolveLiveChannelBrowserCategoryKey. It resolves
 * only that category's channels and stores the resolution inputs, so resolveChannelsFor can
 * resolve other categories later on demand. The catalog extensions return updated copies:
 * forImmediateOpen points a prepared catalog at a new current channel,
 * warmRemainingCategoryChannels fills the cache within a budget, and withResolvedChannelsFor
 * inserts one list and evicts others. When channels carry a multi-playlist projection, building is
 * handed to the multiPlaylist helpers, and qualified category keys are regrouped into playlist
 * sections.
 */
package com.nordavex.nerdypopcorn.ui.screens

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.yield

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistCategorySection
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistCategoryMenuLeaf
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistCategoryMenuItems
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistCategoryMenuSections
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistLiveChannelBrowserCategories
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistHiddenLiveCategoryIdsBySource
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistLiveChannelBrowserChannels
import com.nordavex.nerdypopcorn.multiplaylist.ui.providerCategoryOwner
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization
import com.nordavex.nerdypopcorn.settings.ResolvedLiveTvCategory
import com.nordavex.nerdypopcorn.settings.effectiveChannelSorting
import com.nordavex.nerdypopcorn.ui.components.LiveTvChannelBrowserCategory
import com.nordavex.nerdypopcorn.util.isHiddenByAdultGroup
import com.nordavex.nerdypopcorn.util.isHiddenByParentalControls

/**
 * Key of the synthetic All Channels entry. Its categoryId is null, so code in this file recognizes
 * it by key.
 */
internal const val LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY = "__nerdy_all_channels__"

/**
 * Largest number of category lists withResolvedChannelsFor keeps, counting the list it has just
 * inserted.
 */
private const val LIVE_CHANNEL_BROWSER_CATEGORY_CACHE_LIMIT = 4
/**
 * Cap on the summed sizes of all cached lists. A channel that appears in two lists counts twice.
 */
private const val LIVE_CHANNEL_BROWSER_REFERENCE_CACHE_LIMIT = 8_000

/**
 * Null means the category has not been cached. An empty list is a cached result that has no
 * channels.
 */
internal fun PreparedLiveChannelBrowserCatalog.cachedChannelsFor(categoryKey: String): List<Channel>? =
    channelsByCategoryKey[categoryKey]

/**
 * Counts references, not distinct channels: it sums the size of every cached list.
 */
internal fun PreparedLiveChannelBrowserCatalog.cachedChannelReferenceCount(): Int =
    channelsByCategoryKey.values.sumOf(List<Channel>::size)

/**
 * Decides whether this prepared catalog can open the browser again without preparing a new one.
 * With no loaded channels or no categories it returns false. For a multi-playlist projection with
 * a qualified channel id, the id must be among allChannels. In every other case only the source
 * ids must match, and two nulls count as a match.
 */
internal fun PreparedLiveChannelBrowserCatalog.canOpenImmediately(sourceId: String?, channelId: String): Boolean {
    if (allChannels.isEmpty() || expandedCategories.isEmpty()) return false

    // Qualified multi-playlist channel keys are matched against the loaded channels directly.
    if (hasMultiPlaylistChannelProjection(allChannels) &&
        QualifiedChannelKey.decodeOrNull(channelId) != null
    ) {
        return allChannels.any { channel -> channel.id == channelId }
    }

    return this.sourceId == sourceId
}

/**
 * Points the catalog at currentChannel and chooses the initial category. It resolves against
 * expandedCategories, which are collapsed, so a category hidden inside a collapsed playlist
 * section is not found. There are three outcomes: a cached list that contains the channel; an
 * uncached category, opened with an empty placeholder for the caller to resolve; or the All
 * Channels entry as the fallback.
 */
internal fun PreparedLiveChannelBrowserCatalog.forImmediateOpen(
    currentChannel: Channel,
    context: LiveGuideContext? = null,
    favoriteChannelIds: Set<String> = emptySet(),
): PreparedLiveChannelBrowserCatalog {
    val selectedKey = resolveLiveChannelBrowserCategoryKey(
        context = context,
        currentChannel = currentChannel,
        categoryOptions = expandedCategories,
        favoriteChannelIds = favoriteChannelIds,
    )
    val selected = expandedCategories.firstOrNull { category -> category.key == selectedKey }
    val selectedCached = selected?.let { category ->
        cachedChannelsFor(category.key)
    }
    // A cached list that does not contain the current channel fails both this test and the next
    // one, so control falls through to All Channels.
    if (selected != null && selectedCached != null && selectedCached.any { channel -> channel.id == currentChannel.id }) {
        return copy(
            currentChannelId = currentChannel.id,
            initialCategoryKey = selectedKey,
            initialCategory = selected,
            initialChannels = selectedCached,
            channelsByCategoryKey = channelsByCategoryKey + (selected.key to selectedCached),
        )
    }

    // The selected category has not been resolved yet; open it with an empty placeholder list.
    if (selected != null && selectedCached == null) {
        return copy(
            currentChannelId = currentChannel.id,
            initialCategoryKey = selectedKey,
            initialCategory = selected,
            initialChannels = emptyList(),
        )
    }

    // When expandedCategories has no All Channels entry, the catalog is returned unchanged, and
    // the previous current channel and initial category remain.
    val allCategory = expandedCategories.firstOrNull { category ->
        category.key == LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY
    } ?: return this
    // Puts the current channel first when it is missing, so the initial list always contains it.
    val filteredAll = if (allVisibleChannels.any { channel -> channel.id == currentChannel.id }) {
        allVisibleChannels
    } else {
        listOf(currentChannel) + allVisibleChannels
    }
    return copy(
        currentChannelId = currentChannel.id,
        allVisibleChannels = filteredAll,
        initialCategoryKey = allCategory.key,
        initialCategory = allCategory,
        initialChannels = filteredAll,
        channelsByCategoryKey = if (filteredAll === allVisibleChannels) {
            channelsByCategoryKey
        } else {
            channelsByCategoryKey + (LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY to filteredAll)
        },
    )
}

/**
 * Regroups the entries into multi-playlist menu sections only when at least one categoryId decodes
 * as a QualifiedCategoryKey. A plain single-playlist list, or an empty one, is returned as it is.
 */
internal fun applyLiveChannelBrowserSectionCollapse(
    categories: List<LiveTvChannelBrowserCategory>,
    multiPlaylistSections: List<MultiPlaylistCategorySection>,
    collapsedPlaylistIds: Set<String>,
): List<LiveTvChannelBrowserCategory> {
    if (categories.isEmpty()) return categories
    return if (categories.any { category -> QualifiedCategoryKey.decodeOrNull(category.categoryId.orEmpty()) != null }) {
        categories.toMultiPlaylistSectionCategories(
            multiPlaylistSections = multiPlaylistSections,
            collapsedPlaylistIds = collapsedPlaylistIds,
        )
    } else {
        categories
    }
}

/**
 * Builds the ordered entries. Favorites and All Channels come first and are always present, even
 * with a count of zero. Catch-Up follows only when some visible channel has catch-up. The resolved
 * provider or custom categories come last. Multi-playlist channels are handed to the
 * multi-playlist builder, which computes the channel groups and the hidden map itself unless the
 * caller passes them in.
 */
internal fun buildLiveChannelBrowserCategories(
    categories: List<LiveCategory>,
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    appSettings: AppSettings,
    multiPlaylistSections: List<MultiPlaylistCategorySection> = emptyList(),
    collapsedPlaylistIds: Set<String> = emptySet(),
    sourceId: String?,
    multiPlaylistChannelGroups: MultiPlaylistChannelGroups? = null,
    multiPlaylistHiddenCategoryIdsBySource: Map<String, Set<String>>? = null,
    includeEmptyCategories: Boolean = true,
): List<LiveTvChannelBrowserCategory> {
    if (hasMultiPlaylistChannelProjection(channels)) {
        return applyLiveChannelBrowserSectionCollapse(
            categories = buildMultiPlaylistLiveChannelBrowserCategories(
                categories = categories,
                channels = channels,
                favoriteChannelIds = favoriteChannelIds,
                appSettings = appSettings,
                activePlaylistId = sourceId,
                channelGroups = multiPlaylistChannelGroups ?: buildMultiPlaylistChannelGroups(channels),
                hiddenBySource = multiPlaylistHiddenCategoryIdsBySource
                    ?: multiPlaylistHiddenLiveCategoryIdsBySource(
                        channels = channels,
                        appSettings = appSettings,
                        fallbackSourceId = sourceId,
                    ),
            ),
            multiPlaylistSections = multiPlaylistSections,
            collapsedPlaylistIds = collapsedPlaylistIds,
        )
    }
    val hiddenCategoryIds = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    val organization = appSettings.liveTvOrganization.forSource(sourceId)
    // Maps a category id to its provider LiveCategory. Parental-control checks look categories up
    // here.
    val categoryNamesById = categories.associateBy { category -> category.id }
    val organizationVisibleChannels = organization?.filterVisibleChannels(channels) ?: channels
    // Groups the channels that survive organization visibility by category id. Channels with a
    // null or blank id are left out.
    val channelsByCategoryId = organizationVisibleChannels
        .asSequence()
        .mapNotNull { channel -> channel.categoryChannelPair() }
        .groupBy(
            keySelector = { (categoryId) -> categoryId },
            valueTransform = { (_, channel) -> channel },
        )
    val savedOrder = appSettings
        .categoryVisibility
        .liveCategoryOrderForSource(sourceId)
    // Position of each id in the saved order. Ids that are absent sort after all saved ones
    // through Int.MAX_VALUE.
    val savedOrderIndexByCategoryId = savedOrder
        .withIndex()
        .associate { indexed -> indexed.value to indexed.index }
    val resolvedOrganizationCategories = organization?.resolvedCategories(
        providerCategories = categories,
        explicitCategoryOrder = savedOrder,
    )
    // With an organization, the categories it resolves are dropped in four cases: the catch-up id
    // (rebuilt below as a synthetic entry), hidden ones, those whose source category is hidden in
    // visibility settings, and those whose provider category is blocked by parental controls. The
    // trailing != false keeps categories that have no source id or whose source is not among the
    // provider categories.
    val resolvedCategories = if (organization != null && resolvedOrganizationCategories != null) {
        resolvedOrganizationCategories.filter { category ->
            category.id != "__nerdy_catchup__" &&
                !category.hidden &&
                category.sourceCategoryId !in hiddenCategoryIds &&
                category.sourceCategoryId?.let(categoryNamesById::get)?.let { source ->
                    !isHiddenByParentalControls(source, appSettings.parentalControls)
                } != false
        }
    } else {
        // Without an organization, provider categories are sorted by saved index, then sortOrder,
        // then lowercase name. For example, a saved order [b, a] over a, b, c gives b, a, c. Each
        // result is wrapped as a Provider category whose sourceCategoryId equals its id.
        categories
            .filter { category -> category.id != "__nerdy_catchup__" }
            .filter { category -> category.id !in hiddenCategoryIds }
            .filterNot { category ->
                isHiddenByParentalControls(category, appSettings.parentalControls)
            }
            .sortedWith(
                compareBy<LiveCategory> { category ->
                    savedOrderIndexByCategoryId[category.id] ?: Int.MAX_VALUE
                }.thenBy { category -> category.sortOrder }
                    .thenBy { category -> category.name.lowercase() },
            )
            .map { category ->
                ResolvedLiveTvCategory(
                    id = category.id,
                    name = category.name,
                    type = LiveTvOrganizedCategoryType.Provider,
                    sourceCategoryId = category.id,
                    hidden = false,
                )
            }
    }
    // Provider category ids behind the visible categories. A custom category with no source id
    // adds nothing.
    val visibleSourceCategoryIds = resolvedCategories
        .mapNotNull(ResolvedLiveTvCategory::sourceCategoryId)
        .toSet()
    // Checks the raw channel list, not the organization-filtered one. A channel is kept when it
    // has no category, or when its category is not hidden and either no provider categories were
    // passed or its category backs a visible one.
    val visibleChannels = channels
        .filter { channel ->
            val categoryId = channel.categoryId
            categoryId == null ||
                (categoryId !in hiddenCategoryIds && (categories.isEmpty() || categoryId in visibleSourceCategoryIds))
        }
        .filterNot { channel ->
            isHiddenByAdultGroup(channel, appSettings.parentalControls, categoryNamesById)
        }
    // The favorites count applies organization visibility and the adult-group filter but not
    // category hiding. A favorite in a hidden category is still counted.
    val organizedFavorites = (organization?.filterVisibleChannels(channels) ?: channels)
        .filter { channel -> channel.id in favoriteChannelIds }
        .filterNot { channel ->
            isHiddenByAdultGroup(channel, appSettings.parentalControls, categoryNamesById)
        }
    val catchupChannels = visibleChannels.filter { channel -> channel.catchup != null }
    return buildList {
        add(
            LiveTvChannelBrowserCategory(
                key = "__nerdy_favorites__",
                categoryId = "__nerdy_favorites__",
                label = "Favorites",
                channelCount = organizedFavorites.size,
                categoryType = LiveGuideContextType.Favorites,
            ),
        )
        add(
            LiveTvChannelBrowserCategory(
                key = LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY,
                categoryId = null,
                label = "All Channels",
                channelCount = visibleChannels.size,
                categoryType = LiveGuideContextType.All,
            ),
        )
        if (catchupChannels.isNotEmpty()) {
            add(
                LiveTvChannelBrowserCategory(
                    key = "__nerdy_catchup__",
                    categoryId = "__nerdy_catchup__",
                    label = "Catch-Up",
                    channelCount = catchupChannels.size,
                    categoryType = LiveGuideContextType.Custom,
                ),
            )
        }
        // Counts for each category leave out channels hidden by adult-group rules. A Custom
        // organization type becomes a Custom context, and every other type becomes
        // ProviderCategory.
        resolvedCategories.forEach { category ->
            val categoryChannels = resolvedCategoryChannels(
                organization = organization,
                allChannels = channels,
                channelsByCategoryId = channelsByCategoryId,
                category = category,
            )
            add(
                LiveTvChannelBrowserCategory(
                    key = category.id,
                    categoryId = category.id,
                    label = category.name,
                    channelCount = categoryChannels.count { channel ->
                        !isHiddenByAdultGroup(channel, appSettings.parentalControls, categoryNamesById)
                    },
                    categoryType = if (category.type == LiveTvOrganizedCategoryType.Custom) {
                        LiveGuideContextType.Custom
                    } else {
                        LiveGuideContextType.ProviderCategory
                    },
                ),
            )
        }
    }
}

/**
 * Chooses the channels for one resolved category. When the organization customizes the category (a
 * custom type, an explicit order, or added or removed channels), organization.channelsForCategory
 * works over the full channel list. Otherwise the list comes from the pre-grouped map, keyed by
 * the model's providerCategoryId or else the category's sourceCategoryId. A null key yields an
 * empty list.
 */
private fun resolvedCategoryChannels(
    organization: LiveTvSourceOrganization?,
    allChannels: List<Channel>,
    channelsByCategoryId: Map<String, List<Channel>>,
    category: ResolvedLiveTvCategory,
): List<Channel> {
    val model = organization?.category(category.id)
    val hasOrganizationOverride = model?.let { organized ->
        organized.type == LiveTvOrganizedCategoryType.Custom ||
            organized.channelOrder.isNotEmpty() ||
            organized.addedChannelIds.isNotEmpty() ||
            organized.removedChannelIds.isNotEmpty()
    } == true
    if (hasOrganizationOverride) {
        return organization?.channelsForCategory(category.id, allChannels).orEmpty()
    }
    val sourceCategoryId = model?.providerCategoryId ?: category.sourceCategoryId
    return channelsByCategoryId[sourceCategoryId].orEmpty()
}

// Pairs a channel with its category id, skipping channels without a usable category.
private fun Channel.categoryChannelPair(): Pair<String, Channel>? {
    // A whitespace-only id counts as missing, the same as null.
    val categoryId = categoryId?.takeIf { id -> !id.isBlank() } ?: return null
    return categoryId to this
}

/**
 * Resolves the ordered channels shown for the selected category. In a single playlist it first
 * works out whether a manual order exists and derives the effective sort from it. It then picks
 * the raw channels by key and applies, in order: organization visibility, display names, the
 * hidden-category filter, the adult-group filter and sortGuideChannels.
 */
internal fun liveChannelBrowserChannels(
    category: LiveTvChannelBrowserCategory?,
    categories: List<LiveCategory>,
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    appSettings: AppSettings,
    sourceId: String?,
    channelsByCategoryId: Map<String, List<Channel>>? = null,
    multiPlaylistChannelGroups: MultiPlaylistChannelGroups? = null,
    multiPlaylistHiddenCategoryIdsBySource: Map<String, Set<String>>? = null,
): List<Channel> {
    if (hasMultiPlaylistChannelProjection(channels)) {
        val categoriesById = categories.associateBy { category -> category.id }
        return multiPlaylistLiveChannelBrowserChannels(
            category = category,
            categoriesById = categoriesById,
            channelGroups = multiPlaylistChannelGroups ?: buildMultiPlaylistChannelGroups(channels),
            hiddenBySource = multiPlaylistHiddenCategoryIdsBySource
                ?: multiPlaylistHiddenLiveCategoryIdsBySource(
                    channels = channels,
                    appSettings = appSettings,
                    fallbackSourceId = sourceId,
                ),
            favoriteChannelIds = favoriteChannelIds,
            channelWatchCounts = channelWatchCounts,
            appSettings = appSettings,
            activePlaylistId = sourceId,
        )
    }
    val organization = appSettings.liveTvOrganization.forSource(sourceId)
    val categoryKey = category?.key
    val categoryId = category?.categoryId.orEmpty()
    // Favorites and Catch-Up check the organization's own order lists. Any other category checks
    // its own manual order. The result only feeds effectiveChannelSorting.
    val hasManualOrder = when (categoryKey) {
        "__nerdy_favorites__" -> organization?.favoriteChannelOrder?.isNotEmpty() == true
        "__nerdy_catchup__" -> organization?.catchupChannelOrder?.isNotEmpty() == true
        else -> organization?.hasManualChannelOrder(category?.categoryId) == true
    }
    val effectiveSort = effectiveChannelSorting(
        settings = appSettings.tvGuide,
        sourceId = sourceId,
        categoryId = category?.categoryId,
        hasManualCategoryOrder = hasManualOrder,
    )
    // Manual sorting decides whether the organization's orderings are applied here.
    // sortGuideChannels still receives effectiveSort afterwards.
    val manualOrder = effectiveSort == ChannelSortingDefault.Manual
    // A null category and the All Channels key both start from every channel. Later filters still
    // remove hidden ones.
    val rawChannels = when (categoryKey) {
        null -> channels
        "__nerdy_favorites__" -> channels
            .filter { channel -> favoriteChannelIds.contains(channel.id) }
            .let { filtered ->
                if (manualOrder && organization != null) {
                    organization.orderFavoriteChannels(filtered)
                } else {
                    filtered
                }
            }
        "__nerdy_catchup__" -> channels
            .filter { channel -> channel.catchup != null }
            .let { filtered ->
                if (manualOrder && organization != null) {
                    organization.orderCatchupChannels(filtered)
                } else {
                    filtered
                }
            }
        LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY -> channels
        else -> {
            // There are three cases. A customized organization category uses channelsForCategory.
            // A category the organization does not know uses the pre-grouped list, or else a
            // linear filter on categoryId. A known but uncustomized category looks up its provider
            // category and falls back to channelsForCategory.
            val organizedCategory = organization?.category(categoryId)
            when {
                organizedCategory != null && (
                    organizedCategory.type == LiveTvOrganizedCategoryType.Custom ||
                        organizedCategory.channelOrder.isNotEmpty() ||
                        organizedCategory.addedChannelIds.isNotEmpty() ||
                        organizedCategory.removedChannelIds.isNotEmpty()
                    ) -> organization
                    ?.channelsForCategory(
                        categoryId = categoryId,
                        channels = channels,
                        applyManualOrder = manualOrder,
                    )
                    .orEmpty()

                organizedCategory == null -> channelsByCategoryId
                    ?.get(categoryId)
                    ?: channels.filter { channel -> channel.categoryId == categoryId }

                else -> {
                    // With no provider mapping, the browser's own categoryId is used as the
                    // provider id.
                    val providerCategoryId = organizedCategory.providerCategoryId ?: categoryId
                    channelsByCategoryId?.get(providerCategoryId)
                        ?: organization?.channelsForCategory(
                            categoryId = categoryId,
                            channels = channels,
                            applyManualOrder = manualOrder,
                        )
                        .orEmpty()
                }
            }
        }
    }
    val hiddenCategoryIds = appSettings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
    val categoryNamesById = categories.associateBy { category -> category.id }
    // When this flag is true, channels whose category is hidden are removed. It is false for
    // Favorites and for categories the organization defines, so those keep channels from hidden
    // provider categories.
    val allowHiddenProviderCategories = categoryKey != "__nerdy_favorites__" &&
        organization?.category(category?.categoryId) == null
    return rawChannels
        .let { list -> organization?.filterVisibleChannels(list) ?: list }
        .let { list -> organization?.applyChannelDisplayNames(list) ?: list }
        .filter { channel ->
            !allowHiddenProviderCategories || channel.categoryId == null || channel.categoryId !in hiddenCategoryIds
        }
        .filterNot { channel ->
            isHiddenByAdultGroup(channel, appSettings.parentalControls, categoryNamesById)
        }
        .let { guideChannels ->
            sortGuideChannels(
                channels = guideChannels,
                sortOrder = effectiveSort,
                watchCountsByChannelId = channelWatchCounts,
                nameCleanup = appSettings.channelNameCleanup,
            )
        }
}

/**
 * Returns the index of the current channel, or 0 when it is absent or the list is empty.
 */
internal fun liveChannelBrowserInitialChannelIndex(
    channels: List<Channel>,
    currentChannelId: String,
): Int = channels.indexOfFirst { channel -> channel.id == currentChannelId }.takeIf { index ->
    index >= 0
} ?: 0

/**
 * Returns the half-open range of channels to preload EPG data for. It takes the visible window
 * from liveChannelBrowserFirstVisibleIndex, widens it by the background count on each side, and
 * clamps it to the list. For example, index 10 with 50 channels, 5 visible and 2 background gives
 * a first visible index of 8 and the range (6, 15). An empty list gives (0, 0).
 */
internal fun liveChannelBrowserEpgPreloadBounds(
    channelIndex: Int,
    channelCount: Int,
    visibleChannelCount: Int,
    backgroundPreloadChannelCount: Int = 2,
): Pair<Int, Int> {
    if (channelCount <= 0) return 0 to 0
    val safeVisibleChannelCount = visibleChannelCount.coerceIn(1, channelCount)
    val firstVisibleChannelIndex = liveChannelBrowserFirstVisibleIndex(
        selectedChannelIndex = channelIndex,
        channelCount = channelCount,
        visibleChannelCount = safeVisibleChannelCount,
    )
    val safeBackgroundChannelCount = backgroundPreloadChannelCount.coerceAtLeast(0)
    val start = (firstVisibleChannelIndex - safeBackgroundChannelCount).coerceAtLeast(0)
    val endExclusive = (
        firstVisibleChannelIndex + safeVisibleChannelCount + safeBackgroundChannelCount
        ).coerceAtMost(channelCount)
    return start to endExclusive
}

/**
 * Centres the selection by stepping back half of (visible - 1), then clamps so the window stays
 * inside the list. For example, with 50 channels and 5 visible, selection 1 gives 0 and selection
 * 48 gives 45. With 4 visible the selection sits second in the window. visibleChannelCount is
 * clamped to between 1 and channelCount.
 */
internal fun liveChannelBrowserFirstVisibleIndex(
    selectedChannelIndex: Int,
    channelCount: Int,
    visibleChannelCount: Int,
): Int {
    if (channelCount <= 0) return 0
    val safeVisibleChannelCount = visibleChannelCount.coerceIn(1, channelCount)
    return (selectedChannelIndex - ((safeVisibleChannelCount - 1) / 2).coerceAtLeast(0))
        .coerceIn(0, (channelCount - safeVisibleChannelCount).coerceAtLeast(0))
}

/**
 * The source id comes from the first of these that is found: the owner decoded from a qualified
 * category id, the channel's owning source from ownedBySourceOrNull, then sourceId. openedAt is
 * recorded as the capture time.
 */
internal fun liveChannelBrowserGuideContext(
    sourceId: String?,
    selectedCategory: LiveTvChannelBrowserCategory,
    openedAt: Long,
    channel: Channel? = null,
): LiveGuideContext {
    val multiPlaylistSourceId = providerCategoryOwner(selectedCategory.categoryId)?.sourceId
    return LiveGuideContext(
        sourceId = multiPlaylistSourceId ?: channel?.ownedBySourceOrNull(sourceId)?.sourceId ?: sourceId,
        categoryId = selectedCategory.categoryId,
        categoryName = selectedCategory.label,
        categoryType = selectedCategory.categoryType,
        capturedAtEpochMillis = openedAt,
    )
}

/**
 * Clamps the index to 0..channelCount - 1, and a negative movementSize moves up. For example,
 * index 3 of 10 moved by -5 gives 0. An empty list returns 0.
 */
internal fun liveChannelBrowserMovedIndex(
    currentIndex: Int,
    channelCount: Int,
    movementSize: Int,
): Int {
    if (channelCount <= 0) return 0
    return (currentIndex + movementSize).coerceIn(0, channelCount - 1)
}

/**
 * Both branches give the same two zero numeric arguments. Only the string label differs.
 */
internal fun liveChannelBrowserPrewarmBudget(constrained: Boolean): LiveChannelBrowserPrewarmBudget {
    return if (constrained) {
        LiveChannelBrowserPrewarmBudget(0, 0, "constrained")
    } else {
        LiveChannelBrowserPrewarmBudget(0, 0, "on_demand")
    }
}

/**
 * Prepares a catalog from scratch, and returns Empty when nothing is loaded. The current channel
 * is always added to the channels. Category grouping, multi-playlist groups and the hidden map are
 * computed once and shared by category building and later lazy resolution. Only the initial
 * category is resolved here.
 */
internal fun prepareLiveChannelBrowserCatalog(
    categories: List<LiveCategory>,
    loadedChannels: List<Channel>,
    currentChannel: Channel,
    context: LiveGuideContext?,
    favoriteChannelIds: Set<String>,
    channelWatchCounts: Map<String, Int>,
    appSettings: AppSettings,
    multiPlaylistSections: List<MultiPlaylistCategorySection>,
    collapsedPlaylistIds: Set<String>,
    sourceId: String?,
    includeEmptyCategories: Boolean = true,
): PreparedLiveChannelBrowserCatalog {
    if (loadedChannels.isEmpty()) return PreparedLiveChannelBrowserCatalog.Empty
    val channels = if (loadedChannels.any { channel -> channel.id == currentChannel.id }) {
        loadedChannels
    } else {
        listOf(currentChannel) + loadedChannels
    }
    val channelsByCategoryId = channels
        .asSequence()
        .mapNotNull { channel -> channel.categoryChannelPair() }
        .groupBy(
            keySelector = { (categoryId) -> categoryId },
            valueTransform = { (_, channel) -> channel },
        )
    val groups = if (hasMultiPlaylistChannelProjection(channels)) {
        buildMultiPlaylistChannelGroups(channels)
    } else {
        null
    }
    val hidden = if (groups != null) {
        multiPlaylistHiddenLiveCategoryIdsBySource(
            channels = channels,
            appSettings = appSettings,
            fallbackSourceId = sourceId,
        )
    } else {
        null
    }
    // Passes an empty collapsed set, so visibleCategories keeps every entry.
    // withCollapsedPlaylistSections can then collapse it again later.
    val allCategories = buildLiveChannelBrowserCategories(
        categories = categories,
        channels = channels,
        favoriteChannelIds = favoriteChannelIds,
        appSettings = appSettings,
        multiPlaylistSections = multiPlaylistSections,
        collapsedPlaylistIds = emptySet(),
        sourceId = sourceId,
        multiPlaylistChannelGroups = groups,
        multiPlaylistHiddenCategoryIdsBySource = hidden,
        includeEmptyCategories = includeEmptyCategories,
    )
    // Selection resolves against the uncollapsed list, unlike forImmediateOpen, which uses
    // expandedCategories.
    val selectedKey = resolveLiveChannelBrowserCategoryKey(
        context = context,
        currentChannel = currentChannel,
        categoryOptions = allCategories,
        favoriteChannelIds = favoriteChannelIds,
    )
    val selectedCategory = allCategories.firstOrNull { category -> category.key == selectedKey }
    val allChannelsCategory = allCategories.firstOrNull { category ->
        category.key == LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY
    }
    val inputs = LiveChannelBrowserResolutionInputs(
        categories = categories,
        channels = channels,
        channelsByCategoryId = channelsByCategoryId,
        multiPlaylistChannelGroups = groups,
        multiPlaylistHiddenCategoryIdsBySource = hidden,
        favoriteChannelIds = favoriteChannelIds,
        channelWatchCounts = channelWatchCounts,
        appSettings = appSettings,
        sourceId = sourceId,
    )
    val selectedChannels = selectedCategory.resolve(inputs)
    // All Channels is resolved only when it is the selection. If neither entry exists, both keys
    // are null and compare equal, so the list resolved for a null category is used.
    val allVisibleChannels = if (allChannelsCategory?.key == selectedCategory?.key) {
        selectedChannels
    } else {
        emptyList()
    }
    return PreparedLiveChannelBrowserCatalog(
        sourceId = sourceId,
        currentChannelId = currentChannel.id,
        allVisibleChannels = allVisibleChannels,
        allChannels = channels,
        channelsByCategoryKey = buildMap<String, List<Channel>> {
            selectedCategory?.let { category -> put(category.key, selectedChannels) }
            // An empty All Channels list is not cached, so it stays unresolved rather than cached
            // as empty.
            if (allVisibleChannels.isNotEmpty()) {
                allChannelsCategory?.let { category -> put(category.key, allVisibleChannels) }
            }
        },
        visibleCategories = allCategories,
        expandedCategories = applyLiveChannelBrowserSectionCollapse(
            categories = allCategories,
            multiPlaylistSections = multiPlaylistSections,
            collapsedPlaylistIds = collapsedPlaylistIds,
        ),
        initialCategoryKey = selectedKey,
        initialCategory = selectedCategory,
        initialChannels = selectedChannels,
        resolutionInputs = inputs,
    )
}

/**
 * Resolves with the stored inputs. A null receiver resolves as no category, which starts from all
 * channels.
 */
private fun LiveTvChannelBrowserCategory?.resolve(
    inputs: LiveChannelBrowserResolutionInputs,
): List<Channel> = liveChannelBrowserChannels(
    category = this,
    categories = inputs.categories,
    channels = inputs.channels,
    favoriteChannelIds = inputs.favoriteChannelIds,
    channelWatchCounts = inputs.channelWatchCounts,
    appSettings = inputs.appSettings,
    sourceId = inputs.sourceId,
    channelsByCategoryId = inputs.channelsByCategoryId,
    multiPlaylistChannelGroups = inputs.multiPlaylistChannelGroups,
    multiPlaylistHiddenCategoryIdsBySource = inputs.multiPlaylistHiddenCategoryIdsBySource,
)

/**
 * Reads the cache first, then resolves lazily from the stored inputs, and otherwise returns an
 * empty list. A lazy result is not stored; withResolvedChannelsFor caches it.
 */
internal fun PreparedLiveChannelBrowserCatalog.resolveChannelsFor(
    category: LiveTvChannelBrowserCategory,
): List<Channel> = cachedChannelsFor(category.key) ?: resolutionInputs?.let { inputs ->
    category.resolve(inputs)
} ?: emptyList()

/**
 * The key comes from the first of these found among the options: the key the context requests, the
 * channel's own categoryId, then the All Channels key. The All key is returned even when it is not
 * among the options. Favorites is requested only when the current channel is a favorite, and
 * Catch-Up only when it has catch-up. For example, a requested "sports" that is absent, with a
 * present channel category "news", gives "news".
 */
internal fun resolveLiveChannelBrowserCategoryKey(
    context: LiveGuideContext?,
    currentChannel: Channel,
    categoryOptions: List<LiveTvChannelBrowserCategory>,
    favoriteChannelIds: Set<String>,
): String {
    val requestedKey = when (context?.categoryType) {
        LiveGuideContextType.Favorites -> "__nerdy_favorites__".takeIf {
            currentChannel.id in favoriteChannelIds
        }

        LiveGuideContextType.All -> LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY
        LiveGuideContextType.ProviderCategory -> context.categoryId
        LiveGuideContextType.Custom -> if (context?.categoryId == "__nerdy_catchup__") {
            "__nerdy_catchup__".takeIf { currentChannel.catchup != null }
        } else {
            context?.categoryId
        }

        null -> null
    }
    return requestedKey
        .availableInBrowser(categoryOptions)
        ?: currentChannel.categoryId.availableInBrowser(categoryOptions)
        ?: LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY
}

/**
 * Returns the receiver only when some option has exactly that key.
 */
private fun String?.availableInBrowser(
    categoryOptions: List<LiveTvChannelBrowserCategory>,
): String? = if (this != null && categoryOptions.any { category -> category.key == this }) this else null

/**
 * Regroups the flat entries into multi-playlist menu items, and returns them unchanged when there
 * is no All Channels entry. The provider leaves are the entries whose categoryId decodes as a
 * qualified key. Each output keeps the category type of the input with the same key. Items whose
 * key does not appear in the input get Custom.
 */
private fun List<LiveTvChannelBrowserCategory>.toMultiPlaylistSectionCategories(
    multiPlaylistSections: List<MultiPlaylistCategorySection>,
    collapsedPlaylistIds: Set<String>,
): List<LiveTvChannelBrowserCategory> {
    fun LiveTvChannelBrowserCategory.asLeaf(): MultiPlaylistCategoryMenuLeaf =
        MultiPlaylistCategoryMenuLeaf(
            key = key,
            categoryId = categoryId,
            label = label,
            channelCount = channelCount,
        )

    val allChannels = firstOrNull { category -> category.key == LIVE_CHANNEL_BROWSER_ALL_CATEGORY_KEY }
        ?: return this
    val favorites = firstOrNull { category -> category.key == "__nerdy_favorites__" }
    val catchUp = firstOrNull { category -> category.key == "__nerdy_catchup__" }
    val categoryTypesByKey = associate { category -> category.key to category.categoryType }
    val providerCategories = asSequence()
        .filter { category -> QualifiedCategoryKey.decodeOrNull(category.categoryId.orEmpty()) != null }
        .map { category -> category.asLeaf() }
        .toList()
    val sections = buildMultiPlaylistCategoryMenuSections(
        playlistSections = multiPlaylistSections,
        categories = providerCategories,
    )
    return buildMultiPlaylistCategoryMenuItems(
        allChannels = allChannels.asLeaf(),
        favorites = favorites?.asLeaf(),
        catchUp = catchUp?.asLeaf(),
        sections = sections,
        collapsedPlaylistIds = collapsedPlaylistIds,
    ).map { item ->
        LiveTvChannelBrowserCategory(
            key = item.key,
            categoryId = item.categoryId,
            label = item.label,
            channelCount = item.channelCount,
            categoryType = categoryTypesByKey[item.key] ?: LiveGuideContextType.Custom,
            multiPlaylistItemKind = item.kind,
            playlistSourceId = item.sourceId,
            playlistExpanded = item.expanded,
        )
    }
}

/**
 * Resolves uncached categories in expandedCategories order until the budget runs out. It stops at
 * the first category that would exceed the list or reference limit, and does not try smaller ones
 * after it. The reference estimate uses channelCount, not the resolved size, and the cache limits
 * are not applied here. For example, a budget of 2 lists and 100 references over counts 60 and 50
 * adds only the first. A catalog with no inputs, or one that gains nothing, is returned as the
 * same instance.
 */
internal suspend fun PreparedLiveChannelBrowserCatalog.warmRemainingCategoryChannels(
    budget: LiveChannelBrowserPrewarmBudget = LiveChannelBrowserPrewarmBudget.Unbounded,
): PreparedLiveChannelBrowserCatalog {
    if (resolutionInputs == null) return this
    val updated = channelsByCategoryKey.toMutableMap()
    var categoryListsAdded = 0
    var estimatedChannelsAdded = 0
    for ((index, category) in expandedCategories.withIndex()) {
        // Throws on cancellation and discards the partly filled map.
        coroutineContext.ensureActive()
        if (!updated.containsKey(category.key)) {
            if (categoryListsAdded >= budget.maximumAdditionalCategoryLists ||
                estimatedChannelsAdded + category.channelCount > budget.maximumAdditionalChannelReferences
            ) {
                break
            }
            updated[category.key] = resolveChannelsFor(category)
            categoryListsAdded += 1
            estimatedChannelsAdded += category.channelCount
        }
        // Yield every eight categories so other coroutines can run.
        if ((index + 1) % 8 == 0) {
            yield()
        }
    }
    return if (updated.size == channelsByCategoryKey.size) this else copy(channelsByCategoryKey = updated)
}

/**
 * Rebuilds expandedCategories from the full visibleCategories. Cached lists and the initial
 * category stay as they are.
 */
internal fun PreparedLiveChannelBrowserCatalog.withCollapsedPlaylistSections(
    multiPlaylistSections: List<MultiPlaylistCategorySection>,
    collapsedPlaylistIds: Set<String>,
): PreparedLiveChannelBrowserCatalog = copy(
    expandedCategories = applyLiveChannelBrowserSectionCollapse(
        categories = visibleCategories,
        multiPlaylistSections = multiPlaylistSections,
        collapsedPlaylistIds = collapsedPlaylistIds,
    ),
)

/**
 * Replaces the list for categoryKey. Removing the key before inserting it moves it to the end of
 * the insertion-ordered map, so the loop evicts the oldest other entries first. For example,
 * inserting E into A, B, C, D evicts A. Eviction stops when only categoryKey is left, so a single
 * list above 8,000 is kept.
 */
internal fun PreparedLiveChannelBrowserCatalog.withResolvedChannelsFor(
    categoryKey: String,
    channels: List<Channel>,
): PreparedLiveChannelBrowserCatalog {
    val updated = channelsByCategoryKey
        .filterKeys { key -> key != categoryKey }
        .toMutableMap()
    updated[categoryKey] = channels
    // Evict the oldest other categories until both cache limits are met.
    while (updated.size > LIVE_CHANNEL_BROWSER_CATEGORY_CACHE_LIMIT ||
        updated.values.sumOf(List<Channel>::size) > LIVE_CHANNEL_BROWSER_REFERENCE_CACHE_LIMIT
    ) {
        val evictable = updated.keys.firstOrNull { key -> key != categoryKey } ?: break
        updated.remove(evictable)
    }
    return copy(channelsByCategoryKey = updated)
}
