/*
 * Builds a favorites page as a full-height column: a header with an optional button that returns
 * to a channel, then a row of favorite series posters and a row of recently watched channels. The
 * screen loads nothing itself. The series list, recent channels, now/next map and refresh token
 * all come from the caller, and taps are passed back through callbacks. The outer composable owns
 * the back handler, the row spacing derived from width and one focus requester per row. Each row
 * wraps its LazyRow in FavoriteRowScaffold with an empty flag taken from its list, and attaches
 * its requester only to its first card.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.R
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.RecentChannel
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestPriority
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader.ImageRequestType
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale
import android.util.Log
import androidx.compose.foundation.gestures.LocalBringIntoViewSpec
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsEventsQuery
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.data.VodProgressRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.data.mergeEpisodeContinueWatchingItems
import com.nordavex.nerdypopcorn.data.resolveEpisodeUpNextItems
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.VodCatalogSort
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.domain.isVisibleOutsideHiddenCategories
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodCatalogState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodFavoritesState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodHomeState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistVodProgressState
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodCategoryVisible
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVodItemVisible
import com.nordavex.nerdypopcorn.recording.RecordingRepository
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOption
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOverlay
import com.nordavex.nerdypopcorn.ui.components.NerdyPassiveStatusOverlay
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.theme.appBackgroundBrush
import java.util.TimeZone
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import com.nordavex.nerdypopcorn.data.DataUtils
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.ui.components.NerdySpinner
import com.nordavex.nerdypopcorn.ui.theme.surfaceTileBrush
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusState
import com.nordavex.nerdypopcorn.multiplaylist.data.ownedBySourceOrNull
import com.nordavex.nerdypopcorn.data.SportsEventChannel
import com.nordavex.nerdypopcorn.domain.LiveGuideContext
import com.nordavex.nerdypopcorn.domain.LiveGuideContextType
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistChannelsForGuide
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistHiddenLiveCategoryIdsBySource
import kotlin.random.Random
import com.nordavex.nerdypopcorn.domain.MovieDetail
import com.nordavex.nerdypopcorn.domain.SeriesDetail

/**
 * The only state kept here is what is remembered inside the layout box. Everything else is a
 * parameter, so new lists, a changed nowNext map or a new refreshToken from the caller simply
 * recompose the rows.
 */
@Composable
internal fun FavoritesScreen(
    series: List<SeriesSummary>,
    recentChannels: List<RecentChannel>,
    nowNext: Map<String, EpgProgram>,
    refreshToken: Long,
    language: Language,
    onSeriesOpened: (SeriesSummary) -> Unit,
    onChannelPlay: (Channel) -> Unit,
    onRequestSidebar: () -> Unit,
    hasExitChannel: Boolean,
    onBackToExitChannel: () -> Unit,
    onUnhandledBack: () -> Unit,
    customAppearance: CustomAppearance,
    modifier: Modifier = Modifier,
) {
    // The handler is registered with no enabled condition, so while this screen is in composition
    // any system back that no deeper handler consumes goes straight to onUnhandledBack.
    BackHandler(onBack = onUnhandledBack)

    Column(
        modifier = modifier
            .fillMaxSize()
            .contextAppearanceRegion(
                screen = AppScreen.FAVORITES,
                elementType = AppearanceElementType.BACKGROUND,
                customAppearance = customAppearance,
            )
            .background(AppearanceTokens.colors.background),
    ) {
        // The header gets a no-op exit-navigation hint callback. Its trailing slot is filled only
        // when hasExitChannel is true, and otherwise the slot emits nothing.
        HomeHeader(
            title = LocalizedString("Favorites"),
            subtitle = LocalizedString("Saved titles and shortcuts you love"),
            customAppearance = customAppearance,
            exitNavigationTitle = "",
            onExitNavigationHint = {},
            onRequestSidebar = onRequestSidebar,
            trailing = {
                if (hasExitChannel) {
                    // The Back to Channel button can also be activated by the Back key, and
                    // clicking it calls onBackToExitChannel rather than onUnhandledBack.
                    TvButton(
                        text = LocalizedString("Back to Channel"),
                        leadingIconRes = R.drawable.ic_tv_picture_in_picture,
                        onClick = onBackToExitChannel,
                        activationKey = Key.Back,
                    )
                }
            },
        )

        // The box measures the width left after the horizontal padding, and that maxWidth feeds
        // the layout metrics below. Wider screens can therefore change the gap between rows
        // without any other input.
        BoxWithConstraints(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(horizontal = AppearanceTokens.spacing.lg)
                .padding(top = AppearanceTokens.spacing.sm, bottom = AppearanceTokens.spacing.md),
        ) {
            // The metrics are keyed on maxWidth, so they are recomputed only when the available
            // width changes and not on every recomposition. Of the resulting layout, only
            // showcaseRowGap is read in this file, as the vertical spacing between the two rows.
            val rowLayout = remember(maxWidth) {
                TvLayoutMetrics.forPhysicalWidth(maxWidth).favoritesRowLayout()
            }
            // Both requesters are remembered so the same instances survive recomposition. Each one
            // is handed to exactly one row, which attaches it to that row's first card.
            val seriesFocusRequester = remember { FocusRequester() }
            val channelsFocusRequester = remember { FocusRequester() }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(rowLayout.showcaseRowGap),
            ) {
                // A no-op lambda is passed as the secondary action, so callers of FavoritesScreen
                // cannot receive secondary actions on series cards from here.
                FavoriteSeriesRow(
                    series = series,
                    focusRequester = seriesFocusRequester,
                    onRequestSidebar = onRequestSidebar,
                    onSeriesOpened = onSeriesOpened,
                    onSeriesSecondaryAction = {},
                )
                FavoriteRecentChannelsRow(
                    items = recentChannels,
                    nowNext = nowNext,
                    refreshToken = refreshToken,
                    focusRequester = channelsFocusRequester,
                    onRequestSidebar = onRequestSidebar,
                    onChannelPlay = onChannelPlay,
                )
            }
        }
    }
}


/**
 * FavoriteSeriesRow lays out posters in list order and opens the tapped show through
 * onSeriesOpened. Its secondary-action and sidebar parameters are not read in its body.
 */
@Composable
private fun FavoriteSeriesRow(
    series: List<SeriesSummary>,
    focusRequester: FocusRequester,
    onRequestSidebar: () -> Unit,
    onSeriesOpened: (SeriesSummary) -> Unit,
    onSeriesSecondaryAction: (SeriesSummary) -> Unit,
) {
    FavoriteRowScaffold(
        title = "Favorite TV Shows",
        emptyText = "No favorite TV shows yet.",
        isEmpty = series.isEmpty(),
    ) {
        // The 5 dp horizontal and 6 dp vertical content padding leaves room inside the row's
        // bounds around the first, last and every card, and cards are spaced 12 dp apart.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 5.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Items are supplied by count with no key, so the lazy row tracks cards by position.
            // The show for each slot is read back as series[index], which keeps index and card in
            // step.
            items(
                count = series.size,
            ) { index ->
                val show = series[index]
                NyShowcaseArtworkCard(
                    title = show.name,
                    imageUrl = show.posterUrl,
                    requestType = ImageRequestType.RemotePosterWide,
                    modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                    onClick = { onSeriesOpened(show) },
                )
            }
        }
    }
}

/**
 * FavoriteRecentChannelsRow shows one ChannelCard per recent entry and plays the card's channel on
 * click. The sidebar callback is accepted but not read, and the same refreshToken is forwarded to
 * every card.
 */
@Composable
private fun FavoriteRecentChannelsRow(
    items: List<RecentChannel>,
    nowNext: Map<String, EpgProgram>,
    refreshToken: Long,
    focusRequester: FocusRequester,
    onRequestSidebar: () -> Unit,
    onChannelPlay: (Channel) -> Unit,
) {
    // The row title and empty text are plain string literals, unlike the header, which goes
    // through LocalizedString.
    FavoriteRowScaffold(
        title = "Recently Watched Channels",
        emptyText = "No recently watched channels yet.",
        isEmpty = items.isEmpty(),
    ) {
        LazyRow(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each card is keyed by its channel id, so the lazy row follows a channel when the
            // list reorders. Compose requires these keys to be unique, so two entries with the
            // same channel id would break the row. The current program is looked up in nowNext by
            // the same id, and a channel with no entry gets a null nowProgram. Index 0 alone
            // receives the focus requester. For example, with entries for channels A and B, card A
            // gets the requester and nowNext["A"].
            itemsIndexed(
                items,
                key = { _, recent -> recent.channel.id },
            ) { index, recent ->
                ChannelCard(
                    channel = recent.channel,
                    nowProgram = nowNext[recent.channel.id],
                    modifier = if (index == 0) Modifier.focusRequester(focusRequester) else Modifier,
                    refreshToken = refreshToken,
                    onClick = { onChannelPlay(recent.channel) },
                )
            }
        }
    }
}
