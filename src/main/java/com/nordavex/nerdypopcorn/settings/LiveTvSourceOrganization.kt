/*
 * Holds one source's live TV organization (organized categories, per-channel hints such as hidden
 * flags and custom names, and saved favorite and catchup orders) and applies it to the provider's
 * channel and category lists. Every stored channel reference goes through a LiveTvChannelResolver
 * built from the channels being processed plus channelHints, so stored references only take effect
 * for channels present in that list. channelsForCategory first removes hidden channels, then
 * treats the category as custom, as a manually edited provider category, or as an untouched one.
 * reconciledWithProviderCategories returns a copy whose categories are rebuilt against a fresh
 * provider list, while the other methods only read state and return new lists.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory

data class LiveTvSourceOrganization(
    val sourceId: String = "",
    val categories: List<LiveTvOrganizedCategory> = emptyList(),
    val channelHints: List<LiveTvChannelHint> = emptyList(),
    val favoriteChannelOrder: List<String> = emptyList(),
    val catchupChannelOrder: List<String> = emptyList(),
) {
    /**
     * Matches on either the organized id or providerCategoryId, and the first match in list order
     * wins; a null or blank id returns null without searching.
     */
    fun category(categoryId: String?): LiveTvOrganizedCategory? {
        val cleanCategoryId = categoryId?.trim().orEmpty()
        if (cleanCategoryId.isBlank()) return null
        return categories.firstOrNull { it.id == cleanCategoryId || it.providerCategoryId == cleanCategoryId }
    }

    fun categoryName(categoryId: String?): String? {
        // Null when no category matches or when its name sanitizes to null.
        return category(categoryId)?.name.sanitizedJsonText(160)
    }

    fun channelsForCategory(
        categoryId: String?,
        channels: List<Channel>,
        keepSourceWhenUnorganized: Boolean = false,
        applyManualOrder: Boolean = true,
    ): List<Channel> {
        // keepSourceWhenUnorganized skips hiding, so hidden channels stay in the result.
        val categoryFiltered = if (keepSourceWhenUnorganized) {
            channels
        } else {
            filterVisibleChannels(channels)
        }
        val cleanCategoryId = categoryId?.trim().orEmpty()
        // A blank category id means no category filter, so every visible channel is returned.
        if (cleanCategoryId.isBlank()) return categoryFiltered
        // Ids without an organized entry fall back to a plain match on the channel's own
        // categoryId.
        val organizedCategory = category(cleanCategoryId) ?: return categoryFiltered.filter { it.categoryId == cleanCategoryId }
        if (organizedCategory.type == LiveTvOrganizedCategoryType.Custom) {
            // A custom category's members come only from channelOrder, so an empty order yields an
            // empty list rather than all channels.
            if (organizedCategory.channelOrder.isEmpty()) return emptyList()
            val resolver = LiveTvChannelResolver(categoryFiltered, channelHints)
            val ordered = resolver.resolve(organizedCategory.channelOrder)
            return if (applyManualOrder) {
                ordered
            } else {
                // With applyManualOrder off, the custom category keeps its membership but channels
                // follow their incoming order.
                val allowedIds = ordered.mapTo(linkedSetOf()) { it.id }
                categoryFiltered.filter { it.id in allowedIds }
            }
        }
        // A provider entry without providerCategoryId is matched using the requested id itself.
        val providerCategoryId = organizedCategory.providerCategoryId ?: cleanCategoryId
        val manuallyChanged = organizedCategory.channelOrder.isNotEmpty() ||
            organizedCategory.addedChannelIds.isNotEmpty() ||
            organizedCategory.removedChannelIds.isNotEmpty()
        // Untouched provider categories skip resolver construction and just filter by category id.
        if (!manuallyChanged) {
            return categoryFiltered.filter { it.categoryId == providerCategoryId }
        }
        val resolver = LiveTvChannelResolver(categoryFiltered, channelHints)
        // Removed references that resolve to no channel in the list are ignored.
        val removedIds = resolver.resolve(organizedCategory.removedChannelIds).mapTo(linkedSetOf()) { it.id }
        val providerChannels = categoryFiltered
            .filter { it.categoryId == providerCategoryId && it.id !in removedIds }
        val addedChannels = resolver.resolve(organizedCategory.addedChannelIds)
        // Added channels go after provider channels, and distinctBy keeps the first occurrence:
        // provider [A,B] plus added [B,C] gives [A,B,C].
        val merged = (providerChannels + addedChannels).distinctBy { it.id }
        return if (applyManualOrder) orderChannels(merged, organizedCategory.channelOrder, resolver) else merged
    }

    /**
     * True for an organized entry (by id or provider id) or an exact provider category id; a null
     * or blank id is always false.
     */
    fun containsCategory(categoryId: String?, providerCategories: List<LiveCategory>): Boolean {
        val cleanCategoryId = categoryId?.trim().orEmpty()
        if (cleanCategoryId.isBlank()) return false
        return category(cleanCategoryId) != null || providerCategories.any { it.id == cleanCategoryId }
    }

    fun filterVisibleChannels(channels: List<Channel>): List<Channel> {
        // Skips building a resolver when nothing is hidden.
        if (channels.isEmpty() || channelHints.none { it.hidden }) return channels
        val resolver = LiveTvChannelResolver(channels, channelHints)
        val hiddenChannelIds = channelHints
            .asSequence()
            .filter { it.hidden }
            .mapNotNull { hint -> resolver.resolveOne(hint.id)?.id }
            .toSet()
        if (hiddenChannelIds.isEmpty()) return channels
        return channels.filterNot { it.id in hiddenChannelIds }
    }

    fun hasManualChannelOrder(categoryId: String?): Boolean {
        val organizedCategory = category(categoryId) ?: return false
        // Custom categories count as manually ordered even when channelOrder is empty.
        return organizedCategory.type == LiveTvOrganizedCategoryType.Custom || organizedCategory.channelOrder.isNotEmpty()
    }

    fun isCustomCategory(categoryId: String?): Boolean {
        return category(categoryId)?.type == LiveTvOrganizedCategoryType.Custom
    }

    fun orderFavoriteChannels(channels: List<Channel>): List<Channel> {
        // With fewer than two channels, order cannot change.
        if (favoriteChannelOrder.isEmpty() || channels.size < 2) return channels
        return orderChannels(channels, favoriteChannelOrder, LiveTvChannelResolver(channels, channelHints))
    }

    fun orderCatchupChannels(channels: List<Channel>): List<Channel> {
        if (catchupChannelOrder.isEmpty() || channels.size < 2) return channels
        return orderChannels(channels, catchupChannelOrder, LiveTvChannelResolver(channels, channelHints))
    }

    /**
     * Picks a display name per channel: a hint's custom name overrides the provider name, a hint's
     * stored name is used only when the provider name sanitizes to null, and "Channel <streamId>"
     * is the last fallback.
     */
    fun applyChannelDisplayNames(channels: List<Channel>): List<Channel> {
        if (channels.isEmpty()) return channels
        val resolver = LiveTvChannelResolver(channels, channelHints)
        val namesByChannelId = linkedMapOf<String, String>()
        val customNameIds = linkedSetOf<String>()
        // When several hints resolve to the same channel, later hints overwrite the stored name,
        // and customNameIds stays marked if any of them had a custom name.
        channelHints.forEach { hint ->
            resolver.resolveOne(hint.id)?.let { channel ->
                val customName = hint.customName.sanitizedJsonText(500)
                val originalName = hint.name.sanitizedJsonText(500)
                if (customName != null) {
                    customNameIds += channel.id
                }
                (customName ?: originalName)?.let { namesByChannelId[channel.id] = it }
            }
        }
        return channels.map { channel ->
            val providerName = channel.name.sanitizedJsonText(500)
            val preferredName = namesByChannelId[channel.id]
            val resolvedName = if (channel.id in customNameIds) {
                preferredName ?: providerName
            } else {
                providerName ?: preferredName
            } ?: "Channel ${channel.streamId}"
            // Unchanged channels are returned as the same instance, with no copy.
            if (resolvedName == channel.name) channel else channel.copy(name = resolvedName)
        }
    }

    /**
     * Builds the displayed category list: custom categories first, then provider categories by
     * sortOrder, with organized names and hidden flags applied. Organized provider entries whose
     * id is not in providerCategories do not appear.
     */
    fun resolvedCategories(
        providerCategories: List<LiveCategory>,
        explicitCategoryOrder: List<String> = emptyList(),
    ): List<ResolvedLiveTvCategory> {
        // Organized provider categories keyed by their provider category id.
        val organizationById = categories
            .asSequence()
            .filter { it.type == LiveTvOrganizedCategoryType.Provider }
            .mapNotNull { organized -> organized.providerCategoryId?.let { it to organized } }
            .toMap()
        val customCategories = categories
            .asSequence()
            .filter { it.type == LiveTvOrganizedCategoryType.Custom }
            .map { category ->
                ResolvedLiveTvCategory(
                    id = category.id,
                    name = category.name.ifBlank { "Custom category" },
                    type = category.type,
                    sourceCategoryId = null,
                    hidden = category.hidden,
                )
            }
            .toList()
        // Provider categories keep the provider's own display order.
        val providerCategoriesOrdered = providerCategories
            .sortedBy { it.sortOrder }
            .map { provider ->
                val organization = organizationById[provider.id]
                ResolvedLiveTvCategory(
                    id = provider.id,
                    name = organization?.name?.ifBlank { null } ?: provider.name,
                    type = LiveTvOrganizedCategoryType.Provider,
                    sourceCategoryId = provider.id,
                    hidden = organization?.hidden ?: false,
                )
            }
        val baseOrder = customCategories + providerCategoriesOrdered
        if (explicitCategoryOrder.isNotEmpty()) {
            val rankedCategoryIds = explicitCategoryOrder
                .asSequence()
                .map { it.trim() }
                .filter { it.isNotBlank() }
                .distinct()
            // After distinct, each id is ranked by its first position in explicitCategoryOrder.
            val ranks = rankedCategoryIds.withIndex().associate { (index, categoryId) -> categoryId to index }
            if (ranks.isEmpty()) return baseOrder
            // Ties in the explicit order keep the base order.
            val fallbackRanks = baseOrder.withIndex().associate { (index, category) -> category.id to index }
            // Ids missing from explicitCategoryOrder have a null rank, which compareBy places
            // before every ranked id. Base [X,Y,Z] with explicit order [Z,X] gives Y, Z, X.
            return baseOrder.sortedWith(
                compareBy<ResolvedLiveTvCategory> { ranks[it.id] }
                    .thenBy { fallbackRanks[it.id] },
            )
        }
        return baseOrder
    }

    fun reconciledWithProviderCategories(providerCategories: List<LiveCategory>): LiveTvSourceOrganization {
        // Reconciling against an empty list would drop every provider entry, so the organization
        // is returned unchanged instead.
        if (providerCategories.isEmpty()) return this
        return copy(categories = reconciledCategories(providerCategories))
    }

    /**
     * Custom entries stay in place. Each provider entry is matched by its stored provider id, or
     * by a unique name match when the name under that id changed and no custom name is set. Each
     * provider category is claimed at most once, and unclaimed providers are appended at the end
     * as fresh entries.
     */
    private fun reconciledCategories(providerCategories: List<LiveCategory>): List<LiveTvOrganizedCategory> {
        val distinctProviders = providerCategories.distinctBy { it.id }
        val providerById = distinctProviders.associateBy { it.id }
        val matchedProviderIds = linkedSetOf<String>()
        val reconciled = mutableListOf<LiveTvOrganizedCategory>()

        for (organizedCategory in categories) {
            if (organizedCategory.type == LiveTvOrganizedCategoryType.Custom) {
                reconciled += organizedCategory
                continue
            }

            val originalProviderId = organizedCategory.providerCategoryId.orEmpty()
            var providerCategory = providerById[originalProviderId]
            // The identity baseline is the stored providerName, falling back to the entry's
            // display name.
            val originalProviderName = organizedCategory.providerName
                .sanitizedJsonText(160)
                ?: organizedCategory.name.sanitizedJsonText(160)
            val identityChanged = originalProviderName != null &&
                providerCategory?.name.categoryIdentityKey() != originalProviderName.categoryIdentityKey()
            // Providers already claimed by earlier entries are excluded, so two entries cannot
            // take the same match.
            val unique = uniqueCategoryIdentityMatch(
                categories = distinctProviders,
                legacyIdentity = originalProviderName.orEmpty(),
                excludedCategoryIds = matchedProviderIds,
            )
            // A provider category whose name no longer matches is replaced by a unique match by name.
            if (identityChanged && organizedCategory.customName.sanitizedJsonText(160) == null && unique != null) {
                providerCategory = unique
            }
            // Entries that match no provider category by id or by name are dropped.
            val resolved = providerCategory ?: continue
            // A later entry resolving to an already claimed provider id is dropped, keeping the
            // earlier one.
            if (!matchedProviderIds.add(resolved.id)) continue
            val explicitCustomName = organizedCategory.customName.sanitizedJsonText(160)
            val providerName = organizedCategory.providerName.sanitizedJsonText(160)
            // The entry's own name survives only when there is no custom name and no stored
            // providerName, the id did not move, the name is non-blank and its identity differs
            // from the provider's current name; every other case takes the provider's current
            // name.
            val inferredCustomName = when {
                explicitCustomName != null -> explicitCustomName
                providerName != null -> resolved.name
                resolved.id != originalProviderId -> resolved.name
                organizedCategory.name.isBlank() -> resolved.name
                originalProviderName.categoryIdentityKey() == resolved.name.categoryIdentityKey() -> resolved.name
                else -> organizedCategory.name
            }
            // Id and sourceCategoryId are repointed to the matched provider id, so a rename-based
            // match moves the entry to the new id.
            reconciled += organizedCategory.copy(
                id = resolved.id,
                name = inferredCustomName,
                sourceCategoryId = resolved.id,
                providerName = resolved.name,
                customName = explicitCustomName,
            )
        }

        // New provider categories are appended in provider-list order after all reconciled
        // entries.
        distinctProviders.forEach { provider ->
            if (matchedProviderIds.add(provider.id)) {
                reconciled += LiveTvOrganizedCategory(
                    id = provider.id,
                    name = provider.name,
                    type = LiveTvOrganizedCategoryType.Provider,
                    sourceCategoryId = provider.id,
                    providerName = provider.name,
                )
            }
        }

        return reconciled
    }

    /**
     * Channels named in order come first in that order, then the rest in their original order.
     * Channels [A,B,C,D] with order [C,X,A], where X resolves to nothing, give [C,A,B,D].
     */
    private fun orderChannels(
        channels: List<Channel>,
        order: List<String>,
        resolver: LiveTvChannelResolver,
    ): List<Channel> {
        if (order.isEmpty() || channels.size < 2) return channels
        val visibleIds = channels.mapTo(linkedSetOf()) { it.id }
        // Resolved channels are limited to ids in the input list, so the ordering never adds
        // channels.
        val ordered = resolver.resolve(order).filter { it.id in visibleIds }
        val orderedIds = ordered.mapTo(linkedSetOf()) { it.id }
        return ordered + channels.filterNot { it.id in orderedIds }
    }
}
