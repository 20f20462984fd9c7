/*
 * Builds the sports hub screen. Provider events for the active playlist are loaded, merged into
 * one group per event, given a clock-based status and live scores, and split into a today window
 * and a week window. The screen then filters them by sport and league and shows them as a hero
 * banner with sectioned rows, or as a league grid. Choosing an event resolves its channel rows
 * against an index of the playlist's cached channels and adds channels whose guide lists the event
 * near its start. A picker then plays the chosen channel or saves a reminder. SportsScreen keeps
 * all state in remembered holders and passes them to the loading and focus helpers, which drop
 * stale work by comparing increasing request ids.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import android.os.SystemClock
import android.util.Log
import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.nativeKeyCode
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.SportsEvent
import com.nordavex.nerdypopcorn.data.SportsEventChannel
import com.nordavex.nerdypopcorn.data.SportsEventsQuery
import com.nordavex.nerdypopcorn.data.SportsEventsResponse
import com.nordavex.nerdypopcorn.data.SportsLiveScore
import com.nordavex.nerdypopcorn.data.SportsRepository
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.SPORTS_ALL_FILTER_VALUE
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.SportsSportFilterOptions
import com.nordavex.nerdypopcorn.domain.sportsGenreValueForEvent
import com.nordavex.nerdypopcorn.error.NerdyErrorArea
import com.nordavex.nerdypopcorn.error.NerdyErrorClassifier
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.domain.QualifiedChannelKey
import com.nordavex.nerdypopcorn.multiplaylist.ui.hasMultiPlaylistChannelProjection
import com.nordavex.nerdypopcorn.multiplaylist.ui.multiPlaylistVisibleChannelsForAll
import com.nordavex.nerdypopcorn.navigation.SportsNavigationSnapshot
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.sportsreminder.DEFAULT_SPORTS_REMINDER_LEAD_MINUTES
import com.nordavex.nerdypopcorn.sportsreminder.SPORTS_AUTO_TUNE_COUNTDOWN_MILLIS
import com.nordavex.nerdypopcorn.sportsreminder.STATUS_CANCELLED
import com.nordavex.nerdypopcorn.sportsreminder.STATUS_ENDED
import com.nordavex.nerdypopcorn.sportsreminder.STATUS_LIVE
import com.nordavex.nerdypopcorn.sportsreminder.STATUS_POSTPONED
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminder
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOption
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMenuOverlay
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderMode
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderRepository
import com.nordavex.nerdypopcorn.sportsreminder.SportsSelectReleaseAction
import com.nordavex.nerdypopcorn.sportsreminder.sportsSelectReleaseAction
import com.nordavex.nerdypopcorn.ui.components.NerdyErrorState
import com.nordavex.nerdypopcorn.ui.components.NerdyLoadingState
import com.nordavex.nerdypopcorn.ui.components.NerdyOverlayPanel
import com.nordavex.nerdypopcorn.ui.components.NerdyTvActionButton
import com.nordavex.nerdypopcorn.ui.components.NerdyTvCard
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafelyWhenReady
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Log tag for every Log call in this file, also passed as the tag to the focus requests that take
 * one.
 */
private const val SPORTS_TAG = "SportsHub"

/** A finished event stays listed this long after its end, so late scores can still be seen. */
private const val SPORTS_ENDED_GRACE_MILLIS = 3L * 60L * 60L * 1000L

/** Assumed length of an event whose end time the provider left out. */
private const val SPORTS_DEFAULT_DURATION_MILLIS = 3L * 60L * 60L * 1000L

/** Channel clicks are ignored this long after the picker opens, so the opening press cannot pick one. */
private const val SPORTS_PICKER_SELECT_GUARD_MILLIS = 350L

/**
 * Window keys double as the keys of the map that prepareEligibleSportsWindows returns. They are
 * also the values selectedWindow holds, starting at today unless a navigation snapshot names
 * another.
 */
internal const val SPORTS_WINDOW_TODAY = "today"
/**
 * This is the only window loadSports asks the provider for; the today list is cut from these
 * events locally by the midnight check in prepareEligibleSportsWindows.
 */
internal const val SPORTS_WINDOW_WEEK = "week"

// ---- keys ----

internal fun KeyEvent.isSportsBack(): Boolean =
    key == Key.Back || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_BACK || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ESCAPE

/**
 * Each direction check accepts the Compose key or the raw Android key code, so a device that
 * reports only one of the two still moves focus.
 */
internal fun KeyEvent.isSportsDirectionUp(): Boolean = key == Key.DirectionUp || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_UP

/**
 * Down is what the filter chips and cards use to step from the filter rows to the events and
 * between grid rows.
 */
internal fun KeyEvent.isSportsDirectionDown(): Boolean = key == Key.DirectionDown || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_DOWN

/**
 * Left on the first column or first chip is where cards and chips may open the side menu instead
 * of moving.
 */
internal fun KeyEvent.isSportsDirectionLeft(): Boolean = key == Key.DirectionLeft || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_LEFT

/**
 * Right moves between cards in a row or grid.
 */
internal fun KeyEvent.isSportsDirectionRight(): Boolean = key == Key.DirectionRight || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_RIGHT

/**
 * Centre, Enter and numeric-pad Enter all count as select, and the raw centre and Enter codes are
 * checked too; the hero banner uses this to split short presses from long presses.
 */
internal fun KeyEvent.isSportsSelect(): Boolean =
    key == Key.DirectionCenter || key == Key.Enter || key == Key.NumPadEnter ||
        key.nativeKeyCode == AndroidKeyEvent.KEYCODE_DPAD_CENTER || key.nativeKeyCode == AndroidKeyEvent.KEYCODE_ENTER

// ---- times and grouping ----

private val sportsTimePatterns = listOf(
    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
    "yyyy-MM-dd'T'HH:mm:ssXXX",
    "yyyy-MM-dd'T'HH:mmXXX",
    "yyyy-MM-dd HH:mm:ssXXX",
)

/** Epoch millis of a provider time (ISO-8601 with an offset or Z); null when it cannot be read. */
fun sportsStartEpochMillis(time: String): Long? {
    // Blank or whitespace-only input returns null before any pattern is tried.
    val trimmed = time.trim().takeIf { it.isNotEmpty() } ?: return null
    // Patterns are tried in order from the most precise, with fractional seconds, down to minutes
    // only and a space instead of T. The first pattern that reads the whole trimmed string wins.
    sportsTimePatterns.forEach { pattern ->
        val format = SimpleDateFormat(pattern, Locale.US)
        // Strict parsing rejects out-of-range fields such as hour 25, instead of rolling them into
        // the next day.
        format.isLenient = false
        // With a ParsePosition, parse returns null on failure instead of throwing, so a bad
        // pattern just falls through to the next.
        val position = ParsePosition(0)
        val parsed = format.parse(trimmed, position)
        // The index check rejects a string that only partly matched, for example one with extra
        // characters after the offset.
        if (parsed != null && position.index == trimmed.length) return parsed.time
    }
    // Null when no pattern fits, for instance a time without any offset or Z; callers then treat
    // the start as unknown.
    return null
}

/** "live" while the clock is inside the event, "ended" after it, else the provider's status. */
fun sportsStatusForNow(status: String, startTime: String?, endTime: String?, nowMillis: Long): String {
    // The status is compared trimmed and lowercased, so " Live " and "LIVE" both count as live.
    val normalized = status.trim().lowercase(Locale.US)
    // Ended, cancelled and postponed are final and are returned whatever the clock says.
    if (normalized in setOf("ended", "cancelled", "postponed")) return normalized
    // Without a readable start the clock cannot decide, so the provider's status is kept and a
    // blank one becomes "scheduled".
    val start = startTime?.let(::sportsStartEpochMillis) ?: return normalized.ifEmpty { "scheduled" }
    // A missing or unreadable end is taken as start plus three hours. For a start at 18:00 with no
    // end, the end is 21:00.
    val end = endTime?.let(::sportsStartEpochMillis) ?: (start + SPORTS_DEFAULT_DURATION_MILLIS)
    return when {
        // The range excludes the end. With a start at 18:00 and an end at 21:00, 20:59 is live and
        // 21:00 is not.
        nowMillis in start until end -> "live"
        // After the end the event counts as ended, unless the provider still says live; then the
        // else branch keeps it live, because the feed knows of overtime the clock does not.
        nowMillis >= end && normalized != "live" -> "ended"
        else -> normalized.ifEmpty { "scheduled" }
    }
}

/**
 * loadSports always passes the week window and the all-sports value, so the sport and window
 * filters are applied locally to one cached response.
 */
fun sportsQueryForSelection(timeZone: String, window: String, sport: String, sourceId: String?): SportsEventsQuery =
    SportsEventsQuery(timeZone = timeZone, window = window, sport = sport, sourceId = sourceId)

/** Reminders follow an event by the key the provider gives it, or by its id. */
fun SportsEventGroup.reminderEventKey(): String = channels.firstNotNullOfOrNull { it.eventKey?.takeIf(String::isNotBlank) } ?: id

/**
 * Confirmed or high ranks 0, likely or medium ranks 1, and anything else, blank included, ranks 2.
 * Lower sorts first, and the group keeps the best rank found.
 */
private fun confidenceRank(confidence: String): Int = when (confidence.trim().lowercase(Locale.US)) {
    "confirmed", "high" -> 0
    "likely", "medium" -> 1
    else -> 2
}

/** Confirmed matches first, then free channels before pay-per-view, then by name. */
val sportsChannelChoiceComparator: Comparator<SportsEvent> =
    compareBy<SportsEvent> { confidenceRank(it.confidence) }
        .thenBy { it.isPpv }
        .thenBy { it.channelName.lowercase(Locale.US) }

/**
 * The key joins channel id and name with a bar. It de-duplicates choices, keys picker items and
 * display info, and tracks the focused picker row. Two rows with the same id but different names
 * stay separate.
 */
fun channelChoiceKey(event: SportsEvent): String = "${event.channelId}|${event.channelName}"

/**
 * One group per event: the provider's per-channel rows of the same event and their channel options
 * are joined, the status follows the clock, and events that ended more than a few hours ago are
 * dropped.
 */
fun List<SportsEvent>.toSportsEventGroups(nowMillis: Long): List<SportsEventGroup> =
    groupBy { event ->
        event.eventKey?.takeIf(String::isNotBlank)
            ?: "${event.sport.lowercase(Locale.US)}|${event.title.trim().lowercase(Locale.US)}|${event.startTime.orEmpty()}"
    }.values.mapNotNull { rows ->
        val first = rows.first()
        // The rows here share an event key or, without one, the lowercased sport, the trimmed
        // lowercased title and the raw start string. Times, title, teams and status are all taken
        // from the first row only.
        val start = first.startTime?.let(::sportsStartEpochMillis)
        // The end falls back to start plus three hours. It stays null only when the start cannot
        // be read either.
        val end = first.endTime?.let(::sportsStartEpochMillis) ?: start?.plus(SPORTS_DEFAULT_DURATION_MILLIS)
        // Groups more than three hours past their end are dropped. An event ending at 10:00 is
        // still listed at 13:00 and gone at 13:00:01. Groups with no readable start and end are
        // never dropped here.
        if (end != null && nowMillis - end > SPORTS_ENDED_GRACE_MILLIS) return@mapNotNull null
        // The scores come from the first row that has either score filled in, else from the first
        // row.
        val scored = rows.firstOrNull { it.homeScore.isNotBlank() || it.awayScore.isNotBlank() } ?: first
        // The id is the event key, else the first row's id. Events without a readable start sort
        // last. The group is pay-per-view only when every row is. Channels are every row plus its
        // extra channel options, de-duplicated by choice key with the first kept, then sorted by
        // the choice comparator. The groups themselves come out ordered by start, then by title.
        SportsEventGroup(
            id = first.eventKey?.takeIf(String::isNotBlank) ?: first.id,
            title = first.title,
            sport = first.sport,
            league = first.league,
            status = sportsStatusForNow(first.status, first.startTime, first.endTime, nowMillis),
            startTime = first.startTime,
            displayTime = first.displayTime,
            endTime = first.endTime,
            timeSource = first.timeSource,
            providerTimeReliable = first.providerTimeReliable,
            sortStartEpochMillis = start ?: Long.MAX_VALUE,
            imageUrl = rows.firstNotNullOfOrNull { it.imageUrl },
            leagueLogoUrl = rows.firstNotNullOfOrNull { it.leagueLogoUrl },
            homeTeam = first.homeTeam,
            awayTeam = first.awayTeam,
            homeTeamLogoUrl = rows.firstNotNullOfOrNull { it.homeTeamLogoUrl },
            awayTeamLogoUrl = rows.firstNotNullOfOrNull { it.awayTeamLogoUrl },
            homeScore = scored.homeScore,
            awayScore = scored.awayScore,
            scoreProgress = null,
            isPpv = rows.all { it.isPpv },
            confidence = rows.minBy { confidenceRank(it.confidence) }.confidence,
            channels = rows.flatMap { row -> listOf(row) + row.channelOptions.map(row::onChannel) }
                .distinctBy(::channelChoiceKey).sortedWith(sportsChannelChoiceComparator),
        )
    }.sortedWith(compareBy<SportsEventGroup> { it.sortStartEpochMillis }.thenBy { it.title })

/** The same event on one of its other channel options. */
private fun SportsEvent.onChannel(option: SportsEventChannel): SportsEvent =
    copy(
        channelId = option.channelId,
        channelName = option.channelName,
        channelLogoUrl = option.channelLogoUrl,
        categoryName = option.categoryName,
        isPpv = option.isPpv,
        confidence = option.confidence,
        matchedBy = option.matchedBy,
        source = option.source,
        channelOptions = emptyList(),
    )

/**
 * Team keys keep only lowercased letters and digits, so "A.B. United" and "ab united" both give
 * "abunited".
 */
private fun String.sportsTeamKey(): String = lowercase(Locale.US).filter(Char::isLetterOrDigit)

/** Live scores replace the schedule's score when both teams match, in either order. */
private fun SportsEventGroup.withLiveScore(scores: List<SportsLiveScore>): SportsEventGroup {
    // The keys are computed once for this group and compared against every score entry below.
    val home = homeTeam.sportsTeamKey()
    val away = awayTeam.sportsTeamKey()
    // A blank team on either side, as in a single-participant event, would match far too loosely,
    // so such groups keep the schedule's score.
    if (home.isEmpty() || away.isEmpty()) return this
    // A match in the same order ranks 0. A match with the sides swapped ranks 1 and is marked
    // reversed. Entries naming other teams are dropped.
    val candidates = scores.mapNotNull { score ->
        val scoreHome = score.homeTeam.sportsTeamKey()
        val scoreAway = score.awayTeam.sportsTeamKey()
        when {
            scoreHome == home && scoreAway == away -> SportsLiveScoreMatch(score, 0, false)
            scoreHome == away && scoreAway == home -> SportsLiveScoreMatch(score, 1, true)
            else -> null
        }
    }
    // A same-order match wins over a swapped one; among equal ranks the first entry in the feed
    // wins. With no match the group is returned unchanged.
    val match = candidates.minByOrNull { it.rank } ?: return this
    // A reversed match swaps the scores back to the schedule's orientation. With home A and away B
    // in the schedule, and a feed of B 2, A 1, the group gets home 1 and away 2.
    return copy(
        homeScore = if (match.reversed) match.score.awayScore else match.score.homeScore,
        awayScore = if (match.reversed) match.score.homeScore else match.score.awayScore,
        scoreProgress = match.score.progress,
        scoreStatus = match.score.status,
    )
}

/** The "today" window holds what is live or starts before midnight in the viewer's zone; "week" holds all. */
internal fun prepareEligibleSportsWindows(
    events: List<SportsEvent>,
    timeZone: String,
    nowMillis: Long,
    liveScores: List<SportsLiveScore>,
    ensureActive: () -> Unit,
): Map<String, List<SportsEventGroup>> {
    // Live scores are merged after grouping, and ensureActive is called per group, so a cancelled
    // caller stops partway through a long list.
    val groups = events.toSportsEventGroups(nowMillis).map { group ->
        ensureActive()
        group.withLiveScore(liveScores)
    }
    // The calendar is set to the viewer's zone and the current time, moved back to midnight and
    // forward one day, giving the next local midnight. Calendar arithmetic handles days that are
    // not 24 hours long.
    val calendar = Calendar.getInstance(TimeZone.getTimeZone(timeZone)).apply {
        timeInMillis = nowMillis
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
        add(Calendar.DAY_OF_MONTH, 1)
    }
    // Today keeps anything live or starting before that midnight, which includes earlier events
    // still inside the ended grace period. A group with no readable start sorts at Long.MAX_VALUE,
    // so it shows today only while live.
    val endOfToday = calendar.timeInMillis
    return mapOf(
        SPORTS_WINDOW_TODAY to groups.filter { it.status == "live" || it.sortStartEpochMillis < endOfToday },
        SPORTS_WINDOW_WEEK to groups,
    )
}

/** "All leagues" first, then every league of the sport that is not excluded, by name. */
internal fun sportsLeagueFilterOptionsForGenre(
    selectedSport: String,
    groups: List<SportsEventGroup>,
    leagueExclusions: Set<String>,
    ensureActive: () -> Unit,
): List<SportsLeagueFilterChoice> {
    // With all sports selected there is no league row at all.
    if (selectedSport == SPORTS_ALL_FILTER_VALUE) return emptyList()
    // Leagues are trimmed and de-duplicated case-insensitively, keeping the first spelling seen.
    // Exclusions are matched against the lowercased name, so excluded values must be lowercase.
    // Each choice's value is the lowercased name and its label keeps the original spelling.
    val leagues = groups.asSequence()
        .onEach { ensureActive() }
        .mapNotNull { it.league?.trim()?.takeIf(String::isNotEmpty) }
        .distinctBy { it.lowercase(Locale.US) }
        .filterNot { it.lowercase(Locale.US) in leagueExclusions }
        .sortedBy { it.lowercase(Locale.US) }
        .map { SportsLeagueFilterChoice(it.lowercase(Locale.US), it) }
        .toList()
    // "All leagues" is prepended only when at least one league survives. A sport whose leagues are
    // all excluded shows no league row rather than a lone "All leagues" chip.
    return if (leagues.isEmpty()) emptyList() else listOf(SportsLeagueFilterChoice(SPORTS_ALL_FILTER_VALUE, "All leagues")) + leagues
}

// ---- channel matching ----

private fun String.sportsChannelNameKey(): String =
    lowercase(Locale.US)
        .replace(Regex("\\b(hd|fhd|uhd|4k|sd|hevc|h265)\\b"), " ")
        .filter { it.isLetterOrDigit() }

/**
 * Name words are split on anything outside a to z and 0 to 9 after lowercasing, and words shorter
 * than three characters are dropped. Non-ASCII letters therefore act as separators.
 */
private fun String.sportsNameTokens(): List<String> =
    lowercase(Locale.US).split(Regex("[^a-z0-9]+")).filter { it.length >= 3 }

/** Lookups of the playlist's channels by stream id, EPG id, channel id, name and name words. */
fun List<Channel>.toSportsChannelIndex(ensureActive: () -> Unit = {}): SportsChannelIndex {
    // The five compact lookups are built over this same list and store list positions, not
    // channels. Each key is offered through putIfAbsent.
    val byStreamId = CompactSportsChannelLookup(this)
    val byEpgKey = CompactSportsChannelLookup(this)
    val byIdKey = CompactSportsChannelLookup(this)
    val byNameKey = CompactSportsChannelLookup(this)
    val byLookupKey = CompactSportsChannelLookup(this)
    // Unlike the compact lookups, the word index keeps every channel that contains the word, in
    // list order.
    val byNameToken = HashMap<String, MutableList<Channel>>()
    forEachIndexed { position, channel ->
        if (position % 256 == 0) ensureActive()
        // Only positive stream ids are indexed, so channels without a stream id cannot collide on
        // zero.
        if (channel.streamId > 0) byStreamId.putIfAbsent(channel.streamId.toString(), position)
        // EPG ids are stored trimmed and lowercased. Both resolveSportsChannel and the EPG picker
        // lookup lowercase their key to match.
        channel.epgChannelId?.trim()?.lowercase(Locale.US)?.takeIf(String::isNotEmpty)?.let { byEpgKey.putIfAbsent(it, position) }
        byIdKey.putIfAbsent(channel.id, position)
        // The name key drops whole-word quality tags such as hd, fhd, uhd, 4k, sd, hevc and h265,
        // then every non-alphanumeric. "Sports One HD" and "sports-one" both give "sportsone".
        channel.name.sportsChannelNameKey().takeIf(String::isNotEmpty)?.let { byNameKey.putIfAbsent(it, position) }
        // When the channel id decodes through QualifiedChannelKey, its channelId is indexed as
        // well. resolveSportsChannel tries this lookup right after the full id.
        QualifiedChannelKey.decodeOrNull(channel.id)?.channelId?.let { byLookupKey.putIfAbsent(it, position) }
        channel.name.sportsNameTokens().forEach { token -> byNameToken.getOrPut(token) { mutableListOf() }.add(channel) }
    }
    return SportsChannelIndex(this, byStreamId, byEpgKey, byIdKey, byNameKey, byLookupKey, byNameToken)
}

/** The playlist channel a sports row points at: by id first, then stream id, EPG id and name. */
fun SportsChannelIndex.resolveSportsChannel(event: SportsEvent): Channel? {
    // The provider's channel id is trimmed before any lookup; a blank id skips straight to the
    // name.
    val id = event.channelId.trim()
    // The id is tried as a full channel id, then through the decoded lookup, then as a stream id,
    // then lowercased as an EPG id. The name key is used only when the id is blank or none of
    // these found a channel.
    return id.takeIf(String::isNotEmpty)?.let { byIdKey.get(it) ?: byLookupKey.get(it) ?: byStreamId.get(it) ?: byEpgKey.get(it.lowercase(Locale.US)) }
        ?: event.channelName.sportsChannelNameKey().takeIf(String::isNotEmpty)?.let { byNameKey.get(it) }
}

/** Name, playlist and categories a channel choice shows in the picker. */
fun SportsChannelLibrary.displayInfoFor(event: SportsEvent): SportsChannelDisplayInfo {
    // Display data follows the resolved playlist channel when there is one, otherwise the
    // provider's row.
    val channel = index.resolveSportsChannel(event)
    // The playlist's own name is shown in preference to the provider's spelling;
    // channelDetailLabel then adds the provider's name only when the two differ.
    val displayName = channel?.name ?: event.channelName
    // Presentation is looked up by the resolved channel's id, so unresolved rows get no playlist
    // label.
    val presentation = channel?.let { presentationByChannelId[it.id] }
    // Categories come from the presentation when present, else from the row's single category,
    // else none.
    return SportsChannelDisplayInfo(
        displayName = displayName,
        detailLabel = channelDetailLabel(event, displayName),
        playlistLabel = presentation?.playlistLabel,
        categoryLabels = presentation?.categoryLabels ?: listOfNotNull(event.categoryName),
    )
}

/** Match quality and pay-per-view under the channel name. */
internal fun channelDetailLabel(event: SportsEvent, displayName: String): String =
    listOfNotNull(
        event.confidence.trim().takeIf(String::isNotEmpty)?.replaceFirstChar { it.titlecase(Locale.US) },
        if (event.isPpv) "PPV" else null,
        event.channelName.takeIf { !it.equals(displayName, ignoreCase = true) },
    ).joinToString("  •  ")

/** The cached live channels of the source the viewer may see. */
suspend fun loadCachedSportsChannels(
    liveTvRepository: LiveTvRepository,
    hiddenCategoryIds: Set<String>,
    sourceId: String,
    appSettings: AppSettings,
): List<Channel> {
    // Channels come from the repository's cache only; nothing here fetches a playlist.
    val channels = liveTvRepository.cachedChannels()
    // With a multi-playlist projection, visibility is decided per source by
    // multiPlaylistVisibleChannelsForAll, and the hidden-category set is not used on this path.
    return if (hasMultiPlaylistChannelProjection(channels)) {
        multiPlaylistVisibleChannelsForAll(channels, appSettings, sourceId)
    } else {
        // On the plain path, channels in a hidden category are removed, and channels without a
        // category are kept.
        channels.filterNot { channel -> channel.categoryId?.let(hiddenCategoryIds::contains) == true }
    }
}

/**
 * The guide is searched for both team names joined by a space when both exist, otherwise for the
 * title.
 */
private fun SportsEventGroup.epgSearchTerm(): String =
    if (homeTeam.isNotBlank() && awayTeam.isNotBlank()) "$homeTeam $awayTeam" else title

/**
 * The channels that carry an event: the provider's matches come at once through onPartialResult,
 * then channels whose guide shows the event around its start are added.
 */
suspend fun loadSportsChannelPickerResult(
    event: SportsEventGroup,
    library: SportsChannelLibrary,
    epgRepository: EpgRepository,
    sourceId: String,
    nowEpochMillis: Long,
    onPartialResult: suspend (SportsChannelPickerLoadResult) -> Unit = {},
): SportsChannelPickerLoadResult {
    // Taken before any work so the partial-result handling can measure time since the picker began
    // loading.
    val pickerStartedAt = SystemClock.elapsedRealtime()
    // Starts null and is read again after the guide search. If nothing stores a list into it, the
    // merge below falls back to the guide matches alone.
    val initialChoices = AtomicReference<List<SportsEvent>?>(null)
    // Only provider rows that resolve to a playlist channel are offered at once; unresolved rows
    // are dropped from the picker entirely.
    val attached = event.channels.filter { library.index.resolveSportsChannel(it) != null }
    // The attached rows are handed over before the slow guide search, together with
    // initialChoices, the partial callback, the start time and the library.
    SportsScreenLoadSportsChannelPickerResultLatestSelectedChannelsAttachedChannelsClosure1x1(
        initialChoices, onPartialResult, pickerStartedAt, library,
    ).invoke(attached)
    // The guide window is centred on the event's start, or on the current time when the start is
    // unknown.
    val start = event.sortStartEpochMillis.takeIf { it != Long.MAX_VALUE } ?: nowEpochMillis
    // Searches from 30 minutes before to 30 minutes after that point. Any failure yields no guide
    // matches, so the picker still shows the provider's channels.
    val programs = runCatching {
        epgRepository.searchProgramsInWindow(sourceId, event.epgSearchTerm(), start - 30L * 60L * 1000L, start + 30L * 60L * 1000L, 40)
    }.getOrDefault(emptyList())
    // Guide matches reuse the first provider row as a template, so an event with no channel rows
    // gets no guide matches even when programmes are found.
    val template = event.channels.firstOrNull()
    val epgChoices = if (template == null) {
        emptyList()
    } else {
        // A programme's channel id is tried as a playlist channel id, then lowercased as an EPG
        // id. Programmes on channels outside the playlist are skipped.
        programs.mapNotNull { program ->
            val channel = library.index.byIdKey.get(program.channelId)
                ?: library.index.byEpgKey.get(program.channelId.lowercase(Locale.US))
                ?: return@mapNotNull null
            // A guide-found channel keeps the event's fields, is marked likely, not pay-per-view
            // and sourced from the guide, and so sorts after confirmed provider matches.
            template.copy(
                channelId = channel.id,
                channelName = channel.name,
                channelLogoUrl = channel.logoUrl,
                categoryName = null,
                isPpv = false,
                confidence = "likely",
                matchedBy = listOf("epg"),
                source = "epg",
            )
        }
    }
    // The merge de-duplicates by resolved playlist channel id, falling back to the choice key. A
    // provider row and a guide row for the same playlist channel collapse to the provider row,
    // because it comes first.
    val choices = (initialChoices.get().orEmpty() + epgChoices)
        .distinctBy { library.index.resolveSportsChannel(it)?.id ?: channelChoiceKey(it) }
        .sortedWith(sportsChannelChoiceComparator)
    // Logs the final count and how many of the choices came from the guide.
    Log.i(SPORTS_TAG, "sports_picker_ready event=${event.id} channels=${choices.size} epg=${epgChoices.size}")
    // Display info is computed once per choice, keyed by choice key, so the picker only reads from
    // the map.
    return SportsChannelPickerLoadResult(choices, choices.associateBy({ channelChoiceKey(it) }, { library.displayInfoFor(it) }))
}

// ---- loading ----

/** Loads the week of events for the playlist; a stale request leaves the screen untouched. */
internal suspend fun loadSports(
    sportsRepository: SportsRepository,
    sourceLoaded: Boolean,
    timezone: String,
    sourceId: String,
    latestLoadRequestId: MutableLongState,
    loading: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    tuneError: MutableState<String?>,
    latestLoadStartedAt: MutableLongState,
    responseQueryKey: MutableState<String?>,
    response: MutableState<SportsEventsResponse?>,
    selectedEventGroup: MutableState<SportsEventGroup?>,
    preparingEventGroup: MutableState<SportsEventGroup?>,
    channelEnrichment: MutableState<Map<String, SportsChannelEnrichment>>,
    channelDisplayInfo: MutableState<Map<String, SportsChannelDisplayInfo>>,
) {
    // Without a loaded playlist nothing is requested and the request id is not advanced, so any
    // load still running may still apply its result.
    if (!sourceLoaded || sourceId.isBlank()) {
        errorMessage.value = "Connect a playlist to see sports events."
        loading.value = false
        return
    }
    // An unconfigured repository shows a message and ends loading without a request.
    if (!sportsRepository.isConfigured()) {
        errorMessage.value = "The sports guide is not available."
        loading.value = false
        return
    }
    // Each call takes the next request id. A later call raises it, and the stale check below then
    // makes this one give up.
    val requestId = latestLoadRequestId.longValue + 1L
    latestLoadRequestId.longValue = requestId
    // Recorded for the elapsed time in the completion log.
    latestLoadStartedAt.longValue = SystemClock.elapsedRealtime()
    loading.value = true
    // The query always asks for the whole week and all sports for this source in the viewer's
    // zone.
    val query = sportsQueryForSelection(timezone, SPORTS_WINDOW_WEEK, SPORTS_ALL_FILTER_VALUE, sourceId)
    // The query key changes only with the playlist or the zone. A change clears the open picker,
    // the loading picker and all channel data, then shows the cached events for the new query at
    // once.
    val queryKey = "$sourceId|$timezone"
    if (responseQueryKey.value != queryKey) {
        selectedEventGroup.value = null
        preparingEventGroup.value = null
        channelEnrichment.value = emptyMap()
        channelDisplayInfo.value = emptyMap()
        // The cached response fills the screen until the network result arrives, so a known query
        // shows events without a loading screen.
        response.value = sportsRepository.cachedEvents(query)
        responseQueryKey.value = queryKey
    }
    // This suspends until the repository answers; the screen may have started a newer load by
    // then.
    val result = sportsRepository.events(query)
    // A stale result is discarded without touching loading, because the newer call now owns that
    // flag.
    if (requestId != latestLoadRequestId.longValue) return
    // On failure only errorMessage changes, and the current response stays. Cached events remain
    // visible with the message above them, while an empty screen shows the full error state.
    result
        .onSuccess { incoming ->
            response.value = if (incoming.refreshing && incoming.events.isEmpty()) {
                sportsResponseForQueryChange(incoming, response.value)
            } else {
                incoming
            }
            // A successful load clears both the load error and any earlier tuning error.
            errorMessage.value = null
            tuneError.value = null
        }
        .onFailure { error ->
            errorMessage.value = NerdyErrorClassifier.classify(error, NerdyErrorArea.Generic, "Sports events are unavailable.").toDisplayMessage()
        }
    // Reached on both success and failure of the current request.
    loading.value = false
    // Logs how many events are shown, whether the provider is still refreshing, and the time since
    // this load began.
    Log.d(
        SPORTS_TAG,
        "sports_load_complete events=${response.value?.events?.size ?: 0} refreshing=${response.value?.refreshing} " +
            "elapsedMs=${SystemClock.elapsedRealtime() - latestLoadStartedAt.longValue}",
    )
}

/**
 * Synchronous cache lookup at the same 128 by 128 size that loadSportsHeroLogo requests, so a logo
 * loaded once can be shown on the first frame.
 */
internal fun cachedSportsHeroLogo(url: String): Bitmap? = SafeImageLoader.cachedBitmap(url, 128, 128)

/**
 * Loaded at visible priority because the hero banner stays blank until its logos settle.
 */
internal suspend fun String.loadSportsHeroLogo(): Bitmap? =
    SafeImageLoader.load(this, 128, 128, priority = SafeImageLoader.ImageRequestPriority.Visible)

// ---- picker focus ----

internal fun requestChannelFocus(
    eventGroup: SportsEventGroup,
    coroutineScope: CoroutineScope,
    focusJob: MutableState<Job?>,
    listState: LazyListState,
    channelFocusRequesters: List<FocusRequester>,
    focusedChannelKey: MutableState<String?>,
    index: Int,
    reason: String,
) {
    // The index is clamped to the list; with no requesters it becomes 0 and getOrNull returns
    // null, so nothing happens.
    val target = index.coerceIn(0, (channelFocusRequesters.size - 1).coerceAtLeast(0))
    val requester = channelFocusRequesters.getOrNull(target) ?: return
    // A pending focus request is cancelled so quick presses cannot land focus on an older target
    // after a newer one.
    focusJob.value?.cancel()
    focusJob.value = coroutineScope.launch {
        // A row outside the visible items is not composed and its requester is not attached. The
        // list scrolls first and waits one frame for the row to compose.
        if (listState.layoutInfo.visibleItemsInfo.none { it.index == target }) {
            listState.scrollToItem(target)
            withFrameNanos { }
        }
        // The focused key changes only when focus really moved, so focusedChannelIndex follows
        // what the viewer sees.
        if (requester.requestFocusSafelyWhenReady(SPORTS_TAG, "sports_channel_$target", reason)) {
            eventGroup.channels.getOrNull(target)?.let { focusedChannelKey.value = channelChoiceKey(it) }
        }
    }
}

/** Up from the first channel wraps to the last, down from the last to the first. */
internal fun requestWrappedChannelFocus(
    eventGroup: SportsEventGroup,
    userNavigatedChannels: MutableState<Boolean>,
    coroutineScope: CoroutineScope,
    focusJob: MutableState<Job?>,
    listState: LazyListState,
    channelFocusRequesters: List<FocusRequester>,
    focusedChannelKey: MutableState<String?>,
    focusedChannelIndex: Int,
    direction: VerticalFocusDirection,
    reason: String,
) {
    // With no channel rows there is nothing to wrap through, and the navigated flag stays unset.
    if (channelFocusRequesters.isEmpty()) return
    // Set before moving, so the picker's open effect no longer pulls focus back to the first row
    // when guide channels arrive later.
    userNavigatedChannels.value = true
    val last = channelFocusRequesters.lastIndex
    // With five channels, Up from index 0 goes to 4 and Down from index 4 goes to 0. Any other
    // index moves by one.
    val target = when (direction) {
        VerticalFocusDirection.Up -> if (focusedChannelIndex <= 0) last else focusedChannelIndex - 1
        VerticalFocusDirection.Down -> if (focusedChannelIndex >= last) 0 else focusedChannelIndex + 1
    }
    // The rest of the move, including scrolling and recording the focused key, is shared with the
    // open-time request.
    requestChannelFocus(eventGroup, coroutineScope, focusJob, listState, channelFocusRequesters, focusedChannelKey, target, reason)
}

internal fun guardedChannelClick(
    eventGroup: SportsEventGroup,
    onChannelClick: (SportsEvent) -> Unit,
    channelSelectionEnabledAtMillis: MutableLongState,
    channelEvent: SportsEvent,
) {
    // The picker sets this time at opening plus SPORTS_PICKER_SELECT_GUARD_MILLIS. A click 200 ms
    // after opening is logged and dropped, while one at 400 ms plays.
    if (SystemClock.elapsedRealtime() < channelSelectionEnabledAtMillis.longValue) {
        Log.d(SPORTS_TAG, "sports_channel_click_ignored reason=opening_press event=${eventGroup.id}")
        return
    }
    // Past the guard the click goes through unchanged.
    onChannelClick(channelEvent)
}

// ---- composables ----

@Composable
internal fun SportsFilterChip(
    label: String,
    isSelected: Boolean,
    isFavorite: Boolean,
    selectedFocusRequester: FocusRequester?,
    onClick: () -> Unit,
    onFocused: () -> Unit,
    onLongClick: (() -> Unit)?,
    onNavigateDown: () -> Boolean,
    onNavigateUp: () -> Boolean,
    onOpenMenu: (() -> Unit)?,
) {
    // Theme tokens for the chip's label colour and size.
    val tokens = LocalAppearanceTokens.current
    // Scope for the long-press timing launched from the key handler.
    val coroutineScope = rememberCoroutineScope()
    // Press state shared with the key handler below: whether select went down on this chip, the
    // pending long-press job, and whether that long press already fired.
    val selectPressedOnChip = remember { mutableStateOf(false) }
    val selectPressJob = remember { mutableStateOf<Job?>(null) }
    val selectLongPressed = remember { mutableStateOf(false) }
    // Focus gained reports onFocused, and key events reach the handler before the card's own
    // click. The label gets a star prefix for a favourite sport and is bold when selected.
    NerdyTvCard(
        modifier = Modifier
            .onFocusChanged { if (it.isFocused) onFocused() }
            .onPreviewKeyEvent(
                SportsScreenSportsFilterChipClosure2x1(
                    onOpenMenu, onNavigateDown, onNavigateUp, onLongClick, coroutineScope, onClick,
                    selectPressedOnChip, selectPressJob, selectLongPressed,
                ),
            ),
        selected = isSelected,
        focusRequester = selectedFocusRequester,
        padding = PaddingValues(horizontal = 14.dp, vertical = 6.dp),
        onClick = onClick,
    ) { focused ->
        LocalizedText(
            text = if (isFavorite) "★ $label" else label,
            color = if (focused) tokens.colors.focusedText else tokens.colors.primaryText,
            fontSize = tokens.typography.sp(13),
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}

/**
 * Lays out the sport options in a horizontal lazy row with 6 dp gaps. Each item gets the options
 * and every selection, focus and navigation callback, plus the option's value and a shared content
 * type.
 */
@Composable
private fun SportsFilterRow(
    options: List<SportsGenreOption>,
    selectedValue: String?,
    favoriteValues: Set<String>,
    selectedFocusRequester: FocusRequester?,
    onSelect: (String) -> Unit,
    onOptionFocused: (String) -> Unit,
    onLongClickOption: ((SportsGenreOption) -> Unit)?,
    onNavigateDown: () -> Boolean,
    onNavigateUp: () -> Boolean,
    onOpenMenu: () -> Unit,
) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
        items(
            options.size,
            SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x2({ option -> option.value }, options),
            SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x3({ _ -> "sports_filter" }, options),
            { itemIndex -> SportsScreenSportsFilterRowLambdaLambdaInlinedItemsDefaultClosure510x509x4(
                options, options, selectedValue, favoriteValues, selectedFocusRequester, onSelect, onOptionFocused,
                onLongClickOption, onNavigateDown, onNavigateUp, onOpenMenu,
            ).invoke(this, itemIndex) },
        )
    }
}

/**
 * A live event shows LIVE instead of its time, on both the cards and the hero banner.
 */
private fun sportsCardTimeLabel(group: SportsEventGroup): String =
    if (group.status == "live") "LIVE" else group.displayTime

/**
 * A fixed-size event card whose key handler receives every navigation flag and callback, and whose
 * content shows the time, the channel count and the first channel.
 */
@Composable
internal fun SportsEventGroupCard(
    eventGroup: SportsEventGroup,
    cardWidth: Dp,
    cardHeight: Dp,
    opensMenuOnLeft: Boolean,
    returnsToFiltersOnUp: Boolean,
    holdsFocusOnDown: Boolean,
    focusRequester: FocusRequester?,
    onFocus: () -> Unit,
    onOpenMenu: () -> Unit,
    onNavigateUp: () -> Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    onNavigateLeft: (() -> Boolean)? = null,
    onNavigateRight: (() -> Boolean)? = null,
    onNavigateGridUp: (() -> Boolean)? = null,
    onNavigateGridDown: (() -> Boolean)? = null,
    reminderSet: Boolean = false,
    modifier: Modifier = Modifier,
) {
    // Scope for the long-press job that the key handler starts.
    val inputScope = rememberCoroutineScope()
    // When the caller supplies no requester, a remembered one stands in, so the key handler always
    // has one to hold or restore focus with.
    val cardFocusRequester = focusRequester ?: remember { FocusRequester() }
    // The flag and job track one select press, so a long press does not also trigger the click on
    // release.
    val selectLongPressHandled = remember { mutableStateOf(false) }
    val selectLongPressJob = remember { mutableStateOf<Job?>(null) }
    // Keyed on the event id, so reusing the card for another event disposes the old effect with
    // the job holder.
    DisposableEffect(eventGroup.id) { SportsScreenSportsEventGroupCardVPw8cTMLambdaLambdaInlinedOnDisposeClosure648x647x1(selectLongPressJob) }
    NerdyTvCard(
        modifier = modifier
            .width(cardWidth)
            .height(cardHeight)
            .onFocusChanged { if (it.isFocused) onFocus() }
            .onPreviewKeyEvent(
                SportsScreenSportsEventGroupCardClosure2x1(
                    onNavigateLeft, onNavigateRight, opensMenuOnLeft, onOpenMenu, onNavigateGridUp, onNavigateGridDown,
                    returnsToFiltersOnUp, onNavigateUp, holdsFocusOnDown, cardFocusRequester, eventGroup, onLongClick,
                    inputScope, onClick, selectLongPressHandled, selectLongPressJob,
                ),
            ),
        focusRequester = cardFocusRequester,
        padding = PaddingValues(0.dp),
        onClick = onClick,
    ) {
        // The best-watch line is the first channel's name. With a reminder set it becomes
        // "Reminder set · Sports One", or just "Reminder set" when there are no channels.
        SportsSpotlightCardContent(
            event = eventGroup,
            timeLabel = sportsCardTimeLabel(eventGroup),
            channelCount = eventGroup.channels.size,
            bestWatchLabel = eventGroup.channels.firstOrNull()?.channelName
                .let { name -> if (reminderSet) listOfNotNull("Reminder set", name).joinToString(" · ") else name },
        )
    }
}

/**
 * One titled section as a horizontal lazy row of cards. Each item gets the section flags, the
 * first-event and restore requesters, and the click and focus callbacks.
 */
@Composable
private fun SportsEventSectionRow(
    section: SportsEventSection,
    cardWidth: Dp,
    cardHeight: Dp,
    isFirstSection: Boolean,
    isLastSection: Boolean,
    firstEventId: String?,
    firstEventFocusRequester: FocusRequester,
    focusedEventId: String?,
    restoreEventFocusRequester: FocusRequester,
    onFocus: (SportsEventGroup) -> Unit,
    onOpenMenu: () -> Unit,
    onNavigateUp: () -> Boolean,
    onClick: (SportsEventGroup) -> Unit,
    reminderKeys: Set<String>,
) {
    val tokens = LocalAppearanceTokens.current
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Section title above its row of cards.
        LocalizedText(text = section.title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(16), fontWeight = FontWeight.Bold)
        // Cards sit 8 dp apart in a lazy row, so long sections compose only what is on screen.
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            items(
                section.events.size,
                SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x1(
                    { _: Int, group: SportsEventGroup -> group.id },
                    section.events,
                ),
                SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x2(section.events),
                { itemIndex -> SportsScreenSportsEventSectionRowH2JDbgALambdaLambdaLambdaInlinedItemsIndexedDefaultClosure634x633x632x3(
                    section.events, cardWidth, cardHeight, isFirstSection, isLastSection, firstEventId, firstEventFocusRequester,
                    focusedEventId, restoreEventFocusRequester, onFocus, onOpenMenu, onNavigateUp, onClick, reminderKeys,
                ).invoke(this, itemIndex) },
            )
        }
    }
}

/** Logos of the hero event, loaded together so they appear at once. */
@Composable
private fun rememberSportsHeroLogos(group: SportsEventGroup): SportsHeroLogoLoadState {
    // Blank URLs become null, so no load is started for a logo the provider left empty.
    val homeUrl = group.homeTeamLogoUrl?.takeIf(String::isNotBlank)
    val awayUrl = group.awayTeamLogoUrl?.takeIf(String::isNotBlank)
    val leagueUrl = group.leagueLogoUrl?.takeIf(String::isNotBlank)
    // Whatever is already cached is used as the starting state.
    val initial = SportsHeroLogoBitmaps.cached(homeUrl, awayUrl, leagueUrl)
    // The load restarts only when one of the three URLs changes. hasAllAvailableLogos decides
    // whether the cached set already counts as settled.
    val state by produceState(
        SportsHeroLogoLoadState(initial, initial.hasAllAvailableLogos(homeUrl, awayUrl, leagueUrl)),
        homeUrl, awayUrl, leagueUrl,
    ) {
        // A settled start skips loading entirely.
        if (value.settled) return@produceState
        // The three logos load in parallel. All are awaited and then published in one state
        // change, so they appear together rather than one by one.
        val logos = coroutineScope {
            val home = homeUrl?.let { async(block = SportsScreenSportsHeroLogoMatchupLogoLoadStateHomeDeferredClosure2x1x2x1(it)) }
            val away = awayUrl?.let { async(block = SportsScreenSportsHeroLogoMatchupLogoLoadStateAwayDeferredClosure2x1x2x1(it)) }
            val league = leagueUrl?.let { async { it.loadSportsHeroLogo() } }
            // The home and away results are cast to Bitmap, so any other result counts as missing.
            SportsHeroLogoBitmaps(home?.await() as? Bitmap, away?.await() as? Bitmap, league?.await())
        }
        // Settled whatever each load returned, so a logo that failed to load does not keep the
        // banner blank.
        value = SportsHeroLogoLoadState(logos, true)
    }
    return state
}

@Composable
private fun SportsHeroBanner(
    group: SportsEventGroup,
    focusRequester: FocusRequester,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)?,
    onNavigateDown: () -> Unit,
    onOpenMenu: () -> Unit,
) {
    // Scope for the long-press job.
    val scope = rememberCoroutineScope()
    // The banner content waits for these logos to settle.
    val logos = rememberSportsHeroLogos(group)
    val selectLongPressHandled = remember { mutableStateOf(false) }
    val selectLongPressJob = remember { mutableStateOf<Job?>(null) }
    // Keyed on the event id, so a new hero event disposes the old effect together with its job
    // holder.
    DisposableEffect(group.id) { SportsScreenSportsHeroBannerLambdaLambdaInlinedOnDisposeClosure595x594x1(selectLongPressJob) }
    NerdyTvCard(
        modifier = Modifier
            .fillMaxWidth()
            .height(150.dp)
            .onPreviewKeyEvent { event ->
                if (!event.isSportsSelect() || onLongClick == null) return@onPreviewKeyEvent false
                // Only select is handled here, and only when a long press is wanted. Everything
                // else falls to the card's own handling.
                when (event.type) {
                    KeyEventType.KeyDown -> {
                        // Key repeats while select is held must not start a second timer, or fire
                        // again after the long press already did.
                        if (selectLongPressJob.value == null && !selectLongPressHandled.value) {
                            selectLongPressJob.value = scope.launch(block = SportsScreenSportsHeroBannerClosure2x1x1(onLongClick, selectLongPressHandled))
                        }
                        // The key-down is consumed so the card's own click does not fire on press.
                        true
                    }
                    KeyEventType.KeyUp -> {
                        // Releasing before the long press fires cancels it.
                        selectLongPressJob.value?.cancel()
                        selectLongPressJob.value = null
                        // sportsSelectReleaseAction decides from the handled flag whether this
                        // release opens the channels. A release that ends a long press does not.
                        if (sportsSelectReleaseAction(selectLongPressHandled.value) == SportsSelectReleaseAction.OPEN_CHANNELS) onClick()
                        // Reset so the next press starts clean.
                        selectLongPressHandled.value = false
                        true
                    }
                    else -> false
                }
            },
        focusRequester = focusRequester,
        padding = PaddingValues(0.dp),
        onClick = onClick,
        onMoveDown = onNavigateDown,
        onMoveLeft = onOpenMenu,
    ) {
        // The banner stays empty until the logos settle, so the matchup never appears without its
        // logos and then jumps.
        if (logos.settled) {
            SportsSpotlightHeroContent(
                event = group,
                timeLabel = sportsCardTimeLabel(group),
                channelCount = group.channels.size,
                canNavigatePrev = false,
            )
        }
    }
}

/**
 * One picker row with a bold one-line title. Up, Down and Left are routed to the caller's wrap and
 * dismiss handlers.
 */
@Composable
internal fun SportsChannelPickerChoice(
    title: String,
    subtitle: String,
    metadata: String,
    focusRequester: FocusRequester,
    onFocused: () -> Unit,
    onDismiss: () -> Unit,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onClick: () -> Unit,
) {
    val tokens = LocalAppearanceTokens.current
    NerdyTvCard(
        modifier = Modifier.fillMaxWidth().onFocusChanged { if (it.isFocused) onFocused() },
        focusRequester = focusRequester,
        padding = PaddingValues(horizontal = 14.dp, vertical = 8.dp),
        onClick = onClick,
        onMoveUp = onMoveUp,
        onMoveDown = onMoveDown,
        onMoveLeft = onDismiss,
    ) { focused ->
        Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
            LocalizedText(
                text = title,
                color = if (focused) tokens.colors.focusedText else tokens.colors.primaryText,
                fontSize = tokens.typography.sp(15),
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The subtitle and metadata appear only when not blank, each on one line.
            listOf(subtitle, metadata).filter(String::isNotBlank).forEach { line ->
                LocalizedText(
                    text = line,
                    color = if (focused) tokens.colors.focusedText else tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

@Composable
internal fun SportsChannelPickerLoadingOverlay(eventGroup: SportsEventGroup, onDismiss: () -> Unit) {
    // Theme tokens for the scrim behind the loading panel.
    val tokens = LocalAppearanceTokens.current
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim)
            .onPreviewKeyEvent { event ->
                if (event.isSportsBack()) {
                    // Back is consumed on both down and up, but dismisses only on up. The release
                    // therefore cannot reach the screen's own Back handler, which would open the
                    // menu.
                    if (event.type == KeyEventType.KeyUp) onDismiss()
                    true
                } else {
                    // Every other key passes through.
                    false
                }
            },
        contentAlignment = Alignment.Center,
    ) {
        // Shows the event title under the loading message.
        NerdyLoadingState(title = "Finding channels", subtitle = eventGroup.title)
    }
}

/** Channels carrying one event; picking one plays it. */
@Composable
internal fun SportsChannelPickerOverlay(
    eventGroup: SportsEventGroup,
    channelDisplayInfo: Map<String, SportsChannelDisplayInfo>,
    focusRequester: FocusRequester,
    onDismiss: () -> Unit,
    onChannelClick: (SportsEvent) -> Unit,
    updating: Boolean,
) {
    // Theme tokens for the picker's scrim, panel and text.
    val tokens = LocalAppearanceTokens.current
    val coroutineScope = rememberCoroutineScope()
    // The picker's own list state, which requestChannelFocus scrolls before moving focus.
    val listState = rememberLazyListState()
    val channels = eventGroup.channels
    // Rebuilt when the number of channels changes, for example when guide channels arrive. Row 0
    // uses the caller's requester, so the screen can focus the picker from outside.
    val channelFocusRequesters = remember(channels.size) { List(channels.size) { index -> if (index == 0) focusRequester else FocusRequester() } }
    // Keyed on the event id, so opening another event forgets the focused row and the navigated
    // flag.
    val focusedChannelKey = remember(eventGroup.id) { mutableStateOf<String?>(null) }
    val userNavigatedChannels = remember(eventGroup.id) { mutableStateOf(false) }
    val focusJob = remember { mutableStateOf<Job?>(null) }
    // The guard window starts when the picker first composes for this event, not when the event
    // was chosen.
    val channelSelectionEnabledAtMillis = remember(eventGroup.id) {
        mutableLongStateOf(SystemClock.elapsedRealtime() + SPORTS_PICKER_SELECT_GUARD_MILLIS)
    }
    // An unknown or missing focused key gives -1, which is raised to 0.
    val focusedChannelIndex = channels.indexOfFirst { channelChoiceKey(it) == focusedChannelKey.value }.coerceAtLeast(0)
    // Runs on opening and again whenever the channel count changes. Focus goes to the first row
    // until the viewer has moved on their own.
    LaunchedEffect(eventGroup.id, channels.size) {
        if (!userNavigatedChannels.value && channels.isNotEmpty()) {
            requestChannelFocus(eventGroup, coroutineScope, focusJob, listState, channelFocusRequesters, focusedChannelKey, 0, "picker_open")
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(tokens.colors.scrim)
            .onPreviewKeyEvent(
                SportsScreenSportsChannelPickerOverlayClosure4x1(
                    onDismiss, focusedChannelIndex, eventGroup, userNavigatedChannels, coroutineScope, focusJob,
                    listState, channelFocusRequesters, focusedChannelKey,
                ),
            ),
        contentAlignment = Alignment.Center,
    ) {
        NerdyOverlayPanel(modifier = Modifier.width(560.dp)) {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                LocalizedText(text = eventGroup.title, color = tokens.colors.primaryText, fontSize = tokens.typography.sp(18), fontWeight = FontWeight.Bold)
                LocalizedText(
                    text = if (updating) "Looking for more channels…" else sportsSpotlightChannelLabel(channels.size),
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(12),
                )
                // With no channels the Close button takes the picker's requester, so focus still
                // has a target.
                if (channels.isEmpty()) {
                    NerdyTvActionButton(text = "Close", onClick = onDismiss, focusRequester = focusRequester)
                } else {
                    // The list is capped at 360 dp and scrolls past that height.
                    LazyColumn(modifier = Modifier.heightIn(max = 360.dp), state = listState, verticalArrangement = Arrangement.spacedBy(4.dp)) {
                        items(
                            channels.size,
                            SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x1(
                                { _: Int, item: Any? -> channelChoiceKey(item as SportsEvent) },
                                channels,
                            ),
                            SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x2(channels),
                            { itemIndex -> SportsScreenSportsChannelPickerOverlayLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure693x692x691x690x689x688x3(
                                channels, channelDisplayInfo, channelFocusRequesters, focusedChannelKey, onDismiss, userNavigatedChannels,
                                eventGroup, focusJob, coroutineScope, listState, channelSelectionEnabledAtMillis, onChannelClick,
                            ).invoke(this, itemIndex) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Null or the all value matches every event. Otherwise the event's trimmed, lowercased league must
 * equal the value, which league options store lowercased.
 */
private fun SportsEventGroup.matchesLeague(leagueValue: String?): Boolean =
    leagueValue == null || leagueValue == SPORTS_ALL_FILTER_VALUE || league?.trim()?.lowercase(Locale.US) == leagueValue

/** Only an event still to come takes a reminder. */
private fun SportsEventGroup.offersReminder(): Boolean =
    status != STATUS_LIVE && status != STATUS_ENDED && status != STATUS_CANCELLED && status != STATUS_POSTPONED

/**
 * Today's and the week's sports events matched to the playlist's channels, with live scores,
 * filtered by sport and league; an event opens its channel list.
 */
@Composable
fun SportsScreen(
    sportsRepository: SportsRepository,
    liveTvRepository: LiveTvRepository,
    epgRepository: EpgRepository,
    appSettings: AppSettings,
    navigationSnapshot: SportsNavigationSnapshot?,
    navigationRestoreRequestVersion: Long,
    menuReturnFocusVersion: Long,
    onNavigationSnapshotChanged: (SportsNavigationSnapshot?) -> Unit,
    onPlayChannel: (Channel) -> Unit,
    onOpenMultiView: (Channel, List<Channel>, Int) -> Unit,
    onOpenSportsSettings: () -> Unit,
    onOpenMenu: () -> Unit,
    modifier: Modifier = Modifier,
    favoritesRepository: FavoritesRepository? = null,
    sourceId: String? = null,
    sourceLoaded: Boolean = true,
    reminderRepository: SportsReminderRepository? = null,
) {
    // Theme tokens for the whole screen.
    val tokens = LocalAppearanceTokens.current
    // Scope for picker loading, playback, reminder saving and focus restores.
    val scope = rememberCoroutineScope()
    // The device zone id is read once, when the screen first composes.
    val timezone = remember { TimeZone.getDefault().id }
    // A missing source id becomes empty, which loadSports and openEvent treat as no playlist.
    val activeSourceId = sourceId.orEmpty()
    // Hub settings: a key for the eligible snapshot, and the source of enabled sports and excluded
    // leagues.
    val sportsHubSettings = appSettings.sportsHub
    // Shared with loadSports, which raises it per call and ignores results from older calls.
    val latestLoadRequestId = remember { mutableLongStateOf(0L) }
    val loading = remember { mutableStateOf(true) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val tuneError = remember { mutableStateOf<String?>(null) }
    val latestLoadStartedAt = remember { mutableLongStateOf(0L) }
    // The source and zone of the response on screen. loadSports clears the picker state when it
    // changes.
    val responseQueryKey = remember { mutableStateOf<String?>(null) }
    val response = remember { mutableStateOf<SportsEventsResponse?>(null) }
    val selectedEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    // The event whose channels are loading; while set, the loading overlay covers the screen and
    // Back is not handled by the screen.
    val preparingEventGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    // Per event id, whether channel matching is still loading and what it found so far; the picker
    // shows "Looking for more channels" while loading.
    val channelEnrichment = remember { mutableStateOf<Map<String, SportsChannelEnrichment>>(emptyMap()) }
    val channelDisplayInfo = remember { mutableStateOf<Map<String, SportsChannelDisplayInfo>>(emptyMap()) }
    // Raised on each open and each dismissal, so a picker load that finishes late is ignored.
    val latestSportsPickerRequestId = remember { mutableStateOf(0L) }
    // Clock for status and windows, refreshed by the minute loop below. It is a key of the
    // presentation step.
    val statusNowEpochMillis = remember { mutableLongStateOf(System.currentTimeMillis()) }
    val liveScores = remember { mutableStateOf<List<SportsLiveScore>>(emptyList()) }
    // The filters and the focused event start from the navigation snapshot when one exists.
    val selectedWindow = remember { mutableStateOf(navigationSnapshot?.selectedWindow ?: SPORTS_WINDOW_TODAY) }
    val selectedSport = remember { mutableStateOf(navigationSnapshot?.selectedSport ?: SPORTS_ALL_FILTER_VALUE) }
    val selectedLeague = remember { mutableStateOf(navigationSnapshot?.selectedLeagueValue) }
    val focusedEventId = remember { mutableStateOf(navigationSnapshot?.focusedEventId) }
    // Built on first need by library() and then reused for the screen's lifetime.
    val channelLibrary = remember { mutableStateOf<SportsChannelLibrary?>(null) }
    // Makes concurrent library() calls wait, so the channel index is built at most once at a time.
    val channelLibraryMutex = remember { Mutex() }
    // Without a favourites repository, an empty remembered flow stands in, so the chips simply
    // show no stars.
    val favoriteGenres by (favoritesRepository?.favoriteSportsGenres ?: remember { kotlinx.coroutines.flow.MutableStateFlow(emptyList<SportsGenreOption>()) })
        .collectAsState()
    val listState = rememberLazyListState()
    val gridState = rememberLazyGridState()
    // The filter requester belongs to the selected sport chip. The first-event requester belongs
    // to the first card. The restore requester goes to the card or banner of focusedEventId.
    val filterFocusRequester = remember { FocusRequester() }
    val firstEventFocusRequester = remember { FocusRequester() }
    val restoreEventFocusRequester = remember { FocusRequester() }
    // Passed to the picker, whose first row or Close button carries it.
    val pickerFocusRequester = remember { FocusRequester() }
    // Without a reminder repository an empty flow stands in, and selectEvent then always opens the
    // channels.
    val reminders by (reminderRepository?.reminders ?: remember { kotlinx.coroutines.flow.MutableStateFlow(emptyList<SportsReminder>()) })
        .collectAsState()
    // Event keys of saved reminders, rebuilt only when the list changes, for quick membership
    // checks on every card.
    val reminderKeys = remember(reminders) { reminders.mapTo(HashSet()) { it.eventKey } }
    // The event whose reminder menu is open; set only by selectEvent.
    val reminderMenuGroup = remember { mutableStateOf<SportsEventGroup?>(null) }
    // Non-null while the picker is choosing a channel for a reminder, so a click saves instead of
    // playing.
    val reminderPickerMode = remember { mutableStateOf<SportsReminderMode?>(null) }

    // Keyed on the playlist id and its loaded flag; a change cancels the running block and starts
    // it again.
    LaunchedEffect(
        activeSourceId,
        sourceLoaded,
        SportsScreenSportsScreenClosure2x1x1(
            sportsRepository, sourceLoaded, timezone, activeSourceId, latestLoadRequestId, loading, errorMessage, tuneError,
            latestLoadStartedAt, responseQueryKey, response, selectedEventGroup, preparingEventGroup, channelEnrichment, channelDisplayInfo,
        ),
    )
    // Runs at once and then every 60 seconds. A failed score fetch keeps the last scores, while
    // the clock always advances, so statuses move from scheduled to live to ended.
    LaunchedEffect(Unit) {
        while (true) {
            sportsRepository.liveScores().onSuccess { liveScores.value = it.scores }
            statusNowEpochMillis.longValue = System.currentTimeMillis()
            delay(60_000L)
        }
    }
    // An empty list until a response, cached or fresh, exists.
    val events = response.value?.events.orEmpty()
    // Recomputed on the default dispatcher when the events, the hub settings or the playlist
    // change. It starts as null.
    val eligible by produceState<SportsEligibleSnapshot?>(null, events, sportsHubSettings, activeSourceId) {
        value = withContext(Dispatchers.Default, SportsScreenSportsScreenEligibleSnapshotClosure2x1x1(activeSourceId, sportsHubSettings, events))
    }
    // Waits for the eligible snapshot, then recomputes when it, the scores or the clock change.
    // The last presentation stays on screen while a new one is computed.
    val presentation by produceState<SportsPreparedPresentation?>(null, eligible, liveScores.value, statusNowEpochMillis.longValue) {
        val snapshot = eligible ?: return@produceState
        value = withContext(
            Dispatchers.Default,
            SportsScreenSportsScreenPreparedPresentationClosure2x1x1(snapshot, timezone, liveScores.value, statusNowEpochMillis),
        )
    }
    // The groups of the selected window, or none before the first presentation.
    val windowGroups = presentation?.windows?.get(selectedWindow.value).orEmpty()
    // With a sport chosen, an event's sport value is derived from its title, sport and league, so
    // events the provider filed loosely still land under the right chip.
    val sportFiltered = remember(windowGroups, selectedSport.value) {
        if (selectedSport.value == SPORTS_ALL_FILTER_VALUE) windowGroups
        else windowGroups.filter { sportsGenreValueForEvent(it.title, it.sport, it.league) == selectedSport.value }
    }
    // League choices are computed off the main thread from the sport-filtered groups and that
    // sport's excluded leagues.
    val leagueOptions by produceState(emptyList<SportsLeagueFilterChoice>(), sportFiltered, selectedSport.value) {
        @Suppress("UNCHECKED_CAST")
        value = withContext(
            Dispatchers.Default,
            SportsScreenSportsScreenLeagueProjectionOptionsClosure2x1x1(
                sportFiltered,
                sportsHubSettings.excludedLeagueValuesForSport(selectedSport.value),
                selectedSport,
            ),
        ) as List<SportsLeagueFilterChoice>
    }
    // A league chosen for another sport matches nothing. Choosing a sport therefore resets the
    // league, as the sport row does.
    val visibleGroups = sportFiltered.filter { it.matchesLeague(selectedLeague.value) }
    // The All chip always shows; other sports only when enabled in the hub settings.
    val sportOptions = SportsSportFilterOptions.filter { it.value == SPORTS_ALL_FILTER_VALUE || sportsHubSettings.isSportEnabled(it.value) }
    // Groups are in start order, so the hero is the earliest-starting live event that passes the
    // filters.
    val heroGroup = visibleGroups.firstOrNull { it.status == "live" }

    // A restore happens only when a snapshot exists and the version is positive. Version 0 means
    // the screen was opened fresh.
    LaunchedEffect(navigationRestoreRequestVersion) {
        val snapshot = navigationSnapshot ?: return@LaunchedEffect
        if (navigationRestoreRequestVersion <= 0L) return@LaunchedEffect
        selectedWindow.value = snapshot.selectedWindow
        selectedSport.value = snapshot.selectedSport
        selectedLeague.value = snapshot.selectedLeagueValue
        focusedEventId.value = snapshot.focusedEventId
    }
    LaunchedEffect(onNavigationSnapshotChanged) {
        // Emits a new snapshot whenever any state read inside it changes, the scroll position
        // included. distinctUntilChanged drops repeats, so the callback hears only real changes.
        snapshotFlow {
            SportsNavigationSnapshot(
                selectedWindow = selectedWindow.value,
                selectedSport = selectedSport.value,
                selectedLeagueValue = selectedLeague.value,
                focusedEventId = focusedEventId.value,
                firstVisibleItemIndex = listState.firstVisibleItemIndex,
                firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset,
            )
        }.distinctUntilChanged().collect { onNavigationSnapshotChanged(it) }
    }
    // Runs after a return from the menu, and again once events appear, since the card to refocus
    // may not exist yet.
    LaunchedEffect(menuReturnFocusVersion, visibleGroups.isNotEmpty()) {
        if (menuReturnFocusVersion <= 0L && navigationRestoreRequestVersion <= 0L) return@LaunchedEffect
        // The last focused event gets focus back if it is still visible; otherwise the filter row
        // does.
        val requester = if (visibleGroups.any { it.id == focusedEventId.value }) restoreEventFocusRequester else filterFocusRequester
        requester.requestFocusSafelyWhenReady(SPORTS_TAG, "sports_return", "menu_return")
    }

    // Builds the channel library on first use: hidden categories for this source, then the cached
    // channels, then the index on the default dispatcher. A failure throws to the caller and
    // caches nothing, so the next call tries again.
    suspend fun library(): SportsChannelLibrary = channelLibraryMutex.withLock {
        channelLibrary.value ?: run {
            val hidden = appSettings.categoryVisibility.hiddenLiveIdsForSource(activeSourceId)
            val channels = loadCachedSportsChannels(liveTvRepository, hidden, activeSourceId, appSettings)
            val index = withContext(Dispatchers.Default, SportsScreenSportsScreenSportsChannelLibraryForScreenIndexClosure2x1(channels)) as SportsChannelIndex
            SportsChannelLibrary(channels, index).also { channelLibrary.value = it }
        }
    }

    // Opens the channel picker for an event: first the loading overlay, then the picker once
    // channels are known.
    fun openEvent(group: SportsEventGroup) {
        // Without a playlist the event cannot be matched to channels, so only the tuning error is
        // shown.
        if (!sourceLoaded || activeSourceId.isBlank()) {
            tuneError.value = "Connect a playlist before watching this event."
            return
        }
        // Taking a new id makes any picker load still running for another event stale.
        val requestId = latestSportsPickerRequestId.value + 1L
        latestSportsPickerRequestId.value = requestId
        tuneError.value = null
        // Clears the open picker and shows the loading overlay for this event. Display info is
        // emptied so rows from the previous event cannot show.
        selectedEventGroup.value = null
        preparingEventGroup.value = group
        channelDisplayInfo.value = emptyMap()
        scope.launch {
            runCatching {
                // The loader is given this request's id and the picker state holders, and receives
                // both partial and final results.
                val loader = SportsChannelPickerLoader(
                    requestId, group, latestSportsPickerRequestId, preparingEventGroup, channelDisplayInfo, selectedEventGroup,
                )
                // Provider matches arrive early through the partial callback, which feeds both the
                // loader and the enrichment state. Guide matches follow in the final result.
                val result = loadSportsChannelPickerResult(group, library(), epgRepository, activeSourceId, System.currentTimeMillis()) { partial ->
                    loader.load(partial)
                    SportsScreenSportsScreenRequestChannelEnrichmentResultClosure1x1(group, channelEnrichment).invoke(partial)
                }
                // The final result goes through the same loader as the partial one.
                loader.load(result)
                // Enrichment for this event is stored as finished with the full result, which ends
                // the picker's "Looking for more channels" line.
                channelEnrichment.value = channelEnrichment.value + (group.id to SportsChannelEnrichment(false, result))
            }.onFailure { error ->
                if (requestId == latestSportsPickerRequestId.value) {
                    // Only the current request clears the overlay and reports. A failure from a
                    // superseded request stays silent.
                    preparingEventGroup.value = null
                    tuneError.value = error.message ?: "Channels for this event could not be loaded."
                }
            }
        }
    }

    // Plays one picker choice by resolving it against the playlist again.
    fun playChannel(event: SportsEvent) {
        scope.launch {
            // A failure to build the library counts the same as an unresolved channel.
            val channel = runCatching { library().index.resolveSportsChannel(event) }.getOrNull()
            if (channel == null) {
                tuneError.value = "Channel unavailable: ${event.channelName}"
                return@launch
            }
            // The picker closes before playback starts.
            selectedEventGroup.value = null
            onPlayChannel(channel)
        }
    }

    // Long press on an event: two or more playable channels open multi-view with the first one
    // active, one channel plays directly, and none shows an error. Duplicates of the same playlist
    // channel count once.
    fun openMultiView(group: SportsEventGroup) {
        scope.launch {
            // If the library cannot be built, the long press does nothing.
            val index = runCatching { library().index }.getOrNull() ?: return@launch
            val channels = group.channels.mapNotNull { index.resolveSportsChannel(it) }.distinctBy { it.id }
            when {
                channels.size >= 2 -> onOpenMultiView(channels.first(), channels, 0)
                channels.size == 1 -> onPlayChannel(channels.first())
                else -> tuneError.value = "No playable channels for ${group.title}"
            }
        }
    }

    /** An event still to come first offers a reminder, auto-tune or the removal of the one set, beside its channels. */
    fun selectEvent(group: SportsEventGroup) {
        // Without a reminder repository, or for a live, ended, cancelled or postponed event,
        // selection goes straight to the channels.
        if (reminderRepository != null && group.offersReminder()) reminderMenuGroup.value = group else openEvent(group)
    }

    // Closes the reminder menu and returns focus to the event.
    fun closeReminderMenu() {
        reminderMenuGroup.value = null
        scope.launch {
            // Waits one frame so the menu has left composition before focus moves back to the
            // event.
            withFrameNanos { }
            restoreEventFocusRequester.requestFocusSafely(SPORTS_TAG, "sports_event", "reminder_menu_closed")
        }
    }

    /** Saves the reminder with the playlist channel the choice resolves to as the one to tune. */
    fun saveReminder(group: SportsEventGroup, mode: SportsReminderMode, choice: SportsEvent?) {
        // Resolves the chosen channel and saves the reminder.
        scope.launch {
            // No choice, or one that does not resolve, saves the reminder without a preferred
            // channel.
            val channel = choice?.let { runCatching { library().index.resolveSportsChannel(it) }.getOrNull() }
            // The start is sortStartEpochMillis, which is Long.MAX_VALUE for an event whose start
            // could not be read. The lead time is always the default.
            reminderRepository?.save(
                SportsReminder(
                    eventKey = group.reminderEventKey(),
                    title = group.title,
                    sport = group.sport,
                    league = group.league,
                    startEpochMillis = group.sortStartEpochMillis,
                    mode = mode,
                    preferredQualifiedChannelKey = channel?.id,
                    preferredChannelName = channel?.name,
                    leadTimeMinutes = DEFAULT_SPORTS_REMINDER_LEAD_MINUTES,
                ),
            )
            // Leaves reminder mode and closes the picker once the save has returned.
            reminderPickerMode.value = null
            selectedEventGroup.value = null
        }
    }

    /** With several channels the picker asks which one to use; its choice saves the reminder. */
    fun chooseReminder(group: SportsEventGroup, mode: SportsReminderMode) {
        // The menu closes first, so its focus restore runs before the picker, if any, takes focus.
        closeReminderMenu()
        // With several channels the picker opens in reminder mode. With one or none the reminder
        // is saved at once, with that channel or none.
        if (group.channels.size > 1) {
            reminderPickerMode.value = mode
            openEvent(group)
        } else {
            saveReminder(group, mode, group.channels.firstOrNull())
        }
    }

    // With a hero banner, Down from the filters goes to the restore requester, which the hero or
    // card of the last focused event carries. Otherwise it goes to the first card.
    val focusFirstEvent: () -> Boolean = {
        (if (heroGroup != null) restoreEventFocusRequester else firstEventFocusRequester)
            .requestFocusSafely(SPORTS_TAG, "sports_first_event", "filters_down")
    }
    // Up from the league chips and the cards returns to the selected sport chip.
    val focusFilters: () -> Boolean = { filterFocusRequester.requestFocusSafely(SPORTS_TAG, "sports_filters", "events_up") }

    // Back reaches this handler only when no picker, loading overlay or reminder menu is open. It
    // is consumed on both down and up and opens the menu on up.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(tokens.colors.background)
            .onPreviewKeyEvent { event ->
                val back = event.isSportsBack() && selectedEventGroup.value == null && preparingEventGroup.value == null &&
                    reminderMenuGroup.value == null
                if (back && event.type == KeyEventType.KeyUp) onOpenMenu()
                back
            },
    ) {
        Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 24.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Header row: the title on the left and the window and Settings buttons pushed right
            // by the weighted spacer.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                LocalizedText(text = "Sports", color = tokens.colors.primaryText, fontSize = tokens.typography.sp(24), fontWeight = FontWeight.Bold)
                Box(modifier = Modifier.weight(1f))
                // Switching windows keeps the sport and league filters and launches a job with the
                // grid state.
                listOf(SPORTS_WINDOW_TODAY to "Today", SPORTS_WINDOW_WEEK to "This week").forEach { (value, label) ->
                    NerdyTvActionButton(
                        text = label,
                        onClick = {
                            selectedWindow.value = value
                            scope.launch(block = SportsScreenSportsScreenClosure32x1x2x1x1(gridState))
                        },
                        selected = selectedWindow.value == value,
                        minWidth = 110.dp,
                        minHeight = 38.dp,
                        onMoveDown = { filterFocusRequester.requestFocusSafely() },
                    )
                }
                // Settings opens the sports hub settings, the same target as the error state's
                // action.
                NerdyTvActionButton(text = "Settings", onClick = onOpenSportsSettings, minWidth = 110.dp, minHeight = 38.dp)
            }
            // Picking a sport clears the league, since leagues differ per sport. A long press on
            // any chip but All launches a job with the favourites repository, the source and the
            // option; without a repository there is no long press.
            SportsFilterRow(
                options = sportOptions,
                selectedValue = selectedSport.value,
                favoriteValues = favoriteGenres.map { it.value }.toSet(),
                selectedFocusRequester = filterFocusRequester,
                onSelect = { value ->
                    selectedSport.value = value
                    selectedLeague.value = null
                    scope.launch(block = SportsScreenSportsScreenClosure32x1x12x1x2(gridState))
                },
                onOptionFocused = {},
                onLongClickOption = favoritesRepository?.let { repository ->
                    { option: SportsGenreOption ->
                        if (option.value != SPORTS_ALL_FILTER_VALUE) {
                            scope.launch(block = SportsScreenSportsScreenClosure32x5x2x1x1(repository, activeSourceId, option))
                        }
                    }
                },
                onNavigateDown = focusFirstEvent,
                onNavigateUp = { false },
                onOpenMenu = onOpenMenu,
            )
            // The league row shows only when sportsLeagueFilterOptionsForGenre returned choices,
            // so never for all sports.
            if (leagueOptions.isNotEmpty()) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    items(leagueOptions.size, key = { leagueOptions[it].value }) { index ->
                        val choice = leagueOptions[index]
                        // No league chosen counts as All, so the All chip shows as selected.
                        val selected = (selectedLeague.value ?: SPORTS_ALL_FILTER_VALUE) == choice.value
                        SportsFilterChip(
                            label = choice.label,
                            isSelected = selected,
                            isFavorite = false,
                            selectedFocusRequester = null,
                            onClick = {
                                selectedLeague.value = choice.value.takeIf { it != SPORTS_ALL_FILTER_VALUE }
                                scope.launch(block = SportsScreenSportsScreenClosure32x1x13x1x1(gridState))
                            },
                            onFocused = {},
                            onLongClick = null,
                            onNavigateDown = focusFirstEvent,
                            onNavigateUp = focusFilters,
                            onOpenMenu = if (index == 0) onOpenMenu else null,
                        )
                    }
                }
            }
            (tuneError.value ?: errorMessage.value?.takeIf { events.isNotEmpty() })?.let { message ->
                LocalizedText(text = message, color = tokens.colors.error, fontSize = tokens.typography.sp(12), maxLines = 2)
            }
            when {
                // Order matters. A spinner appears only when there are no events to show, and the
                // full error state only when there are none. With events on screen, errors appear
                // in the line above instead, the tuning error first.
                events.isEmpty() && loading.value -> NerdyLoadingState(title = "Loading sports", subtitle = "Matching events to your channels")
                events.isEmpty() && errorMessage.value != null -> NerdyErrorState(
                    title = "Sports unavailable",
                    message = errorMessage.value.orEmpty(),
                    actionLabel = "Sports settings",
                    onAction = onOpenSportsSettings,
                )
                // After filtering, an empty list says the provider is still matching while its
                // response is refreshing, otherwise that the filters match nothing.
                visibleGroups.isEmpty() -> LocalizedText(
                    text = if (response.value?.refreshing == true) "Matching events to your channels…" else "No events match these filters.",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(14),
                )
                // A chosen league switches from sections to the three-column grid.
                selectedLeague.value != null -> SportsLeagueGrid(
                    groups = visibleGroups,
                    gridState = gridState,
                    firstEventFocusRequester = firstEventFocusRequester,
                    focusedEventId = focusedEventId.value,
                    restoreEventFocusRequester = restoreEventFocusRequester,
                    onFocus = { focusedEventId.value = it.id },
                    onOpenMenu = onOpenMenu,
                    onNavigateUp = focusFilters,
                    onClick = { selectEvent(it) },
                    onLongClick = { openMultiView(it) },
                    reminderKeys = reminderKeys,
                )
                else -> {
                    // Live events other than the hero come first. Then comes every event that is
                    // neither live nor ended, which includes cancelled and postponed ones.
                    // Finished events come last. Empty sections are left out.
                    val sections = buildList {
                        val live = visibleGroups.filter { it.status == "live" && it.id != heroGroup?.id }
                        if (live.isNotEmpty()) add(SportsEventSection("live", "Live now", live))
                        val upcoming = visibleGroups.filter { it.status != "live" && it.status != "ended" }
                        if (upcoming.isNotEmpty()) add(SportsEventSection("upcoming", "Coming up", upcoming))
                        val ended = visibleGroups.filter { it.status == "ended" }
                        if (ended.isNotEmpty()) add(SportsEventSection("ended", "Finished", ended))
                    }
                    // The hero, when present, is the first item above the sections.
                    LazyColumn(state = listState, verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        heroGroup?.let { group ->
                            item(key = "hero") {
                                // The hero takes the restore requester only when it was the last
                                // focused event, otherwise a requester remembered in its slot.
                                // Down goes to the first card.
                                SportsHeroBanner(
                                    group = group,
                                    focusRequester = if (focusedEventId.value == group.id) restoreEventFocusRequester else remember { FocusRequester() },
                                    onClick = { focusedEventId.value = group.id; openEvent(group) },
                                    onLongClick = { openMultiView(group) },
                                    onNavigateDown = { firstEventFocusRequester.requestFocusSafely() },
                                    onOpenMenu = onOpenMenu,
                                )
                            }
                        }
                        // Sections are keyed by id. Only the first section gets the first event
                        // id. It counts as the first section only when there is no hero, so Up
                        // from a card reaches the filters only when nothing sits above it.
                        items(sections.size, key = { sections[it].id }) { index ->
                            val section = sections[index]
                            SportsEventSectionRow(
                                section = section,
                                cardWidth = 260.dp,
                                cardHeight = 132.dp,
                                isFirstSection = index == 0 && heroGroup == null,
                                isLastSection = index == sections.lastIndex,
                                firstEventId = sections.first().events.first().id.takeIf { index == 0 },
                                firstEventFocusRequester = firstEventFocusRequester,
                                focusedEventId = focusedEventId.value,
                                restoreEventFocusRequester = restoreEventFocusRequester,
                                onFocus = { focusedEventId.value = it.id },
                                onOpenMenu = onOpenMenu,
                                onNavigateUp = focusFilters,
                                onClick = { selectEvent(it) },
                                reminderKeys = reminderKeys,
                            )
                        }
                    }
                }
            }
        }
        // Dismissing the loading overlay raises the picker request id, so the load still running
        // is ignored when it ends. Any reminder mode is dropped as well.
        preparingEventGroup.value?.let { group ->
            SportsChannelPickerLoadingOverlay(group) {
                latestSportsPickerRequestId.value += 1L
                preparingEventGroup.value = null
                reminderPickerMode.value = null
            }
        }
        // Dismissal raises the request id, leaves reminder mode and refocuses the event a frame
        // later. A channel click saves the reminder in reminder mode and plays the channel
        // otherwise.
        selectedEventGroup.value?.let { group ->
            SportsChannelPickerOverlay(
                eventGroup = group,
                channelDisplayInfo = channelDisplayInfo.value,
                focusRequester = pickerFocusRequester,
                onDismiss = {
                    latestSportsPickerRequestId.value += 1L
                    selectedEventGroup.value = null
                    reminderPickerMode.value = null
                    scope.launch {
                        withFrameNanos { }
                        restoreEventFocusRequester.requestFocusSafely(SPORTS_TAG, "sports_event", "picker_closed")
                    }
                },
                onChannelClick = { event -> reminderPickerMode.value?.let { mode -> saveReminder(group, mode, event) } ?: playChannel(event) },
                updating = channelEnrichment.value[group.id]?.loading == true,
            )
        }
        // The message gives the default lead time and the auto-tune countdown in whole seconds.
        reminderMenuGroup.value?.let { group ->
            SportsReminderMenuOverlay(
                title = group.title,
                message = "A reminder comes $DEFAULT_SPORTS_REMINDER_LEAD_MINUTES min before the start; " +
                    "auto-tune switches to the channel ${SPORTS_AUTO_TUNE_COUNTDOWN_MILLIS / 1000} s before.",
                options = buildList {
                    // An event that already has a reminder offers only its removal; others offer
                    // Remind me and Auto-tune. Choose channel is always last.
                    if (group.reminderEventKey() in reminderKeys) {
                        add(SportsReminderMenuOption("remove_reminder", "Remove reminder") {
                            closeReminderMenu()
                            // Removal uses the same event key the reminder was saved under.
                            reminderRepository?.remove(group.reminderEventKey())
                        })
                    } else {
                        // Both modes go through chooseReminder, which opens the picker only when
                        // the event has more than one channel.
                        add(SportsReminderMenuOption("remind", "Remind me") { chooseReminder(group, SportsReminderMode.REMINDER) })
                        add(SportsReminderMenuOption("auto_tune", "Auto-tune") { chooseReminder(group, SportsReminderMode.AUTO_TUNE) })
                    }
                    // Opens the channels outside reminder mode, so a choice here plays.
                    add(SportsReminderMenuOption("channels", "Choose channel") {
                        reminderMenuGroup.value = null
                        openEvent(group)
                    })
                },
                initialFocusKey = null,
                onDismiss = { closeReminderMenu() },
            )
        }
    }
}

/** The events of one league as a grid, in start order. */
@Composable
private fun SportsLeagueGrid(
    groups: List<SportsEventGroup>,
    gridState: LazyGridState,
    firstEventFocusRequester: FocusRequester,
    focusedEventId: String?,
    restoreEventFocusRequester: FocusRequester,
    onFocus: (SportsEventGroup) -> Unit,
    onOpenMenu: () -> Unit,
    onNavigateUp: () -> Boolean,
    onClick: (SportsEventGroup) -> Unit,
    onLongClick: (SportsEventGroup) -> Unit,
    reminderKeys: Set<String>,
) {
    // Positions are index divided by 3 for the row and index modulo 3 for the column. For seven
    // events the rows are 0, 0, 0, 1, 1, 1, 2, index 4 sits at row 1, column 1, and the last row
    // is 2.
    val columns = 3
    // Recomputed only when the group list changes, not on every focus move.
    val layout = remember(groups) {
        val positions = groups.mapIndexed { index, group ->
            SportsLeagueGridPosition(eventIndex = index, lazyItemIndex = index, rowIndex = index / columns, columnIndex = index % columns)
        }
        // Positions are indexed by event id and by row, sorted, and the last row index is kept; an
        // empty grid reports row 0.
        SportsLeagueGridLayout(
            positionsByEventId = groups.zip(positions).associate { (group, position) -> group.id to position },
            positionsByRow = positions.groupBy { it.rowIndex }.toSortedMap().values.toList(),
            lastRowIndex = positions.lastOrNull()?.rowIndex ?: 0,
        )
    }
    // Column 0 opens the menu on Left, row 0 returns to the filters on Up, and the last row holds
    // focus on Down. Index 0 always takes the first-event requester, even when it is the focused
    // event. Other cards take the restore requester only when focused.
    val eventCard: @Composable (Int, SportsEventGroup) -> Unit = { eventIndex, group ->
        val position = layout.positionsByEventId.getValue(group.id)
        SportsEventGroupCard(
            eventGroup = group,
            cardWidth = 260.dp,
            cardHeight = 132.dp,
            opensMenuOnLeft = position.columnIndex == 0,
            returnsToFiltersOnUp = position.rowIndex == 0,
            holdsFocusOnDown = position.rowIndex == layout.lastRowIndex,
            focusRequester = when {
                eventIndex == 0 -> firstEventFocusRequester
                group.id == focusedEventId -> restoreEventFocusRequester
                else -> null
            },
            onFocus = { onFocus(group) },
            onOpenMenu = onOpenMenu,
            onNavigateUp = onNavigateUp,
            onClick = { onClick(group) },
            onLongClick = { onLongClick(group) },
            reminderSet = group.reminderEventKey() in reminderKeys,
        )
    }
    // Three fixed columns with 8 dp gaps, scrolled by the screen's grid state.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        state = gridState,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Every cell spans one column. Each item gets the groups, the layout and the card builder
        // above.
        items(
            groups.size,
            SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x1(
                { _: Int, group: SportsEventGroup -> group.id },
                groups,
            ),
            SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x2(
                { _, _, _ -> GridItemSpan(1) },
                groups,
            ),
            SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x3(groups),
            { itemIndex -> SportsScreenSportsScreenLambdaLambdaLambdaLambdaLambdaLambdaLambdaInlinedItemsIndexedDefaultClosure446x379x378x369x368x367x366x4(
                groups,
                layout,
                eventCard,
            ).invoke(this, itemIndex) },
        )
    }
}
