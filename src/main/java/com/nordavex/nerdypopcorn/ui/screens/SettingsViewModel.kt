package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout
import com.nordavex.nerdypopcorn.settings.ChannelLogoSize
import com.nordavex.nerdypopcorn.settings.ChannelRowHeight
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.ClockPosition
import com.nordavex.nerdypopcorn.settings.ClockSize
import com.nordavex.nerdypopcorn.settings.ClosedCaptionsDefault
import com.nordavex.nerdypopcorn.settings.DecoderMode
import com.nordavex.nerdypopcorn.settings.FocusHighlightStyle
import com.nordavex.nerdypopcorn.settings.FontSizePreference
import com.nordavex.nerdypopcorn.settings.LiveTvStreamBadgeMode
import com.nordavex.nerdypopcorn.settings.LogoPriority
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.MissingLogoFallback
import com.nordavex.nerdypopcorn.settings.NerdyAppearanceMode
import com.nordavex.nerdypopcorn.settings.NerdyThemeFamily
import com.nordavex.nerdypopcorn.settings.OverlayAutoHide
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.settings.ProgramCellSpacing
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.SelectionColor
import com.nordavex.nerdypopcorn.settings.SettingsGuideDensity
import com.nordavex.nerdypopcorn.settings.SubtitleBackground
import com.nordavex.nerdypopcorn.settings.TransparencyLevel
import com.nordavex.nerdypopcorn.util.PinHasher
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

private const val TAG = "NerdySettingsViewModel"

/**
 * Picks the first action, in declaration order, whose supported contexts include this context;
 * throws NoSuchElementException when none does.
 */
private fun defaultMenuAction(context: MenuContext): MenuAction =
    MenuAction.entries.first { context in it.supportedContexts }

/**
 * Branch order matters: a running refresh hides any earlier error, and an error hides the last
 * successful count.
 */
private fun SettingsUiState.epgStatusLabel(): String = when {
    epgRefreshState.isRefreshing -> "EPG refresh is running."
    epgRefreshState.errorMessage != null -> "Last EPG error: ${epgRefreshState.errorMessage}"
    epgRefreshState.lastUpdatedEpochMillis != null ->
        "Last EPG refresh loaded ${epgRefreshState.programCount} programmes."
    else -> "No EPG refresh has completed in this session."
}

/**
 * Any positive playlist count counts as connected; group and channel counts come from the parental
 * lists, not the playlists.
 */
private fun SettingsUiState.playlistStatusLabel(): String =
    if (playlistCount > 0) {
        "Source connected; ${parentalGroups.size} groups and ${parentalChannels.size} cached channels visible to diagnostics."
    } else {
        "No source connected."
    }
private val EPG_UPDATE_INTERVAL_OPTIONS_HOURS = intArrayOf(1, 6, 12, 24, 36, 48)

/**
 * Known values step to the next option and wrap, so 48 goes back to 1. Unknown values snap to the
 * next higher option, so 8 becomes 12, and anything above 48 becomes 1.
 */
fun nextEpgUpdateIntervalHours(currentHours: Int): Int {
    val currentIndex = EPG_UPDATE_INTERVAL_OPTIONS_HOURS.indexOf(currentHours)
    if (currentIndex >= 0) {
        return EPG_UPDATE_INTERVAL_OPTIONS_HOURS[(currentIndex + 1) % EPG_UPDATE_INTERVAL_OPTIONS_HOURS.size]
    }

    val nextHigher = EPG_UPDATE_INTERVAL_OPTIONS_HOURS.firstOrNull { it > currentHours }
    return nextHigher ?: EPG_UPDATE_INTERVAL_OPTIONS_HOURS.first()
}

/**
 * A null or unchanged value returns this same instance, so callers can skip a write by checking
 * identity.
 */
fun AppSettings.withEpgUpdateIntervalHours(value: Int?): AppSettings =
    if (value == null || epg.updateIntervalHours == value) {
        this
    } else {
        copy(epg = epg.copy(updateIntervalHours = value))
    }

/**
 * Applies the interval to the UI state before it is persisted, so the screen updates immediately.
 */
fun SettingsUiState.withOptimisticEpgUpdateIntervalHours(value: Int): SettingsUiState =
    copy(settings = settings.withEpgUpdateIntervalHours(value))

fun AppSettings.withUpdatePlaylistOnAppStart(value: Boolean?): AppSettings =
    if (value == null || general.updatePlaylistOnAppStart == value) {
        this
    } else {
        copy(general = general.copy(updatePlaylistOnAppStart = value))
    }

/**
 * Applies the toggle to the UI state before it is persisted, so the screen updates immediately.
 */
fun SettingsUiState.withOptimisticUpdatePlaylistOnAppStart(enabled: Boolean): SettingsUiState =
    copy(settings = settings.withUpdatePlaylistOnAppStart(enabled))

/**
 * Only these contexts are offered for remote-button configuration, in this display order.
 */
private val ConfigurableRemoteContexts = listOf(
    RemoteContext.WatchingLiveTv,
    RemoteContext.TvGuide,
    RemoteContext.ChannelList,
    RemoteContext.VodPlaceholder,
    RemoteContext.OverlayMenuOpen
)

/**
 * Integer division truncates, so 1536 bytes shows as "1 KB" and 1048575 bytes as "1023 KB".
 */
private fun formatBytes(bytes: Long): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> "${bytes / 1024} KB"
    else -> "${bytes / (1024 * 1024)} MB"
}

// Non-negative remainder of value / modulus; -1 when the modulus is not positive.
private fun floorMod(value: Int, modulus: Int): Int {
    // Math.floorMod throws ArithmeticException on a zero modulus, so the -1 sentinel avoids that.
    if (modulus <= 0) return -1
    return Math.floorMod(value, modulus)
}

// Returns the element after current, wrapping around; falls back to the first element when current is absent.
private fun <T> Array<T>.nextAfter(current: T): T =
    indexOf(current).takeIf { it >= 0 }?.let { this[(it + 1) % size] } ?: first()

// Returns the element after current, wrapping around; falls back to the first element when current is absent.
private fun <T> List<T>.nextAfter(current: T): T =
    indexOf(current).takeIf { it >= 0 }?.let { this[(it + 1) % size] } ?: first()

/**
 * Each next() cycles through enum declaration order and wraps after the last constant, so
 * reordering constants changes the cycling.
 */
private fun DecoderMode.next(): DecoderMode =
    DecoderMode.values().nextAfter(this)

private fun PlaybackBufferSize.next(): PlaybackBufferSize =
    PlaybackBufferSize.values().nextAfter(this)

private fun ClosedCaptionsDefault.next(): ClosedCaptionsDefault =
    ClosedCaptionsDefault.values().nextAfter(this)

private fun SubtitleBackground.next(): SubtitleBackground =
    SubtitleBackground.values().nextAfter(this)

private fun OverlayAutoHide.next(): OverlayAutoHide =
    OverlayAutoHide.values().nextAfter(this)

private fun ChannelSortingDefault.next(): ChannelSortingDefault =
    ChannelSortingDefault.values().nextAfter(this)

private fun FontSizePreference.next(): FontSizePreference =
    FontSizePreference.values().nextAfter(this)

private fun AppearanceGuideDensity.next(): AppearanceGuideDensity =
    AppearanceGuideDensity.values().nextAfter(this)

private fun LiveTvStreamBadgeMode.next(): LiveTvStreamBadgeMode =
    LiveTvStreamBadgeMode.values().nextAfter(this)

private fun NerdyThemeFamily.next(): NerdyThemeFamily =
    NerdyThemeFamily.values().nextAfter(this)

private fun NerdyAppearanceMode.next(): NerdyAppearanceMode =
    NerdyAppearanceMode.values().nextAfter(this)

private fun TransparencyLevel.next(): TransparencyLevel =
    TransparencyLevel.values().nextAfter(this)

private fun FocusHighlightStyle.next(): FocusHighlightStyle =
    FocusHighlightStyle.values().nextAfter(this)

private fun SelectionColor.next(): SelectionColor =
    SelectionColor.values().nextAfter(this)

private fun ChannelRowHeight.next(): ChannelRowHeight =
    ChannelRowHeight.values().nextAfter(this)

private fun ProgramCellSpacing.next(): ProgramCellSpacing =
    ProgramCellSpacing.values().nextAfter(this)

private fun ClockPosition.next(): ClockPosition =
    ClockPosition.values().nextAfter(this)

private fun ClockSize.next(): ClockSize =
    ClockSize.values().nextAfter(this)

private fun ChannelLogoSize.next(): ChannelLogoSize =
    ChannelLogoSize.values().nextAfter(this)

private fun LogoPriority.next(): LogoPriority =
    LogoPriority.values().nextAfter(this)

private fun MissingLogoFallback.next(): MissingLogoFallback =
    MissingLogoFallback.values().nextAfter(this)

private fun AutoLockTimeout.next(): AutoLockTimeout =
    AutoLockTimeout.values().nextAfter(this)

private const val MAX_PIN_LENGTH = 8

private const val MAX_PREVIEW_NAME_LENGTH = 80

private const val MAX_NAME_RULES = 20

/**
 * Locale.US keeps the AM/PM marker in English, and the default time zone is used, so 0 renders as
 * a local wall-clock time.
 */
private fun settingsStatusTime(epochMillis: Long): String =
    SimpleDateFormat("yyyy-MM-dd 'at' h:mm a", Locale.US).format(Date(epochMillis))

/**
 * An exhaustive when makes a new appearance density a compile error until it is mapped here.
 */
private fun toSettingsGuideDensity(
    density: AppearanceGuideDensity
): SettingsGuideDensity = when (density) {
    AppearanceGuideDensity.Compact -> SettingsGuideDensity.Compact
    AppearanceGuideDensity.Comfortable -> SettingsGuideDensity.Comfortable
    AppearanceGuideDensity.Spacious -> SettingsGuideDensity.Spacious
}

private const val MAX_USER_AGENT_LENGTH = 160

// Uses the error message, cut to 220 characters, or a generic text when it is missing or blank.
private fun safeCloudSyncMessage(error: Throwable): String =
    error.message?.takeUnless { it.isBlank() }?.take(220) ?: "Cloud Sync failed."

private fun validateNewPin(pin: String, confirmation: String): String? = when {
    // Format is checked before confirmation, so a malformed PIN reports a format error even when
    // both entries differ.
    !PinHasher.isValidPinFormat(pin) -> "PIN must be 4 to 8 digits"
    pin != confirmation -> "PINs do not match"
    else -> null
}

/**
 * Removal drops every copy of the id, and distinct() on add keeps the list free of duplicates.
 */
private fun List<String>.toggleId(id: String): List<String> = if (id in this) {
    filterNot { it == id }
} else {
    (this + id).distinct()
}
