/*
 * Applies per-source grouping edits to a LiveTvOrganizationSettings value: copying or moving
 * channels between categories, adding and removing custom categories, and renaming categories.
 * Each public function trims its ids and returns the receiver unchanged when validation fails.
 * Otherwise it builds an updated LiveTvSourceOrganization and passes it to withSource. Copy and
 * move both go through updateChannelGroupMembership, which finds or creates the target category
 * (and, for a move, the source category) and then merges channel hints. A category counts as
 * Custom only when its id starts with "custom:"; any other id yields a Provider category whose
 * sourceCategoryId holds that id.
 */
@file:JvmName("LiveTvChannelGroupingKt")

package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel
import java.util.UUID

/**
 * Longer names are cut to their first 160 characters after newlines and tabs are folded and the
 * ends are trimmed.
 */
private const val MAX_CUSTOM_CATEGORY_NAME_LENGTH = 160

/**
 * Passes a null source category and move = false, so only the target category changes and no
 * removal step runs.
 */
fun LiveTvOrganizationSettings.withChannelsCopiedToCategory(
    sourceId: String,
    targetCategoryId: String,
    targetCategoryName: String,
    channels: List<Channel>
): LiveTvOrganizationSettings = updateChannelGroupMembership(
    settings = this,
    sourceId = sourceId,
    targetCategoryId = targetCategoryId,
    targetCategoryName = targetCategoryName,
    sourceCategoryId = null,
    channels = channels,
    move = false
)

/**
 * Adds the channels to the target, then strips them from the source category; if both ids are
 * equal after trimming, the settings come back unchanged.
 */
fun LiveTvOrganizationSettings.withChannelsMovedToCategory(
    sourceId: String,
    sourceCategoryId: String,
    targetCategoryId: String,
    targetCategoryName: String,
    channels: List<Channel>
): LiveTvOrganizationSettings = updateChannelGroupMembership(
    settings = this,
    sourceId = sourceId,
    targetCategoryId = targetCategoryId,
    targetCategoryName = targetCategoryName,
    sourceCategoryId = sourceCategoryId,
    channels = channels,
    move = true
)

fun LiveTvOrganizationSettings.withNewCustomLiveTvCategory(
    sourceId: String,
    categoryId: String,
    categoryName: String,
    channels: List<Channel>
): LiveTvOrganizationSettings {
    val cleanedSourceId = sourceId.trim()
    val cleanedCategoryId = categoryId.trim()
    val cleanedName = sanitizeLiveTvCustomCategoryName(categoryName)
    val channelIds = channels.validGroupingChannelIds()
    // Ids without the "custom:" prefix are rejected, so this never creates a Provider category. An
    // empty channel list is allowed and yields a category with an empty channelOrder.
    if (
        cleanedSourceId.isBlank() ||
        !cleanedCategoryId.startsWith("custom:") ||
        cleanedName.isBlank()
    ) {
        return this
    }

    // A source with no stored organization starts from a fresh one; the copy rewrites an existing
    // one with the trimmed id.
    val sourceOrganization = forSource(cleanedSourceId)
        ?.copy(sourceId = cleanedSourceId)
        ?: LiveTvSourceOrganization(sourceId = cleanedSourceId)
    val categories = sourceOrganization.categories
    // An existing category with this id makes the call a no-op, so duplicates are never added and
    // an existing channelOrder is never overwritten.
    if (categories.any { it.id == cleanedCategoryId }) {
        return this
    }
    val nextCategory = LiveTvOrganizedCategory(
        id = cleanedCategoryId,
        name = cleanedName,
        type = LiveTvOrganizedCategoryType.Custom,
        channelOrder = channelIds
    )
    return withSource(
        sourceOrganization.copy(
            categories = categories + nextCategory,
            channelHints = mergeGroupingHints(sourceOrganization.channelHints, channels)
        )
    )
}

fun LiveTvOrganizationSettings.withCustomLiveTvCategoryRemoved(
    sourceId: String,
    categoryId: String
): LiveTvOrganizationSettings {
    val cleanedSourceId = sourceId.trim()
    val cleanedCategoryId = categoryId.trim()
    if (cleanedSourceId.isBlank() || !cleanedCategoryId.startsWith("custom:")) return this
    val sourceOrganization = forSource(cleanedSourceId) ?: return this
    // Only a Custom entry with this exact id is dropped; a Provider entry with the same id is
    // kept.
    val nextCategories = sourceOrganization.categories.filterNot {
        it.id == cleanedCategoryId && it.type == LiveTvOrganizedCategoryType.Custom
    }
    // An unchanged size means nothing matched, so the original settings are returned instead of a
    // rewritten copy.
    if (nextCategories.size == sourceOrganization.categories.size) return this
    return withSource(sourceOrganization.copy(categories = nextCategories))
}

fun LiveTvOrganizationSettings.withLiveTvCategoryName(
    sourceId: String,
    categoryId: String,
    categoryName: String
): LiveTvOrganizationSettings {
    val cleanedSourceId = sourceId.trim()
    val cleanedCategoryId = categoryId.trim()
    // Provider renames use the same sanitizer, so they are also folded, trimmed and capped at 160
    // characters.
    val cleanedName = sanitizeLiveTvCustomCategoryName(categoryName)
    if (
        cleanedSourceId.isBlank() ||
        cleanedCategoryId.isBlank() ||
        cleanedName.isBlank()
    ) {
        return this
    }

    val sourceOrganization = forSource(cleanedSourceId)
        ?.copy(sourceId = cleanedSourceId)
        ?: LiveTvSourceOrganization(sourceId = cleanedSourceId)
    // The lookup matches either the category id or its providerCategoryId, so a provider category
    // can be renamed by the provider's id.
    val categoryIndex = sourceOrganization.categories.indexOfCategory(cleanedCategoryId)
    // An unknown id becomes a new entry that already carries the new name; non-custom ids keep the
    // id as sourceCategoryId.
    val existingCategory = sourceOrganization.categories.getOrNull(categoryIndex) ?: LiveTvOrganizedCategory(
        id = cleanedCategoryId,
        name = cleanedName,
        type = if (cleanedCategoryId.startsWith("custom:")) {
            LiveTvOrganizedCategoryType.Custom
        } else {
            LiveTvOrganizedCategoryType.Provider
        },
        sourceCategoryId = cleanedCategoryId.takeIf { !it.startsWith("custom:") }
    )
    val nextCategories = sourceOrganization.categories.toMutableList()
    if (categoryIndex >= 0) {
        // For a Provider category the name is also stored as customName; for a Custom category
        // customName is set to null.
        nextCategories[categoryIndex] = existingCategory.copy(
            name = cleanedName,
            customName = cleanedName.takeIf { existingCategory.type == LiveTvOrganizedCategoryType.Provider }
        )
    } else {
        nextCategories.add(existingCategory)
    }
    return withSource(sourceOrganization.copy(categories = nextCategories))
}

// Trimmed, non-blank, distinct channel ids in input order.
private fun List<Channel>.validGroupingChannelIds(): List<String> = asSequence()
    .map { channel -> channel.id.trim() }
    .filter(String::isNotBlank)
    .distinct()
    .toList()

/**
 * Example: "  News\r\n\tLocal " turns the run of CR, LF and tab into one space, giving "  News
 * Local ", then trims to "News Local". Ordinary spaces inside the name are kept.
 */
fun sanitizeLiveTvCustomCategoryName(value: String): String = value
    .replace(Regex("[\\r\\n\\t]+"), " ")
    .trim()
    .take(MAX_CUSTOM_CATEGORY_NAME_LENGTH)

/**
 * The "custom:" prefix makes these ids pass the custom-category checks in this file.
 */
fun newLiveTvCustomCategoryId(): String = "custom:${UUID.randomUUID()}"

private fun updateChannelGroupMembership(
    settings: LiveTvOrganizationSettings,
    sourceId: String,
    targetCategoryId: String,
    targetCategoryName: String,
    sourceCategoryId: String?,
    channels: List<Channel>,
    move: Boolean
): LiveTvOrganizationSettings {
    val cleanedSourceId = sourceId.trim()
    val cleanedTargetCategoryId = targetCategoryId.trim()
    // A blank source category becomes null, so a move with no usable source behaves like a copy.
    val cleanedSourceCategoryId = sourceCategoryId?.trim()?.takeIf { it.isNotBlank() }
    val channelIds = channels.validGroupingChannelIds()
    if (
        cleanedSourceId.isBlank() ||
        cleanedTargetCategoryId.isBlank() ||
        channelIds.isEmpty() ||
        (move && cleanedSourceCategoryId == cleanedTargetCategoryId)
    ) {
        // An empty id list returns the input, so no category or hint change happens when no
        // channel has a usable id.
        return settings
    }

    val sourceOrganization = settings.forSource(cleanedSourceId)
        ?.copy(sourceId = cleanedSourceId)
        ?: LiveTvSourceOrganization(sourceId = cleanedSourceId)
    val targetIndex = sourceOrganization.categories.indexOfCategory(cleanedTargetCategoryId)
    // A missing target is created; only custom targets take the sanitized name, and provider
    // targets start with an empty name.
    val targetCategory = sourceOrganization.categories.getOrNull(targetIndex) ?: LiveTvOrganizedCategory(
        id = cleanedTargetCategoryId,
        name = targetCategoryName.takeIf { cleanedTargetCategoryId.startsWith("custom:") }
            ?.let(::sanitizeLiveTvCustomCategoryName)
            .orEmpty(),
        type = if (cleanedTargetCategoryId.startsWith("custom:")) {
            LiveTvOrganizedCategoryType.Custom
        } else {
            LiveTvOrganizedCategoryType.Provider
        },
        sourceCategoryId = cleanedTargetCategoryId.takeIf { !it.startsWith("custom:") }
    )
    val updatedTargetCategory = targetCategory.withAddedChannels(channelIds)
    val nextCategories = sourceOrganization.categories.toMutableList()
    if (targetIndex >= 0) {
        nextCategories[targetIndex] = updatedTargetCategory
    } else {
        nextCategories.add(updatedTargetCategory)
    }

    // The source lookup runs on the list that already holds the updated target, so both edits end
    // up in a single categories list.
    if (move && cleanedSourceCategoryId != null) {
        val sourceIndex = nextCategories.indexOfCategory(cleanedSourceCategoryId)
        // A missing source is created with an empty name and appended. For a Provider id this
        // still records the moved channels in removedChannelIds.
        val sourceCategory = nextCategories.getOrNull(sourceIndex) ?: LiveTvOrganizedCategory(
            id = cleanedSourceCategoryId,
            name = "",
            type = if (cleanedSourceCategoryId.startsWith("custom:")) {
                LiveTvOrganizedCategoryType.Custom
            } else {
                LiveTvOrganizedCategoryType.Provider
            },
            sourceCategoryId = cleanedSourceCategoryId.takeIf { !it.startsWith("custom:") }
        )
        val updatedSourceCategory = sourceCategory.withRemovedChannels(channelIds)
        if (sourceIndex >= 0) {
            nextCategories[sourceIndex] = updatedSourceCategory
        } else {
            nextCategories.add(updatedSourceCategory)
        }
    }

    return settings.withSource(
        sourceOrganization.copy(
            categories = nextCategories,
            channelHints = mergeGroupingHints(sourceOrganization.channelHints, channels)
        )
    )
}

/**
 * Returns -1 when nothing matches. The callers rely on getOrNull(-1) returning null to trigger
 * creation.
 */
private fun List<LiveTvOrganizedCategory>.indexOfCategory(categoryId: String): Int = indexOfFirst {
    it.id == categoryId || it.providerCategoryId == categoryId
}

private fun LiveTvOrganizedCategory.withAddedChannels(channelIds: List<String>): LiveTvOrganizedCategory =
    when (type) {
        LiveTvOrganizedCategoryType.Custom -> {
            // Example: order [a, b] plus [b, c] gives [a, b, c]; re-added ids are also taken out
            // of removedChannelIds.
            val nextOrder = (channelOrder + channelIds).distinct()
            val addedIds = channelIds.toSet()
            copy(
                channelOrder = nextOrder,
                removedChannelIds = removedChannelIds.filterNot(addedIds::contains)
            )
        }
        LiveTvOrganizedCategoryType.Provider -> {
            val addedIds = addedChannelIds
                .plus(channelIds)
                .distinct()
            val addedIdSet = channelIds.toSet()
            copy(
                channelOrder = if (channelOrder.isEmpty()) channelOrder else (channelOrder + channelIds).distinct(),
                addedChannelIds = addedIds,
                removedChannelIds = removedChannelIds.filterNot(addedIdSet::contains)
            )
        }
    }

private fun LiveTvOrganizedCategory.withRemovedChannels(channelIds: List<String>): LiveTvOrganizedCategory {
    val removedIdSet = channelIds.toSet()
    return when (type) {
        // Custom categories simply forget the ids, while the Provider branch also records them in
        // removedChannelIds.
        LiveTvOrganizedCategoryType.Custom -> copy(
            channelOrder = channelOrder.filterNot(removedIdSet::contains),
            addedChannelIds = addedChannelIds.filterNot(removedIdSet::contains)
        )
        LiveTvOrganizedCategoryType.Provider -> copy(
            channelOrder = channelOrder.filterNot(removedIdSet::contains),
            addedChannelIds = addedChannelIds.filterNot(removedIdSet::contains),
            removedChannelIds = removedChannelIds
                .plus(channelIds)
                .distinct()
        )
    }
}

/**
 * Each channel updates the first hint with the same id or the same non-null streamId, otherwise a
 * new hint is appended. Fields already on a hint win over the channel's values. customName comes
 * only from an existing hint, and hidden defaults to false. A channel repeated in the input
 * resolves to the same hint. Channel ids are used untrimmed here.
 */
private fun mergeGroupingHints(
    hints: List<LiveTvChannelHint>,
    channels: List<Channel>
): List<LiveTvChannelHint> {
    if (channels.isEmpty()) return hints
    val nextHints = hints.toMutableList()
    channels.forEach { channel ->
        val existingIndex = nextHints.indexOfFirst {
            it.id == channel.id || (it.streamId != null && it.streamId == channel.streamId)
        }
        val existing = nextHints.getOrNull(existingIndex)
        val hint = LiveTvChannelHint(
            id = existing?.id ?: channel.id,
            streamId = existing?.streamId ?: channel.streamId,
            epgChannelId = existing?.epgChannelId ?: channel.epgChannelId,
            name = existing?.name ?: channel.name,
            sourceCategoryId = existing?.sourceCategoryId ?: channel.categoryId,
            customName = existing?.customName,
            hidden = existing?.hidden ?: false
        )
        if (existingIndex >= 0) {
            nextHints[existingIndex] = hint
        } else {
            nextHints.add(hint)
        }
    }
    return nextHints
}
