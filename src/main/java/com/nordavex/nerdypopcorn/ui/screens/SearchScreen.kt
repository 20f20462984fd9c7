/*
 * Runs the app's search screen. A debounced query starts one load of movies, TV shows, live
 * channels, programmes on now and catch-up programmes, and the results fill titled carousel rows
 * in a fixed order. SearchScreen owns all its state in remembered holders and passes those holders
 * to top-level helpers that move focus between the search field, the result rows, the Clear search
 * button and the recent searches. Focus reaches results through versioned SearchResultFocusRequest
 * values, which an effect turns into a scroll followed by a focus call. The ranking helpers score
 * with scoreSearchEntry, drop zero scores and cap each live kind. Long-pressing a result opens a
 * favourite toggle overlay.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.MovieSummary
import com.nordavex.nerdypopcorn.domain.SeriesSummary
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.navigation.SearchNavigationSnapshot
import com.nordavex.nerdypopcorn.player.PlaybackRequest
import com.nordavex.nerdypopcorn.search.EntertainmentSearchQuery
import com.nordavex.nerdypopcorn.search.RankedSearchResult
import com.nordavex.nerdypopcorn.search.scoreSearchEntry
import com.nordavex.nerdypopcorn.search.toSearchIndexEntry
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.ui.components.BrandedInputField
import com.nordavex.nerdypopcorn.ui.components.NerdyOverlayPanel
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray

private const val SEARCH_TAG = "NerdySearch"

/** Most live results of one kind a search shows. */
private const val SEARCH_LIVE_RESULT_LIMIT = 60

/** The result rows, in the order the screen lists them. */
internal enum class SearchResultType { Movie, Series, Channel, CatchupProgram, LiveProgram }

/** Posters for movies and TV shows, wide logo tiles for channels and programmes. */
internal enum class SearchResultVisualStyle { Poster, Landscape }

/**
 * The type prefix keeps a movie and a TV show that share a stable key from also sharing a focus
 * key.
 */
internal fun getMovieSearchFocusKey(movie: MovieSummary): String = "movie:${movie.stableKey}"

/**
 * Uses the series prefix, so a series key can never equal a movie key built from the same stable
 * key.
 */
internal fun getSeriesSearchFocusKey(series: SeriesSummary): String = "series:${series.stableKey}"

/**
 * The key one row up or down from a result. The column is kept where the next row is long enough,
 * else the row's last item is taken; null when there is no row in that direction.
 */
internal fun resolveSearchResultVerticalFocus(
    rows: List<List<String>>,
    row: Int,
    column: Int,
    offset: Int,
): String? {
    // A target row that is missing or empty gives null; an empty row is not skipped over. For
    // example, rows [[a, b, c], [d]] from row 0, column 2, offset 1 give d, because the column is
    // clamped to 0.
    val targetRow = rows.getOrNull(row + offset)?.takeIf { it.isNotEmpty() } ?: return null
    return targetRow[column.coerceIn(0, targetRow.lastIndex)]
}

/**
 * Quotes the first 40 characters, with double quotes swapped for single ones so the logged value
 * cannot close its own quotes early, and appends the full length. For example, a 50-character
 * query logs 40 characters followed by len=50.
 */
internal fun String.forSearchLog(): String = "\"${take(40).replace('"', '\'')}\" len=$length"

/**
 * Compares the calling thread's looper with the main looper. A thread without a looper gets null
 * and so reads as not the main thread.
 */
internal fun isOnMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

/**
 * Logs the stage, the thread name, whether it is the main thread and the shortened query. Details
 * are appended after a space only when they are not blank.
 */
internal fun logSearchHeavyWorkThread(stage: String, trimmed: String, details: String = "") {
    Log.d(
        SEARCH_TAG,
        "search_heavy_work stage=$stage thread=${Thread.currentThread().name} main=${isOnMainThread()} " +
            "query=${trimmed.forSearchLog()}" + if (details.isBlank()) "" else " $details",
    )
}

/** An empty answer is held back while the live catalogue is still loading, so it is not final yet. */
internal fun shouldDeferEmptySearchCompletion(resultsEmpty: Boolean, liveSearchInputsReady: Boolean): Boolean =
    resultsEmpty && !liveSearchInputsReady

internal fun logSearchDiagnostics(
    query: EntertainmentSearchQuery,
    rankedMovies: List<RankedSearchResult<MovieSummary>>,
    rankedSeries: List<RankedSearchResult<SeriesSummary>>,
    channels: List<ChannelSearchResult>,
    livePrograms: List<LiveProgramSearchResult>,
    catchupPrograms: List<CatchupProgramSearchResult>,
) {
    // Takes up to three movies, three TV shows and three channels, plus two programmes on now and
    // two catch-up programmes, each in ranked order. They are logged as type:title=total, with
    // each title cut to 30 characters.
    val top = buildList {
        rankedMovies.take(3).forEach { add(SearchDiagnosticResult("movie", it.item.title, it.score)) }
        rankedSeries.take(3).forEach { add(SearchDiagnosticResult("tv_show", it.item.title, it.score)) }
        channels.take(3).forEach { add(SearchDiagnosticResult("channel", it.channel.name, it.searchScore)) }
        livePrograms.take(2).forEach { add(SearchDiagnosticResult("live", it.program.title, it.searchScore)) }
        catchupPrograms.take(2).forEach { add(SearchDiagnosticResult("catchup", it.program.title, it.searchScore)) }
    }
    Log.d(
        SEARCH_TAG,
        "search_diagnostics query=${query.rawQuery.forSearchLog()} top=" +
            top.joinToString { "${it.mediaType}:${it.title.take(30)}=${it.score.total}" },
    )
}

/**
 * Builds a Channel from the programme's channel id and title, with the other fields zero or null.
 * A programme is then scored through the same index-entry path as a channel, together with its
 * category name.
 */
private fun programIndexEntry(program: EpgProgram, categoryName: String?) =
    toSearchIndexEntry(Channel(program.channelId, 0, null, program.title, null, null, null), categoryName)

/** Channels whose name (or category) matches, best first, each with what it airs now. */
internal fun List<Channel>.toQueryScopedChannelNameSearchResults(
    searchTerms: SearchTerms,
    liveCategoryNames: Map<String, String>,
    currentPrograms: List<EpgProgram>,
    nowMillis: Long,
): List<ChannelSearchResult> {
    // Only programmes on air at nowMillis are kept. When several overlap on one channel,
    // associateBy keeps the last one in the list.
    val airingByChannel = currentPrograms
        .filter { isCurrentlyAiringAt(it, nowMillis) }
        .associateBy { it.channelId }
    // A repeated channel id keeps its first occurrence. Channels whose total score is zero are
    // dropped before sorting.
    return asSequence()
        .distinctBy { it.id }
        .mapNotNull { channel ->
            val categoryName = channel.categoryId?.let(liveCategoryNames::get)
            val score = scoreSearchEntry(toSearchIndexEntry(channel, categoryName), searchTerms.query)
            score.takeIf { it.total > 0 }?.let {
                // matchRank is the negated total, so the ascending sort puts the highest score
                // first; for example, totals 80 and 50 give ranks -80 and -50. Ties fall back to
                // the name in lower case with Locale.US, so the order does not change with the
                // device's locale.
                ChannelSearchResult(channel, categoryName, airingByChannel[channel.id], -it.total, it)
            }
        }
        .sortedWith(compareBy<ChannelSearchResult> { it.matchRank }.thenBy { it.channel.name.lowercase(Locale.US) })
        .take(SEARCH_LIVE_RESULT_LIMIT)
        .toList()
}

/** Programmes on air now whose title matches, on channels the viewer can see. */
internal fun List<EpgProgram>.toCurrentLiveProgramSearchResults(
    searchTerms: SearchTerms,
    channelsById: Map<String, Channel>,
    liveCategoryNames: Map<String, String>,
    nowMillis: Long,
): List<LiveProgramSearchResult> = asSequence()
    .filter { isCurrentlyAiringAt(it, nowMillis) }
    .mapNotNull { program ->
        val channel = channelsById[program.channelId] ?: return@mapNotNull null
        // Programmes whose channel is not in channelsById are dropped before scoring, so only
        // channels the caller passes in can contribute results.
        val categoryName = channel.categoryId?.let(liveCategoryNames::get)
        val score = scoreSearchEntry(programIndexEntry(program, categoryName), searchTerms.query)
        // Duplicates by focus key are removed after scoring, keeping the first. The rest are
        // sorted by total score, highest first, and capped.
        score.takeIf { it.total > 0 }?.let { LiveProgramSearchResult(program, channel, categoryName, it) }
    }
    .distinctBy { it.searchFocusKey }
    .sortedByDescending { it.searchScore.total }
    .take(SEARCH_LIVE_RESULT_LIMIT)
    .toList()

/** Finished programmes whose title matches, on channels that keep catch-up, newest first among equals. */
internal fun List<EpgProgram>.toCatchupProgramSearchResults(
    searchTerms: SearchTerms,
    catchupChannelsById: Map<String, Channel>,
    liveCategoryNames: Map<String, String>,
    nowMillis: Long,
): List<CatchupProgramSearchResult> = asSequence()
    .filter { it.endsAtEpochMillis in 1..nowMillis }
    .mapNotNull { program ->
        val channel = catchupChannelsById[program.channelId] ?: return@mapNotNull null
        // The end-time filter keeps only programmes ending between 1 and now. Programmes still
        // running and those with an end time of zero or less are left out, as are programmes on
        // channels missing from catchupChannelsById.
        val categoryName = channel.categoryId?.let(liveCategoryNames::get)
        val score = scoreSearchEntry(programIndexEntry(program, categoryName), searchTerms.query)
        // Equal scores go to the later start time. For example, of two equal matches, last night's
        // airing is listed before last week's.
        score.takeIf { it.total > 0 }?.let { CatchupProgramSearchResult(program, channel, categoryName, it) }
    }
    .distinctBy { it.searchFocusKey }
    .sortedWith(compareByDescending<CatchupProgramSearchResult> { it.searchScore.total }.thenByDescending { it.program.startsAtEpochMillis })
    .take(SEARCH_LIVE_RESULT_LIMIT)
    .toList()

// ---- search stages (each runs one of the deferred closures in the caller's scope) ----

internal suspend fun CoroutineScope.liveChannelCandidates(liveTvRepository: LiveTvRepository, trimmed: String): List<Channel> =
    SearchScreenSearchScreenLiveChannelCandidatesDeferredClosure14x1x1x1(liveTvRepository, trimmed).invoke(this)

/**
 * Each stage builds its object from the arguments and invokes it with this scope as the receiver,
 * so the caller's scope is the one the stage works in.
 */
internal suspend fun CoroutineScope.movieCandidates(trimmed: String, vodRepository: VodRepository): Result<List<MovieSummary>> =
    SearchScreenSearchScreenMovieDeferredClosure14x1x1x1(trimmed, vodRepository).invoke(this)

internal suspend fun CoroutineScope.seriesCandidates(trimmed: String, vodRepository: VodRepository): Result<List<SeriesSummary>> =
    SearchScreenSearchScreenSeriesDeferredClosure14x1x1x1(trimmed, vodRepository).invoke(this)

/**
 * Unlike the candidate stages, this one receives another stage's Deferred, the live channel
 * candidates, together with the settings State, the source organization and the hidden live
 * category ids.
 */
internal suspend fun CoroutineScope.directChannelResults(
    liveChannelCandidatesDeferred: Deferred<List<Channel>>,
    sourceId: String?,
    liveSourceOrganization: com.nordavex.nerdypopcorn.settings.LiveTvSourceOrganization?,
    searchTerms: SearchTerms,
    liveCategoryNames: Map<String, String>,
    currentWindowStartEpochMillis: Long,
    appSettings: State<AppSettings>,
    hiddenLiveCategoryIds: Set<String>,
): List<ChannelSearchResult> = SearchScreenSearchScreenDirectChannelResultsDeferredClosure14x1x1x1(
    liveChannelCandidatesDeferred, sourceId, liveSourceOrganization, searchTerms, liveCategoryNames,
    currentWindowStartEpochMillis, appSettings, hiddenLiveCategoryIds,
).invoke(this)

/**
 * Receives the movie load as a Deferred Result together with the screen's error message holder,
 * the category names and the hidden movie category ids.
 */
internal suspend fun CoroutineScope.rankedMovies(
    movieDeferred: Deferred<Result<List<MovieSummary>>>,
    errorMessage: MutableState<String?>,
    searchTerms: SearchTerms,
    movieCategoryNames: Map<String, String>,
    hiddenMovieCategoryIds: Set<String>,
    appSettings: State<AppSettings>,
): List<RankedSearchResult<MovieSummary>> = SearchScreenSearchScreenRankedMoviesDeferredClosure14x1x1x1(
    movieDeferred, errorMessage, searchTerms, movieCategoryNames, hiddenMovieCategoryIds, appSettings,
).invoke(this)

/**
 * Mirrors rankedMovies for TV shows, taking the series load, the series category names and the
 * hidden series category ids.
 */
internal suspend fun CoroutineScope.rankedSeries(
    seriesDeferred: Deferred<Result<List<SeriesSummary>>>,
    errorMessage: MutableState<String?>,
    searchTerms: SearchTerms,
    seriesCategoryNames: Map<String, String>,
    hiddenSeriesCategoryIds: Set<String>,
    appSettings: State<AppSettings>,
): List<RankedSearchResult<SeriesSummary>> = SearchScreenSearchScreenRankedSeriesDeferredClosure14x1x1x1(
    seriesDeferred, errorMessage, searchTerms, seriesCategoryNames, hiddenSeriesCategoryIds, appSettings,
).invoke(this)

/**
 * Gets the current window as start and end epoch millis. SearchScreen sets these to the moment a
 * search starts and one minute later.
 */
internal suspend fun CoroutineScope.currentPrograms(
    trimmed: String,
    sourceId: String?,
    epgRepository: EpgRepository,
    currentWindowStartEpochMillis: Long,
    currentWindowEndEpochMillis: Long,
): Result<List<EpgProgram>> = SearchScreenSearchScreenCurrentProgramsDeferredClosure14x1x1x1(
    trimmed, sourceId, epgRepository, currentWindowStartEpochMillis, currentWindowEndEpochMillis,
).invoke(this)

internal suspend fun CoroutineScope.catchupPrograms(
    liveTvRepository: LiveTvRepository,
    trimmed: String,
    currentWindowStartEpochMillis: Long,
    sourceId: String?,
    epgRepository: EpgRepository,
): Result<List<EpgProgram>> = SearchScreenSearchScreenCatchupProgramsDeferredClosure14x1x1x1(
    liveTvRepository, trimmed, currentWindowStartEpochMillis, sourceId, epgRepository,
).invoke(this)

internal suspend fun CoroutineScope.programChannels(liveTvRepository: LiveTvRepository, programChannelIds: Set<String>): List<Channel> =
    SearchScreenSearchScreenProgramChannelsClosure14x1x1x1(liveTvRepository, programChannelIds).invoke(this)

/**
 * Returns the three live kinds together, in the order channels, programmes on now, catch-up
 * programmes.
 */
internal suspend fun CoroutineScope.liveResults(
    trimmed: String,
    searchableLiveChannels: List<Channel>,
    currentPrograms: List<EpgProgram>,
    catchupPrograms: List<EpgProgram>,
    searchTerms: SearchTerms,
    liveCategoryNames: Map<String, String>,
    currentWindowStartEpochMillis: Long,
): Triple<List<ChannelSearchResult>, List<LiveProgramSearchResult>, List<CatchupProgramSearchResult>> =
    SearchScreenSearchScreenLiveResultsDeferredClosure14x1x1x1(
        trimmed, searchableLiveChannels, currentPrograms, catchupPrograms, searchTerms, liveCategoryNames, currentWindowStartEpochMillis,
    ).invoke(this)

// ---- focus and input actions ----

internal fun updateRecentSearches(
    coroutineScope: CoroutineScope,
    recentSearches: MutableState<List<String>>,
    context: Context,
    terms: List<String>,
) {
    // The in-memory list changes at once, so the screen updates straight away. The write to the
    // private recent_searches preferences runs on Dispatchers.IO, and apply() commits in the
    // background without reporting back.
    recentSearches.value = terms
    coroutineScope.launch(Dispatchers.IO) {
        // The whole list is stored as one JSON array string under terms, replacing the previous
        // list each time.
        context.getSharedPreferences("recent_searches", Context.MODE_PRIVATE)
            .edit()
            .putString("terms", JSONArray(terms).toString())
            .apply()
    }
}

/** Moves focus back to the search field without opening the keyboard. */
internal fun focusSearchInput(
    coroutineScope: CoroutineScope,
    searchInputEnabled: MutableState<Boolean>,
    keyboardOnSearchFieldFocus: MutableState<Boolean>,
    focusedResultKey: MutableState<String?>,
    searchInputFocused: MutableState<Boolean>,
    resultFocusRequest: MutableState<SearchResultFocusRequest?>,
    searchFocusRequester: FocusRequester,
    reason: String,
) {
    // Re-enables the field, since a disabled input is shown read-only, and turns off
    // keyboard-on-focus so returning from the results does not open the keyboard.
    searchInputEnabled.value = true
    keyboardOnSearchFieldFocus.value = false
    // Clearing the focused key and the pending request makes the result focus effect return early,
    // so it cannot pull focus back onto a card.
    focusedResultKey.value = null
    resultFocusRequest.value = null
    coroutineScope.launch {
        // Waits one frame so the field is laid out before focus is requested. searchInputFocused
        // is set only if the request succeeds.
        withFrameNanos { }
        if (searchFocusRequester.requestFocusSafelyWhenReady(SEARCH_TAG, "search_field", reason)) {
            searchInputFocused.value = true
        }
    }
}

/**
 * Hides the keyboard and moves to the first result; while the search still runs the move waits
 * for the results, and an empty finished search focuses the "clear" action.
 */
internal fun requestFirstResultFocusAfterKeyboardDismiss(
    keyboardController: SoftwareKeyboardController?,
    coroutineScope: CoroutineScope,
    query: MutableState<String>,
    searchInputEnabled: MutableState<Boolean>,
    keyboardOnSearchFieldFocus: MutableState<Boolean>,
    focusedResultKey: MutableState<String?>,
    searchInputFocused: MutableState<Boolean>,
    resultFocusRequest: MutableState<SearchResultFocusRequest?>,
    searchFocusRequester: FocusRequester,
    focusManager: FocusManager,
    isSearching: Boolean,
    results: MutableState<SearchResults?>,
    primarySearchInProgress: MutableState<Boolean>,
    focusFirstResultWhenAvailable: MutableState<Boolean>,
    completedSearchQuery: MutableState<String?>,
    emptyActionFocusRequester: FocusRequester,
    focusFirstResultRequestVersion: MutableLongState,
) {
    keyboardController?.hide()
    keyboardOnSearchFieldFocus.value = false
    val trimmed = query.value.trim()
    val firstKey = results.value?.firstResultFocusKey
    // The cases run in order. Results with a first key get a new versioned focus request. A search
    // still running sets a flag that the search effect honours once it finishes. A finished search
    // that found nothing for this exact query focuses Clear search. Anything else tries a plain
    // focus move down, and if nothing takes focus, returns to the field.
    when {
        firstKey != null -> {
            searchInputFocused.value = false
            // The version grows on every request, so asking for the same key twice still produces
            // a new request.
            focusFirstResultRequestVersion.longValue += 1
            resultFocusRequest.value = SearchResultFocusRequest(firstKey, focusFirstResultRequestVersion.longValue, "keyboard_down")
        }
        isSearching || primarySearchInProgress.value -> focusFirstResultWhenAvailable.value = true
        // A completedSearchQuery equal to the trimmed text means this query's search has finished.
        // With no first key, that search came back empty, so focus goes to the Clear search
        // button.
        trimmed.isNotEmpty() && completedSearchQuery.value == trimmed -> coroutineScope.launch {
            emptyActionFocusRequester.requestFocusSafelyWhenReady(SEARCH_TAG, "search_empty_action", "keyboard_down")
        }
        else -> if (!focusManager.moveFocus(FocusDirection.Down)) {
            focusSearchInput(
                coroutineScope, searchInputEnabled, keyboardOnSearchFieldFocus, focusedResultKey,
                searchInputFocused, resultFocusRequest, searchFocusRequester, "keyboard_down_empty",
            )
        }
    }
}

/** Up from the first result row goes back to the search field; otherwise to the next row's item. */
internal fun navigateResultVertically(
    results: MutableState<SearchResults?>,
    resultFocusRequestVersion: MutableLongState,
    resultFocusRequest: MutableState<SearchResultFocusRequest?>,
    coroutineScope: CoroutineScope,
    searchInputEnabled: MutableState<Boolean>,
    keyboardOnSearchFieldFocus: MutableState<Boolean>,
    focusedResultKey: MutableState<String?>,
    searchInputFocused: MutableState<Boolean>,
    searchFocusRequester: FocusRequester,
    rowIndex: Int,
    columnIndex: Int,
    delta: Int,
) {
    // adjacentFocusKey looks up the key in the row delta away. When there is none, Up from the top
    // row returns to the search field, and Down from the bottom row does nothing.
    val target = results.value?.adjacentFocusKey(rowIndex, columnIndex, delta)
    when {
        target != null -> {
            resultFocusRequestVersion.longValue += 1
            // The reason is derived from the sign of delta and travels with the request into the
            // focus log.
            resultFocusRequest.value = SearchResultFocusRequest(target, resultFocusRequestVersion.longValue, if (delta < 0) "row_up" else "row_down")
        }
        delta < 0 -> focusSearchInput(
            coroutineScope, searchInputEnabled, keyboardOnSearchFieldFocus, focusedResultKey,
            searchInputFocused, resultFocusRequest, searchFocusRequester, "results_top",
        )
        else -> Unit
    }
}

/** The first result and the result being restored get their own requesters; others need none. */
internal fun searchResultFocusRequester(
    itemFocusKey: String,
    firstResultFocusKey: String?,
    restoreFocusKey: String?,
    firstResultFocusRequester: FocusRequester,
    restoreResultFocusRequester: FocusRequester,
): FocusRequester? = when (itemFocusKey) {
    // The restore key is checked first, so a card that is both the restore target and the first
    // result gets the restore requester, the one the focus effect calls. Every other card gets
    // null and is reached by moving focus. A null restore or first key matches no card.
    restoreFocusKey -> restoreResultFocusRequester
    firstResultFocusKey -> firstResultFocusRequester
    else -> null
}

// ---- composables ----

@Composable
private fun SearchArtwork(url: String?, fallback: String?, style: SearchResultVisualStyle, modifier: Modifier) {
    val tokens = LocalAppearanceTokens.current
    val cleanUrl = url?.takeIf { it.isNotBlank() }
    // Posters are requested at 216 by 312 pixels and landscape tiles at 320 by 180, and each is
    // passed to the loader with visible priority.
    val width = if (style == SearchResultVisualStyle.Poster) 216 else 320
    val height = if (style == SearchResultVisualStyle.Poster) 312 else 180
    // The state holds the url together with its bitmap and restarts whenever the url changes. A
    // blank url becomes null, so nothing is loaded and the fallback shows.
    val bitmap by produceState<Pair<String?, Bitmap?>>(cleanUrl to null, cleanUrl) {
        value = cleanUrl to cleanUrl?.let { SafeImageLoader.load(it, width, height, 2_500, SafeImageLoader.ImageRequestPriority.Visible) }
    }
    Box(
        modifier = modifier.clip(RoundedCornerShape(6.dp)).background(tokens.colors.infoPanel),
        contentAlignment = Alignment.Center,
    ) {
        // Keeping the url guards against showing stale artwork. For example, after the url changes
        // from A to B, the state still holds A's bitmap until B loads, and this check shows the
        // fallback in the meantime.
        val artwork = bitmap.second.takeIf { bitmap.first == cleanUrl }
        if (artwork != null) {
            Image(
                bitmap = artwork.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = if (style == SearchResultVisualStyle.Poster) ContentScale.Crop else ContentScale.Fit,
            )
        } else {
            // The fallback is the first two characters of the trimmed label in upper case; for
            // example, "news 24" gives "NE". A null or blank label shows N.
            LocalizedText(
                text = fallback?.trim()?.take(2)?.uppercase(Locale.US).orEmpty().ifEmpty { "N" },
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.sp(20),
                fontWeight = FontWeight.Bold,
            )
        }
    }
}

@Composable
internal fun SearchResultCard(
    title: String,
    subtitle: String,
    description: String?,
    posterUrl: String?,
    logoUrl: String?,
    logoFallbackLabel: String?,
    visualStyle: SearchResultVisualStyle,
    typeLabel: String,
    focusRequester: FocusRequester?,
    onNavigateLeft: (() -> Unit)?,
    onNavigateRight: (() -> Unit)?,
    onNavigateUp: () -> Unit,
    onNavigateDown: () -> Unit,
    onFocused: () -> Unit,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
) {
    val tokens = LocalAppearanceTokens.current
    // Posters make cards 128 dp wide with 172 dp artwork; landscape tiles make them 240 dp wide
    // with 120 dp artwork.
    val poster = visualStyle == SearchResultVisualStyle.Poster
    NerdyTvCard(
        modifier = Modifier
            .width(if (poster) 128.dp else 240.dp)
            .onFocusChanged { if (it.isFocused) onFocused() },
        focusRequester = focusRequester,
        padding = PaddingValues(4.dp),
        onClick = onClick,
        onMoveLeft = onNavigateLeft,
        onMoveRight = onNavigateRight,
        onMoveUp = onNavigateUp,
        onMoveDown = onNavigateDown,
        onLongClick = onLongClick,
    ) { focused ->
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A poster url wins over a logo url, and the fallback label wins over the title, so
            // channel tiles fall back to the channel name.
            SearchArtwork(
                url = posterUrl ?: logoUrl,
                fallback = logoFallbackLabel ?: title,
                style = visualStyle,
                modifier = Modifier.fillMaxWidth().height(if (poster) 172.dp else 120.dp),
            )
            LocalizedText(
                text = title,
                color = if (focused) tokens.colors.focusedText else tokens.colors.primaryText,
                fontSize = tokens.typography.sp(13),
                fontWeight = FontWeight.Bold,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )
            // Blank parts are dropped before joining, so a card with no subtitle shows only its
            // type label, without a trailing separator.
            LocalizedText(
                text = listOf(typeLabel, subtitle).filter(String::isNotBlank).joinToString(" • "),
                color = if (focused) tokens.colors.focusedText else tokens.colors.secondaryText,
                fontSize = tokens.typography.sp(11),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Only landscape cards show a description, limited to two lines. Posters never do,
            // even when a description is given.
            if (!poster && !description.isNullOrBlank()) {
                LocalizedText(
                    text = description,
                    color = if (focused) tokens.colors.focusedText else tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(11),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/** One titled row of results of a single kind. */
@Composable
private fun <TItem> SearchResultCarouselRow(
    title: String,
    items: List<TItem>,
    rowIndex: Int,
    visualStyle: SearchResultVisualStyle,
    typeLabel: String,
    itemFocusKey: (TItem) -> String,
    itemTitle: (TItem) -> String,
    itemSubtitle: (TItem) -> String,
    firstResultFocusKey: String?,
    restoreFocusKey: String?,
    firstResultFocusRequester: FocusRequester,
    restoreResultFocusRequester: FocusRequester,
    onNavigateLeftBoundary: () -> Unit,
    onNavigateVertical: (Int, Int, Int) -> Unit,
    onFocused: (TItem, Int) -> Unit,
    onClick: (TItem, Int, Int) -> Unit,
    onLongClick: ((TItem, Int, Int) -> Unit)?,
    itemDescription: (TItem) -> String? = SearchScreenSearchResultCarouselRowClosure1x1,
    itemPosterUrl: (TItem) -> String? = SearchScreenSearchResultCarouselRowClosure2x1,
    itemLogoUrl: (TItem) -> String? = SearchScreenSearchResultCarouselRowClosure3x1,
    itemLogoFallbackLabel: (TItem) -> String? = SearchScreenSearchResultCarouselRowClosure4x1,
    listState: LazyListState = rememberLazyListState(),
) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        val tokens = LocalAppearanceTokens.current
        LocalizedText(text = title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(16), fontWeight = FontWeight.Bold)
        LazyRow(state = listState, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // The item key is derived from itemFocusKey, and each index's content is built from
            // the same callbacks, focus keys, requesters and row index that this row received.
            items(
                items.size,
                SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x1(
                    { _: Int, item: TItem -> itemFocusKey(item) },
                    items,
                ),
                SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x2(items),
                { itemIndex -> SearchScreenSearchResultCarouselRowLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure310x309x308x3(
                    items,
                    itemTitle,
                    itemSubtitle,
                    itemDescription,
                    itemPosterUrl,
                    itemLogoUrl,
                    itemLogoFallbackLabel,
                    visualStyle,
                    typeLabel,
                    itemFocusKey,
                    firstResultFocusKey,
                    restoreFocusKey,
                    firstResultFocusRequester,
                    restoreResultFocusRequester,
                    onNavigateLeftBoundary,
                    onNavigateVertical,
                    rowIndex,
                    onFocused,
                    onClick,
                    onLongClick,
                    items,
                ).invoke(this, itemIndex) },
            )
        }
    }
}

/** Long-pressing a result offers to add it to, or remove it from, the favourites. */
@Composable
private fun SearchFavoriteActionOverlay(
    target: SearchFavoriteActionTarget,
    isFavorite: Boolean,
    onToggle: () -> Unit,
    onDismiss: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    val actionFocusRequester = remember { FocusRequester() }
    // Recreated as true for each new target and handed to the preview key handler below.
    val consumeOpeningSelectRelease = remember(target) { mutableStateOf(true) }
    // Focus goes to the toggle button once it is ready, so OK acts on the toggle before Cancel and
    // focus does not stay on the card underneath.
    LaunchedEffect(target) { actionFocusRequester.requestFocusSafelyWhenReady(SEARCH_TAG, "search_favorite_action") }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim)
            .onPreviewKeyEvent(SearchScreenSearchFavoriteActionOverlayClosure2x1x1(consumeOpeningSelectRelease)),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(modifier = Modifier.width(460.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                LocalizedText(text = target.title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(18), fontWeight = FontWeight.Bold)
                LocalizedText(text = target.mediaTypeLabel, color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(13))
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    NerdyTvActionButton(
                        text = if (isFavorite) "Remove from favorites" else "Add to favorites",
                        onClick = onToggle,
                        focusRequester = actionFocusRequester,
                    )
                    NerdyTvActionButton(text = "Cancel", onClick = onDismiss)
                }
            }
        }
    }
}

/**
 * Search across live channels, programmes on now, catch-up programmes, movies and TV shows, with
 * recent searches under the field.
 */
@Composable
fun SearchScreen(
    liveTvRepository: LiveTvRepository,
    vodRepository: VodRepository,
    epgRepository: EpgRepository,
    favoritesRepository: FavoritesRepository,
    channelLibraryRepository: ChannelLibraryRepository,
    appSettings: AppSettings,
    sourceId: String?,
    query: String,
    navigationSnapshot: SearchNavigationSnapshot?,
    navigationRestoreRequestVersion: Long,
    menuReturnFocusVersion: Long,
    onQueryChanged: (String) -> Unit,
    onNavigationSnapshotChanged: (SearchNavigationSnapshot?) -> Unit,
    onPlayChannel: (Channel) -> Unit,
    onPlayRequest: (PlaybackRequest) -> Unit,
    onOpenMovie: (MovieSummary) -> Unit,
    onOpenSeries: (SeriesSummary) -> Unit,
    onBack: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
    restoreFocusKey: String? = null,
    onRestoreFocusHandled: () -> Unit = {},
) {
    val tokens = LocalAppearanceTokens.current
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // rememberUpdatedState lets the long-running search effect read the latest settings without
    // restarting when they change.
    val appSettingsState = rememberUpdatedState(appSettings)
    // A navigation snapshot's query wins over the query argument, and only on first composition.
    // Later changes to either argument do not replace what the user typed.
    val queryState = remember { mutableStateOf(navigationSnapshot?.query ?: query) }
    val recentSearches = remember { mutableStateOf(emptyList<String>()) }
    val results = remember { mutableStateOf<SearchResults?>(null) }
    val primarySearchInProgress = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val searchInputEnabled = remember { mutableStateOf(true) }
    // The keyboard opens on field focus only for a fresh screen. A screen restored from a snapshot
    // keeps the keyboard closed.
    val keyboardOnSearchFieldFocus = remember { mutableStateOf(navigationSnapshot == null) }
    // On return, the snapshot's focused key comes first, then restoreFocusKey. Either one feeds
    // requestedKey below.
    val focusedResultKey = remember { mutableStateOf(navigationSnapshot?.focusedResultKey ?: restoreFocusKey) }
    val searchInputFocused = remember { mutableStateOf(false) }
    val emptyActionFocused = remember { mutableStateOf(false) }
    val resultFocusRequest = remember { mutableStateOf<SearchResultFocusRequest?>(null) }
    val resultFocusRequestVersion = remember { mutableLongStateOf(0L) }
    val focusFirstResultWhenAvailable = remember { mutableStateOf(false) }
    val completedSearchQuery = remember { mutableStateOf<String?>(null) }
    val focusFirstResultRequestVersion = remember { mutableLongStateOf(0L) }
    val favoriteActionTarget = remember { mutableStateOf<SearchFavoriteActionTarget?>(null) }
    val searchFocusRequester = remember { FocusRequester() }
    val emptyActionFocusRequester = remember { FocusRequester() }
    val recentSearchFocusRequester = remember { FocusRequester() }
    val firstResultFocusRequester = remember { FocusRequester() }
    val restoreResultFocusRequester = remember { FocusRequester() }
    val resultsListState = rememberLazyListState()
    val liveCategories by liveTvRepository.observeCategories().collectAsState(initial = emptyList())
    val movieCategories by vodRepository.movieCategories.collectAsState()
    val seriesCategories by vodRepository.seriesCategories.collectAsState()
    val favoriteMovies by favoritesRepository.favoriteMovies.collectAsState()
    val favoriteSeries by favoritesRepository.favoriteSeries.collectAsState()
    val favoriteChannels by channelLibraryRepository.favoriteChannels.collectAsState()
    // isSearching is this composition's snapshot of the in-progress flag. The helpers also receive
    // the flag holder itself, so they can read its live value.
    val isSearching = primarySearchInProgress.value

    // Recent searches are loaded once per screen, on Dispatchers.IO.
    LaunchedEffect(Unit) {
        recentSearches.value = withContext(Dispatchers.IO, SearchScreenSearchScreenClosure4x1x1(context))
    }
    // Reapplies the snapshot's query and focused key for each positive restore version and keeps
    // the keyboard closed. Version 0 or a missing snapshot does nothing.
    LaunchedEffect(navigationRestoreRequestVersion) {
        val snapshot = navigationSnapshot ?: return@LaunchedEffect
        if (navigationRestoreRequestVersion <= 0L) return@LaunchedEffect
        queryState.value = snapshot.query
        focusedResultKey.value = snapshot.focusedResultKey
        keyboardOnSearchFieldFocus.value = false
    }
    LaunchedEffect(onNavigationSnapshotChanged, block = SearchScreenSearchScreenClosure8x1(onNavigationSnapshotChanged, resultsListState, queryState, focusedResultKey))
    // The search restarts on a new query, when live categories first arrive, or when the source
    // changes. A restart cancels the running search, including during the 300 ms wait.
    LaunchedEffect(queryState.value, liveCategories.isNotEmpty(), sourceId) {
        val trimmed = queryState.value.trim()
        val searchTerms = SearchTerms(trimmed)
        // Text that is not ready for an interactive search clears results and the finished query
        // at once, with no delay, so results for old text never stay on screen.
        if (!searchTerms.isReadyForInteractiveSearch) {
            results.value = null
            primarySearchInProgress.value = false
            completedSearchQuery.value = null
            return@LaunchedEffect
        }
        // Debounce: for example, typing three letters 100 ms apart restarts the effect twice, and
        // only the last text gets past the wait and starts a search.
        delay(300L)
        primarySearchInProgress.value = true
        errorMessage.value = null
        val searchStartedAt = SystemClock.elapsedRealtime()
        // The programme window for this search runs from now to 60,000 ms later.
        val now = System.currentTimeMillis()
        val settings = appSettingsState.value
        // searchApplied is a mutable boolean holder handed to loadSearchResults, which may set it.
        // It is read once the scope returns.
        val searchApplied = Ref.BooleanRef()
        // coroutineScope waits for every child that loadSearchResults starts, so the lines after
        // it run only once all stages have ended.
        coroutineScope {
            loadSearchResults(
                trimmed = trimmed,
                searchStartedAt = searchStartedAt,
                sourceId = sourceId.orEmpty(),
                liveSourceOrganization = settings.liveTvOrganization.forSource(sourceId),
                liveSearchInputsReady = liveCategories.isNotEmpty(),
                searchApplied = searchApplied,
                searchTerms = searchTerms,
                liveTvRepository = liveTvRepository,
                vodRepository = vodRepository,
                liveCategoryNames = liveCategories.associate { it.id to it.name },
                currentWindowStartEpochMillis = now,
                currentWindowEndEpochMillis = now + 60_000L,
                appSettings = appSettingsState,
                hiddenLiveCategoryIds = settings.categoryVisibility.hiddenLiveIdsForSource(sourceId),
                errorMessage = errorMessage,
                movieCategoryNames = movieCategories.associate { it.id to it.name },
                hiddenMovieCategoryIds = settings.categoryVisibility.hiddenMovieIdsForSource(sourceId),
                seriesCategoryNames = seriesCategories.associate { it.id to it.name },
                hiddenSeriesCategoryIds = settings.categoryVisibility.hiddenSeriesIdsForSource(sourceId),
                query = queryState,
                results = results,
                primarySearchInProgress = primarySearchInProgress,
                epgRepository = epgRepository,
            )
        }
        primarySearchInProgress.value = false
        // If the text changed while the search ran, completedSearchQuery is left alone, so the
        // no-results message and the recent searches only follow the query on screen.
        if (queryState.value.trim() != trimmed) return@LaunchedEffect
        completedSearchQuery.value = trimmed
        // Only a search that was applied and found something is added to recent searches.
        // rememberSearchTerm builds the new list from the old one.
        if (searchApplied.element && results.value?.isEmpty() == false) {
            updateRecentSearches(coroutineScope, recentSearches, context, rememberSearchTerm(recentSearches.value, trimmed))
        }
        // Honours a Down or Go pressed while the search was running. With no results the flag is
        // simply cleared and focus stays where it is.
        if (focusFirstResultWhenAvailable.value) {
            focusFirstResultWhenAvailable.value = false
            results.value?.firstResultFocusKey?.let { key ->
                focusFirstResultRequestVersion.longValue += 1
                resultFocusRequest.value = SearchResultFocusRequest(key, focusFirstResultRequestVersion.longValue, "results_ready")
            }
        }
    }
    // A result focus request scrolls its row into view, then focuses the requested card.
    val requestedKey = resultFocusRequest.value?.focusKey ?: focusedResultKey.value?.takeIf { restoreFocusKey != null || navigationSnapshot != null }
    // Keyed on the request id and the results, so a request whose key is not yet in the results
    // waits and runs again when new results arrive.
    LaunchedEffect(resultFocusRequest.value?.requestId, results.value) {
        val request = resultFocusRequest.value ?: return@LaunchedEffect
        val lazyIndex = results.value?.lazyListIndexOfFocusKey(request.focusKey) ?: return@LaunchedEffect
        // Scrolls before focusing because a lazy list composes only visible items, then waits one
        // frame so the card exists before focus is requested.
        resultsListState.scrollToItem(lazyIndex + 1)
        withFrameNanos { }
        // The requested card carries the restore requester, since the rows take the request's key
        // as their restore key.
        if (restoreResultFocusRequester.requestFocusSafelyWhenReady(SEARCH_TAG, "search_result", request.reason)) {
            focusedResultKey.value = request.focusKey
            // Restore completion is reported only when focus has actually landed on the restore
            // key.
            if (request.focusKey == restoreFocusKey) onRestoreFocusHandled()
        }
    }
    LaunchedEffect(menuReturnFocusVersion) {
        if (menuReturnFocusVersion > 0L) {
            // Returning from the menu refocuses the last result only if it is still in the current
            // results; otherwise focus goes to the search field.
            focusedResultKey.value?.takeIf { results.value?.focusPositionOfFocusKey(it) != null }?.let { key ->
                resultFocusRequestVersion.longValue += 1
                resultFocusRequest.value = SearchResultFocusRequest(key, resultFocusRequestVersion.longValue, "menu_return")
            } ?: searchFocusRequester.requestFocusSafelyWhenReady(SEARCH_TAG, "search_field", "menu_return")
        }
    }

    // Binds the screen's holders once, so vertical navigation needs only a row, a column and a
    // delta.
    fun navigateVertical(rowIndex: Int, column: Int, delta: Int) = navigateResultVertically(
        results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
        keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester, rowIndex, column, delta,
    )

    val currentResults = results.value
    val timeFormat = appSettings.appearance.timeFormat
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(tokens.colors.background)
            .onPreviewKeyEvent(SearchScreenSearchScreenClosure15x1x1(searchInputFocused, emptyActionFocused, focusedResultKey))
            .onPreviewKeyEvent { event ->
                val isBack = event.key == Key.Back || event.key.nativeKeyCode == android.view.KeyEvent.KEYCODE_BACK
                // While no favourite overlay is open, Back is taken on both its down and its up,
                // and onBack fires only on the up. With the overlay open, Back passes through to
                // the overlay.
                if (isBack && event.type == KeyEventType.KeyUp && favoriteActionTarget.value == null) {
                    onBack()
                }
                isBack && favoriteActionTarget.value == null
            },
    ) {
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 16.dp),
            state = resultsListState,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            item(key = "search_header") {
                Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // The keyboard's Next and Go actions both hide it and move to the first
                    // result, or arrange for that once results arrive.
                    val focusFirstResult = {
                        requestFirstResultFocusAfterKeyboardDismiss(
                            keyboardController, coroutineScope, queryState, searchInputEnabled, keyboardOnSearchFieldFocus,
                            focusedResultKey, searchInputFocused, resultFocusRequest, searchFocusRequester, focusManager,
                            isSearching, results, primarySearchInProgress, focusFirstResultWhenAvailable, completedSearchQuery,
                            emptyActionFocusRequester, focusFirstResultRequestVersion,
                        )
                    }
                    BrandedInputField(
                        label = "Search",
                        value = queryState.value,
                        onValueChange = { value ->
                            queryState.value = value
                            onQueryChanged(value)
                        },
                        placeholder = "Channels, programmes, movies, TV shows",
                        modifier = Modifier.fillMaxWidth(),
                        focusRequester = searchFocusRequester,
                        isSingleLine = true,
                        imeAction = ImeAction.Search,
                        keyboardOnFocus = keyboardOnSearchFieldFocus.value,
                        readOnly = !searchInputEnabled.value,
                        onFocusChange = { focused -> searchInputFocused.value = focused },
                        onNext = focusFirstResult,
                        onGo = focusFirstResult,
                        onBack = onBack,
                    )
                    when {
                        // Searching… shows only while no results are on screen. Earlier results
                        // stay visible while a new search runs.
                        isSearching && currentResults == null -> LocalizedText(
                            text = "Searching…",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(13),
                        )
                        // No results shows only when the finished query equals the trimmed text on
                        // screen, so an empty answer for older text is not reported.
                        currentResults?.isEmpty() == true && completedSearchQuery.value == queryState.value.trim() -> Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                        ) {
                            LocalizedText(
                                text = "No results for \"${queryState.value.trim()}\"",
                                color = tokens.colors.secondaryText,
                                fontSize = tokens.typography.sp(14),
                            )
                            // Clearing the text restarts the search effect, which clears the
                            // results, and focus returns to the field with the keyboard closed.
                            NerdyTvActionButton(
                                text = "Clear search",
                                onClick = {
                                    queryState.value = ""
                                    onQueryChanged("")
                                    focusSearchInput(
                                        coroutineScope, searchInputEnabled, keyboardOnSearchFieldFocus, focusedResultKey,
                                        searchInputFocused, resultFocusRequest, searchFocusRequester, "clear_search",
                                    )
                                },
                                modifier = Modifier.onFocusChanged { emptyActionFocused.value = it.isFocused },
                                focusRequester = emptyActionFocusRequester,
                                onMoveUp = { searchFocusRequester.requestFocusSafely(SEARCH_TAG, "search_field", "clear_up") },
                            )
                        }
                    }
                    errorMessage.value?.let { message ->
                        LocalizedText(text = message, color = tokens.colors.error, fontSize = tokens.typography.sp(12), maxLines = 3)
                    }
                    // Recent searches show only with a blank query. Their keys are positions in
                    // the list, such as recent_0.
                    if (queryState.value.isBlank() && recentSearches.value.isNotEmpty()) {
                        LocalizedText(text = "Recent searches", color = tokens.colors.secondaryText, fontSize = tokens.typography.sp(13))
                        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            val recent = recentSearches.value
                            items(
                                recent.size,
                                SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x1(
                                    { index: Int, _: Any? -> "recent_$index" },
                                    recent,
                                ),
                                SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x2(recent),
                                { itemIndex -> SearchScreenSearchScreenLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure264x258x140x139x3(
                                    recent, recentSearchFocusRequester, onQueryChanged, coroutineScope, context, keyboardController,
                                    focusManager, isSearching, queryState, recentSearches, searchInputEnabled, keyboardOnSearchFieldFocus,
                                    focusedResultKey, searchInputFocused, resultFocusRequest, searchFocusRequester, results,
                                    primarySearchInProgress, focusFirstResultWhenAvailable, completedSearchQuery, emptyActionFocusRequester,
                                    focusFirstResultRequestVersion, tokens,
                                ).invoke(this, itemIndex) },
                            )
                        }
                    }
                }
            }
            // Result rows exist only once a search has produced results. Every row shares the same
            // first key, restore key and pair of requesters.
            if (currentResults != null) {
                val firstKey = currentResults.firstResultFocusKey
                val restoreKey = requestedKey
                val toSearchField = {
                    focusSearchInput(
                        coroutineScope, searchInputEnabled, keyboardOnSearchFieldFocus, focusedResultKey,
                        searchInputFocused, resultFocusRequest, searchFocusRequester, "results_left",
                    )
                }
                val onFavoriteLongClick: (SearchFavoriteActionTarget) -> Unit = { target -> favoriteActionTarget.value = target }
                // rowIndexOf gives null for a kind with no row, and the index it does give is what
                // the row reports for vertical moves.
                currentResults.rowIndexOf(SearchResultType.Movie)?.let { rowIndex ->
                    item(key = "movies") {
                        SearchResultCarouselRow(
                            title = "Movies",
                            items = currentResults.movies,
                            rowIndex = rowIndex,
                            visualStyle = SearchResultVisualStyle.Poster,
                            typeLabel = "Movie",
                            itemFocusKey = ::getMovieSearchFocusKey,
                            itemTitle = { it.title },
                            itemSubtitle = { listOfNotNull(it.releaseYear, it.genre).joinToString(" • ") },
                            firstResultFocusKey = firstKey,
                            restoreFocusKey = restoreKey,
                            firstResultFocusRequester = firstResultFocusRequester,
                            restoreResultFocusRequester = restoreResultFocusRequester,
                            onNavigateLeftBoundary = toSearchField,
                            onNavigateVertical = SearchScreenSearchScreenClosure15x2x16x1x1x6x1(
                                results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
                                keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester,
                            ),
                            onFocused = { movie, _ -> focusedResultKey.value = getMovieSearchFocusKey(movie) },
                            onClick = { movie, _, _ -> onOpenMovie(movie) },
                            onLongClick = { movie, _, _ -> onFavoriteLongClick(SearchFavoriteActionTarget.Movie(movie)) },
                            itemPosterUrl = { it.posterUrl },
                        )
                    }
                }
                currentResults.rowIndexOf(SearchResultType.Series)?.let { rowIndex ->
                    item(key = "series") {
                        SearchResultCarouselRow(
                            title = "TV Shows",
                            items = currentResults.series,
                            rowIndex = rowIndex,
                            visualStyle = SearchResultVisualStyle.Poster,
                            typeLabel = "TV Show",
                            itemFocusKey = ::getSeriesSearchFocusKey,
                            itemTitle = { it.title },
                            itemSubtitle = { listOfNotNull(it.releaseYear, it.genre).joinToString(" • ") },
                            firstResultFocusKey = firstKey,
                            restoreFocusKey = restoreKey,
                            firstResultFocusRequester = firstResultFocusRequester,
                            restoreResultFocusRequester = restoreResultFocusRequester,
                            onNavigateLeftBoundary = toSearchField,
                            onNavigateVertical = SearchScreenSearchScreenClosure15x2x16x1x2x6x1(
                                results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
                                keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester,
                            ),
                            onFocused = { series, _ -> focusedResultKey.value = getSeriesSearchFocusKey(series) },
                            onClick = { series, _, _ -> onOpenSeries(series) },
                            onLongClick = { series, _, _ -> onFavoriteLongClick(SearchFavoriteActionTarget.Series(series)) },
                            itemPosterUrl = { it.posterUrl },
                        )
                    }
                }
                currentResults.rowIndexOf(SearchResultType.Channel)?.let { rowIndex ->
                    item(key = "channels") {
                        SearchResultCarouselRow(
                            title = "Live channels",
                            items = currentResults.channels,
                            rowIndex = rowIndex,
                            visualStyle = SearchResultVisualStyle.Landscape,
                            typeLabel = "Channel",
                            itemFocusKey = { it.searchFocusKey },
                            itemTitle = { it.channel.name },
                            itemSubtitle = { it.subtitle },
                            firstResultFocusKey = firstKey,
                            restoreFocusKey = restoreKey,
                            firstResultFocusRequester = firstResultFocusRequester,
                            restoreResultFocusRequester = restoreResultFocusRequester,
                            onNavigateLeftBoundary = toSearchField,
                            onNavigateVertical = SearchScreenSearchScreenClosure15x2x16x1x3x8x1(
                                results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
                                keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester,
                            ),
                            onFocused = { result, _ -> focusedResultKey.value = result.searchFocusKey },
                            onClick = { result, _, _ -> onPlayChannel(result.channel) },
                            onLongClick = { result, _, _ ->
                                onFavoriteLongClick(SearchFavoriteActionTarget.Channel(result.channel, result.searchFocusKey))
                            },
                            itemDescription = { it.currentProgram?.title },
                            itemLogoUrl = { it.channel.logoUrl },
                            itemLogoFallbackLabel = { it.channel.name },
                        )
                    }
                }
                currentResults.rowIndexOf(SearchResultType.CatchupProgram)?.let { rowIndex ->
                    item(key = "catchup") {
                        // Catch-up cards have no long-press favourite action. Clicking plays the
                        // recorded programme through its own playback request rather than the
                        // channel.
                        SearchResultCarouselRow(
                            title = "Catch-up",
                            items = currentResults.catchupPrograms,
                            rowIndex = rowIndex,
                            visualStyle = SearchResultVisualStyle.Landscape,
                            typeLabel = "Catch-up",
                            itemFocusKey = { it.searchFocusKey },
                            itemTitle = { it.program.title },
                            itemSubtitle = { it.subtitle(timeFormat) },
                            firstResultFocusKey = firstKey,
                            restoreFocusKey = restoreKey,
                            firstResultFocusRequester = firstResultFocusRequester,
                            restoreResultFocusRequester = restoreResultFocusRequester,
                            onNavigateLeftBoundary = toSearchField,
                            onNavigateVertical = SearchScreenSearchScreenClosure15x2x16x1x4x8x1(
                                results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
                                keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester,
                            ),
                            onFocused = { result, _ -> focusedResultKey.value = result.searchFocusKey },
                            onClick = { result, _, _ ->
                                coroutineScope.launch {
                                    // A failure shows in the screen's error line, classified under
                                    // the Search area, with a catch-up default message.
                                    liveTvRepository.createCatchupPlaybackRequest(result.channel, result.program)
                                        .onSuccess(onPlayRequest)
                                        .onFailure { error ->
                                            errorMessage.value = com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
                                                .classify(error, com.nordavex.nerdypopcorn.error.NerdyErrorArea.Search, "Catch-up is unavailable for this programme.")
                                                .toDisplayMessage()
                                        }
                                }
                            },
                            onLongClick = null,
                            itemDescription = { it.program.description },
                            itemLogoUrl = { it.channel.logoUrl },
                            itemLogoFallbackLabel = { it.channel.name },
                        )
                    }
                }
                currentResults.rowIndexOf(SearchResultType.LiveProgram)?.let { rowIndex ->
                    item(key = "live_programs") {
                        // On now cards play the channel live, and a long press favourites the
                        // channel rather than the programme.
                        SearchResultCarouselRow(
                            title = "On now",
                            items = currentResults.livePrograms,
                            rowIndex = rowIndex,
                            visualStyle = SearchResultVisualStyle.Landscape,
                            typeLabel = "Live",
                            itemFocusKey = { it.searchFocusKey },
                            itemTitle = { it.program.title },
                            itemSubtitle = { it.subtitle(timeFormat) },
                            firstResultFocusKey = firstKey,
                            restoreFocusKey = restoreKey,
                            firstResultFocusRequester = firstResultFocusRequester,
                            restoreResultFocusRequester = restoreResultFocusRequester,
                            onNavigateLeftBoundary = toSearchField,
                            onNavigateVertical = SearchScreenSearchScreenClosure15x2x16x1x5x8x1(
                                results, resultFocusRequestVersion, resultFocusRequest, coroutineScope, searchInputEnabled,
                                keyboardOnSearchFieldFocus, focusedResultKey, searchInputFocused, searchFocusRequester,
                            ),
                            onFocused = { result, _ -> focusedResultKey.value = result.searchFocusKey },
                            onClick = { result, _, _ -> onPlayChannel(result.channel) },
                            onLongClick = { result, _, _ ->
                                onFavoriteLongClick(SearchFavoriteActionTarget.Channel(result.channel, result.searchFocusKey))
                            },
                            itemDescription = { it.program.description },
                            itemLogoUrl = { it.channel.logoUrl },
                            itemLogoFallbackLabel = { it.channel.name },
                        )
                    }
                }
            }
        }
        // The favourite check compares against sets of stable keys and channel ids that are
        // rebuilt on each composition while the overlay is open.
        favoriteActionTarget.value?.let { target ->
            val isFavorite = target.isFavorite(
                favoriteMovies.map { it.stableKey }.toSet(),
                favoriteSeries.map { it.stableKey }.toSet(),
                favoriteChannels.map { it.id }.toSet(),
            )
            // Toggling closes the overlay before the repository call runs. The source id, or an
            // empty one when there is none, serves as the profile id, and the logged wasFavorite
            // is the state before the toggle.
            SearchFavoriteActionOverlay(
                target = target,
                isFavorite = isFavorite,
                onToggle = {
                    favoriteActionTarget.value = null
                    val profileId = sourceId.orEmpty()
                    coroutineScope.launch {
                        when (target) {
                            is SearchFavoriteActionTarget.Movie -> favoritesRepository.toggleMovie(profileId, target.movie)
                            is SearchFavoriteActionTarget.Series -> favoritesRepository.toggleSeries(profileId, target.series)
                            is SearchFavoriteActionTarget.Channel -> channelLibraryRepository.toggleFavorite(profileId, target.channel)
                        }
                        Log.i(SEARCH_TAG, "search_favorite_toggle type=${target.mediaTypeLogLabel} wasFavorite=$isFavorite")
                    }
                },
                onDismiss = { favoriteActionTarget.value = null },
            )
        }
    }
}
