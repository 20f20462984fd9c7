package com.nordavex.nerdypopcorn.ui.screens

import android.content.Context
import android.content.ContextWrapper
import android.view.KeyEvent
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistEpgSourceStatus
import com.nordavex.nerdypopcorn.settings.asGuideChannelSort
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

val SettingsConfigurableRemoteContexts = listOf(
    RemoteContext.WatchingLiveTv,
    RemoteContext.TvGuide,
    RemoteContext.ChannelList,
    RemoteContext.VodPlaceholder,
    RemoteContext.OverlayMenuOpen,
)

// Fullscreen live TV additionally lets the vertical D-pad keys be remapped.
private val LiveTvFullscreenRemoteButtons = listOf(
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_UP, "D-pad Up"),
    RemoteButtonOption(KeyEvent.KEYCODE_DPAD_DOWN, "D-pad Down"),
) + BaseConfigurableRemoteButtons

@Composable
fun SettingsSectionHeader(title: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = title,
        modifier = Modifier.padding(start = 6.dp, top = 8.dp, bottom = 2.dp),
        color = tokens.colors.accent,
        fontSize = tokens.typography.sp(15),
        fontWeight = FontWeight.Medium,
        letterSpacing = 0.sp,
    )
}

@Composable
fun SettingsSubheader(text: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = text,
        modifier = Modifier.padding(top = 8.dp, bottom = 2.dp),
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(13),
        fontWeight = FontWeight.Bold,
        maxLines = 1,
    )
}

/**
 * Only fullscreen live TV gets the extra D-pad Up/Down options; every other context shares the
 * base list.
 */
private fun configurableRemoteButtonsFor(context: RemoteContext): List<RemoteButtonOption> =
    if (context == RemoteContext.WatchingLiveTv) LiveTvFullscreenRemoteButtons else BaseConfigurableRemoteButtons

private fun epgCoverageRangeLabel(start: Long?, end: Long?): String? {
    if (start == null || end == null) return null
    // An empty or inverted window yields no label, so callers omit the range instead of showing a
    // backwards span.
    if (end <= start) return null
    // Built per call because SimpleDateFormat is not thread-safe; uses the device locale and time
    // zone.
    val format: DateFormat = SimpleDateFormat("MMM d, h:mm a", Locale.getDefault())
    return "${format.format(Date(start))} to ${format.format(Date(end))}"
}

private fun epgCoverageStatusLabel(status: MultiPlaylistEpgSourceStatus): String {
    val range = epgCoverageRangeLabel(status.coverageStartEpochMillis, status.coverageEndEpochMillis)
    if (status.isRefreshing) {
        val builder = StringBuilder("Refreshing guide data")
        if (status.programCount > 0) {
            builder.append(" \u2022 ${status.programCount} cached programmes")
        }
        if (range != null) {
            builder.append(" \u2022 $range")
        }
        return builder.toString()
    }
    // A stored error takes priority over coverage and counts, but a refresh in progress still wins
    // over it.
    status.errorMessage?.let { return it }
    if (status.hasCoverage) {
        // Only reached when not refreshing and no error; hasCoverage is expected to imply a
        // non-null range, otherwise the label reads "null".
        return "${status.programCount} programmes \u2022 $range"
    }
    if (status.programCount > 0) {
        return "${status.programCount} cached programmes"
    }
    return "No guide coverage cached yet"
}

/**
 * Only exactly 1 gets the singular wording; 0 or negatives still read "Every N hours".
 */
fun epgUpdateIntervalLabel(hours: Int): String =
    if (hours == 1) "Every hour" else "Every $hours hours"

/**
 * With no favourite kinds included the list is empty and the text reads "Restores  favourites".
 */
fun ParsedBackup.favoriteRestoreSubtitle(): String {
    val parts = buildList {
        if (hasFavorites) add("${favorites.size} Live TV")
        if (includesFavoriteMovies) add("${favoriteMovies.size} movies")
        if (includesFavoriteSeries) add("${favoriteSeries.size} TV shows")
    }
    return "Restores ${parts.joinToString(", ")} favourites into the current source."
}

/**
 * Walks the ContextWrapper chain, since a composable's context may wrap the activity. Returns null
 * once a non-wrapper context is reached.
 */
private fun Context.findMainActivity(): MainActivity? {
    var current: Context = this
    while (true) {
        if (current is MainActivity) return current
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
}

/**
 * Binary units with truncating division, e.g. 1536 -> "1 KB" and 5,000,000 -> "4 MB"; negative
 * sizes fall into the "B" branch.
 */
internal fun formatBytes(bytes: Long): String =
    when {
        bytes < 1024L -> "$bytes B"
        bytes < 1024L * 1024L -> "${bytes / 1024L} KB"
        else -> "${bytes / (1024L * 1024L)} MB"
    }

fun guideChannelSortSubtitle(sort: ChannelSortingDefault): String =
    when (sort.asGuideChannelSort()) {
        ChannelSortingDefault.PlaylistOrder -> "Keep the provider playlist/API order."
        ChannelSortingDefault.WatchTime -> "Put channels with more play history first."
        ChannelSortingDefault.Name -> "Sort channel names A to Z without renaming them."
        ChannelSortingDefault.Manual -> "Use the channel order saved on the website or in the app."
        ChannelSortingDefault.DateAdded -> "Keep the provider playlist/API order."
    }
