/*
 * Decides whether playback of a live channel should go back to Sports instead of staying in the
 * live guide. It finds the channel's owning source, then checks that source's hidden live
 * categories and the guide context's source, category and organization. The answer is true
 * whenever the guide context could not list the channel.
 */
package com.nordavex.nerdypopcorn.ui

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistOrganizationForSource
import com.nordavex.nerdypopcorn.settings.AppSettings

internal fun shouldReturnLivePlaybackToSports(
    channel: Channel,
    playlistId: String?,
    settings: AppSettings,
    context: LiveGuideContext? = null,
): Boolean {
    // A channel with no owning source never returns.
    val owned = channel.ownedBySourceOrNull(playlistId) ?: return false
    val hiddenCategoryIds = settings.categoryVisibility.hiddenLiveIdsForMultiPlaylistSource(
        sourceId = owned.sourceId,
        otherSourceId = playlistId,
    )
    if (!hiddenCategoryIds.contains(owned.channel.categoryId)) return false
    if (context == null) return true
    // A guide context belonging to another source always sends playback back to Sports.
    if (context.sourceId != null && context.sourceId != owned.sourceId) return true
    val decodedCategory = context.categoryId?.let(QualifiedCategoryKey::decodeOrNull)
    if (decodedCategory != null && decodedCategory.sourceId != owned.sourceId) return true
    // Favorites keep the channel in the guide even though its category is hidden.
    if (context.categoryType == LiveGuideContextType.Favorites) return false
    val categoryId = context.categoryId ?: return true
    // A qualified key is reduced to its plain id; an id that does not decode is used as it is.
    val rawCategoryId = decodedCategory?.categoryId ?: categoryId
    val organization = settings.liveTvOrganization.multiPlaylistOrganizationForSource(
        sourceId = owned.sourceId,
        fallbackSourceId = playlistId,
    )
    val organizedCategory = organization?.category(rawCategoryId)
    if (organization == null || organizedCategory == null || organizedCategory.hidden || hiddenCategoryIds.contains(rawCategoryId)) return true
    // The channel returns only if the organized category filters it out.
    return organization.channelsForCategory(
        categoryId = rawCategoryId,
        channels = listOf(owned.channel),
    ).isEmpty()
}
