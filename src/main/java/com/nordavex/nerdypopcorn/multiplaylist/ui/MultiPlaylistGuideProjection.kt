/*
 * Builds the Live TV guide's channel list and channel count when channels from several playlists
 * are merged and each channel id carries its source. buildMultiPlaylistChannelGroups indexes the
 * channels once by source and by provider category, keeping both the raw provider form and the
 * source-qualified input form, and the guide functions read those indexes instead of rescanning. A
 * selected category that decodes as a qualified category key narrows the result to one source; any
 * other selection walks every source in first-seen order and filters for favorites, catchup or
 * all. Per-source organization, presentation and hidden categories are applied in
 * applySourceOrganization, which turns raw channels back into their source-qualified form.
 * multiPlaylistChannelCountForGuide repeats the same selection rules but only counts.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.data.projectForSource
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.LiveTvChannelPresentation
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizedCategoryType
import com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization

/**
 * Passed by multiPlaylistVisibleChannelsForAll, whose selected category is null, so the favorites
 * branch is never taken there and this value only has to be a non-null string.
 */
private const val MULTI_PLAYLIST_UNUSED_FAVORITES_ID = "__multi_playlist_unused_favorites__"

/**
 * Channels whose ownership cannot be resolved are left out of every map but stay in inputChannels.
 * Each raw map and its projected twin receive channels under the same condition and in the same
 * order, so matching lists describe the same channels position by position.
 */
fun buildMultiPlaylistChannelGroups(channels: List<Channel>): MultiPlaylistChannelGroups {
    // Holds the raw provider-side channels (owned.channel), which the organization settings and
    // category hiding are matched against.
    val channelsBySourceId = mutableMapOf<String, MutableList<Channel>>()
    val channelsBySourceAndCategoryId = mutableMapOf<String, MutableMap<String, MutableList<Channel>>>()
    // Holds the original source-qualified channels, reusable as finished guide output when nothing
    // needs organizing.
    val projectedChannelsBySourceId = mutableMapOf<String, MutableList<Channel>>()
    val projectedChannelsBySourceAndCategoryId = mutableMapOf<String, MutableMap<String, MutableList<Channel>>>()
    // Only sources with at least one catchup channel get an entry; a missing entry means zero.
    val catchupChannelCountBySourceId = mutableMapOf<String, Int>()

    channels.forEach { channel ->
        val owned = channel.ownedBySourceOrNull() ?: return@forEach
        channelsBySourceId
            .getOrPut(owned.sourceId) { mutableListOf() }
            .add(owned.channel)
        projectedChannelsBySourceId
            .getOrPut(owned.sourceId) { mutableListOf() }
            .add(channel)
        // Null or blank category ids are kept out of both category maps, so such channels are
        // reached only through the per-source lists.
        val categoryKey = owned.channel.categoryId
            ?.takeIf(String::isNotBlank)
        categoryKey?.let {
            channelsBySourceAndCategoryId
                .getOrPut(owned.sourceId) { mutableMapOf() }
                .getOrPut(it) { mutableListOf() }
                .add(owned.channel)
            projectedChannelsBySourceAndCategoryId
                .getOrPut(owned.sourceId) { mutableMapOf() }
                .getOrPut(it) { mutableListOf() }
                .add(channel)
        }
        if (owned.channel.catchup != null) {
            catchupChannelCountBySourceId[owned.sourceId] = catchupChannelCountBySourceId[owned.sourceId]?.plus(1) ?: 1
        }
    }

    // mapValues copies the outer and inner maps into new read-only maps; the category lists
    // themselves are passed through as the same objects.
    return MultiPlaylistChannelGroups(
        inputChannels = channels,
        channelsBySourceId = channelsBySourceId,
        channelsBySourceAndCategoryId = channelsBySourceAndCategoryId.mapValues { (_, categories) ->
            categories.mapValues { (_, categoryChannels) -> categoryChannels }
        },
        projectedChannelsBySourceId = projectedChannelsBySourceId,
        projectedChannelsBySourceAndCategoryId = projectedChannelsBySourceAndCategoryId.mapValues { (_, categories) ->
            categories.mapValues { (_, categoryChannels) -> categoryChannels }
        },
        catchupChannelCountBySourceId = catchupChannelCountBySourceId,
    )
}

/**
 * True as soon as one channel id decodes as a qualified channel key; an empty list gives false.
 */
fun hasMultiPlaylistChannelProjection(channels: List<Channel>): Boolean =
    channels.any { QualifiedChannelKey.decodeOrNull(it.id) != null }

/**
 * Returns the owning source and provider category for a qualified category id; null or an id that
 * does not decode yields null, which the guide functions treat as a non-source category.
 */
fun providerCategoryOwner(categoryId: String?): QualifiedCategoryKey? =
    categoryId?.let(QualifiedCategoryKey::decodeOrNull)

/**
 * Channels whose ids do not decode are skipped; the LinkedHashSet drops duplicates and keeps
 * first-seen order.
 */
fun multiPlaylistSourceIds(channels: List<Channel>): Set<String> =
    channels.asSequence()
        .mapNotNull { channel -> QualifiedChannelKey.decodeOrNull(channel.id)?.sourceId }
        .toCollection(LinkedHashSet())

// A source-less organization applies only when the source is the fallback source.
fun LiveTvOrganizationSettings.multiPlaylistOrganizationForSource(
    sourceId: String,
    fallbackSourceId: String?,
): LiveTvSourceOrganization? =
    sources.firstOrNull { it.sourceId == sourceId }
        ?: sources.firstOrNull { it.sourceId.isBlank() && sourceId == fallbackSourceId }

/**
 * Only sources found in the channels get an entry, and callers read missing entries with orEmpty()
 * as nothing hidden.
 */
fun multiPlaylistHiddenLiveCategoryIdsBySource(
    channels: List<Channel>,
    appSettings: AppSettings,
    fallbackSourceId: String?,
): Map<String, Set<String>> =
    multiPlaylistSourceIds(channels).associateWith { sourceId ->
        appSettings.categoryVisibility.hiddenLiveIdsForMultiPlaylistSource(sourceId, fallbackSourceId)
    }

/**
 * Rebuilds the channel groups on every call and passes no presentations; repeated lookups over the
 * same channels can build the groups once and call the overload below.
 */
fun multiPlaylistChannelsForGuide(
    channels: List<Channel>,
    favoriteChannelIds: Set<String>,
    selectedCategoryId: String?,
    favoritesCategoryId: String,
    organizations: LiveTvOrganizationSettings,
    hiddenCategoryIdsBySource: Map<String, Set<String>>,
    fallbackSourceId: String? = null,
    customizationAllowed: Boolean = true,
): List<Channel> =
    multiPlaylistChannelsForGuide(
        channelGroups = buildMultiPlaylistChannelGroups(channels),
        favoriteChannelIds = favoriteChannelIds,
        selectedCategoryId = selectedCategoryId,
        favoritesCategoryId = favoritesCategoryId,
        organizations = organizations,
        organizationPresentationsBySource = emptyMap(),
        hiddenCategoryIdsBySource = hiddenCategoryIdsBySource,
        fallbackSourceId = fallbackSourceId,
        customizationAllowed = customizationAllowed,
    )

/**
 * A selected category that decodes to a qualified key limits the output to that source's provider
 * category. Anything else walks every source: null means all channels, the favorites id and the
 * catchup id filter, and any other unqualified id contributes nothing. With favorites and
 * customizationAllowed the merged list is reordered once more at the end.
 */
fun multiPlaylistChannelsForGuide(
    channelGroups: MultiPlaylistChannelGroups,
    favoriteChannelIds: Set<String>,
    selectedCategoryId: String?,
    favoritesCategoryId: String,
    organizations: LiveTvOrganizationSettings,
    organizationPresentationsBySource: Map<String, LiveTvChannelPresentation> = emptyMap(),
    hiddenCategoryIdsBySource: Map<String, Set<String>>,
    fallbackSourceId: String? = null,
    customizationAllowed: Boolean = true,
): List<Channel> {
    // Raw channels per source; the map's insertion order decides the order in which sources appear
    // in the result.
    val source = channelGroups.channelsBySourceId
    val selectedOwner = providerCategoryOwner(selectedCategoryId)
    if (selectedOwner != null) {
        val providerCategoryId = selectedOwner.categoryId
        val providerChannels = source[selectedOwner.sourceId].orEmpty()
        // A hidden provider category empties the guide outright, which is why per-channel category
        // hiding is switched off later on this path.
        if (selectedOwner.categoryId in hiddenCategoryIdsBySource[selectedOwner.sourceId].orEmpty()) {
            return emptyList()
        }
        val organization = organizations.multiPlaylistOrganizationForSource(selectedOwner.sourceId, fallbackSourceId)
        val category = organization?.category(providerCategoryId)
        // A category counts as customized when it is a custom category or carries a manual order,
        // added or removed channels; only then is the organization asked to compose the list, and
        // it receives every channel of the source instead of the precomputed category list.
        val hasCategoryCustomization = category != null && (
            category.type == LiveTvOrganizedCategoryType.Custom ||
                category.channelOrder.isNotEmpty() ||
                category.addedChannelIds.isNotEmpty() ||
                category.removedChannelIds.isNotEmpty()
            )
        val selectedChannels = if (hasCategoryCustomization) {
            // Manual order is applied only when customizationAllowed is true.
            organization?.channelsForCategory(
                categoryId = providerCategoryId,
                channels = providerChannels,
                applyManualOrder = customizationAllowed,
            ).orEmpty()
        } else {
            channelGroups.channelsBySourceAndCategoryId[selectedOwner.sourceId]
                ?.get(providerCategoryId)
                .orEmpty()
        }
        // The precomputed projected list matches only the uncustomized category list, so it is
        // withheld for customized categories and applySourceOrganization projects them afresh.
        val projectedChannels = if (hasCategoryCustomization) {
            null
        } else {
            channelGroups.projectedChannelsBySourceAndCategoryId[selectedOwner.sourceId]
                ?.get(providerCategoryId)
        }
        return applySourceOrganization(
            sourceId = selectedOwner.sourceId,
            channels = selectedChannels,
            projectedChannels = projectedChannels,
            organizations = organizations,
            organizationPresentation = organizationPresentationsBySource[selectedOwner.sourceId],
            hiddenCategoryIds = hiddenCategoryIdsBySource[selectedOwner.sourceId].orEmpty(),
            fallbackSourceId = fallbackSourceId,
            applyCategoryHiding = false,
        )
    }

    val isFavoritesCategory = selectedCategoryId == favoritesCategoryId
    // Only a capacity hint; buildList grows past it if needed.
    val estimatedSize = if (isFavoritesCategory) favoriteChannelIds.size else source.values.sumOf { it.size }
    val result = buildList<Channel>(estimatedSize) {
        source.forEach { (sourceId, channels) ->
            val rawChannels = channelGroups.projectedChannelsBySourceId[sourceId].orEmpty()
            val organization = organizations.multiPlaylistOrganizationForSource(sourceId, fallbackSourceId)
            val hiddenCategoryIds = hiddenCategoryIdsBySource[sourceId].orEmpty()
            // All three must be absent for the shortcut; any one of them sends the source through
            // applySourceOrganization.
            val channelIdsWithoutOrganization =
                organization == null &&
                    organizationPresentationsBySource[sourceId] == null &&
                    hiddenCategoryIds.isEmpty()
            if (
                channelIdsWithoutOrganization
            ) {
                // Nothing to organize: the precomputed projection is used as is.
                addAll(
                    when {
                        // Favorites are compared by projected, source-qualified id, the form used
                        // for favoriteChannelIds in both branches.
                        isFavoritesCategory -> rawChannels.filter { it.id in favoriteChannelIds }
                        selectedCategoryId == "__nerdy_catchup__" -> {
                            rawChannels.filter { it.catchup != null }
                        }
                        // Any other unqualified category id contributes no channels from this
                        // source.
                        selectedCategoryId != null -> emptyList()
                        else -> rawChannels
                    }
                )
            } else {
                // Same selection as the shortcut but on raw channels so the organization can match
                // them; favorite matching still projects each channel for its source first.
                val displayChannels = if (isFavoritesCategory) {
                    channels.filter { channel ->
                        channel.projectForSource(sourceId).id in favoriteChannelIds
                    }
                } else if (selectedCategoryId == "__nerdy_catchup__") {
                    channels.filter { it.catchup != null }
                } else if (selectedCategoryId != null) {
                    emptyList()
                } else {
                    channels
                }
                val orderedChannels = when {
                    isFavoritesCategory -> {
                        // orderFavoriteChannels may return null, in which case the filtered order
                        // is kept.
                        if (customizationAllowed && organization != null) {
                            organization.orderFavoriteChannels(displayChannels) ?: displayChannels
                        } else {
                            displayChannels
                        }
                    }
                    // Catchup ordering likewise needs customization allowed and an organization;
                    // every other selection keeps the source order.
                    selectedCategoryId == "__nerdy_catchup__" && customizationAllowed && organization != null -> {
                        organization.orderCatchupChannels(displayChannels) ?: displayChannels
                    }
                    else -> displayChannels
                }
                // Category hiding is skipped for favorites. For example, a favorite whose provider
                // category "news" is hidden still appears under favorites, yet under all channels
                // it is dropped because the hiding flag is then true.
                addAll(
                    applySourceOrganization(
                        sourceId = sourceId,
                        channels = orderedChannels,
                        projectedChannels = null,
                        organizations = organizations,
                        organizationPresentation = organizationPresentationsBySource[sourceId],
                        hiddenCategoryIds = hiddenCategoryIds,
                        fallbackSourceId = fallbackSourceId,
                        applyCategoryHiding = selectedCategoryId != favoritesCategoryId,
                    )
                )
            }
        }
    }
    // The per-source passes keep each source's channels together; this step then reorders the
    // merged list as a whole.
    return if (isFavoritesCategory && customizationAllowed) {
        organizations.orderCombinedFavoriteChannels(result)
    } else {
        result
    }
}

/**
 * Mirrors the selection rules of multiPlaylistChannelsForGuide without building projected lists,
 * and presentations are not consulted. categoryVisibleForChannel, when given, takes precedence
 * over projectedChannelVisible, which is called with the projected channel; only one of them is
 * ever consulted.
 */
fun multiPlaylistChannelCountForGuide(
    channelGroups: MultiPlaylistChannelGroups,
    favoriteChannelIds: Set<String>,
    selectedCategoryId: String?,
    favoritesCategoryId: String,
    organizations: LiveTvOrganizationSettings,
    hiddenCategoryIdsBySource: Map<String, Set<String>>,
    fallbackSourceId: String? = null,
    projectedChannelVisible: ((Channel) -> Boolean)? = null,
    categoryVisibleForChannel: ((String, Channel) -> Boolean)? = null,
): Int {
    val source = channelGroups.channelsBySourceId
    val selectedOwner = providerCategoryOwner(selectedCategoryId)
    // The local countSourceChannels adds to this running total, so each call accumulates into it.
    var result = 0

    // Counts the channels of one source that remain visible after filtering.
    fun countSourceChannels(
        sourceId: String,
        channels: List<Channel>,
        categoryCustomized: Boolean = false,
        applyCategoryHiding: Boolean = true,
    ) {
        val organization = organizations.multiPlaylistOrganizationForSource(sourceId, fallbackSourceId)
        // Customized category lists already come from channelsForCategory, so neither the
        // organization filter nor category hiding is applied to them again.
        val visibleChannels = if (!categoryCustomized) {
            organization?.filterVisibleChannels(channels) ?: channels
        } else {
            channels
        }
        val hiddenCategoryIds = hiddenCategoryIdsBySource[sourceId].orEmpty()
        for (channel in visibleChannels) {
            if (!categoryCustomized && applyCategoryHiding && channel.categoryId in hiddenCategoryIds) {
                continue
            }
            val visible = when {
                categoryVisibleForChannel != null -> categoryVisibleForChannel(sourceId, channel)
                projectedChannelVisible != null -> projectedChannelVisible(channel.projectForSource(sourceId))
                else -> true
            }
            if (!visible) {
                continue
            }
            result++
        }
    }

    if (selectedOwner != null) {
        // Shadows the parameter: inside this branch the name holds the provider category id
        // decoded from the selected key.
        val selectedCategoryId = selectedOwner.categoryId
        if (selectedOwner.categoryId in hiddenCategoryIdsBySource[selectedOwner.sourceId].orEmpty()) {
            return 0
        }
        val providerChannels = source[selectedOwner.sourceId].orEmpty()
        val organization = organizations.multiPlaylistOrganizationForSource(selectedOwner.sourceId, fallbackSourceId)
        val category = organization?.category(selectedCategoryId)
        val hasCategoryCustomization = category != null && (
            category.type == LiveTvOrganizedCategoryType.Custom ||
                category.channelOrder.isNotEmpty() ||
                category.addedChannelIds.isNotEmpty() ||
                category.removedChannelIds.isNotEmpty()
            )
        val selectedChannels = if (hasCategoryCustomization) {
            // Ordering cannot change a count, so no manual-order flag is passed here.
            organization?.channelsForCategory(
                categoryId = selectedCategoryId,
                channels = providerChannels,
            ).orEmpty()
        } else {
            channelGroups.channelsBySourceAndCategoryId[selectedOwner.sourceId]
                ?.get(selectedCategoryId)
                .orEmpty()
        }
        countSourceChannels(
            sourceId = selectedOwner.sourceId,
            channels = selectedChannels,
            categoryCustomized = hasCategoryCustomization,
        )
        return result
    }

    // Favorites are matched by encoding a QualifiedChannelKey from the source id and raw channel
    // id instead of projecting each channel.
    source.forEach { (sourceId, channels) ->
        val displayChannels = if (selectedCategoryId == favoritesCategoryId) {
            channels.filter { channel ->
                QualifiedChannelKey(sourceId, channel.id).encode() in favoriteChannelIds
            }
        } else if (selectedCategoryId == "__nerdy_catchup__") {
            channels.filter { it.catchup != null }
        } else if (selectedCategoryId != null) {
            emptyList()
        } else {
            channels
        }
        countSourceChannels(
            sourceId = sourceId,
            channels = displayChannels,
            applyCategoryHiding = selectedCategoryId != favoritesCategoryId,
        )
    }
    return result
}

/**
 * Selected category null picks the all-channels path, favorites are empty, and hidden categories
 * come from the app settings per source, so channels in hidden categories are dropped.
 */
fun multiPlaylistVisibleChannelsForAll(
    channels: List<Channel>,
    appSettings: AppSettings,
    fallbackSourceId: String?,
): List<Channel> =
    multiPlaylistChannelsForGuide(
        channels = channels,
        favoriteChannelIds = emptySet(),
        selectedCategoryId = null,
        favoritesCategoryId = MULTI_PLAYLIST_UNUSED_FAVORITES_ID,
        organizations = appSettings.liveTvOrganization,
        hiddenCategoryIdsBySource = multiPlaylistHiddenLiveCategoryIdsBySource(
            channels = channels,
            appSettings = appSettings,
            fallbackSourceId = fallbackSourceId,
        ),
        fallbackSourceId = fallbackSourceId,
    )

/**
 * A presentation, when given and returning a list, replaces both organization filtering and
 * display names; otherwise the organization filters visible channels and then applies its display
 * names. Hidden categories are matched against raw provider category ids before each remaining
 * channel is projected for its source.
 */
private fun applySourceOrganization(
    sourceId: String,
    channels: List<Channel>,
    projectedChannels: List<Channel>?,
    organizations: LiveTvOrganizationSettings,
    organizationPresentation: LiveTvChannelPresentation?,
    hiddenCategoryIds: Set<String>,
    fallbackSourceId: String?,
    applyCategoryHiding: Boolean = true,
): List<Channel> {
    val organization = organizations.multiPlaylistOrganizationForSource(sourceId, fallbackSourceId)
    val visibleChannels = organizationPresentation?.applyTo(channels)
        ?: (organization?.filterVisibleChannels(channels) ?: channels).let { filteredChannels ->
            organization?.applyChannelDisplayNames(filteredChannels) ?: filteredChannels
        }
    // Unchanged channels can reuse the already projected list.
    val finalChannels = if (visibleChannels === channels && !applyCategoryHiding && projectedChannels != null) {
        // The identity check holds only when no step produced a different list; projectedChannels
        // was built from that same raw list, so reusing it skips projecting again.
        projectedChannels
    } else {
        // For example, with hiding on and "news" in hiddenCategoryIds, a raw channel whose
        // categoryId is "news" is dropped and never projected.
        visibleChannels.asSequence()
            .filterNot { channel -> applyCategoryHiding && channel.categoryId in hiddenCategoryIds }
            .map { channel -> channel.projectForSource(sourceId) }
            .toList()
    }
    return finalChannels
}
