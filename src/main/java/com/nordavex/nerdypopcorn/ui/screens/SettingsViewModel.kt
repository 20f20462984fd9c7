/*
 * Holds the settings screen's state in one MutableStateFlow of SettingsUiState and exposes the
 * screen's actions on it. Collectors started in init keep that state in step with the settings,
 * playlist, EPG, favorites, VOD, activation and sync flows. The action methods change it either at
 * once, for dialog flags and selections, or through applySchemaSetting, which runs a transform
 * through the settings repository and reports a message. Dialog flows keep their open flags and
 * pending data in the state: category editing, remote mapping, favorites sharing, setup codes,
 * maintenance, log export and backup restore. Each stays set until its matching close, cancel or
 * complete method clears it. Top-level helpers build the status texts for the diagnostics export,
 * step through EPG interval options and check new PINs.
 */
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
import com.nordavex.nerdypopcorn.settings.MenuLayout
import com.nordavex.nerdypopcorn.settings.RemoteAction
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
import android.content.Context
import android.net.Uri
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nordavex.nerdypopcorn.backup.BackupFileKind
import com.nordavex.nerdypopcorn.backup.BackupParseResult
import com.nordavex.nerdypopcorn.backup.BackupPayload
import com.nordavex.nerdypopcorn.backup.BackupRepository
import com.nordavex.nerdypopcorn.backup.ParsedBackup
import com.nordavex.nerdypopcorn.backup.RestoreMode
import com.nordavex.nerdypopcorn.data.AppWorkCoordinator
import com.nordavex.nerdypopcorn.data.ChannelLibraryRepository
import com.nordavex.nerdypopcorn.data.CloudSyncJournalRepository
import com.nordavex.nerdypopcorn.data.DeviceActivationRepository
import com.nordavex.nerdypopcorn.data.DeviceCloudSyncCoordinator
import com.nordavex.nerdypopcorn.data.DiagnosticsRepository
import com.nordavex.nerdypopcorn.data.DiagnosticsSnapshot
import com.nordavex.nerdypopcorn.data.NetworkDiagnosticsResult
import com.nordavex.nerdypopcorn.data.FavoriteSyncRepository
import com.nordavex.nerdypopcorn.data.FavoritesRepository
import com.nordavex.nerdypopcorn.data.LiveTvRepository
import com.nordavex.nerdypopcorn.data.LogoCacheRepository
import com.nordavex.nerdypopcorn.data.MaintenanceRepository
import com.nordavex.nerdypopcorn.data.ManagedPlaylistSyncCoordinator
import com.nordavex.nerdypopcorn.data.PlaylistCatalogUpdater
import com.nordavex.nerdypopcorn.data.SettingsRepository
import com.nordavex.nerdypopcorn.data.SetupTransferRepository
import com.nordavex.nerdypopcorn.data.VodRepository
import com.nordavex.nerdypopcorn.data.buildFavoriteImportPreview
import com.nordavex.nerdypopcorn.data.toFavoriteTransferChannel
import com.nordavex.nerdypopcorn.domain.EpgRepository
import com.nordavex.nerdypopcorn.domain.VodContentType
import com.nordavex.nerdypopcorn.multiepg.PlaylistEpgSource
import com.nordavex.nerdypopcorn.multiplaylist.backup.MultiPlaylistBackupState
import com.nordavex.nerdypopcorn.multiplaylist.data.MultiPlaylistSectionStateRepository
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.util.RemoteKeyMapper
import com.nordavex.nerdypopcorn.util.RemoteMappingUpdate
import com.nordavex.nerdypopcorn.xtream.XtreamRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Log tag used when the cached channels of the connected source can't be read.
 */
private const val TAG = "NerdySettingsViewModel"

/**
 * Picks the first MenuAction, in declaration order, whose supportedContexts contains the context;
 * first throws NoSuchElementException if no action supports it.
 */
private fun defaultMenuAction(context: MenuContext): MenuAction =
    MenuAction.entries.first { context in it.supportedContexts }

/**
 * The when branches set precedence: a running refresh wins over a stored error, and an error wins
 * over a past success. So a refresh that is running while an old error is still set reports "EPG
 * refresh is running.". Used as one of the status lines of the log export.
 */
private fun SettingsUiState.epgStatusLabel(): String = when {
    epgRefreshState.isRefreshing -> "EPG refresh is running."
    epgRefreshState.errorMessage != null -> "Last EPG error: ${epgRefreshState.errorMessage}"
    epgRefreshState.lastUpdatedEpochMillis != null ->
        "Last EPG refresh loaded ${epgRefreshState.programCount} programmes."
    else -> "No EPG refresh has completed in this session."
}

/**
 * The counts come from parentalGroups and parentalChannels, which refreshSourceContent fills for
 * the connected source only. playlistCount comes from the saved sources, so it can be above zero
 * while these lists are still empty.
 */
private fun SettingsUiState.playlistStatusLabel(): String =
    if (playlistCount > 0) {
        "Source connected; ${parentalGroups.size} groups and ${parentalChannels.size} cached channels visible to diagnostics."
    } else {
        "No source connected."
    }
/**
 * Order matters: nextEpgUpdateIntervalHours cycles through these values left to right.
 */
private val EPG_UPDATE_INTERVAL_OPTIONS_HOURS = intArrayOf(1, 6, 12, 24, 36, 48)

/**
 * Steps to the next listed interval and wraps at the end. 24 gives 36 and 48 gives 1. A value not
 * in the list goes to the next higher option, so 10 gives 12, while 100 or any value above 48
 * gives 1.
 */
fun nextEpgUpdateIntervalHours(currentHours: Int): Int {
    val currentIndex = EPG_UPDATE_INTERVAL_OPTIONS_HOURS.indexOf(currentHours)
    if (currentIndex >= 0) {
        return EPG_UPDATE_INTERVAL_OPTIONS_HOURS[(currentIndex + 1) % EPG_UPDATE_INTERVAL_OPTIONS_HOURS.size]
    }

    // An unlisted value between options lands on the next option up instead of restarting the
    // cycle.
    val nextHigher = EPG_UPDATE_INTERVAL_OPTIONS_HOURS.firstOrNull { it > currentHours }
    return nextHigher ?: EPG_UPDATE_INTERVAL_OPTIONS_HOURS.first()
}

/**
 * Returns the receiver itself when the value is null or already set, and copies only the nested
 * epg settings otherwise.
 */
fun AppSettings.withEpgUpdateIntervalHours(value: Int?): AppSettings =
    if (value == null || epg.updateIntervalHours == value) {
        this
    } else {
        copy(epg = epg.copy(updateIntervalHours = value))
    }

/**
 * Optimistic copy for the UI. The settings collector in init later replaces it with whatever the
 * repository stores.
 */
fun SettingsUiState.withOptimisticEpgUpdateIntervalHours(value: Int): SettingsUiState =
    copy(settings = settings.withEpgUpdateIntervalHours(value))

/**
 * Same pattern as the EPG interval: null or an unchanged value returns the receiver itself.
 */
fun AppSettings.withUpdatePlaylistOnAppStart(value: Boolean?): AppSettings =
    if (value == null || general.updatePlaylistOnAppStart == value) {
        this
    } else {
        copy(general = general.copy(updatePlaylistOnAppStart = value))
    }

fun SettingsUiState.withOptimisticUpdatePlaylistOnAppStart(enabled: Boolean): SettingsUiState =
    copy(settings = settings.withUpdatePlaylistOnAppStart(enabled))

private val ConfigurableRemoteContexts = listOf(
    RemoteContext.WatchingLiveTv,
    RemoteContext.TvGuide,
    RemoteContext.ChannelList,
    RemoteContext.VodPlaceholder,
    RemoteContext.OverlayMenuOpen
)

// Non-negative remainder of value / modulus; -1 when the modulus is not positive.
private fun floorMod(value: Int, modulus: Int): Int {
    if (modulus <= 0) return -1
    return Math.floorMod(value, modulus)
}

// Returns the element after current, wrapping around; falls back to the first element when current is absent.
private fun <T> Array<T>.nextAfter(current: T): T =
    indexOf(current).takeIf { it >= 0 }?.let { this[(it + 1) % size] } ?: first()

// Returns the element after current, wrapping around; falls back to the first element when current is absent.
private fun <T> List<T>.nextAfter(current: T): T =
    indexOf(current).takeIf { it >= 0 }?.let { this[(it + 1) % size] } ?: first()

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
 * Builds a new SimpleDateFormat on each call, since that class is not thread-safe. Locale.US keeps
 * the AM/PM marker in English. The default time zone of the device applies, and the hour uses the
 * 12-hour clock.
 */
internal fun settingsStatusTime(epochMillis: Long): String =
    SimpleDateFormat("yyyy-MM-dd 'at' h:mm a", Locale.US).format(Date(epochMillis))

private fun toSettingsGuideDensity(
    density: AppearanceGuideDensity
): SettingsGuideDensity = when (density) {
    AppearanceGuideDensity.Compact -> SettingsGuideDensity.Compact
    AppearanceGuideDensity.Comfortable -> SettingsGuideDensity.Comfortable
    AppearanceGuideDensity.Spacious -> SettingsGuideDensity.Spacious
}

/**
 * Upper bound for a restored User-Agent; restorePlaylistUserAgents cuts longer values to this
 * length.
 */
private const val MAX_USER_AGENT_LENGTH = 160

// Uses the error message, cut to 220 characters, or a generic text when it is missing or blank.
private fun safeCloudSyncMessage(error: Throwable): String =
    error.message?.takeUnless { it.isBlank() }?.take(220) ?: "Cloud Sync failed."

/**
 * The format check comes first, so a malformed PIN reports the format error even when the
 * confirmation also differs. submitParentalPinAction passes the PIN itself as the confirmation
 * when none is given, so the match check then passes.
 */
private fun validateNewPin(pin: String, confirmation: String): String? = when {
    !PinHasher.isValidPinFormat(pin) -> "PIN must be 4 to 8 digits"
    pin != confirmation -> "PINs do not match"
    else -> null
}

private fun List<String>.toggleId(id: String): List<String> = if (id in this) {
    filterNot { it == id }
} else {
    (this + id).distinct()
}

/**
 * State and actions of the settings screen. Every change to app settings goes through
 * [repository]; the screen reads [uiState] only.
 */
class SettingsViewModel(
    internal val repository: SettingsRepository,
    internal val liveTvRepository: LiveTvRepository,
    internal val epgRepository: EpgRepository,
    internal val channelLibraryRepository: ChannelLibraryRepository,
    internal val logoCacheRepository: LogoCacheRepository,
    internal val backupRepository: BackupRepository,
    internal val maintenanceRepository: MaintenanceRepository,
    internal val diagnosticsRepository: DiagnosticsRepository,
    internal val favoritesRepository: FavoritesRepository,
    internal val favoriteSyncRepository: FavoriteSyncRepository,
    internal val setupTransferRepository: SetupTransferRepository,
    internal val deviceActivationRepository: DeviceActivationRepository,
    internal val deviceCloudSyncCoordinator: DeviceCloudSyncCoordinator,
    internal val managedPlaylistSyncCoordinator: ManagedPlaylistSyncCoordinator,
    internal val cloudSyncJournalRepository: CloudSyncJournalRepository,
    internal val xtreamRepository: XtreamRepository,
    internal val vodRepository: VodRepository,
    internal val multiPlaylistSectionStateRepository: MultiPlaylistSectionStateRepository,
    internal val playlistCatalogUpdater: PlaylistCatalogUpdater,
    internal val workCoordinator: AppWorkCoordinator? = null,
) : ViewModel() {
    /**
     * The two configured flags are read once, at construction. The init collectors fill every
     * other field later.
     */
    internal val _uiState = MutableStateFlow(
        SettingsUiState(
            favoriteSyncConfigured = favoriteSyncRepository.isConfigured(),
            setupTransferConfigured = setupTransferRepository.isConfigured(),
        ),
    )
    /**
     * Read-only view for the screen. Every write in this class goes through _uiState.update, so
     * concurrent coroutines don't overwrite each other's fields.
     */
    val uiState: StateFlow<SettingsUiState> = _uiState.asStateFlow()

    /**
     * Last maintenance run; confirmMaintenanceAction starts no new run while this one is active.
     */
    private var maintenanceJob: Job? = null

    /**
     * Each collector runs in viewModelScope for the life of the ViewModel and copies only its own
     * fields, so the order in which the flows emit doesn't matter. The three refresh calls at the
     * end start one-shot loads.
     */
    init {
        viewModelScope.launch { repository.settings.collect { settings -> _uiState.update { it.copy(settings = settings) } } }
        viewModelScope.launch {
            xtreamRepository.sources.collect { sources ->
                _uiState.update { it.copy(playlistCount = sources.size) }
            }
        }
        viewModelScope.launch {
            xtreamRepository.configuredActivePlaylistIds.collect { ids -> _uiState.update { it.copy(configuredActivePlaylistIds = ids) } }
        }
        viewModelScope.launch {
            xtreamRepository.multiPlaylistEnabled.collect { enabled -> _uiState.update { it.copy(multiPlaylistRuntimeEnabled = enabled) } }
        }
        // The primary playlist is the repository's active source, the one that can't be deactivated.
        viewModelScope.launch {
            // collect handles emissions one after another, so a slow refreshSourceContent for one
            // source delays handling of the next source.
            xtreamRepository.source.collect { source ->
                _uiState.update { it.copy(primaryPlaylistId = source?.id) }
                // Runs on every source change, including a change to null, which clears the
                // parental lists.
                refreshSourceContent(source?.id)
            }
        }
        viewModelScope.launch { epgRepository.refreshState.collect { state -> _uiState.update { it.copy(epgRefreshState = state) } } }
        viewModelScope.launch {
            deviceActivationRepository.activationState.collect { state -> _uiState.update { it.copy(deviceActivationState = state) } }
        }
        viewModelScope.launch {
            cloudSyncJournalRepository.state.collect { state -> _uiState.update { it.copy(cloudSyncJournalState = state) } }
        }
        viewModelScope.launch {
            // favoriteCount is taken from the same list, so the two fields always change together.
            channelLibraryRepository.favoriteChannels.collect { channels ->
                _uiState.update { it.copy(favoriteChannels = channels, favoriteCount = channels.size) }
            }
        }
        // Only the number of recent channels is kept in the state.
        viewModelScope.launch { channelLibraryRepository.recentChannels.collect { recents -> _uiState.update { it.copy(recentCount = recents.size) } } }
        viewModelScope.launch { vodRepository.movieCategories.collect { categories -> _uiState.update { it.copy(movieCategories = categories) } } }
        viewModelScope.launch { vodRepository.seriesCategories.collect { categories -> _uiState.update { it.copy(seriesCategories = categories) } } }
        viewModelScope.launch {
            managedPlaylistSyncCoordinator.savedSetupUploadStatus.collect { status -> _uiState.update { it.copy(savedSetupUploadStatus = status) } }
        }
        refreshLogoCacheSize()
        refreshStorageUsage()
        refreshDiagnosticsSnapshot()
    }

    // Parental lists and counts follow the connected source.
    private suspend fun refreshSourceContent(sourceId: String?) {
        // With no source connected the live lists are emptied and the channel count set to 0. The
        // VOD counts are left as they were.
        if (sourceId == null) {
            _uiState.update { it.copy(parentalGroups = emptyList(), parentalChannels = emptyList(), liveChannelCount = 0) }
            return
        }
        // When a cache read fails the previous lists stay in the state; the failure is only
        // logged.
        runCatching {
            val groups = liveTvRepository.cachedCategoriesForSource(sourceId)
            val channels = liveTvRepository.cachedChannelsForSource(sourceId, null)
            _uiState.update { it.copy(parentalGroups = groups, parentalChannels = channels, liveChannelCount = channels.size) }
        }.onFailure { Log.w(TAG, "Unable to read the cached channels of the connected source.", it) }
        // Runs whether the cache read worked or not. It sums the repository's current per-category
        // counts, so a category map of {a=3, b=5} gives 8.
        _uiState.update { state ->
            state.copy(
                movieItemCount = vodRepository.movieItemCountsByCategory.value.values.sum(),
                tvShowItemCount = vodRepository.seriesItemCountsByCategory.value.values.sum(),
            )
        }
    }

    /**
     * Starts block in viewModelScope, so it is cancelled when the ViewModel is cleared.
     */
    private fun launch(block: suspend () -> Unit): Job = viewModelScope.launch { block() }

    /**
     * Passing null clears the current message.
     */
    private fun showMessage(message: String?) {
        _uiState.update { it.copy(message = message) }
    }

    // ----------------------------------------------------------------------------- navigation

    fun selectCategory(category: SettingsCategory) {
        _uiState.update { it.copy(selectedCategory = category) }
    }

    /** Closes the remote pickers and stops key detection, so nothing of it is open on return. */
    fun clearRemoteTransientUi() {
        // Also closes the guide sort picker and the reset confirmation, which are transient too.
        _uiState.update {
            it.copy(
                remoteActionPickerOpen = false,
                remoteResetConfirmationOpen = false,
                remoteKeyDetectionActive = false,
                guideSortPickerOpen = false,
            )
        }
    }

    // ------------------------------------------------------------------------------- settings

    /** Saves one settings change and reports [successMessage], or the failure. */
    fun applySchemaSetting(successMessage: String, transform: (AppSettings) -> AppSettings) {
        // Each call starts its own coroutine. The transform runs inside repository.updateSettings
        // against the stored settings, but any values the caller captured for it are fixed when
        // the caller builds the lambda.
        launch {
            _uiState.update { it.copy(isSaving = true) }
            val result = runCatching { repository.updateSettings(transform) }
            _uiState.update {
                it.copy(
                    isSaving = false,
                    message = result.exceptionOrNull()?.let { error -> error.message ?: "Unable to save settings" } ?: successMessage,
                )
            }
        }
    }

    fun resetAllSettings() {
        launch {
            val result = runCatching { repository.resetAll() }
            // A failure whose exception has no message shows the fixed fallback text.
            showMessage(if (result.isSuccess) "All settings were reset" else result.exceptionOrNull()?.message ?: "Unable to reset settings")
        }
    }

    /**
     * The UI shows the new interval at once; the repository write follows in a coroutine.
     */
    fun setEpgUpdateIntervalHours(hours: Int) {
        _uiState.update { it.withOptimisticEpgUpdateIntervalHours(hours) }
        launch { repository.setEpgUpdateIntervalHours(hours) }
    }

    /**
     * Same optimistic update, then persist, as setEpgUpdateIntervalHours.
     */
    fun setUpdatePlaylistOnAppStart(enabled: Boolean) {
        _uiState.update { it.withOptimisticUpdatePlaylistOnAppStart(enabled) }
        launch { repository.setUpdatePlaylistOnAppStart(enabled) }
    }

    fun updateSportsHubSettings(settings: SportsHubSettings) {
        // The settings are sanitized before they are stored, so the stored value can differ from
        // the one passed in.
        applySchemaSetting("Sports Hub preferences saved") { it.copy(sportsHubLocal = settings.sanitized()) }
    }

    // ------------------------------------------------------------------------------ playback

    private fun updatePlayback(transform: (PlaybackSettings) -> PlaybackSettings) {
        // Every playback setter below goes through this method and reports the same success
        // message.
        applySchemaSetting("Playback setting saved") { it.copy(playback = transform(it.playback)) }
    }

    fun setPreferHighestSupportedQuality(enabled: Boolean) = updatePlayback { it.copy(preferHighestSupportedQuality = enabled) }

    fun setOverlayAutoHide(value: OverlayAutoHide) = updatePlayback { it.copy(overlayAutoHide = value) }

    fun setAutoFrameRate(enabled: Boolean) = updatePlayback { it.copy(autoFrameRate = enabled) }

    fun setAudioPassthrough(enabled: Boolean) = updatePlayback { it.copy(audioPassthrough = enabled) }

    fun setMediaSessionEnabled(enabled: Boolean) = updatePlayback { it.copy(mediaSessionEnabled = enabled) }

    fun setRetryCount(count: Int) = updatePlayback { it.copy(retryCount = count) }

    fun setRetryDelaySeconds(seconds: Int) = updatePlayback { it.copy(retryDelaySeconds = seconds) }

    fun setBufferSize(size: PlaybackBufferSize) = updatePlayback { it.copy(bufferSize = size) }

    fun setClosedCaptionsDefault(value: ClosedCaptionsDefault) = updatePlayback { it.copy(closedCaptionsDefault = value) }

    fun setSubtitleBackground(value: SubtitleBackground) = updatePlayback { it.copy(subtitleBackground = value) }

    /**
     * Mode and package are saved in one copy, so they can't be stored half-updated.
     */
    fun setLiveTvPlayer(mode: ExternalPlaybackMode, packageName: String) =
        updatePlayback { it.copy(liveTvPlayerMode = mode, liveTvExternalPlayerPackage = packageName) }

    fun setVodPlayer(mode: ExternalPlaybackMode, packageName: String) =
        updatePlayback { it.copy(vodPlayerMode = mode, vodExternalPlayerPackage = packageName) }

    // ------------------------------------------------------------------------ playlists & EPG

    fun refreshAllPlaylists() {
        // Loading is set and any old message cleared before the coroutine starts, so the screen
        // shows progress at once.
        _uiState.update { it.copy(playlistRefreshStatus = SourceRefreshStatus.Loading, message = null) }
        launch {
            // Waits for the updater's job to finish, then reads its final state.
            playlistCatalogUpdater.start().join()
            val state = playlistCatalogUpdater.state.value
            _uiState.update {
                it.copy(
                    playlistRefreshStatus = if (state.succeeded == false) SourceRefreshStatus.Failure else SourceRefreshStatus.Success,
                    message = state.message.ifBlank { null },
                )
            }
            // Reloads the parental lists and counts, since the refresh may have changed the
            // connected source's cached content.
            refreshSourceContent(xtreamRepository.source.value?.id)
        }
    }

    /** Refreshes the EPG of one playlist, by default the connected one. */
    fun refreshSourceEpg(sourceId: String? = xtreamRepository.source.value?.id) {
        // The default sourceId is read when the method is called. The closure gets false here and
        // true in refreshAllPlaylistEpgs.
        viewModelScope.launch(block = SettingsViewModelRefreshEpgFromSettingsClosure(sourceId, this, false))
    }

    fun refreshAllPlaylistEpgs() {
        // Without a connected source this uses the first configured active playlist, and null when
        // there is none.
        val sourceId = xtreamRepository.source.value?.id ?: _uiState.value.configuredActivePlaylistIds.firstOrNull()
        viewModelScope.launch(block = SettingsViewModelRefreshEpgFromSettingsClosure(sourceId, this, true))
    }

    fun cancelEpgRefresh() {
        launch {
            // The Idle status and message are set only after cancelRefresh returns.
            epgRepository.cancelRefresh(xtreamRepository.source.value?.id)
            _uiState.update { it.copy(epgRefreshStatus = SourceRefreshStatus.Idle, message = "EPG update cancelled") }
        }
    }

    fun updatePlaylistEpgSources(sourceId: String, sources: List<PlaylistEpgSource>) {
        launch {
            val result = xtreamRepository.updateSourceEpgSources(sourceId, sources)
            // Shows the error message or, on success, the saved text. A failure without a message
            // shows "EPG sources saved" as well.
            showMessage(result.exceptionOrNull()?.message ?: "EPG sources saved")
        }
    }

    fun setPlaylistActive(playlistId: String, active: Boolean) {
        launch {
            // On success the follow-up work runs in its own coroutine, so this one ends without
            // waiting for it.
            xtreamRepository.setPlaylistActive(playlistId, active)
                .onSuccess { viewModelScope.launch(block = SettingsViewModelSetPlaylistActiveClosure1x2x2(this, playlistId)) }
                .onFailure { error -> showMessage(error.message ?: "Unable to change the playlist") }
        }
    }

    fun syncManagedPlaylistFromWebsite() {
        viewModelScope.launch(block = SettingsViewModelSyncManagedPlaylistFromWebsiteClosure(this))
    }

    fun updateSavedSetupFromDevice() {
        launch {
            // The syncing flag stays on for the whole upload and is cleared together with the
            // result message.
            _uiState.update { it.copy(managedPlaylistSyncing = true) }
            val result = managedPlaylistSyncCoordinator.updateSavedSetupFromDevice(xtreamRepository.source.value?.id)
            _uiState.update {
                it.copy(
                    managedPlaylistSyncing = false,
                    message = result.fold(
                        onSuccess = { sync -> if (sync.uploaded) "Saved setup updated from this TV." else sync.reason ?: "The saved setup is already up to date." },
                        onFailure = { error -> error.message ?: "Unable to update the saved setup." },
                    ),
                )
            }
        }
    }

    // ---------------------------------------------------------------------- category manager

    fun openCategoryManager(scope: ManagedCategoryScope) {
        _uiState.update { it.copy(categoryManagerOpen = true, categoryManagerScope = scope) }
    }

    fun openCategoryReorder(scope: ManagedCategoryScope) {
        _uiState.update { it.copy(categoryReorderOpen = true, categoryReorderScope = scope) }
    }

    /** Opens the category manager for the categories of one saved playlist. */
    fun openPlaylistCategoryManager(sourceId: String, scope: ManagedCategoryScope, reorder: Boolean) {
        launch {
            // Live categories always come from the cache for that source; a read failure becomes
            // an empty list.
            val live = runCatching { liveTvRepository.cachedCategoriesForSource(sourceId) }.getOrDefault(emptyList())
            val connected = sourceId == xtreamRepository.source.value?.id
            // The connected playlist uses the live VOD flows; any other playlist reads its saved
            // categories, with an empty list on failure.
            val movies = if (connected) vodRepository.movieCategories.value else runCatching { vodRepository.savedCategoriesForSource(sourceId, VodContentType.Movie) }.getOrDefault(emptyList())
            val series = if (connected) vodRepository.seriesCategories.value else runCatching { vodRepository.savedCategoriesForSource(sourceId, VodContentType.Series) }.getOrDefault(emptyList())
            // Exactly one of the two dialogs opens, chosen by reorder. Both scopes are set, and
            // the editing source id makes later category calls act on this playlist.
            _uiState.update {
                it.copy(
                    categoryEditingSourceId = sourceId,
                    categoryEditingLive = live,
                    categoryEditingMovies = movies,
                    categoryEditingSeries = series,
                    categoryManagerOpen = !reorder,
                    categoryManagerScope = scope,
                    categoryReorderOpen = reorder,
                    categoryReorderScope = scope,
                )
            }
        }
    }

    fun closeCategoryManager() {
        _uiState.update { it.copy(categoryManagerOpen = false) }
    }

    fun closeCategoryReorder() {
        _uiState.update { it.copy(categoryReorderOpen = false) }
    }

    /** Visibility changes are saved as they are made, so applying only closes the dialog. */
    fun applyManagedCategoryChanges() {
        closeCategoryManager()
    }

    fun finishPlaylistCategoryEditing() {
        // Clearing the editing source id makes categorySourceId and scopeCategoryIds fall back to
        // the connected playlist.
        _uiState.update {
            it.copy(
                categoryEditingSourceId = null,
                categoryEditingLive = emptyList(),
                categoryEditingMovies = emptyList(),
                categoryEditingSeries = emptyList(),
            )
        }
    }

    /**
     * The playlist being edited wins; otherwise the connected one. It is null when neither exists.
     */
    private fun categorySourceId(): String? =
        _uiState.value.categoryEditingSourceId ?: xtreamRepository.source.value?.id

    /**
     * Reads the hidden ids of one scope for sourceId from the given settings.
     */
    private fun hiddenIds(settings: AppSettings, scope: ManagedCategoryScope, sourceId: String?): Set<String> = when (scope) {
        ManagedCategoryScope.LiveTv -> settings.categoryVisibility.hiddenLiveIdsForSource(sourceId)
        ManagedCategoryScope.Movies -> settings.categoryVisibility.hiddenMovieIdsForSource(sourceId)
        ManagedCategoryScope.TvShows -> settings.categoryVisibility.hiddenSeriesIdsForSource(sourceId)
    }

    /**
     * While a playlist is being edited the editing lists are used; otherwise the connected
     * source's lists, with parentalGroups as the live list.
     */
    private fun scopeCategoryIds(scope: ManagedCategoryScope): List<String> {
        val state = _uiState.value
        val editing = state.categoryEditingSourceId != null
        return when (scope) {
            ManagedCategoryScope.LiveTv -> (if (editing) state.categoryEditingLive else state.parentalGroups).map { it.id }
            ManagedCategoryScope.Movies -> (if (editing) state.categoryEditingMovies else state.movieCategories).map { it.id }
            ManagedCategoryScope.TvShows -> (if (editing) state.categoryEditingSeries else state.seriesCategories).map { it.id }
        }
    }

    fun toggleManagedCategory(scope: ManagedCategoryScope, categoryId: String) {
        // The source id is captured before the save is launched, so ending the editing session
        // meanwhile doesn't retarget the change.
        val sourceId = categorySourceId()
        applySchemaSetting("Category visibility saved") { current ->
            val visibility = current.categoryVisibility
            current.copy(
                categoryVisibility = when (scope) {
                    ManagedCategoryScope.LiveTv -> visibility.withLiveCategoryToggled(sourceId, categoryId)
                    ManagedCategoryScope.Movies -> visibility.withMovieCategoryToggled(sourceId, categoryId)
                    ManagedCategoryScope.TvShows -> visibility.withSeriesCategoryToggled(sourceId, categoryId)
                },
            )
        }
    }

    fun setHiddenCategory(scope: ManagedCategoryScope, categoryId: String, hidden: Boolean) {
        // Toggles only when the current state differs from the requested one; asking to hide an
        // already hidden id saves nothing. The check reads the settings copy in the UI state.
        if ((categoryId in hiddenIds(_uiState.value.settings, scope, categorySourceId())) != hidden) {
            toggleManagedCategory(scope, categoryId)
        }
    }

    fun hideAllManagedCategories(scope: ManagedCategoryScope, categoryIds: List<String>) {
        // Needs a source id: with none, nothing is saved and no message is shown.
        val sourceId = categorySourceId() ?: return
        applySchemaSetting("All categories hidden") { current ->
            val visibility = current.categoryVisibility
            current.copy(
                categoryVisibility = when (scope) {
                    ManagedCategoryScope.LiveTv -> visibility.withLiveCategoriesHidden(sourceId, categoryIds)
                    ManagedCategoryScope.Movies -> visibility.withMovieCategoriesHidden(sourceId, categoryIds)
                    ManagedCategoryScope.TvShows -> visibility.withSeriesCategoriesHidden(sourceId, categoryIds)
                },
            )
        }
    }

    fun showAllManagedCategories(scope: ManagedCategoryScope) {
        // Unlike hideAllManagedCategories, a null source id is passed on to the visibility
        // methods.
        val sourceId = categorySourceId()
        applySchemaSetting("All categories shown") { current ->
            val visibility = current.categoryVisibility
            current.copy(
                categoryVisibility = when (scope) {
                    ManagedCategoryScope.LiveTv -> visibility.withAllLiveCategoriesVisible(sourceId)
                    ManagedCategoryScope.Movies -> visibility.withAllMovieCategoriesVisible(sourceId)
                    ManagedCategoryScope.TvShows -> visibility.withAllSeriesCategoriesVisible(sourceId)
                },
            )
        }
    }

    fun selectAllHiddenState(scope: ManagedCategoryScope, hidden: Boolean) {
        // Hiding uses the ids listed for the scope right now (see scopeCategoryIds); showing needs
        // no ids.
        if (hidden) hideAllManagedCategories(scope, scopeCategoryIds(scope)) else showAllManagedCategories(scope)
    }

    fun saveManagedCategoryOrder(scope: ManagedCategoryScope, categoryIds: List<String>) {
        // The ids are saved in the order given, for the source from categorySourceId.
        val sourceId = categorySourceId()
        applySchemaSetting("Category order saved") { current ->
            val visibility = current.categoryVisibility
            current.copy(
                categoryVisibility = when (scope) {
                    ManagedCategoryScope.LiveTv -> visibility.withLiveCategoryOrder(sourceId, categoryIds)
                    ManagedCategoryScope.Movies -> visibility.withMovieCategoryOrder(sourceId, categoryIds)
                    ManagedCategoryScope.TvShows -> visibility.withSeriesCategoryOrder(sourceId, categoryIds)
                },
            )
        }
    }

    // ---------------------------------------------------------------------- remote & menus

    fun selectRemoteContext(context: RemoteContext) {
        _uiState.update { it.copy(selectedRemoteContext = context) }
    }

    /** Opens the action picker for one button of the selected context. */
    fun openRemoteActionPicker(keyCode: Int) {
        val state = _uiState.value
        // Looks up the mapping of this button in the selected context.
        val current = state.settings.remoteControl.actionFor(state.selectedRemoteContext, keyCode)
        _uiState.update {
            it.copy(
                selectedRemoteKeyCode = keyCode,
                selectedRemoteAction = current ?: it.selectedRemoteAction,
                remoteActionPickerOpen = true,
            )
        }
    }

    fun closeRemoteActionPicker() {
        // The version grows on every close. StateFlow ignores a value equal to the current one, so
        // reopening and closing on the same key still emits a change for the focus return.
        _uiState.update {
            it.copy(
                remoteActionPickerOpen = false,
                remoteFocusReturnKeyCode = it.selectedRemoteKeyCode,
                remoteFocusReturnVersion = it.remoteFocusReturnVersion + 1,
            )
        }
    }

    private fun saveRemoteMapping(update: RemoteMappingUpdate) {
        // An accepted mapping is saved and the picker closed. A rejected one only shows its
        // message and leaves the picker open.
        when (update) {
            is RemoteMappingUpdate.Accepted -> {
                applySchemaSetting("Remote control saved") { it.copy(remoteControl = update.settings) }
                closeRemoteActionPicker()
            }
            is RemoteMappingUpdate.Rejected -> showMessage(update.message)
        }
    }

    fun assignRemoteAction(action: RemoteAction?) {
        val state = _uiState.value
        // Nothing happens until a button has been picked.
        val keyCode = state.selectedRemoteKeyCode ?: return
        saveRemoteMapping(
            RemoteKeyMapper.withButtonMapping(state.settings.remoteControl, state.selectedRemoteContext, keyCode, action, RemotePressType.ShortPress),
        )
    }

    fun assignRemoteButtonDefault() {
        val state = _uiState.value
        val keyCode = state.selectedRemoteKeyCode ?: return
        saveRemoteMapping(RemoteKeyMapper.withDefaultButtonMapping(state.settings.remoteControl, state.selectedRemoteContext, keyCode))
    }

    fun startRemoteKeyDetection() {
        _uiState.update { it.copy(remoteKeyDetectionActive = true, message = "Press the remote button to customize") }
    }

    fun cancelRemoteKeyDetection() {
        _uiState.update { it.copy(remoteKeyDetectionActive = false) }
    }

    fun onRemoteKeyDetected(keyCode: Int) {
        // Detection is switched off before the picker opens. The picker uses the key code
        // canonicalKeyCode returns, not the raw one.
        cancelRemoteKeyDetection()
        openRemoteActionPicker(RemoteKeyMapper.canonicalKeyCode(keyCode))
    }

    fun requestRemoteMappingsReset() {
        _uiState.update { it.copy(remoteResetConfirmationOpen = true) }
    }

    fun cancelRemoteMappingsReset() {
        _uiState.update { it.copy(remoteResetConfirmationOpen = false) }
    }

    fun resetRemoteMappings() {
        // The context is read before the dialog closes, and only that context's mappings are
        // reset.
        val context = _uiState.value.selectedRemoteContext
        _uiState.update { it.copy(remoteResetConfirmationOpen = false) }
        applySchemaSetting("Remote mappings reset") { it.copy(remoteControl = RemoteKeyMapper.resetContext(it.remoteControl, context)) }
    }

    fun selectMenuContext(context: MenuContext) {
        // Changing the context also resets the selected action to the first one that context
        // supports.
        _uiState.update { it.copy(selectedMenuContext = context, selectedMenuAction = defaultMenuAction(context)) }
    }

    fun selectMenuAction(action: MenuAction) {
        _uiState.update { it.copy(selectedMenuAction = action) }
    }

    private fun updateSelectedMenuLayout(message: String, transform: MenuLayout.(MenuAction) -> MenuLayout) {
        // Context and action are read when the method is called, and the transform edits only that
        // context's layout.
        val context = _uiState.value.selectedMenuContext
        val action = _uiState.value.selectedMenuAction
        applySchemaSetting(message) { current ->
            current.copy(menus = current.menus.updateLayout(context) { transform(action) })
        }
    }

    fun toggleSelectedMenuAction() = updateSelectedMenuLayout("Menu saved") { toggle(it) }

    /**
     * -1 moves one place up, 1 one place down.
     */
    fun moveSelectedMenuActionUp() = updateSelectedMenuLayout("Menu saved") { move(it, -1) }

    fun moveSelectedMenuActionDown() = updateSelectedMenuLayout("Menu saved") { move(it, 1) }

    fun moveExitButtonToFirstPosition() {
        // Only the selected context's layout is changed.
        val context = _uiState.value.selectedMenuContext
        applySchemaSetting("Menu saved") { current ->
            current.copy(menus = current.menus.updateLayout(context) { moveToFirst(MenuAction.ExitApp) })
        }
    }

    fun setAdvancedMenuActionsVisible(visible: Boolean) {
        val context = _uiState.value.selectedMenuContext
        applySchemaSetting("Menu saved") { current ->
            current.copy(menus = current.menus.updateLayout(context) { setAdvancedActionsVisible(visible) })
        }
    }

    fun resetAllMenuLayouts() {
        applySchemaSetting("Menus reset") { it.copy(menus = it.menus.resetAllLayouts()) }
    }

    fun openGuideChannelSortPicker() {
        _uiState.update { it.copy(guideSortPickerOpen = true) }
    }

    fun closeGuideChannelSortPicker() {
        // Bumps the focus return version for the same reason as closeRemoteActionPicker.
        _uiState.update { it.copy(guideSortPickerOpen = false, guideSortFocusReturnVersion = it.guideSortFocusReturnVersion + 1) }
    }

    fun selectGuideChannelSort(sort: ChannelSortingDefault) {
        // The picker closes at once, before the save completes.
        closeGuideChannelSortPicker()
        applySchemaSetting("Channel sorting saved") { it.copy(tvGuide = it.tvGuide.copy(channelSortingDefault = sort)) }
    }

    // ------------------------------------------------------------------------ logos & names

    fun setLogosFolderUri(uri: String) {
        applySchemaSetting("Logo folder saved") { it.copy(logos = it.logos.copy(logosFolderUri = uri)) }
    }

    fun clearLogosFolder() {
        // Goes through setLogosFolderUri, so clearing also reports "Logo folder saved".
        setLogosFolderUri("")
    }

    fun onLogoFolderPickerUnavailable() {
        showMessage("No folder picker is available on this device")
    }

    fun resetChannelNameCleanupRules() {
        applySchemaSetting("Channel name rules reset") { it.copy(channelNameCleanup = ChannelNameCleanupSettings()) }
    }

    fun refreshLogoCacheSize() {
        launch {
            // A failed read stores null instead of keeping an old size.
            val size = runCatching { logoCacheRepository.cacheSizeBytes() }.getOrNull()
            _uiState.update { it.copy(logoCacheSizeBytes = size) }
        }
    }

    // ---------------------------------------------------------------------------- cloud sync

    private fun updateCloudSync(transform: (CloudSyncSettings) -> CloudSyncSettings) {
        // Each toggle below flips one field of the stored value, not of the copy in the UI state.
        applySchemaSetting("Cloud Sync settings saved") { it.copy(cloudSync = transform(it.cloudSync)) }
    }

    fun toggleCloudSyncEnabled() = updateCloudSync { it.copy(enabled = !it.enabled) }

    fun toggleCloudSyncFavorites() = updateCloudSync { it.copy(syncFavorites = !it.syncFavorites) }

    fun toggleCloudSyncContinueWatching() = updateCloudSync { it.copy(syncVodProgress = !it.syncVodProgress) }

    fun toggleCloudSyncRecentChannels() = updateCloudSync { it.copy(syncRecentChannels = !it.syncRecentChannels) }

    fun toggleCloudSyncAppSettings() = updateCloudSync { it.copy(syncAppSettings = !it.syncAppSettings) }

    /** Pulls the group's changes first, then uploads this device's snapshot. */
    fun runManualCloudSync() {
        // Without a connected source only a message is shown and the syncing flag is never set.
        val sourceId = xtreamRepository.source.value?.id ?: run {
            showMessage("Connect a playlist before syncing")
            return
        }
        // The flag is set before the coroutine starts, so a second call before the first finishes
        // returns here.
        if (_uiState.value.cloudSyncManualSyncing) return
        _uiState.update { it.copy(cloudSyncManualSyncing = true, message = null) }
        launch {
            val result = runCatching {
                // getOrThrow turns a failed pull into an exception, so the upload is skipped and
                // the error reaches the message.
                deviceCloudSyncCoordinator.pullIfNeeded(sourceId).getOrThrow()
                deviceCloudSyncCoordinator.uploadCurrentSnapshot(sourceId).getOrThrow()
            }
            _uiState.update {
                it.copy(
                    cloudSyncManualSyncing = false,
                    message = result.exceptionOrNull()?.let(::safeCloudSyncMessage) ?: "Cloud Sync finished.",
                )
            }
        }
    }

    // ------------------------------------------------------------------------ favorites sync

    fun openFavoriteShare() {
        val sourceId = xtreamRepository.source.value?.id
        _uiState.update {
            // Loading is shown only when there is a source to share from; the old code and error
            // are cleared.
            it.copy(favoriteSyncDialog = FavoritesSyncDialogMode.Share, favoriteShareCode = null, favoriteSyncError = null, favoriteSyncLoading = sourceId != null)
        }
        if (sourceId == null) {
            _uiState.update { it.copy(favoriteSyncError = "Connect a playlist before sharing favorites.") }
            return
        }
        launch {
            val state = _uiState.value
            // Category names come from the connected source's groups. A favorite whose category
            // isn't listed gets a null name.
            val categoryNames = state.parentalGroups.associate { it.id to it.name }
            val channels = state.favoriteChannels.map { it.toFavoriteTransferChannel(categoryNames[it.categoryId]) }
            val result = favoriteSyncRepository.shareFavorites(sourceId, channels)
            _uiState.update {
                it.copy(
                    favoriteSyncLoading = false,
                    favoriteShareCode = result.getOrNull(),
                    favoriteSyncError = result.exceptionOrNull()?.let { error -> error.message ?: "Unable to share favorites." },
                )
            }
        }
    }

    /**
     * Resets the code, preview and error, so an earlier import attempt doesn't carry over.
     */
    fun openFavoriteImport() {
        _uiState.update {
            it.copy(favoriteSyncDialog = FavoritesSyncDialogMode.Import, favoriteImportCode = "", favoriteImportPreview = null, favoriteSyncError = null)
        }
    }

    fun closeFavoriteSyncDialog() {
        _uiState.update {
            it.copy(
                favoriteSyncDialog = FavoritesSyncDialogMode.None,
                favoriteSyncLoading = false,
                favoriteShareCode = null,
                favoriteImportCode = "",
                favoriteImportPreview = null,
                favoriteSyncError = null,
            )
        }
    }

    fun updateFavoriteImportCode(code: String) {
        // Input is cut to 32 characters, and typing clears the last error.
        _uiState.update { it.copy(favoriteImportCode = code.take(32), favoriteSyncError = null) }
    }

    /** Looks the code up and matches its channels against the connected playlist. */
    fun previewFavoriteImport() {
        val sourceId = xtreamRepository.source.value?.id ?: run {
            _uiState.update { it.copy(favoriteSyncError = "Connect a playlist before importing favorites.") }
            return
        }
        // The code is trimmed; an empty code returns without a message or loading state.
        val code = _uiState.value.favoriteImportCode.trim()
        if (code.isEmpty()) return
        _uiState.update { it.copy(favoriteSyncLoading = true, favoriteSyncError = null) }
        launch {
            // Failures of the import and of the cache reads are caught together and shown as one
            // error.
            val result = runCatching {
                val imported = favoriteSyncRepository.importFavorites(sourceId, code).getOrThrow()
                buildFavoriteImportPreview(
                    imported.favorites,
                    liveTvRepository.cachedChannelsForSource(sourceId, null),
                    liveTvRepository.cachedCategoriesForSource(sourceId),
                    channelLibraryRepository.favoriteChannelsForSource(sourceId),
                )
            }
            _uiState.update {
                it.copy(
                    favoriteSyncLoading = false,
                    favoriteImportPreview = result.getOrNull(),
                    favoriteSyncError = result.exceptionOrNull()?.let { error -> error.message ?: "Unable to import favorites." },
                )
            }
        }
    }

    /** Adds the matched channels of the preview to the favorites, or replaces them. */
    fun applyFavoriteImport(replaceExisting: Boolean) {
        // Returns silently without a connected source or a preview.
        val sourceId = xtreamRepository.source.value?.id ?: return
        val preview = _uiState.value.favoriteImportPreview ?: return
        launch {
            // Only the matched channels are applied; unmatched ones in the preview are dropped.
            val channels = preview.matched.map { it.channel }
            if (replaceExisting) {
                channelLibraryRepository.replaceFavoritesForSource(sourceId, channels)
            } else {
                channelLibraryRepository.mergeFavoritesForSource(sourceId, channels)
            }
            // The dialog closes first. closeFavoriteSyncDialog doesn't touch message, so the count
            // message stays visible.
            closeFavoriteSyncDialog()
            showMessage("Imported ${channels.size} favorites")
        }
    }

    // ------------------------------------------------------------------------ setup transfer

    fun openSetupTransferDialog() {
        _uiState.update { it.copy(setupTransferDialogOpen = true, setupTransferCode = null, setupTransferError = null) }
    }

    fun closeSetupTransferDialog() {
        // Loading is cleared too, so reopening doesn't show a stale spinner.
        _uiState.update { it.copy(setupTransferDialogOpen = false, setupTransferLoading = false, setupTransferCode = null, setupTransferError = null) }
    }

    /** Creates a temporary code that carries the connected playlist to another device. */
    fun generateSetupTransferCode() {
        // The source is read before the launch, so the code is made for the playlist connected at
        // the time of the call.
        val source = xtreamRepository.source.value
        _uiState.update { it.copy(setupTransferDialogOpen = true, setupTransferLoading = true, setupTransferError = null) }
        launch {
            val result = runCatching {
                // A missing source or missing saved credentials makes error throw, and its message
                // becomes setupTransferError.
                val credentials = source?.let { xtreamRepository.loadSavedCredentials(it.id) }
                    ?: error("Connect a playlist before creating a setup code.")
                setupTransferRepository.createSetupCode(credentials, source.safeDisplayLabel).getOrThrow()
            }
            _uiState.update {
                it.copy(
                    setupTransferLoading = false,
                    setupTransferCode = result.getOrNull(),
                    setupTransferError = result.exceptionOrNull()?.let { error -> error.message ?: "Unable to create a setup code." },
                )
            }
        }
    }

    // ---------------------------------------------------------------------- parental controls

    /**
     * Runs one PIN form: creating a PIN also turns the controls on, changing and disabling first
     * check the current PIN. Returns the error to show, or null when it was saved.
     */
    fun submitParentalPinAction(action: ParentalPinAction, currentPin: String?, newPin: String?, confirmPin: String?): String? {
        val parental = _uiState.value.settings.parentalControls
        val current = currentPin.orEmpty()
        // The current PIN is checked for change and disable, but only when a PIN exists; creating
        // never checks it.
        if (action != ParentalPinAction.CreatePin && parental.hasPin && !PinHasher.verify(current, parental.pinHash, parental.pinSalt)) {
            return "Current PIN is incorrect"
        }
        when (action) {
            ParentalPinAction.CreatePin, ParentalPinAction.ChangePin -> {
                val pin = newPin.orEmpty()
                // A null confirmation counts as matching; an invalid PIN returns its error without
                // saving anything.
                validateNewPin(pin, confirmPin ?: pin)?.let { return it }
                // A fresh salt per save, so the same PIN stored twice gives a different hash.
                val salt = PinHasher.newSalt()
                val hash = PinHasher.hash(pin, salt)
                // Saving, whether creating or changing, also turns the controls on. The method
                // returns null before the save finishes; a save error shows up only as the screen
                // message.
                applySchemaSetting(if (action == ParentalPinAction.CreatePin) "PIN created" else "PIN changed") {
                    it.copy(parentalControls = it.parentalControls.copy(enabled = true, pinHash = hash, pinSalt = salt))
                }
            }
            ParentalPinAction.DisableControls -> applySchemaSetting("Parental controls turned off") {
                // Disabling clears the stored hash and salt as well as the enabled flag.
                it.copy(parentalControls = it.parentalControls.copy(enabled = false, pinHash = "", pinSalt = ""))
            }
        }
        return null
    }

    // --------------------------------------------------------------------------- maintenance

    fun requestMaintenanceConfirmation(action: MaintenanceAction) {
        // Only records the action; nothing runs until confirmMaintenanceAction.
        _uiState.update { it.copy(pendingMaintenanceAction = action) }
    }

    fun cancelMaintenanceConfirmation() {
        _uiState.update { it.copy(pendingMaintenanceAction = null) }
    }

    fun confirmMaintenanceAction() {
        // Does nothing without a pending action, or while an earlier maintenance run is still
        // active.
        val action = _uiState.value.pendingMaintenanceAction ?: return
        if (maintenanceJob?.isActive == true) return
        maintenanceJob = viewModelScope.launch(block = SettingsViewModelConfirmMaintenanceActionClosure(this, action))
    }

    fun refreshStorageUsage() {
        launch {
            // On failure the previous usage stays in the state.
            runCatching { maintenanceRepository.storageUsage() }
                .onSuccess { usage -> _uiState.update { it.copy(storageUsage = usage) } }
        }
    }

    fun refreshDiagnosticsSnapshot() {
        launch {
            // On failure the previous snapshot stays in the state.
            runCatching { diagnosticsRepository.snapshot() as DiagnosticsSnapshot }
                .onSuccess { snapshot -> _uiState.update { it.copy(diagnosticsSnapshot = snapshot) } }
        }
    }

    fun runNetworkDiagnostics() {
        launch {
            val result = runCatching { diagnosticsRepository.runNetworkDiagnostics() as NetworkDiagnosticsResult }
            _uiState.update {
                it.copy(
                    networkDiagnostics = result.getOrNull() ?: it.networkDiagnostics,
                    message = result.getOrNull()?.summary ?: result.exceptionOrNull()?.message ?: "Network check failed",
                )
            }
        }
    }

    /** Builds the diagnostics text; the screen then asks where to save it. */
    fun prepareLogExport() {
        launch {
            // The state is read once at the start of the coroutine; later changes don't reach this
            // export.
            val state = _uiState.value
            val result = runCatching {
                diagnosticsRepository.buildLogExport(
                    state.diagnosticsSnapshot,
                    state.networkDiagnostics,
                    state.playlistStatusLabel(),
                    state.epgStatusLabel(),
                    state.settings.advanced.debugLogsEnabled,
                    state.settings.advanced.developerModeEnabled,
                ) as String
            }
            _uiState.update {
                it.copy(
                    pendingLogExport = result.getOrNull()?.let { text ->
                        PendingLogExport(System.nanoTime(), "nerdy-popcorn-diagnostics-${System.currentTimeMillis()}.txt", text)
                    },
                    message = result.exceptionOrNull()?.let { error -> error.message ?: "Unable to prepare the log export" },
                )
            }
        }
    }

    suspend fun completeLogExport(context: Context, export: PendingLogExport?, uri: Uri?) {
        // A null uri means the picker was cancelled. It is checked before export, so cancelling
        // always reads as a cancel.
        when {
            uri == null -> onLogExportCancelled()
            export == null -> onLogExportFailed("No diagnostics export is waiting to be written")
            else -> writeLogExport(context, uri, export, this)
        }
    }

    fun onLogExportComplete(label: String) {
        // Each of the three outcomes below clears pendingLogExport, so the export is offered only
        // once.
        _uiState.update { it.copy(pendingLogExport = null, message = "Logs saved to $label") }
    }

    fun onLogExportCancelled() {
        _uiState.update { it.copy(pendingLogExport = null, message = "Log export cancelled") }
    }

    fun onLogExportFailed(message: String?) {
        _uiState.update { it.copy(pendingLogExport = null, message = message ?: "Unable to save logs") }
    }

    // -------------------------------------------------------------------------------- backup

    /** Builds a backup of [kind] from the current settings, favorites and playlists. */
    internal suspend fun createBackupPayload(kind: BackupFileKind): BackupPayload {
        // Sources are read once, so every per-source map below covers the same playlists.
        val sources = xtreamRepository.savedSourcesSnapshot()
        val activeSourceId = xtreamRepository.source.value?.id
        return backupRepository.createPayload(
            kind = kind,
            settings = repository.settings.first(),
            favorites = activeSourceId?.let { channelLibraryRepository.favoriteChannelsForSource(it) }.orEmpty(),
            favoriteMovies = favoritesRepository.favoriteMovies.value,
            favoriteSeries = favoritesRepository.favoriteSeries.value,
            recentChannels = activeSourceId?.let { channelLibraryRepository.recentChannelsForSource(it) }.orEmpty(),
            playlistCount = sources.size,
            playlistUserAgents = sources.associate { it.id to it.userAgent.orEmpty() },
            multiPlaylistState = MultiPlaylistBackupState(
                xtreamRepository.configuredActivePlaylistIds.value,
                multiPlaylistSectionStateRepository.collapsedPlaylistIds.value,
            ),
            sourceFavorites = sources.associate { it.id to channelLibraryRepository.favoriteChannelsForSource(it.id) },
            sourceFavoriteMovies = sources.associate { it.id to favoritesRepository.exportMovieFavoritesForSource(it.id) },
            sourceFavoriteSeries = sources.associate { it.id to favoritesRepository.exportSeriesFavoritesForSource(it.id) },
            sourceFavoriteSportsGenres = sources.associate { source ->
                source.id to favoritesRepository.exportSportsGenreFavoritesForSource(source.id).map { it.value }
            },
        )
    }

    fun createAppBackup() {
        viewModelScope.launch(block = SettingsViewModelCreateAppBackupClosure(this))
    }

    fun prepareBackupExport(kind: BackupFileKind) {
        viewModelScope.launch(block = SettingsViewModelPrepareBackupExportClosure(kind, this))
    }

    suspend fun completeBackupExport(context: Context, export: PendingBackupExport?, uri: Uri?) {
        // Same order of checks as completeLogExport: a cancelled picker wins over a missing
        // export.
        when {
            uri == null -> onBackupExportCancelled()
            export == null -> onBackupExportFailed("No export is waiting to be written")
            else -> writeBackupExport(context, uri, export, this)
        }
    }

    fun onBackupExportComplete(label: String) {
        // Each of the three outcomes below clears pendingBackupExport.
        _uiState.update { it.copy(pendingBackupExport = null, message = "Backup saved to $label") }
    }

    fun onBackupExportCancelled() {
        _uiState.update { it.copy(pendingBackupExport = null, message = "Backup export cancelled") }
    }

    fun onBackupExportFailed(message: String?) {
        _uiState.update { it.copy(pendingBackupExport = null, message = message ?: "Unable to save the backup") }
    }

    /** Reads a picked backup file and asks how to restore it. */
    fun requestRestoreBackup(context: Context, uri: Uri) {
        // A file picked here is expected to hold a full backup.
        viewModelScope.launch(block = SettingsScreenSettingsScreenBackupImportLauncherClosure1x1x1(context, uri, this, BackupFileKind.FullBackup))
    }

    /** [request] names the backup kind the picked document should hold. */
    suspend fun importDocument(context: Context, request: String, uri: Uri) {
        // A request that names no BackupFileKind entry gives a null expected kind.
        importBackup(context, uri, this, BackupFileKind.entries.firstOrNull { it.name == request })
    }

    fun prepareRestoreFromJson(json: String, expectedKind: BackupFileKind?) {
        // A valid parse stores the backup for confirmation with a fresh nanoTime id and clears the
        // message. An invalid one only shows its message.
        when (val result = backupRepository.parseBackup(json, expectedKind)) {
            is BackupParseResult.Valid -> _uiState.update {
                it.copy(pendingRestore = PendingRestoreConfirmation(System.nanoTime(), expectedKind, result.backup), message = null)
            }
            is BackupParseResult.Invalid -> showMessage(result.message)
        }
    }

    fun onBackupImportCancelled() {
        showMessage("Restore cancelled")
    }

    fun onBackupImportFailed(message: String?) {
        showMessage(message ?: "Unable to read the backup file")
    }

    fun restorePendingBackup(mode: RestoreMode) {
        viewModelScope.launch(block = SettingsViewModelRestorePendingBackupClosure(this, mode))
    }

    fun cancelPendingRestore() {
        // Drops the parsed backup without restoring anything.
        _uiState.update { it.copy(pendingRestore = null) }
    }

    /** User-Agents are restored only for playlists this device knows. */
    internal suspend fun restorePlaylistUserAgents(backup: ParsedBackup) {
        // Known ids are those of the sources saved on this device when the restore runs.
        val known = xtreamRepository.savedSourcesSnapshot().map { it.id }.toSet()
        backup.playlistUserAgents.filterKeys { it in known }.forEach { (sourceId, userAgent) ->
            xtreamRepository.updateSourceUserAgent(sourceId, userAgent.take(MAX_USER_AGENT_LENGTH).ifBlank { null })
        }
    }

    internal suspend fun restoreMultiPlaylistState(backup: ParsedBackup) {
        // A backup without this state leaves both stores as they are.
        val state = backup.multiPlaylistState ?: return
        // Active playlist ids are restored before the collapsed sections.
        xtreamRepository.restoreActivePlaylistIds(state.activePlaylistIds)
        multiPlaylistSectionStateRepository.replaceCollapsedPlaylistIds(state.collapsedPlaylistIds)
    }

    /**
     * Per-playlist favorites replace those of known playlists; the backup's own favorites are
     * merged into the connected playlist.
     */
    internal suspend fun restoreFavoriteCollections(backup: ParsedBackup, knownSourceIds: List<String>, currentSourceId: String?) {
        // Per-playlist maps replace, rather than merge, the favorites of playlists this device
        // knows; entries for unknown playlists are skipped.
        backup.sourceFavorites.filterKeys { it in knownSourceIds }.forEach { (sourceId, channels) ->
            channelLibraryRepository.replaceFavoritesForSource(sourceId, channels)
        }
        backup.sourceFavoriteMovies.filterKeys { it in knownSourceIds }.forEach { (sourceId, movies) ->
            favoritesRepository.replaceMovieFavoritesForSource(sourceId, movies)
        }
        backup.sourceFavoriteSeries.filterKeys { it in knownSourceIds }.forEach { (sourceId, series) ->
            favoritesRepository.replaceSeriesFavoritesForSource(sourceId, series)
        }
        // With no connected playlist the backup's top-level lists are ignored.
        if (currentSourceId == null) return
        // The top-level list is merged only when the backup has no per-playlist entry for the
        // connected playlist. Otherwise those favorites were already replaced above and would be
        // applied twice.
        if (backup.favorites.isNotEmpty() && currentSourceId !in backup.sourceFavorites) {
            channelLibraryRepository.mergeFavoritesForSource(currentSourceId, backup.favorites)
        }
        // Movies and series depend on the include flags, not on an empty list, so an included but
        // empty list still goes through the merge.
        if (backup.includesFavoriteMovies && currentSourceId !in backup.sourceFavoriteMovies) {
            favoritesRepository.mergeMovieFavoritesForSource(currentSourceId, backup.favoriteMovies)
        }
        if (backup.includesFavoriteSeries && currentSourceId !in backup.sourceFavoriteSeries) {
            favoritesRepository.mergeSeriesFavoritesForSource(currentSourceId, backup.favoriteSeries)
        }
    }
}
