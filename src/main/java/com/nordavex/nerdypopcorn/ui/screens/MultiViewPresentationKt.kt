/*
 * Pure helpers for the multi-view screen: tile-count steps and menu actions, per-source visibility
 * and playlist options, slot resizing, back handling, and retry, delay and fallback-stream rules
 * after playback errors. Source ids come from decoding qualified category or channel keys, falling
 * back to the single-source profile id. Adding or removing a screen is offered exactly when
 * adjacentMultiViewTileCount finds a larger or smaller allowed count.
 */
@file:JvmName("MultiViewPresentationKt")

package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings

private const val MULTIVIEW_DECODER_RECOVERY_BASE_DELAY_MILLIS = 1_500L

private const val MULTIVIEW_DECODER_RECOVERY_STAGGER_MILLIS = 1_500L

internal fun adjacentMultiViewTileCount(
    tileCount: Int,
    layoutOptions: List<Int>,
    next: Boolean,
): Int? =
    if (next) {
        // Picks the nearest allowed count above or below the current one; with options [1,2,4,9]
        // and 4 tiles, next gives 9 and previous gives 2, while null means no such step exists.
        layoutOptions.filter { candidate -> candidate > tileCount }.minOrNull()
    } else {
        layoutOptions.filter { candidate -> candidate < tileCount }.maxOrNull()
    }

internal fun buildMultiViewVisibilityIndex(
    categories: List<LiveCategory>,
    channels: List<Channel>,
    visibility: CategoryVisibilitySettings,
    singleSourceProfileId: String?,
): MultiViewVisibilityIndex {
    // The set may hold null when there is no single-source id and a key does not decode; each
    // entry, null included, gets its own hidden-id lookup.
    val sourceIds = buildSet {
        add(singleSourceProfileId)
        categories.forEach { category ->
            add(QualifiedCategoryKey.decodeOrNull(category.id)?.sourceId ?: singleSourceProfileId)
        }
        channels.forEach { channel ->
            val sourceId = QualifiedCategoryKey.decodeOrNull(channel.categoryId.orEmpty())?.sourceId
                ?: QualifiedChannelKey.decodeOrNull(channel.id)?.sourceId
                ?: singleSourceProfileId
            add(sourceId)
        }
    }
    return MultiViewVisibilityIndex(
        singleSourceProfileId,
        sourceIds.associateWith { sourceId ->
            visibility.hiddenLiveIdsForMultiPlaylistSource(sourceId, singleSourceProfileId)
        },
    )
}

internal fun multiViewActions(
    tileCount: Int,
    layoutOptions: List<Int>,
): List<MultiViewAction> = buildList {
    add(MultiViewAction.MakeMain)
    add(MultiViewAction.ChangeChannel)
    add(MultiViewAction.ChooseLiveSports)
    add(MultiViewAction.TogglePresentation)
    add(MultiViewAction.WatchFullscreen)
    if (layoutOptions.any { option -> option > tileCount }) add(MultiViewAction.AddScreen)
    if (layoutOptions.any { option -> option < tileCount }) add(MultiViewAction.RemoveScreen)
}

internal fun multiViewCategoryLabel(category: LiveCategory): String {
    val qualified = QualifiedCategoryKey.decodeOrNull(category.id)
    // Qualified names carry a prefix before " · "; only the part after it is shown, or the whole
    // name if the separator is absent.
    return if (qualified == null) category.name else category.name.substringAfter(" · ", category.name)
}

internal fun multiViewPlaybackErrorShouldRetry(errorCode: Int, hasFallback: Boolean): Boolean =
    hasFallback || errorCode == 4003

internal fun multiViewPlaybackRecoveryDelayMillis(errorCode: Int, attemptIndex: Int): Long =
    if (errorCode == 4003) {
        // Negative attempts count as zero, so the delay grows 1500, 3000, 4500 ms for attempts 0,
        // 1, 2.
        val boundedAttemptIndex = attemptIndex.coerceAtLeast(0).toLong()
        MULTIVIEW_DECODER_RECOVERY_BASE_DELAY_MILLIS +
            boundedAttemptIndex * MULTIVIEW_DECODER_RECOVERY_STAGGER_MILLIS
    } else {
        0L
    }

internal fun multiViewPlaylistOptions(
    categories: List<LiveCategory>,
    singleSourceProfileId: String?,
    singleSourceLabel: String?,
): List<LiveCategory> {
    // One option per source, in order of first appearance.
    val optionsBySource = LinkedHashMap<String, LiveCategory>()
    for (category in categories) {
        val qualified = QualifiedCategoryKey.decodeOrNull(category.id)
        val sourceId = qualified?.sourceId ?: singleSourceProfileId ?: continue
        if (optionsBySource[sourceId] == null) {
            val name = if (qualified != null) {
                category.name.substringBefore(" · ", category.name)
            } else {
                singleSourceLabel ?: "Playlist"
            }
            // The option's id is the source id, so later categories from the same source are
            // ignored.
            optionsBySource[sourceId] = LiveCategory(sourceId, name, optionsBySource.size)
        }
    }
    return optionsBySource.values.toList()
}

/**
 * Slot indices kept when resizing from [previousSize] to [targetSize], skipping [removedIndex].
 */
internal fun multiViewRetainedSlotIndices(
    previousSize: Int,
    targetSize: Int,
    removedIndex: Int? = null,
): List<Int> = (0 until previousSize)
    .filterNot { index -> index == removedIndex }
    .take(targetSize)

internal fun <T> resizeMultiViewItems(
    items: List<T>,
    targetSize: Int,
    removedIndex: Int? = null,
): List<T?> {
    val retained = multiViewRetainedSlotIndices(
        previousSize = items.size,
        targetSize = targetSize,
        removedIndex = removedIndex,
    ).map<Int, T?>(items::get).toMutableList()
    // Pads with null up to targetSize; items [a,b] resized to 3 give [a,b,null], and removing
    // index 0 with size 1 gives [b].
    while (retained.size < targetSize) retained += null
    return retained
}

internal fun shouldConsumeMultiViewBackAfterOverlayDismiss(
    enabled: Boolean,
    playbackFinished: Boolean,
    loading: Boolean,
    dismissedLoadingOverlay: Boolean,
): Boolean =
    enabled && !playbackFinished && (loading || dismissedLoadingOverlay)

internal fun pinnedMultiViewSportsPickerClosesOverlayOnBack(
    sportsPickerOverlay: Boolean,
    dismissedSportsPickerOverlay: Boolean,
): Boolean =
    sportsPickerOverlay && dismissedSportsPickerOverlay

/**
 * Caps tiles at 1920 by 1080; a 1920x1200 stream is rejected.
 */
internal fun multiViewVideoSizeAllowed(width: Int, height: Int): Boolean =
    width <= 1_920 && height <= 1_080

internal fun nextMultiViewStreamCandidateIndex(
    currentIndex: Int,
    candidateCount: Int,
    errorCode: Int,
    httpStatusCode: Int?,
    preloadedNextStream: Boolean,
): Int? {
    // A negative current index yields no next candidate.
    val nextIndex = currentIndex.takeIf { it >= 0 }?.plus(1) ?: return null
    if (nextIndex >= candidateCount) return null

    // These HTTP statuses never lead to another candidate.
    if (httpStatusCode in listOf(401, 403, 407, 509)) return null

    val parsingError = httpStatusCode == null && errorCode == 3002
    // Without a preloaded next stream, only a parsing error with no HTTP status moves on; error
    // 2001 with nothing preloaded returns null.
    if (!preloadedNextStream && !parsingError) return null

    val ioError = errorCode in 2000..2999
    // Even with a preloaded stream, only codes 2000 to 2999 or the parsing case advance.
    if (!ioError && !parsingError) return null

    return nextIndex
}

internal fun sourceIdForLiveSportsOverlay(
    multiPlaylistEnabled: Boolean,
    currentSourceId: String?,
    authenticatedMultiSourceId: String?,
    authenticatedSingleSourceId: String?,
): String? {
    // Blank ids count as missing. With multi-playlist off only the single-source id is used;
    // otherwise the current source wins, then the authenticated multi source, then the single one.
    val authenticatedSingle = authenticatedSingleSourceId.usableSourceId()
    if (!multiPlaylistEnabled) return authenticatedSingle
    return currentSourceId.usableSourceId()
        ?: authenticatedMultiSourceId.usableSourceId()
        ?: authenticatedSingle
}

private fun String?.usableSourceId(): String? = this?.takeIf(String::isNotBlank)
