/*
 * Reads and rewrites per-channel live TV options (custom name, hidden flag, manual EPG assignment)
 * and the favorite, catchup and category channel orders, always returning a new
 * LiveTvOrganizationSettings rather than changing the receiver. Every writer trims the source id,
 * returns the receiver unchanged when it is blank, takes the source's organization from forSource
 * or starts an empty one, and stores the result with withSource. Channel hints are located by
 * indexOfMatchingHint, by channel id first and then stream id, and missing hints are seeded from
 * the channel's own fields. Free-text values pass through sanitizedChannelOptionName before they
 * are stored or returned.
 */
@file:JvmName("LiveTvChannelOptionsKt")

package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey

/**
 * Unlike the writers, this reader does not trim sourceId. When there is no source or no matching
 * hint, every text field is null and hidden is false. Stored values are sanitized again on the way
 * out.
 */
internal fun LiveTvOrganizationSettings.channelOptionState(
    sourceId: String,
    channel: Channel,
): LiveTvChannelOptionState {
    val hint = forSource(sourceId)?.matchingHint(channel)
    return LiveTvChannelOptionState(
        customName = hint?.customName.sanitizedChannelOptionName(),
        manualEpgSourceId = hint?.manualEpgSourceId.sanitizedChannelOptionName(),
        manualEpgChannelId = hint?.manualEpgChannelId.sanitizedChannelOptionName(),
        hidden = hint?.hidden == true,
    )
}

/**
 * A blank name or the literal text "null" sanitizes to null, which clears the custom name instead
 * of storing an empty one.
 */
internal fun LiveTvOrganizationSettings.withChannelCustomName(
    sourceId: String,
    channel: Channel,
    customName: String?,
): LiveTvOrganizationSettings = updateChannelHint(sourceId, channel) { hint ->
    hint.copy(customName = customName.sanitizedChannelOptionName())
}

/**
 * Applies a whole batch to a single working copy of the source's hint list, so withSource is
 * called at most once however many changes arrive.
 */
internal fun LiveTvOrganizationSettings.withChannelVisibilityChanges(
    sourceId: String,
    changes: Collection<LiveTvChannelVisibilityChange>,
): LiveTvOrganizationSettings {
    val normalizedSourceId = sourceId.trim()
    if (normalizedSourceId.isBlank() || changes.isEmpty()) return this
    val existing = forSource(normalizedSourceId) ?: LiveTvSourceOrganization(sourceId = normalizedSourceId)
    val existingSource = existing.copy(sourceId = normalizedSourceId)
    val hints = existingSource.channelHints.toMutableList()
    // The lookup is built over the same mutable list and told about each appended hint, so a later
    // change in the batch can find a hint that an earlier change created.
    val hintLookup = MutableChannelHintLookup(hints)
    var changed = false
    changes.forEach { change ->
        val channel = change.channel
        val matchingHintIndex = hintLookup.indexOf(channel)
        val existingHint = hints.getOrNull(matchingHintIndex)
        // A hint is written only when it would really change. A request to show a channel that has
        // no hint is skipped, so no hint is created just to record the default visible state.
        if ((existingHint == null && change.hidden) || (existingHint != null && existingHint.hidden != change.hidden)) {
            // An existing hint keeps its values, and only its null identity fields are filled from
            // the channel, the same rule updateChannelHint uses.
            val replacementHint = (existingHint ?: LiveTvChannelHint(
                id = channel.id,
                streamId = channel.streamId,
                epgChannelId = channel.epgChannelId,
                name = channel.name,
                sourceCategoryId = channel.categoryId,
            )).copy(
                streamId = existingHint?.streamId ?: channel.streamId,
                epgChannelId = existingHint?.epgChannelId ?: channel.epgChannelId,
                name = existingHint?.name ?: channel.name,
                sourceCategoryId = existingHint?.sourceCategoryId ?: channel.categoryId,
                hidden = change.hidden,
            )
            if (matchingHintIndex >= 0) {
                hints[matchingHintIndex] = replacementHint
            } else {
                hints += replacementHint
                // The new hint's index is hints.lastIndex because it was just appended.
                hintLookup.add(hints.lastIndex, replacementHint)
            }
            changed = true
        }
    }
    // When no change applied, the receiver is returned as is, so a no-op batch does not even add
    // an empty source entry.
    return if (changed) withSource(existingSource.copy(channelHints = hints)) else this
}

/**
 * Keys are hint ids, and only requested ids whose manual EPG channel is non-blank appear. A
 * missing manual EPG source becomes an empty string. If two hints share an id, associate keeps the
 * later one.
 */
internal fun LiveTvOrganizationSettings.manualEpgAssignmentsForSource(
    sourceId: String,
    channelIds: Collection<String>,
): Map<String, LiveTvManualEpgAssignment> {
    if (channelIds.isEmpty()) return emptyMap()
    val organization = forSource(sourceId) ?: return emptyMap()
    val wantedChannelIds = channelIds.toSet()
    return organization.channelHints
        .asSequence()
        .filter { hint -> hint.id in wantedChannelIds && !hint.manualEpgChannelId.isNullOrBlank() }
        .associate { hint ->
            hint.id to LiveTvManualEpgAssignment(
                epgSourceId = hint.manualEpgSourceId.orEmpty(),
                epgChannelId = checkNotNull(hint.manualEpgChannelId),
            )
        }
}

internal fun LiveTvOrganizationSettings.withChannelHidden(
    sourceId: String,
    channel: Channel,
    hidden: Boolean,
): LiveTvOrganizationSettings = updateChannelHint(sourceId, channel) { hint ->
    hint.copy(hidden = hidden)
}

internal fun LiveTvOrganizationSettings.withManualEpgAssignment(
    sourceId: String,
    channel: Channel,
    manualEpgSourceId: String?,
    manualEpgChannelId: String?,
): LiveTvOrganizationSettings = updateChannelHint(sourceId, channel) { hint ->
    val normalizedSourceId = manualEpgSourceId.sanitizedChannelOptionName()
    // Example: source " guide " with channel "" gives channel null, so the source is dropped as
    // well and both fields are cleared.
    val normalizedChannelId = manualEpgChannelId.sanitizedChannelOptionName()
    hint.copy(
        // The manual EPG source is only kept together with a manual EPG channel
        manualEpgSourceId = if (normalizedSourceId != null && normalizedChannelId != null) normalizedSourceId else null,
        manualEpgChannelId = normalizedChannelId,
    )
}

/**
 * Ids that decode as a QualifiedChannelKey are reduced to their bare channel id before the
 * per-source order is stored.
 */
internal fun LiveTvOrganizationSettings.withFavoriteChannelOrder(
    sourceId: String,
    channels: List<Channel>,
): LiveTvOrganizationSettings {
    if (sourceId.isBlank()) return this
    val normalizedChannels = channels.map { channel ->
        val qualifiedKey = QualifiedChannelKey.decodeOrNull(channel.id)
        channel.copy(id = qualifiedKey?.channelId ?: channel.id)
    }
    val updatedSettings = withVirtualChannelOrder(sourceId, normalizedChannels) { organization, channelIds ->
        organization.copy(
            favoriteChannelOrder = mergeFavoriteOrderSubset(organization.favoriteChannelOrder, channelIds),
        )
    }
    // The combined cross-source order is only merged into when it already has entries, so an empty
    // combined list stays empty.
    if (combinedFavoriteChannelOrder.isEmpty()) return updatedSettings
    // Combined entries use the trimmed source id with the decoded channel id, encoded again as a
    // QualifiedChannelKey.
    val sourceChannelKeys = normalizedChannels.map { channel ->
        QualifiedChannelKey(sourceId.trim(), channel.id).encode()
    }
    return updatedSettings.copy(
        combinedFavoriteChannelOrder = mergeFavoriteOrderSubset(
            combinedFavoriteChannelOrder,
            sourceChannelKeys,
        ),
    )
}

/**
 * The catchup order is replaced as a whole by the cleaned id list, with no merge.
 */
internal fun LiveTvOrganizationSettings.withCatchupChannelOrder(
    sourceId: String,
    channels: List<Channel>,
): LiveTvOrganizationSettings = withVirtualChannelOrder(sourceId, channels) { organization, channelIds ->
    organization.copy(catchupChannelOrder = channelIds)
}

/**
 * Replaces a category's channel order. The category is matched by its own id or by its provider
 * category id.
 */
internal fun LiveTvOrganizationSettings.withCategoryChannelOrder(
    sourceId: String,
    categoryId: String,
    categoryName: String,
    channels: List<Channel>,
): LiveTvOrganizationSettings {
    val normalizedSourceId = sourceId.trim()
    val normalizedCategoryId = categoryId.trim()
    if (normalizedSourceId.isBlank() || normalizedCategoryId.isBlank()) return this
    val existing = forSource(normalizedSourceId) ?: LiveTvSourceOrganization(sourceId = normalizedSourceId)
    val existingSource = existing.copy(sourceId = normalizedSourceId)
    val categoryIndex = existingSource.categories.indexOfFirst { category ->
        category.id == normalizedCategoryId || category.providerCategoryId == normalizedCategoryId
    }
    // A category that is not found is created as a Provider category, named "Channels" when the
    // given name is blank.
    val existingCategory = existingSource.categories.getOrNull(categoryIndex)
        ?: LiveTvOrganizedCategory(
            id = normalizedCategoryId,
            name = categoryName.trim().ifBlank { "Channels" },
            type = LiveTvOrganizedCategoryType.Provider,
            sourceCategoryId = normalizedCategoryId,
        )
    // Example: ids " a", "a", "" and "b" become ["a", "b"]. Ids are trimmed, blanks are dropped,
    // and only the first of each duplicate is kept.
    val orderedChannelsById = channels.asSequence()
        .map { channel -> channel.id.trim() }
        .filter { id -> id.isNotBlank() }
        .distinct()
        .toList()
    val updatedCategory = existingCategory.copy(channelOrder = orderedChannelsById)
    val updatedCategories = existingSource.categories.toMutableList().apply {
        if (categoryIndex >= 0) set(categoryIndex, updatedCategory) else add(updatedCategory)
    }
    return withSource(existingSource.copy(categories = updatedCategories))
}

/**
 * Shared by the favorite and catchup orders. The updater gets the organization with its trimmed
 * source id and the cleaned, deduplicated id list, and its result is stored as is.
 */
private fun LiveTvOrganizationSettings.withVirtualChannelOrder(
    sourceId: String,
    channels: List<Channel>,
    updater: (LiveTvSourceOrganization, List<String>) -> LiveTvSourceOrganization,
): LiveTvOrganizationSettings {
    val normalizedSourceId = sourceId.trim()
    if (normalizedSourceId.isBlank()) return this
    val organization = forSource(normalizedSourceId) ?: LiveTvSourceOrganization(sourceId = normalizedSourceId)
    return withSource(
        updater(
            organization.copy(sourceId = normalizedSourceId),
            channels.asSequence()
                .map { it.id.trim() }
                .filter(String::isNotBlank)
                .distinct()
                .toList(),
        ),
    )
}

/**
 * The transform gets the matched or new hint with its null identity fields filled from the
 * channel. A new hint is appended, and a matched one is replaced in place.
 */
private fun LiveTvOrganizationSettings.updateChannelHint(
    sourceId: String,
    channel: Channel,
    transform: (LiveTvChannelHint) -> LiveTvChannelHint,
): LiveTvOrganizationSettings {
    val normalizedSourceId = sourceId.trim()
    if (normalizedSourceId.isBlank()) return this
    val existing = forSource(normalizedSourceId) ?: LiveTvSourceOrganization(sourceId = normalizedSourceId)
    val existingSource = existing.copy(sourceId = normalizedSourceId)
    val matchingHintIndex = existingSource.channelHints.indexOfMatchingHint(channel)
    val existingHint = existingSource.channelHints.getOrNull(matchingHintIndex)
        ?: LiveTvChannelHint(
            id = channel.id,
            streamId = channel.streamId,
            epgChannelId = channel.epgChannelId,
            name = channel.name,
            sourceCategoryId = channel.categoryId,
        )
    val updatedHint = transform(
        existingHint.copy(
            streamId = existingHint.streamId ?: channel.streamId,
            epgChannelId = existingHint.epgChannelId ?: channel.epgChannelId,
            name = existingHint.name ?: channel.name,
            sourceCategoryId = existingHint.sourceCategoryId ?: channel.categoryId,
        ),
    )
    val updatedHints = existingSource.channelHints.toMutableList().apply {
        if (matchingHintIndex >= 0) set(matchingHintIndex, updatedHint) else add(updatedHint)
    }
    return withSource(existingSource.copy(channelHints = updatedHints))
}

private fun LiveTvSourceOrganization.matchingHint(channel: Channel): LiveTvChannelHint? =
    channelHints.indexOfMatchingHint(channel).takeIf { it >= 0 }?.let(channelHints::get)

/**
 * Returns -1 when neither pass matches. Because a hint with a null stream id is skipped, a channel
 * without a stream id can only match by id.
 */
private fun List<LiveTvChannelHint>.indexOfMatchingHint(channel: Channel): Int {
    val directIdIndex = indexOfFirst { hint -> hint.id == channel.id }
        .takeIf { it >= 0 }
    if (directIdIndex != null) return directIdIndex
    // Without a hint for the channel id, fall back to the stream id
    return indexOfFirst { hint ->
        hint.streamId != null &&
            hint.streamId == channel.streamId
    }
}

/**
 * Unlike the private helper, this returns an empty string instead of null for names that sanitize
 * away.
 */
internal fun sanitizeLiveTvChannelCustomName(value: String): String =
    value.sanitizedChannelOptionName().orEmpty()

/**
 * Steps in order: trim, turn runs of CR, LF or tab into a space, collapse any whitespace run into
 * one space, cut to the length limit, then map a blank result or "null" (any case) to null.
 * Example: "  My\n\nChannel " becomes "My Channel".
 */
private fun String?.sanitizedChannelOptionName(): String? =
    this
        ?.trim()
        ?.replace(Regex("[\\r\\n\\t]+"), " ")
        ?.replace(Regex("\\s{2,}"), " ")
        ?.take(MAX_CHANNEL_OPTION_NAME_LENGTH)
        ?.ifBlank { null }
        ?.takeUnless { it.equals("null", ignoreCase = true) }

/**
 * The limit counts UTF-16 chars and is applied after whitespace is collapsed, so a cut can leave a
 * trailing space.
 */
private const val MAX_CHANNEL_OPTION_NAME_LENGTH = 160
