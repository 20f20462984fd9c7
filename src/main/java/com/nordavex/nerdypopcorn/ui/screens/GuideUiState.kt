/*
 * Holds the live TV guide's immutable screen state and the functions that derive the channel list,
 * timeline cells, focus positions and playback context from it. Every change produces a new state
 * through copy. Replacing the catalog rebuilds the per-category map, the multi-playlist groups and
 * the per-source presentations, and clears the channel projection. After that, visibleChannels
 * either reuses a projection that still matches or runs calculateVisibleChannels, which selects,
 * filters and then sorts the channels. The focus helpers clamp rows against visibleChannels and
 * cells against programBlocksForWindow, which tiles the window with programmes and half-hour gap
 * cells. The playback helpers read the same state to build the info overlay and the
 * LiveGuideContext used when returning to the guide.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.LearnedLiveQualityBadge
import com.nordavex.nerdypopcorn.domain.LiveCategory
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedCategoryKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.multiplaylist.ui.buildMultiPlaylistChannelGroups
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistChannelsForGuide
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistOrganizationForSource
import com.nordavex.nerdypopcorn.navigation.GuideNavigationSnapshot
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.effectiveChannelSorting
import com.nordavex.nerdypopcorn.util.isHiddenByAdultGroup
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.GuideSettings
import com.nordavex.nerdypopcorn.settings.LiveTvChannelPresentation
import com.nordavex.nerdypopcorn.settings.LiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.xtream.XtreamSource

/**
 * Immutable guide state. channelsByCategoryId, multiPlaylistChannelGroups,
 * liveTvChannelPresentationBySource and channelProjection are derived from channels and the
 * organization settings, so withChannelCatalog replaces them together. Updating channels through a
 * plain copy would leave them stale. The default windowStartEpochMillis is evaluated each time a
 * state is built without one, so it depends on the clock at that moment.
 */
data class GuideUiState(
    val source: XtreamSource? = null,
    val channels: List<Channel> = emptyList(),
    val emptyChannelCatalogConfirmed: Boolean = false,
    val channelCatalogReadFailed: Boolean = false,
    val channelsByCategoryId: Map<String, List<Channel>> = emptyMap(),
    val favoriteChannels: List<Channel> = emptyList(),
    val categories: List<LiveCategory> = emptyList(),
    val selectedCategoryId: String? = null,
    val programsByChannelId: Map<String, List<EpgProgram>> = emptyMap(),
    val windowStartEpochMillis: Long = roundedCurrentHalfHour(),
    val guideSettings: com.nordavex.nerdypopcorn.settings.GuideSettings =
        com.nordavex.nerdypopcorn.settings.GuideSettings(),
    val tvGuideSettings: com.nordavex.nerdypopcorn.settings.TvGuideSettings =
        com.nordavex.nerdypopcorn.settings.TvGuideSettings(),
    val channelWatchCounts: Map<String, Int> = emptyMap(),
    val learnedLiveQualityBadges: Map<String, LearnedLiveQualityBadge> = emptyMap(),
    val parentalControls: ParentalControlSettings = ParentalControlSettings(),
    val hiddenLiveCategoryIds: Set<String> = emptySet(),
    val multiPlaylistHiddenLiveCategoryIdsBySource: Map<String, Set<String>> = emptyMap(),
    val liveCategoryOrder: List<String> = emptyList(),
    val multiPlaylistLiveCategoryOrderBySource: Map<String, List<String>> = emptyMap(),
    val liveTvOrganization: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
    val channelNameCleanupSettings: ChannelNameCleanupSettings = ChannelNameCleanupSettings(),
    val focusedChannel: Channel? = null,
    val focusedProgram: EpgProgram? = null,
    val focusedRowIndex: Int = 0,
    val focusedProgramIndex: Int = 0,
    val isRefreshing: Boolean = false,
    val errorMessage: String? = null,
    val lastUpdatedEpochMillis: Long? = null,
    val programCount: Int = 0,
    val usingCachedEpgData: Boolean = false,
    val epgCacheUsesChannelIds: Boolean = false,
    val guideDataActive: Boolean = false,
    val epgState: GuideEpgState = GuideEpgState.ReadingCache,
    val isGuideFastScrolling: Boolean = false,
    val favoriteFeedbackMessage: String? = null,
    val playbackRequest: PlaybackRequest? = null,
    val playbackRoute: GuidePlaybackRoute = GuidePlaybackRoute.Preview,
    val positionedGuideOpenVersion: Long = 0L,
    val timelineAnchoredToNow: Boolean = true,
    val multiPlaylistChannelGroups: MultiPlaylistChannelGroups? = null,
    val liveTvChannelPresentationBySource: Map<String, LiveTvChannelPresentation> = emptyMap(),
    val channelProjection: GuideChannelProjection? = null,
) {
    // Builds a new set on every read and collapses duplicate ids, so hot loops should read it once
    // into a local, as calculateVisibleChannels does.
    val favoriteChannelIds: Set<String>
        get() = favoriteChannels.mapTo(mutableSetOf(), Channel::id)

    // True while the cache is being read or the EPG is being downloaded; every other epgState
    // counts as the lookup being finished.
    val programWindowLookupPending: Boolean
        get() =
            epgState == GuideEpgState.ReadingCache ||
                epgState == GuideEpgState.Downloading

    // Uses the precomputed projection when it still matches this state.
    val visibleChannels: List<Channel> by lazy(LazyThreadSafetyMode.PUBLICATION) {
        // Computed at most once per instance, but copy creates a new instance, so every copied
        // state computes it again on first read. PUBLICATION lets concurrent readers each run the
        // initializer; the first stored result is the one every reader sees.
        channelProjection
            ?.takeIf { it.matches(this) }
            ?.channels
            ?: calculateVisibleChannels(this)
    }

    // A null id gives "All Channels", and the two sentinel ids give fixed labels. For any other id
    // the source's organization name wins; otherwise the provider name is used with everything up
    // to the first " · " removed. For example, "Main · Sports" becomes "Sports", and a name
    // without the separator stays as it is. An id that matches neither source also ends in "All
    // Channels".
    val selectedCategoryName: String
        get() =
            selectedCategoryId?.let { categoryId ->
                when (categoryId) {
                    "__nerdy_favorites__" -> "Favorites"
                    "__nerdy_catchup__" -> "Catch-Up"
                    else ->
                        liveTvOrganization.forSource(source?.id)?.categoryName(categoryId)
                            ?: categories
                                .firstOrNull { it.id == categoryId }
                                ?.name
                                ?.let { name -> name.substringAfter(" · ", name) }
                }
            } ?: "All Channels"

    // Only Catch-Up across more than one playlist, or a selection that decodes as a
    // QualifiedCategoryKey, yields a name. Any other selection yields null.
    val selectedCategorySourceName: String?
        get() =
            if (
                selectedCategoryId == "__nerdy_catchup__" &&
                (multiPlaylistChannelGroups?.channelsBySourceId?.size ?: 0) > 1
            ) {
                // Catch-Up spanning several playlists has no single source.
                "All playlists"
            } else {
                // The playlist part of a prefixed category name wins. For example, "Main · Sports"
                // gives "Main". Without the separator, or when that part is blank, the current
                // source's displayName is used, and only when the key belongs to that source.
                selectedCategoryId
                    ?.let { QualifiedCategoryKey.decodeOrNull(it) }
                    ?.let { key ->
                        categories
                            .firstOrNull { it.id == selectedCategoryId }
                            ?.name
                            ?.takeIf { name -> " · " in name }
                            ?.let { name -> name.substringBefore(" · ", name) }
                            ?.takeIf { !it.isBlank() }
                            ?: source?.displayName
                                ?.takeIf { key.sourceId == source?.id }
                    }
            }

    // Each guide slot spans 30 minutes.
    val windowEndEpochMillis: Long
        get() =
            windowStartEpochMillis +
                guideSettings.visibleSlotCount * 1_800_000L
}

/**
 * selectedCategoryName compares against the same literal strings, so changing either value here
 * means changing it there as well.
 */
internal const val GUIDE_FAVORITES_CATEGORY_ID = "__nerdy_favorites__"
internal const val GUIDE_CATCHUP_CATEGORY_ID = "__nerdy_catchup__"
/**
 * 1,800,000 ms, the same slot length windowEndEpochMillis multiplies by visibleSlotCount.
 */
private const val GUIDE_SLOT_MILLIS = 30 * 60_000L

/** Start of the current half hour, the anchor of a guide window that shows "now". */
fun roundedCurrentHalfHour(nowEpochMillis: Long = System.currentTimeMillis()): Long =
    nowEpochMillis - nowEpochMillis.floorMod(GUIDE_SLOT_MILLIS)

/**
 * floorMod keeps the remainder non-negative, so rounding always goes down. For example, 10:47:15
 * leaves 17:15 over a slot start, giving 10:30:00.
 */
private fun Long.floorMod(other: Long): Long = Math.floorMod(this, other)

fun isSelectedCategory(state: GuideUiState, categoryId: String?): Boolean =
    state.selectedCategoryId == categoryId

/**
 * Half-open overlap with the window. A programme ending exactly at the window start, or starting
 * exactly at its end, does not count.
 */
fun isProgramInGuideWindow(state: GuideUiState, program: EpgProgram): Boolean =
    program.endsAtEpochMillis > state.windowStartEpochMillis &&
        program.startsAtEpochMillis < state.windowEndEpochMillis

fun isValidIndex(index: Int, items: List<*>): Boolean = index in items.indices

/** Start, end and title identify one programme of a channel. */
fun programKey(program: EpgProgram): String =
    "${program.startsAtEpochMillis}|${program.endsAtEpochMillis}|${program.title}"

/** Programmes stored for one lookup id. */
fun programsForChannelFlow(state: GuideUiState, lookupId: String): List<EpgProgram> =
    state.programsByChannelId[lookupId].orEmpty()

/**
 * The channels the guide lists for the selected category: organized, hidden categories and adult
 * groups removed, display names applied and sorted the way the guide settings ask.
 */
internal fun calculateVisibleChannels(state: GuideUiState): List<Channel> {
    val sourceId = state.source?.id
    val selectedCategoryId = state.selectedCategoryId
    val categoriesById = state.categories.associateBy(LiveCategory::id)
    val favoriteIds = state.favoriteChannelIds
    // Two paths. A catalog with the multi-playlist projection delegates selection and ordering to
    // multiPlaylistChannelsForGuide. Any other catalog is handled below with the single source's
    // organization. Catch-Up is not passed on as a category; the returned list is instead reduced
    // to channels with catch-up data.
    val channels = if (hasMultiPlaylistChannelProjection(state.channels)) {
        // Stored groups are reused only when they match this channel list; otherwise the groups
        // are rebuilt on this call.
        val groups = state.multiPlaylistChannelGroups?.takeIf { it.matches(state.channels) }
            ?: buildMultiPlaylistChannelGroups(state.channels)
        multiPlaylistChannelsForGuide(
            channelGroups = groups,
            favoriteChannelIds = favoriteIds,
            selectedCategoryId = selectedCategoryId.takeUnless { it == GUIDE_CATCHUP_CATEGORY_ID },
            favoritesCategoryId = GUIDE_FAVORITES_CATEGORY_ID,
            organizations = state.liveTvOrganization,
            organizationPresentationsBySource = state.liveTvChannelPresentationBySource,
            hiddenCategoryIdsBySource = state.multiPlaylistHiddenLiveCategoryIdsBySource,
            fallbackSourceId = sourceId,
        ).let { list ->
            if (selectedCategoryId == GUIDE_CATCHUP_CATEGORY_ID) list.filter { it.catchup != null } else list
        }
    } else {
        // May be null when the source has no organization; every use below then falls back to
        // provider data.
        val organization = state.liveTvOrganization.forSource(sourceId)
        // A null selection gives all channels. Favorites gives the catalog channels with a
        // favorite id, or the stored favoriteChannels when none of them is in the catalog.
        // Catch-Up gives channels with catch-up data. Both can be reordered by the organization.
        // Any other id tries the organization's category first, then the prebuilt per-category
        // map, and finally a scan of the catalog.
        val selected = when (selectedCategoryId) {
            null -> state.channels
            GUIDE_FAVORITES_CATEGORY_ID -> {
                val favorites = state.channels.filter { it.id in favoriteIds }
                    .ifEmpty { state.favoriteChannels }
                organization?.orderFavoriteChannels(favorites) ?: favorites
            }
            GUIDE_CATCHUP_CATEGORY_ID -> {
                val catchup = state.channels.filter { it.catchup != null }
                organization?.orderCatchupChannels(catchup) ?: catchup
            }
            else -> organization?.channelsForCategory(selectedCategoryId, state.channels)
                ?: state.channelsByCategoryId[selectedCategoryId]
                ?: state.channels.filter { it.categoryId == selectedCategoryId }
        }
        // Favorites and organized categories show their channels even when the provider category
        // behind a channel is hidden.
        val filterHiddenCategories = selectedCategoryId != GUIDE_FAVORITES_CATEGORY_ID &&
            organization?.category(selectedCategoryId) == null
        // A precomputed presentation replaces both organization steps, the visibility filter and
        // the display names. Without one, both are applied directly. The hidden-category filter
        // never drops a channel that has no category id.
        val presentation = state.liveTvChannelPresentationBySource[sourceId.orEmpty()]
        selected
            .let { list -> presentation?.applyTo(list) ?: organization?.filterVisibleChannels(list) ?: list }
            .let { list -> if (presentation == null) organization?.applyChannelDisplayNames(list) ?: list else list }
            .filter { channel ->
                !filterHiddenCategories || channel.categoryId == null || channel.categoryId !in state.hiddenLiveCategoryIds
            }
    }
    // A qualified selection is sorted with its own source and plain category id. Any other
    // selection uses the raw id and the current source.
    val sortingCategoryId = QualifiedCategoryKey.decodeOrNull(selectedCategoryId.orEmpty())?.categoryId ?: selectedCategoryId
    val sortingSourceId = QualifiedCategoryKey.decodeOrNull(selectedCategoryId.orEmpty())?.sourceId ?: sourceId
    val sortingOrganization = state.liveTvOrganization.forSource(sortingSourceId)
    // Favorites count as manually ordered when either the source's favorite order or the combined
    // favorite order has entries. Catch-Up checks only the source's catch-up order. Any other
    // category asks the organization. A missing organization means no manual order.
    val hasManualCategoryOrder = when (selectedCategoryId) {
        GUIDE_FAVORITES_CATEGORY_ID -> sortingOrganization?.favoriteChannelOrder?.isNotEmpty() == true ||
            state.liveTvOrganization.combinedFavoriteChannelOrder.isNotEmpty()
        GUIDE_CATCHUP_CATEGORY_ID -> sortingOrganization?.catchupChannelOrder?.isNotEmpty() == true
        else -> sortingOrganization?.hasManualChannelOrder(sortingCategoryId) == true
    }
    // The manual-order flag lets effectiveChannelSorting choose the order for this source and
    // category.
    val sorting = effectiveChannelSorting(state.tvGuideSettings, sortingSourceId, sortingCategoryId, hasManualCategoryOrder)
    // The adult-group filter runs on both paths after selection. It uses the provider categories
    // to resolve each channel's group, and sorting comes last.
    return channels
        .filterNot { channel -> isHiddenByAdultGroup(channel, state.parentalControls, categoriesById) }
        .let { list ->
            sortGuideChannels(
                channels = list,
                sortOrder = sorting,
                watchCountsByChannelId = state.channelWatchCounts,
                nameCleanup = state.channelNameCleanupSettings,
            )
        }
}

/**
 * Orders guide channels: playlist and manual order keep the list as given, watch time puts the
 * most watched first, name compares the cleaned names; ties keep their list position.
 */
fun sortGuideChannels(
    channels: List<Channel>,
    sortOrder: ChannelSortingDefault,
    watchCountsByChannelId: Map<String, Int>,
    nameCleanup: com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings,
): List<Channel> = when (sortOrder) {
    // DateAdded also keeps the incoming order, the same as playlist and manual order.
    ChannelSortingDefault.PlaylistOrder,
    ChannelSortingDefault.Manual,
    ChannelSortingDefault.DateAdded -> channels
    // The explicit index tie-break keeps equal counts in list order, and a missing count counts as
    // 0. For example, a=3, b=0, c=3 in that order sorts to a, c, b.
    ChannelSortingDefault.WatchTime -> channels
        .withIndex()
        .sortedWith(
            compareByDescending<IndexedValue<Channel>> { watchCountsByChannelId[it.value.id] ?: 0 }
                .thenBy { it.index },
        )
        .map { it.value }
    // Each name is cleaned and lowercased once per channel. Comparison is plain string order, so
    // "ch 10" sorts before "ch 2". Equal names keep list position.
    ChannelSortingDefault.Name -> channels
        .mapIndexed { index, channel ->
            GuideChannelSortEntry(
                index,
                channel,
                com.nordavex.nerdypopcorn.util.ChannelNameCleaner.displayName(channel.name, nameCleanup).lowercase(),
            )
        }
        .sortedWith(compareBy<GuideChannelSortEntry> { it.normalizedName }.thenBy { it.index })
        .map { it.channel }
}

/**
 * The extension and the top-level function would compile to static methods with identical JVM
 * parameters, so the extension gets a separate JVM name.
 */
@JvmName("sortGuideChannelList")
fun List<Channel>.sortGuideChannels(
    sorting: ChannelSortingDefault,
    watchCountById: Map<String, Int>,
    channelNameCleanup: com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings,
): List<Channel> = sortGuideChannels(this, sorting, watchCountById, channelNameCleanup)

/** The lookup ids whose programmes belong to the channel, in preference order. */
internal fun guideProgramLookupIds(state: GuideUiState, channel: Channel): List<String> =
    if (state.epgCacheUsesChannelIds) cacheOptimizedEpgLookupIds(channel) else epgLookupIds(channel)

/** Programmes of one channel, from its first lookup id that has any, sorted by start. */
internal fun programsForChannel(state: GuideUiState, channel: Channel): List<EpgProgram> =
    guideProgramLookupIds(state, channel)
        .firstNotNullOfOrNull { id -> state.programsByChannelId[id]?.takeIf(List<EpgProgram>::isNotEmpty) }
        ?.sortedBy(EpgProgram::startsAtEpochMillis)
        .orEmpty()

/**
 * The row's cells for the visible window: programmes clipped to the window, with half-hour gap
 * cells where no programme is known.
 */
internal fun programBlocksForWindow(state: GuideUiState, channel: Channel): List<GuideProgramBlock> {
    val windowStart = state.windowStartEpochMillis
    val windowEnd = state.windowEndEpochMillis
    // The blocks come out in time order and tile the window without gaps or overlaps. A window
    // with no slots gives an empty list.
    val blocks = ArrayList<GuideProgramBlock>()
    // End of the last emitted block; no block starts before it.
    var cursor = windowStart
    // Gap cells end on half-hour boundaries counted from the window start. For example, with the
    // window at 10:00, the cursor at 10:10 and until at 11:05, the cells are 10:10–10:30,
    // 10:30–11:00 and 11:00–11:05.
    fun addGap(until: Long) {
        while (cursor < until) {
            // Subtracting the cursor's offset into its slot gives the slot start. Adding one slot
            // gives that slot's end, and the result is capped at until.
            val slotEnd = minOf(until, cursor - Math.floorMod(cursor - windowStart, GUIDE_SLOT_MILLIS) + GUIDE_SLOT_MILLIS)
            blocks += GuideProgramBlock(null, cursor, slotEnd)
            cursor = slotEnd
        }
    }
    // Programmes arrive sorted by start. Ones outside the window and ones with zero or negative
    // length are dropped. A programme that ends by the cursor lies wholly under an earlier cell
    // and is skipped.
    programsForChannel(state, channel)
        .filter { it.endsAtEpochMillis > windowStart && it.startsAtEpochMillis < windowEnd && it.startsAtEpochMillis < it.endsAtEpochMillis }
        .forEach { program ->
            if (program.endsAtEpochMillis <= cursor) return@forEach
            // Fills up to the programme start, capped at the window end. Afterwards the cursor
            // equals that start unless an earlier programme overlaps it.
            addGap(program.startsAtEpochMillis.coerceAtMost(windowEnd))
            // A programme overlapping the previous cell is clipped to begin at the cursor.
            val start = maxOf(cursor, program.startsAtEpochMillis)
            val end = minOf(windowEnd, program.endsAtEpochMillis)
            if (end > start) {
                blocks += GuideProgramBlock(program, start, end)
                cursor = end
            }
        }
    // Closes the row with gap cells up to the window end.
    addGap(windowEnd)
    return blocks
}

internal fun guideProgramBlocksForChannel(state: GuideUiState, channel: Channel): List<GuideProgramBlock> =
    programBlocksForWindow(state, channel)

/** The programme on air now for the channel, or null. */
internal fun currentChannelProgram(state: GuideUiState, channel: Channel): EpgProgram? {
    // Half-open at now. With overlapping programmes, the earliest start wins because the list is
    // sorted.
    val now = System.currentTimeMillis()
    return programsForChannel(state, channel).firstOrNull { it.startsAtEpochMillis <= now && it.endsAtEpochMillis > now }
}

/**
 * False when there is no projection; otherwise whatever matches reports.
 */
internal fun currentChannelProjectionReadyForVisibleChannels(state: GuideUiState): Boolean =
    state.channelProjection?.matches(state) == true

internal fun GuideUiState.hasCurrentChannelProjection(): Boolean = channelProjection?.matches(this) == true

/** Row of the channel in the visible list, -1 when it is not listed. */
internal fun GuideUiState.visibleChannelIndex(channelId: String): Int =
    channelProjection?.takeIf { it.matches(this) }?.indexOf(channelId)
        ?: visibleChannels.indexOfFirst { it.id == channelId }

/**
 * Membership is by channel id in the visible list, so it follows the selected category.
 */
internal fun GuideUiState.activeCategoryContains(channel: Channel): Boolean = visibleChannelIndex(channel.id) >= 0

/** Index of the cell on air now (or at the window start when now lies outside it) in the row. */
internal fun GuideUiState.currentTimeProgramIndex(rowIndex: Int = focusedRowIndex): Int {
    // An out-of-range row gives cell 0.
    val channel = visibleChannels.getOrNull(rowIndex) ?: return 0
    val blocks = programBlocksForWindow(this, channel)
    // Clamping makes a now before the window pick the first cell, and a now after it pick the cell
    // holding the window's last millisecond.
    val now = System.currentTimeMillis().coerceIn(windowStartEpochMillis, windowEndEpochMillis - 1)
    // When no cell contains the time, for example in a row with no cells, the result falls back to
    // 0.
    return blocks.indexOfFirst { it.contains(now) }.coerceAtLeast(0)
}

/** Moves focus to a row and cell, both clamped to what the window shows. */
internal fun GuideUiState.withFocusedPosition(
    rowIndex: Int,
    programIndex: Int,
    visible: List<Channel> = visibleChannels,
): GuideUiState {
    // An empty list clears focus, so no stale channel stays focused.
    if (visible.isEmpty()) {
        return copy(focusedChannel = null, focusedProgram = null, focusedRowIndex = 0, focusedProgramIndex = 0)
    }
    val row = rowIndex.coerceIn(0, visible.lastIndex)
    val channel = visible[row]
    val blocks = programBlocksForWindow(this, channel)
    // coerceIn throws when its maximum is below its minimum, so the upper bound is raised to 0 for
    // a row with no cells. In that case focusedProgram becomes null.
    val index = programIndex.coerceIn(0, (blocks.size - 1).coerceAtLeast(0))
    return copy(
        focusedChannel = channel,
        focusedProgram = blocks.getOrNull(index)?.program,
        focusedRowIndex = row,
        focusedProgramIndex = index,
    )
}

/** Moves focus to a row, on the cell that is on air now. */
internal fun GuideUiState.withFocusedCurrentProgram(focusedIndex: Int): GuideUiState {
    val visible = visibleChannels
    // Clamped here, before currentTimeProgramIndex runs, so the cell is computed for the row that
    // will actually be focused.
    val row = focusedIndex.coerceIn(0, (visible.size - 1).coerceAtLeast(0))
    return withFocusedPosition(row, currentTimeProgramIndex(row), visible)
}

/** Keeps focus on the same channel after the list changed, else on the same row. */
internal fun GuideUiState.withStableFocusedChannel(): GuideUiState {
    // The same channel is found by id in the new list. If it is gone, the old row number is kept.
    // Both the row and the old cell index are then clamped.
    val index = focusedChannel?.id?.let(::visibleChannelIndex)?.takeIf { it >= 0 } ?: focusedRowIndex
    return withFocusedPosition(index, focusedProgramIndex)
}

/** Category the guide shows for a playback context; null means all channels. */
internal fun guideCategoryIdForContext(context: LiveGuideContext?): String? = when (context?.categoryType) {
    // All and a missing context both show every channel.
    null, LiveGuideContextType.All -> null
    LiveGuideContextType.Favorites -> GUIDE_FAVORITES_CATEGORY_ID
    // Provider and custom contexts reuse the stored category id as given.
    LiveGuideContextType.ProviderCategory, LiveGuideContextType.Custom -> context.categoryId
}

/**
 * Focuses the channel, on the programme on air now. With a context the context's category is
 * selected first; when the channel is not listed in the selection, all channels are shown.
 */
internal fun GuideUiState.focusedOnChannel(channelId: String?, context: LiveGuideContext? = null): GuideUiState {
    // Without a channel, focus stays on the current row, moved to the cell on air now.
    if (channelId == null) return withFocusedCurrentProgram(focusedRowIndex)
    val contextual = if (context != null) {
        copy(selectedCategoryId = guideCategoryIdForContext(context))
    } else {
        this
    }
    val index = contextual.visibleChannelIndex(channelId)
    // The channel is listed in the context's category or the current one, so that selection is
    // kept.
    if (index >= 0) return contextual.withFocusedCurrentProgram(index)
    // Retried with no category, where every visible channel is listed.
    val all = contextual.copy(selectedCategoryId = null)
    val allIndex = all.visibleChannelIndex(channelId)
    // When the channel is not listed anywhere, the original state is refocused, dropping the
    // category the context selected.
    return if (allIndex >= 0) all.withFocusedCurrentProgram(allIndex) else withFocusedCurrentProgram(focusedRowIndex)
}

/** Focus on a row with a given programme (the remote moved to it). */
internal fun focusedOnChannel(
    state: GuideUiState,
    channelId: String,
    program: EpgProgram?,
    row: Int,
    programIndex: Int = state.focusedProgramIndex,
): GuideUiState {
    val visible = state.visibleChannels
    // The row is only a hint. If that row holds another channel, the first row with the id is
    // used. An unknown channel returns the state unchanged.
    val channel = visible.getOrNull(row)?.takeIf { it.id == channelId }
        ?: visible.firstOrNull { it.id == channelId }
        ?: return state
    val blocks = programBlocksForWindow(state, channel)
    // A given programme is located among the row's cells by equality; otherwise the cell index is
    // clamped to the row.
    val blockIndex = program?.let { focused ->
        blocks.indexOfFirst { it.program == focused }.takeIf { it >= 0 }
    } ?: programIndex.coerceIn(0, (blocks.size - 1).coerceAtLeast(0))
    // The given programme is kept even when no cell holds it, and the row is recomputed from the
    // channel that was chosen.
    return state.copy(
        focusedChannel = channel,
        focusedProgram = program ?: blocks.getOrNull(blockIndex)?.program,
        focusedRowIndex = visible.indexOf(channel),
        focusedProgramIndex = blockIndex,
    )
}

/** The state focused on the channel inside the context's category, or null when it is not there. */
internal fun focusedOnChannelInGuideContext(
    state: GuideUiState,
    channel: Channel,
    context: LiveGuideContext?,
): GuideUiState? {
    // Without a context there is no category to try, so the caller gets null.
    context ?: return null
    val contextual = state.copy(selectedCategoryId = guideCategoryIdForContext(context))
    val index = contextual.visibleChannelIndex(channel.id)
    // Unlike focusedOnChannel, there is no fallback to all channels; a miss returns null.
    return if (index >= 0) contextual.withFocusedCurrentProgram(index) else null
}

/** Replaces the channel catalog and everything derived from it. */
internal fun GuideUiState.withChannelCatalog(channels: List<Channel>): GuideUiState =
    copy(
        channels = channels,
        channelsByCategoryId = channels.filter { it.categoryId != null }.groupBy { it.categoryId!! },
        multiPlaylistChannelGroups = if (hasMultiPlaylistChannelProjection(channels)) {
            // Built eagerly so that calculateVisibleChannels finds groups that match the catalog.
            // Clearing channelProjection forces a full calculation until a new projection is set.
            // Presentations are rebuilt last because they read the new channels and groups.
            buildMultiPlaylistChannelGroups(channels)
        } else {
            null
        },
        emptyChannelCatalogConfirmed = channels.isEmpty(),
        channelCatalogReadFailed = false,
        channelProjection = null,
    ).withRebuiltLiveTvChannelPresentations()

/** Precomputes, per source, which channels the organization hides or renames. */
internal fun GuideUiState.withRebuiltLiveTvChannelPresentations(): GuideUiState {
    // Multi-playlist catalogs get one presentation per owning source, resolved with that source's
    // organization and the current source id. Otherwise there is one for the current source.
    val groups = multiPlaylistChannelGroups
    val presentations = if (groups != null) {
        groups.channelsBySourceId.mapValues { (ownerSourceId, ownerChannels) ->
            LiveTvChannelPresentation.resolve(
                ownerChannels,
                liveTvOrganization.multiPlaylistOrganizationForSource(ownerSourceId, source?.id),
            )
        }
    } else {
        val sourceId = source?.id
        // With no source the map stays empty, so calculateVisibleChannels applies the organization
        // steps directly.
        if (sourceId == null) {
            emptyMap()
        } else {
            mapOf(sourceId to LiveTvChannelPresentation.resolve(channels, liveTvOrganization.forSource(sourceId)))
        }
    }
    return copy(liveTvChannelPresentationBySource = presentations)
}

/** Shows a playback category before the whole catalog is loaded, focused on the playing channel. */
internal fun GuideUiState.withHydratedPlaybackCategory(
    channels: List<Channel>,
    categories: List<LiveCategory>,
    focusedChannel: Channel,
    guideContext: LiveGuideContext?,
    favoriteChannels: List<Channel>,
): GuideUiState =
    copy(categories = categories, favoriteChannels = favoriteChannels)
        .withChannelCatalog(channels)
        .let { hydrated ->
            hydrated.copy(
                selectedCategoryId = guideCategoryIdForContext(guideContext) ?: focusedChannel.categoryId,
            )
        }
        .focusedOnChannel(focusedChannel.id)

/** The guide opens on the stored category only while it still lists channels. */
internal fun GuideUiState.withStartupGuideSelection(): GuideUiState {
    // Collects the non-null results of the closure for every channel into a set.
    val categoryIdsWithChannels = channels.mapNotNullTo(HashSet(), GuideViewModelWithStartupGuideSelectionCategoryIdsWithChannelsClosure)
    val selected = selectedCategoryId
    // The selection is kept when it is none, a sentinel, a qualified key, a category with
    // channels, or a category of the source's organization. Any other id falls back to all
    // channels.
    val keepSelection = selected == null ||
        selected == GUIDE_FAVORITES_CATEGORY_ID ||
        selected == GUIDE_CATCHUP_CATEGORY_ID ||
        QualifiedCategoryKey.decodeOrNull(selected) != null ||
        selected in categoryIdsWithChannels ||
        liveTvOrganization.forSource(source?.id)?.category(selected) != null
    val selection = if (keepSelection) this else copy(selectedCategoryId = null)
    // A focused channel is located in the resulting list. Without one, the stored row is focused
    // on the programme on air now.
    return focusedChannel?.id?.let { selection.focusedOnChannel(it) }
        ?: selection.withFocusedCurrentProgram(selection.focusedRowIndex)
}

/** Drops the channel catalog while the guide is closed; focus is kept for the next open. */
internal fun GuideUiState.withReleasedInactiveChannelCatalog(): GuideUiState =
    copy(
        channels = emptyList(),
        channelsByCategoryId = emptyMap(),
        multiPlaylistChannelGroups = null,
        liveTvChannelPresentationBySource = emptyMap(),
        channelProjection = null,
        programsByChannelId = emptyMap(),
        epgState = GuideEpgState.ReadingCache,
    )

/**
 * The window counts as anchored to now only when the snapshot's start equals the current half
 * hour. The open version never decreases. Focus goes to the snapshot's channel by id when it is
 * still listed, else to its stored row, and both positions are clamped.
 */
internal fun GuideUiState.restoreGuideNavigationSnapshot(snapshot: GuideNavigationSnapshot, version: Long): GuideUiState {
    val restored = copy(
        selectedCategoryId = snapshot.selectedCategoryId,
        windowStartEpochMillis = snapshot.windowStartEpochMillis,
        timelineAnchoredToNow = snapshot.windowStartEpochMillis == roundedCurrentHalfHour(),
        positionedGuideOpenVersion = maxOf(positionedGuideOpenVersion, version),
    )
    val row = snapshot.focusedChannelId?.let(restored::visibleChannelIndex)?.takeIf { it >= 0 }
        ?: snapshot.focusedRowIndex
    return restored.withFocusedPosition(row, snapshot.focusedProgramIndex)
}

/**
 * Scans the programmes of every channel, not only the visible ones. Any single programme
 * overlapping the window is enough.
 */
internal fun GuideUiState.hasUsableProgramsForVisibleWindow(): Boolean =
    programsByChannelId.values.any { programs -> programs.any { isProgramInGuideWindow(this, it) } }

/** Current and next programme of the channel, for the player's info overlay. */
internal fun playbackProgramContext(state: GuideUiState, channel: Channel): GuidePlaybackProgramContext {
    val now = System.currentTimeMillis()
    val programs = programsForChannel(state, channel)
    val current = programs.firstOrNull { it.startsAtEpochMillis <= now && it.endsAtEpochMillis > now }
    // The next programme is the first one matchesGuideProgram accepts for the on-air programme and
    // its end time. Failing that, it is the first one starting after now.
    val next = current?.let { onAir -> programs.firstOrNull { matchesGuideProgram(onAir, onAir.endsAtEpochMillis, it) } }
        ?: programs.firstOrNull { it.startsAtEpochMillis > now }
    return GuidePlaybackProgramContext(current, next)
}

/** Where playback of the channel started in the guide, so returning reopens that category. */
internal fun guideContextForPlayback(state: GuideUiState, channel: Channel): LiveGuideContext {
    // The owning playlist of a multi-playlist channel wins over the current source.
    val ownerSourceId = channel.ownedBySourceOrNull(state.source?.id)?.sourceId ?: state.source?.id
    // A channel outside the active category is described by its own provider category instead.
    if (!state.activeCategoryContains(channel)) {
        return fallbackGuideContextForPlayback(state, channel, ownerSourceId, System.currentTimeMillis())
    }
    val selected = state.selectedCategoryId
    // Catch-Up is reported as Custom, the same as the organization's own categories.
    val type = when {
        selected == null -> LiveGuideContextType.All
        selected == GUIDE_FAVORITES_CATEGORY_ID -> LiveGuideContextType.Favorites
        selected == GUIDE_CATCHUP_CATEGORY_ID ||
            state.liveTvOrganization.forSource(ownerSourceId)?.isCustomCategory(selected) == true -> LiveGuideContextType.Custom
        else -> LiveGuideContextType.ProviderCategory
    }
    return LiveGuideContext(
        sourceId = ownerSourceId,
        categoryId = selected,
        categoryName = state.selectedCategoryName,
        categoryType = type,
        capturedAtEpochMillis = System.currentTimeMillis(),
    )
}

/** The channel's own provider category, or all channels when it has none. */
internal fun fallbackGuideContextForPlayback(
    state: GuideUiState,
    startChannel: Channel,
    ownerSourceId: String?,
    nowEpochMillis: Long,
): LiveGuideContext {
    // A blank id is treated as missing, so the context falls back to all channels.
    val categoryId = startChannel.categoryId?.takeIf(String::isNotBlank)
    return LiveGuideContext(
        sourceId = ownerSourceId,
        categoryId = categoryId,
        categoryName = categoryId?.let { id -> state.categories.firstOrNull { it.id == id }?.name },
        categoryType = if (categoryId == null) LiveGuideContextType.All else LiveGuideContextType.ProviderCategory,
        capturedAtEpochMillis = nowEpochMillis,
    )
}
