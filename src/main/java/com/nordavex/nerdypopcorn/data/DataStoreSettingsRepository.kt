/*
 * Maps the whole AppSettings tree to and from one Preferences DataStore, with one typed entry per
 * setting under a dotted "group.field" name. Reads go through toAppSettings. It takes every field
 * from its entry or, when the entry is missing or holds an unknown value, from a fresh default
 * AppSettings. Writes go through writeAppSettings, which puts every field back into the mutable
 * preferences of an edit. Lists and maps are stored as newline-joined strings in small line
 * formats that the companion functions build and parse, and malformed lines are dropped on read. A
 * few entries also have their own single-field setters, which share typed keys through Keys so
 * both paths touch the same entry.
 */
package com.nordavex.nerdypopcorn.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.nordavex.nerdypopcorn.localization.AppLanguage
import com.nordavex.nerdypopcorn.multiplaylist.settings.MultiPlaylistSettings
import com.nordavex.nerdypopcorn.settings.AboutSettings
import com.nordavex.nerdypopcorn.settings.AdvancedSettings
import com.nordavex.nerdypopcorn.settings.AppSettingKey
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.BackupRestoreSettings
import com.nordavex.nerdypopcorn.settings.CategoryVisibilitySettings
import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.ChannelSortingDefault
import com.nordavex.nerdypopcorn.settings.CloudSyncSettings
import com.nordavex.nerdypopcorn.settings.EpgSettings
import com.nordavex.nerdypopcorn.settings.GeneralSettings
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.MaintenanceSettings
import com.nordavex.nerdypopcorn.settings.MenuAction
import com.nordavex.nerdypopcorn.settings.MenuButtonLayout
import com.nordavex.nerdypopcorn.settings.MenuContext
import com.nordavex.nerdypopcorn.settings.MenuLayout
import com.nordavex.nerdypopcorn.settings.MenuSettings
import com.nordavex.nerdypopcorn.settings.ParentalControlSettings
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.settings.RemoteAction
import com.nordavex.nerdypopcorn.settings.RemoteButtonMapping
import com.nordavex.nerdypopcorn.settings.RemoteContext
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings
import com.nordavex.nerdypopcorn.settings.RemotePressType
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.settings.TvGuideSettings
import com.nordavex.nerdypopcorn.settings.VodContentLibraryPreference
import com.nordavex.nerdypopcorn.settings.VodLibraryPreferences
import com.nordavex.nerdypopcorn.settings.toCustomThemeColors
import com.nordavex.nerdypopcorn.settings.toLiveTvOrganizationSettings
import com.nordavex.nerdypopcorn.settings.toSavedColorSchemes
import com.nordavex.nerdypopcorn.settings.toSavedColorSchemesStorageString
import com.nordavex.nerdypopcorn.settings.toStorageString
import java.net.URLDecoder
import java.net.URLEncoder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * The delegate hands out one DataStore per process for this file name. A second DataStore on the
 * same file in one process is an error, so every repository instance reaches the store through
 * this property.
 */
private val Context.appSettingsDataStore by preferencesDataStore(name = SETTINGS_DATASTORE_NAME)

/**
 * The file every setting lives in. Entries written under another name are never read here, so
 * changing the name starts every setting from its default.
 */
private const val SETTINGS_DATASTORE_NAME = "nerdy_popcorn_app_settings"

/**
 * The default interval that entries written before the default-version marker existed may still
 * hold; epgUpdateIntervalHours treats such a value as untouched.
 */
private const val LEGACY_EPG_UPDATE_INTERVAL_HOURS = 1
/**
 * The marker value that goes out with every whole-settings write. A stored interval with a lower
 * marker, or with none (read as 0), is checked against the legacy default.
 */
private const val CURRENT_EPG_UPDATE_INTERVAL_DEFAULT_VERSION = 2

/**
 * App settings in one Preferences DataStore: one key per setting, lists and maps as line-encoded
 * strings, and the nested groups that have their own storage form (saved colour schemes, custom
 * theme colours, live TV organization) as those strings.
 */
class DataStoreSettingsRepository(context: Context) : SettingsRepository {
    /**
     * The delegate is read from the application context, so whatever Context is passed in, every
     * instance reaches the same store.
     */
    private val dataStore: DataStore<Preferences> = context.applicationContext.appSettingsDataStore
    /**
     * cachedSettings returns its current value, which may be null, so code that must have settings
     * should collect the settings flow instead.
     */
    internal val snapshotCache = SettingsSnapshotCache()

    /**
     * The raw DataStore flow first passes a catch operator, so an exception from reading the file
     * goes to the given handler instead of reaching the collector directly. The wrapper then
     * receives that flow together with this repository.
     */
    override val settings: Flow<AppSettings> = DataStoreSettingsRepositorySpecialInlinedMapClosure(
        dataStore.data.catch(DataStoreSettingsRepositorySettingsClosure()),
        this,
    )

    /**
     * A non-suspending read for callers that cannot collect a flow; null whenever the snapshot
     * cache holds nothing.
     */
    override val cachedSettings: AppSettings?
        get() = snapshotCache.current

    /**
     * The transform and this repository go to one DataStore edit. DataStore runs edits one after
     * another as atomic read-modify-write steps, so two concurrent updates never start from the
     * same stale snapshot.
     */
    override suspend fun updateSettings(transform: (AppSettings) -> AppSettings) {
        dataStore.edit(DataStoreSettingsRepositoryUpdateSettingsClosure2(transform, this))
    }

    /**
     * A reset is one more transform through updateSettings, so it is serialized with every other
     * update; what a reset changes is decided by AppSettings.reset for the key.
     */
    override suspend fun resetSetting(key: AppSettingKey) {
        updateSettings { settings -> resetAppSetting(key, settings) }
    }

    /**
     * Uses its own edit block rather than a transform, so it does not go through updateSettings or
     * the snapshot of current settings.
     */
    override suspend fun resetAll() {
        dataStore.edit(DataStoreSettingsRepositoryResetAllClosure2())
    }

    override suspend fun setEpgUpdateIntervalHours(hours: Int) {
        // The requested hours pass through EpgSettings's sanitizing first, so a value outside the
        // allowed range is never written as given.
        val sanitizedHours = EpgSettings(updateIntervalHours = hours).sanitizedUpdateIntervalHours
        // Edits only the interval entries, through the typed keys in Keys that the full read and
        // write also use.
        dataStore.edit(DataStoreSettingsRepositorySetEpgUpdateIntervalHoursClosure2(sanitizedHours))
    }

    override suspend fun setUpdatePlaylistOnAppStart(enabled: Boolean) {
        // A separate edit for the one flag; the full read takes the same entry through
        // Keys.updatePlaylistOnAppStart.
        dataStore.edit(DataStoreSettingsRepositorySetUpdatePlaylistOnAppStartClosure2(enabled))
    }

    /**
     * Builds a complete AppSettings from whatever entries exist. An empty store yields exactly the
     * defaults, and a key that was never written reads as its default until first written. An enum
     * entry whose stored name matches no constant, and list lines that fail to parse, fall back or
     * drop out instead of throwing.
     */
    internal fun toAppSettings(preferences: Preferences): AppSettings {
        // One default instance per call supplies every fallback; each group's block receives its
        // part as d.
        val defaults = AppSettings()
        val p = preferences
        // Some groups need more than a lookup. Channel sorting overrides and league selections are
        // parsed line by line: malformed lines are skipped, and a duplicate key keeps its last
        // line. Sports hub settings and VOD library preferences are sanitized after reading. Menu
        // layouts are read once per MenuContext constant. A context with no stored entry takes the
        // default settings' layout for it, or else MenuLayout.defaultFor. For example, a stored
        // "A:1,B:0,Zzz", where A and B are MenuAction names and Zzz is not, yields a visible A and
        // a hidden B.
        return AppSettings(
            general = GeneralSettings(
                appLanguage = p.enumValue("general.appLanguage", defaults.general.appLanguage),
                startupScreen = p.enumValue("general.startupScreen", defaults.general.startupScreen),
                updatePlaylistOnAppStart = p[Keys.updatePlaylistOnAppStart] ?: defaults.general.updatePlaylistOnAppStart,
                turnOnLastChannelOnAppStart = p.bool("general.turnOnLastChannelOnAppStart", defaults.general.turnOnLastChannelOnAppStart),
                rememberLastPlaylist = p.bool("general.rememberLastPlaylist", defaults.general.rememberLastPlaylist),
                rememberLastGroup = p.bool("general.rememberLastGroup", defaults.general.rememberLastGroup),
                rememberLastChannel = p.bool("general.rememberLastChannel", defaults.general.rememberLastChannel),
                confirmExitBySecondBackPress = p.bool("general.confirmExitBySecondBackPress", defaults.general.confirmExitBySecondBackPress),
            ),
            playback = defaults.playback.let { d ->
                PlaybackSettings(
                    preferHighestSupportedQuality = p.bool("playback.preferHighestSupportedQuality", d.preferHighestSupportedQuality),
                    overlayAutoHide = p.enumValue("playback.overlayAutoHide", d.overlayAutoHide),
                    showDiagnostics = p.bool("playback.showDiagnostics", d.showDiagnostics),
                    audioDecoder = p.enumValue("playback.audioDecoder", d.audioDecoder),
                    videoDecoder = p.enumValue("playback.videoDecoder", d.videoDecoder),
                    autoFrameRate = p.bool("playback.autoFrameRate", d.autoFrameRate),
                    audioPassthrough = p.bool("playback.audioPassthrough", d.audioPassthrough),
                    mediaSessionEnabled = p.bool("playback.mediaSessionEnabled", d.mediaSessionEnabled),
                    preferSurroundAudio = p.bool("playback.preferSurroundAudio", d.preferSurroundAudio),
                    retryCount = p.int("playback.retryCount", d.retryCount),
                    retryDelaySeconds = p.int("playback.retryDelaySeconds", d.retryDelaySeconds),
                    bufferSize = p.enumValue("playback.bufferSize", d.bufferSize),
                    closedCaptionsDefault = p.enumValue("playback.closedCaptionsDefault", d.closedCaptionsDefault),
                    subtitleBackground = p.enumValue("playback.subtitleBackground", d.subtitleBackground),
                    audioSyncOffsetMs = p.int("playback.audioSyncOffsetMs", d.audioSyncOffsetMs),
                    userAgentOverride = p.string("playback.userAgentOverride", d.userAgentOverride),
                    liveTvPlayerMode = p.enumValue("playback.liveTvPlayerMode", d.liveTvPlayerMode),
                    liveTvExternalPlayerPackage = p.string("playback.liveTvExternalPlayerPackage", d.liveTvExternalPlayerPackage),
                    vodPlayerMode = p.enumValue("playback.vodPlayerMode", d.vodPlayerMode),
                    vodExternalPlayerPackage = p.string("playback.vodExternalPlayerPackage", d.vodExternalPlayerPackage),
                )
            },
            tvGuide = defaults.tvGuide.let { d ->
                TvGuideSettings(
                    density = p.enumValue("tvGuide.density", d.density),
                    showDetailsPanel = p.bool("tvGuide.showDetailsPanel", d.showDetailsPanel),
                    prioritizeChannelsWithEpg = p.bool("tvGuide.prioritizeChannelsWithEpg", d.prioritizeChannelsWithEpg),
                    showChannelNumbers = p.bool("tvGuide.showChannelNumbers", d.showChannelNumbers),
                    showChannelNames = p.bool("tvGuide.showChannelNames", d.showChannelNames),
                    twoLineChannelNames = p.bool("tvGuide.twoLineChannelNames", d.twoLineChannelNames),
                    showGuidePreview = p.bool("tvGuide.showGuidePreview", d.showGuidePreview),
                    previewFocusedChannel = p.bool("tvGuide.previewFocusedChannel", d.previewFocusedChannel),
                    backReturnsToCurrentProgram = p.bool("tvGuide.backReturnsToCurrentProgram", d.backReturnsToCurrentProgram),
                    programDescriptionVisibility = p.enumValue("tvGuide.programDescriptionVisibility", d.programDescriptionVisibility),
                    channelSortingDefault = p.enumValue("tvGuide.channelSortingDefault", d.channelSortingDefault),
                    channelSortingOverrides = p.lines("tvGuide.channelSortingOverrides")
                        ?.mapNotNull { parseChannelSortingOverride(this, it) }
                        ?.toMap()
                        ?: d.channelSortingOverrides,
                )
            },
            epg = defaults.epg.let { d ->
                EpgSettings(
                    pastDaysToKeep = p.int("epg.pastDaysToKeep", d.pastDaysToKeep),
                    storeProgramDescriptions = p.bool("epg.storeProgramDescriptions", d.storeProgramDescriptions),
                    updateIntervalHours = epgUpdateIntervalHours(p, d.updateIntervalHours),
                    updateOnAppStart = p.bool("epg.updateOnAppStart", d.updateOnAppStart),
                    updateOnPlaylistChange = p.bool("epg.updateOnPlaylistChange", d.updateOnPlaylistChange),
                    latestUpdateStatus = p.string("epg.latestUpdateStatus", d.latestUpdateStatus),
                    lastAttemptedUpdateEpochMillis = p.longOrNull("epg.lastAttemptedUpdateEpochMillis"),
                    lastSuccessfulUpdateEpochMillis = p.longOrNull("epg.lastSuccessfulUpdateEpochMillis"),
                    lastUpdatedProgramCount = p.int("epg.lastUpdatedProgramCount", d.lastUpdatedProgramCount),
                    cachedSourceId = p.stringOrNull("epg.cachedSourceId"),
                    cachedEpgSourceFingerprint = p.stringOrNull("epg.cachedEpgSourceFingerprint"),
                    cachedCoverageStartEpochMillis = p.longOrNull("epg.cachedCoverageStartEpochMillis"),
                    cachedCoverageEndEpochMillis = p.longOrNull("epg.cachedCoverageEndEpochMillis"),
                    cachedCoverageDays = p.int("epg.cachedCoverageDays", d.cachedCoverageDays),
                    cachedPastDaysToKeep = p.intOrNull("epg.cachedPastDaysToKeep"),
                )
            },
            vodLibrary = VodLibraryPreferences(
                movies = p.vodLibraryPreference("vodLibrary.movies", defaults.vodLibrary.movies),
                tvShows = p.vodLibraryPreference("vodLibrary.tvShows", defaults.vodLibrary.tvShows),
            ),
            sportsHubLocal = defaults.sportsHubLocal.let { d ->
                SportsHubSettings(
                    searchHiddenLiveCategories = p.bool("sportsHub.searchHiddenLiveCategories", d.searchHiddenLiveCategories),
                    disabledSportValues = p[stringSetPreferencesKey("sportsHub.disabledSportValues")] ?: d.disabledSportValues,
                    selectedLeagueValuesBySport = p.leagueSelections("sportsHub.selectedLeagueValuesBySport")
                        ?: d.selectedLeagueValuesBySport,
                    excludedLeagueValuesBySport = p.leagueSelections("sportsHub.excludedLeagueValuesBySport")
                        ?: d.excludedLeagueValuesBySport,
                ).sanitized()
            },
            appearance = defaults.appearance.let { d ->
                AppearanceSettings(
                    fontSize = p.enumValue("appearance.fontSize", d.fontSize),
                    guideDensity = p.enumValue("appearance.guideDensity", d.guideDensity),
                    liveTvStreamBadgeMode = p.enumValue("appearance.liveTvStreamBadgeMode", d.liveTvStreamBadgeMode),
                    themeFamily = p.enumValue("appearance.themeFamily", d.themeFamily),
                    accentColor = p.enumValue("appearance.accentColor", d.accentColor),
                    customThemeColors = p.stringOrNull("appearance.customThemeColors")?.toCustomThemeColors() ?: d.customThemeColors,
                    savedColorSchemes = p.stringOrNull("appearance.savedColorSchemes")?.toSavedColorSchemes() ?: d.savedColorSchemes,
                    appearanceMode = p.enumValue("appearance.appearanceMode", d.appearanceMode),
                    backgroundTransparency = p.enumValue("appearance.backgroundTransparency", d.backgroundTransparency),
                    panelTransparency = p.enumValue("appearance.panelTransparency", d.panelTransparency),
                    infoPanelTransparency = p.enumValue("appearance.infoPanelTransparency", d.infoPanelTransparency),
                    focusHighlightStyle = p.enumValue("appearance.focusHighlightStyle", d.focusHighlightStyle),
                    selectionColor = p.enumValue("appearance.selectionColor", d.selectionColor),
                    channelRowHeight = p.enumValue("appearance.channelRowHeight", d.channelRowHeight),
                    programCellSpacing = p.enumValue("appearance.programCellSpacing", d.programCellSpacing),
                    showClock = p.bool("appearance.showClock", d.showClock),
                    showFullscreenClock = p.bool("appearance.showFullscreenClock", d.showFullscreenClock),
                    timeFormat = p.enumValue("appearance.timeFormat", d.timeFormat),
                    clockPosition = p.enumValue("appearance.clockPosition", d.clockPosition),
                    clockSize = p.enumValue("appearance.clockSize", d.clockSize),
                    clockTransparency = p.enumValue("appearance.clockTransparency", d.clockTransparency),
                    channelLogoSize = p.enumValue("appearance.channelLogoSize", d.channelLogoSize),
                    reduceMotion = p.bool("appearance.reduceMotion", d.reduceMotion),
                )
            },
            logos = defaults.logos.let { d ->
                LogoSettings(
                    globalPriority = p.enumValue("logos.globalPriority", d.globalPriority),
                    logosFolderUri = p.string("logos.logosFolderUri", d.logosFolderUri),
                    inexactFilenameMatching = p.bool("logos.inexactFilenameMatching", d.inexactFilenameMatching),
                    missingLogoFallback = p.enumValue("logos.missingLogoFallback", d.missingLogoFallback),
                    preferProviderLogos = p.bool("logos.preferProviderLogos", d.preferProviderLogos),
                    cacheLogos = p.bool("logos.cacheLogos", d.cacheLogos),
                )
            },
            channelNameCleanup = defaults.channelNameCleanup.let { d ->
                ChannelNameCleanupSettings(
                    enabled = p.bool("channelNameCleanup.enabled", d.enabled),
                    prefixRemovalRules = p.ruleList("channelNameCleanup.prefixRemovalRules") ?: d.prefixRemovalRules,
                    suffixRemovalRules = p.ruleList("channelNameCleanup.suffixRemovalRules") ?: d.suffixRemovalRules,
                    previewChannelName = p.string("channelNameCleanup.previewChannelName", d.previewChannelName),
                )
            },
            categoryVisibility = defaults.categoryVisibility.let { d ->
                CategoryVisibilitySettings(
                    hiddenLiveCategoryIds = p.lines("categoryVisibility.hiddenLiveCategoryIds") ?: d.hiddenLiveCategoryIds,
                    hiddenMovieCategoryIds = p.lines("categoryVisibility.hiddenMovieCategoryIds") ?: d.hiddenMovieCategoryIds,
                    hiddenSeriesCategoryIds = p.lines("categoryVisibility.hiddenSeriesCategoryIds") ?: d.hiddenSeriesCategoryIds,
                    liveCategoryOrder = p.lines("categoryVisibility.liveCategoryOrder") ?: d.liveCategoryOrder,
                    movieCategoryOrder = p.lines("categoryVisibility.movieCategoryOrder") ?: d.movieCategoryOrder,
                    seriesCategoryOrder = p.lines("categoryVisibility.seriesCategoryOrder") ?: d.seriesCategoryOrder,
                )
            },
            liveTvOrganization = p.stringOrNull("liveTvOrganization")?.toLiveTvOrganizationSettings()
                ?: defaults.liveTvOrganization,
            remoteControl = defaults.remoteControl.let { d ->
                RemoteControlSettings(
                    preset = p.enumValue("remoteControl.preset", d.preset),
                    customMappings = p.lines("remoteControl.customMappings")
                        ?.mapNotNull(::parseRemoteMapping)
                        ?: d.customMappings,
                    returnToFullScreenButton = p.enumValue("remoteControl.returnToFullScreenButton", d.returnToFullScreenButton),
                    exitConfirmationGesture = p.enumValue("remoteControl.exitConfirmationGesture", d.exitConfirmationGesture),
                )
            },
            menus = defaults.menus.let { d ->
                MenuSettings(
                    startDestination = p.enumValue("menus.startDestination", d.startDestination),
                    showPlayerDestination = p.bool("menus.showPlayerDestination", d.showPlayerDestination),
                    layouts = MenuContext.entries.map { menuContext ->
                        p.stringOrNull("menus.layout.${menuContext.name}")
                            ?.split(',')
                            ?.mapNotNull(::parseMenuLayoutButton)
                            ?.let { buttons -> MenuLayout(menuContext, buttons).sanitized() }
                            ?: d.layouts.firstOrNull { it.context == menuContext }
                            ?: MenuLayout.defaultFor(menuContext)
                    },
                )
            },
            backupRestore = BackupRestoreSettings(
                remindBeforeReset = p.bool("backupRestore.remindBeforeReset", defaults.backupRestore.remindBeforeReset),
                lastBackupAtEpochMillis = p.longOrNull("backupRestore.lastBackupAtEpochMillis"),
            ),
            cloudSync = defaults.cloudSync.let { d ->
                CloudSyncSettings(
                    enabled = p.bool("cloudSync.enabled", d.enabled),
                    syncFavorites = p.bool("cloudSync.syncFavorites", d.syncFavorites),
                    syncVodProgress = p.bool("cloudSync.syncVodProgress", d.syncVodProgress),
                    syncRecentChannels = p.bool("cloudSync.syncRecentChannels", d.syncRecentChannels),
                    syncAppSettings = p.bool("cloudSync.syncAppSettings", d.syncAppSettings),
                )
            },
            multiPlaylist = MultiPlaylistSettings(
                enabled = p.bool("multiPlaylist.enabled", defaults.multiPlaylist.enabled),
                firstEnableNoticeShown = p.bool("multiPlaylist.firstEnableNoticeShown", defaults.multiPlaylist.firstEnableNoticeShown),
            ),
            maintenance = MaintenanceSettings(
                autoClearExpiredEpg = p.bool("maintenance.autoClearExpiredEpg", defaults.maintenance.autoClearExpiredEpg),
            ),
            parentalControls = defaults.parentalControls.let { d ->
                ParentalControlSettings(
                    enabled = p.bool("parentalControls.enabled", d.enabled),
                    pinHash = p.string("parentalControls.pinHash", d.pinHash),
                    pinSalt = p.string("parentalControls.pinSalt", d.pinSalt),
                    requirePinForBlockedGroups = p.bool("parentalControls.requirePinForBlockedGroups", d.requirePinForBlockedGroups),
                    blockedGroupIds = p.lines("parentalControls.blockedGroupIds") ?: d.blockedGroupIds,
                    blockedChannelIds = p.lines("parentalControls.blockedChannelIds") ?: d.blockedChannelIds,
                    hideAdultGroups = p.bool("parentalControls.hideAdultGroups", d.hideAdultGroups),
                    lockSettings = p.bool("parentalControls.lockSettings", d.lockSettings),
                    lockPlaylistEditing = p.bool("parentalControls.lockPlaylistEditing", d.lockPlaylistEditing),
                    autoLockTimeout = p.enumValue("parentalControls.autoLockTimeout", d.autoLockTimeout),
                )
            },
            advanced = AdvancedSettings(
                showVerboseErrors = p.bool("advanced.showVerboseErrors", defaults.advanced.showVerboseErrors),
                debugLogsEnabled = p.bool("advanced.debugLogsEnabled", defaults.advanced.debugLogsEnabled),
                developerModeEnabled = p.bool("advanced.developerModeEnabled", defaults.advanced.developerModeEnabled),
            ),
            about = AboutSettings(
                settingsSchemaVersion = p.int("about.settingsSchemaVersion", defaults.about.settingsSchemaVersion),
            ),
        )
    }

    /**
     * Puts every field of settings into the given mutable preferences, mirroring toAppSettings key
     * for key. It only touches what it is given, so the caller's edit commits the whole set at
     * once. Nullable fields use the OrRemove helpers: a null removes the key and reads back as
     * null, rather than leaving the previous value in place.
     */
    internal fun writeAppSettings(preferences: MutablePreferences, settings: AppSettings) {
        val p = preferences
        with(settings.general) {
            p.putEnum("general.appLanguage", appLanguage)
            p.putEnum("general.startupScreen", startupScreen)
            // Written through the typed key shared with setUpdatePlaylistOnAppStart and the read
            // side.
            p[Keys.updatePlaylistOnAppStart] = updatePlaylistOnAppStart
            p.putBool("general.turnOnLastChannelOnAppStart", turnOnLastChannelOnAppStart)
            p.putBool("general.rememberLastPlaylist", rememberLastPlaylist)
            p.putBool("general.rememberLastGroup", rememberLastGroup)
            p.putBool("general.rememberLastChannel", rememberLastChannel)
            p.putBool("general.confirmExitBySecondBackPress", confirmExitBySecondBackPress)
        }
        with(settings.playback) {
            p.putBool("playback.preferHighestSupportedQuality", preferHighestSupportedQuality)
            p.putEnum("playback.overlayAutoHide", overlayAutoHide)
            p.putBool("playback.showDiagnostics", showDiagnostics)
            p.putEnum("playback.audioDecoder", audioDecoder)
            p.putEnum("playback.videoDecoder", videoDecoder)
            p.putBool("playback.autoFrameRate", autoFrameRate)
            p.putBool("playback.audioPassthrough", audioPassthrough)
            p.putBool("playback.mediaSessionEnabled", mediaSessionEnabled)
            p.putBool("playback.preferSurroundAudio", preferSurroundAudio)
            p.putInt("playback.retryCount", retryCount)
            p.putInt("playback.retryDelaySeconds", retryDelaySeconds)
            p.putEnum("playback.bufferSize", bufferSize)
            p.putEnum("playback.closedCaptionsDefault", closedCaptionsDefault)
            p.putEnum("playback.subtitleBackground", subtitleBackground)
            p.putInt("playback.audioSyncOffsetMs", audioSyncOffsetMs)
            p.putString("playback.userAgentOverride", userAgentOverride)
            p.putEnum("playback.liveTvPlayerMode", liveTvPlayerMode)
            p.putString("playback.liveTvExternalPlayerPackage", liveTvExternalPlayerPackage)
            p.putEnum("playback.vodPlayerMode", vodPlayerMode)
            p.putString("playback.vodExternalPlayerPackage", vodExternalPlayerPackage)
        }
        with(settings.tvGuide) {
            p.putEnum("tvGuide.density", density)
            p.putBool("tvGuide.showDetailsPanel", showDetailsPanel)
            p.putBool("tvGuide.prioritizeChannelsWithEpg", prioritizeChannelsWithEpg)
            p.putBool("tvGuide.showChannelNumbers", showChannelNumbers)
            p.putBool("tvGuide.showChannelNames", showChannelNames)
            p.putBool("tvGuide.twoLineChannelNames", twoLineChannelNames)
            p.putBool("tvGuide.showGuidePreview", showGuidePreview)
            p.putBool("tvGuide.previewFocusedChannel", previewFocusedChannel)
            p.putBool("tvGuide.backReturnsToCurrentProgram", backReturnsToCurrentProgram)
            p.putEnum("tvGuide.programDescriptionVisibility", programDescriptionVisibility)
            p.putEnum("tvGuide.channelSortingDefault", channelSortingDefault)
            // Stored as sorted "key<TAB>sorting name" lines; entries with blank keys are left out.
            p.putString("tvGuide.channelSortingOverrides", toChannelSortingOverrideString(channelSortingOverrides))
        }
        with(settings.epg) {
            p.putInt("epg.pastDaysToKeep", pastDaysToKeep)
            p.putBool("epg.storeProgramDescriptions", storeProgramDescriptions)
            // Whatever is written is an explicit choice, so the default-version marker goes along.
            p[Keys.epgUpdateIntervalHours] = updateIntervalHours
            p[Keys.epgUpdateIntervalDefaultVersion] = CURRENT_EPG_UPDATE_INTERVAL_DEFAULT_VERSION
            p.putBool("epg.updateOnAppStart", updateOnAppStart)
            p.putBool("epg.updateOnPlaylistChange", updateOnPlaylistChange)
            p.putString("epg.latestUpdateStatus", latestUpdateStatus)
            // A null timestamp removes the key, so a cleared value reads back as null instead of
            // the last stored attempt.
            p.putLongOrRemove("epg.lastAttemptedUpdateEpochMillis", lastAttemptedUpdateEpochMillis)
            p.putLongOrRemove("epg.lastSuccessfulUpdateEpochMillis", lastSuccessfulUpdateEpochMillis)
            p.putInt("epg.lastUpdatedProgramCount", lastUpdatedProgramCount)
            p.putStringOrRemove("epg.cachedSourceId", cachedSourceId)
            p.putStringOrRemove("epg.cachedEpgSourceFingerprint", cachedEpgSourceFingerprint)
            p.putLongOrRemove("epg.cachedCoverageStartEpochMillis", cachedCoverageStartEpochMillis)
            p.putLongOrRemove("epg.cachedCoverageEndEpochMillis", cachedCoverageEndEpochMillis)
            p.putInt("epg.cachedCoverageDays", cachedCoverageDays)
            // The same removal rule applies to the nullable retention the cache was built with.
            p.putIntOrRemove("epg.cachedPastDaysToKeep", cachedPastDaysToKeep)
        }
        p.putVodLibraryPreference("vodLibrary.movies", settings.vodLibrary.movies)
        p.putVodLibraryPreference("vodLibrary.tvShows", settings.vodLibrary.tvShows)
        // Sanitized before writing as well as after reading, so the store only ever holds
        // sanitized sports hub values.
        with(settings.sportsHubLocal.sanitized()) {
            p.putBool("sportsHub.searchHiddenLiveCategories", searchHiddenLiveCategories)
            // Kept as a native string set, so no line format applies to disabled sports.
            p[stringSetPreferencesKey("sportsHub.disabledSportValues")] = disabledSportValues
            // Each sport becomes one "sport=league,league" line, and sports are sorted by key.
            p.putString("sportsHub.selectedLeagueValuesBySport", toSportsHubLeagueSelectionsString(selectedLeagueValuesBySport))
            p.putString("sportsHub.excludedLeagueValuesBySport", toSportsHubLeagueSelectionsString(excludedLeagueValuesBySport))
        }
        with(settings.appearance) {
            p.putEnum("appearance.fontSize", fontSize)
            p.putEnum("appearance.guideDensity", guideDensity)
            p.putEnum("appearance.liveTvStreamBadgeMode", liveTvStreamBadgeMode)
            p.putEnum("appearance.themeFamily", themeFamily)
            p.putEnum("appearance.accentColor", accentColor)
            // Nested groups with their own storage form each go in as one string made by the
            // settings package's converters; toAppSettings parses them back with the matching
            // functions.
            p.putString("appearance.customThemeColors", customThemeColors.toStorageString())
            p.putString("appearance.savedColorSchemes", savedColorSchemes.toSavedColorSchemesStorageString())
            p.putEnum("appearance.appearanceMode", appearanceMode)
            p.putEnum("appearance.backgroundTransparency", backgroundTransparency)
            p.putEnum("appearance.panelTransparency", panelTransparency)
            p.putEnum("appearance.infoPanelTransparency", infoPanelTransparency)
            p.putEnum("appearance.focusHighlightStyle", focusHighlightStyle)
            p.putEnum("appearance.selectionColor", selectionColor)
            p.putEnum("appearance.channelRowHeight", channelRowHeight)
            p.putEnum("appearance.programCellSpacing", programCellSpacing)
            p.putBool("appearance.showClock", showClock)
            p.putBool("appearance.showFullscreenClock", showFullscreenClock)
            p.putEnum("appearance.timeFormat", timeFormat)
            p.putEnum("appearance.clockPosition", clockPosition)
            p.putEnum("appearance.clockSize", clockSize)
            p.putEnum("appearance.clockTransparency", clockTransparency)
            p.putEnum("appearance.channelLogoSize", channelLogoSize)
            p.putBool("appearance.reduceMotion", reduceMotion)
        }
        with(settings.logos) {
            p.putEnum("logos.globalPriority", globalPriority)
            p.putString("logos.logosFolderUri", logosFolderUri)
            p.putBool("logos.inexactFilenameMatching", inexactFilenameMatching)
            p.putEnum("logos.missingLogoFallback", missingLogoFallback)
            p.putBool("logos.preferProviderLogos", preferProviderLogos)
            p.putBool("logos.cacheLogos", cacheLogos)
        }
        with(settings.channelNameCleanup) {
            p.putBool("channelNameCleanup.enabled", enabled)
            p.putString("channelNameCleanup.prefixRemovalRules", toRuleString(prefixRemovalRules))
            p.putString("channelNameCleanup.suffixRemovalRules", toRuleString(suffixRemovalRules))
            p.putString("channelNameCleanup.previewChannelName", previewChannelName)
        }
        with(settings.categoryVisibility) {
            p.putLines("categoryVisibility.hiddenLiveCategoryIds", hiddenLiveCategoryIds)
            p.putLines("categoryVisibility.hiddenMovieCategoryIds", hiddenMovieCategoryIds)
            p.putLines("categoryVisibility.hiddenSeriesCategoryIds", hiddenSeriesCategoryIds)
            p.putLines("categoryVisibility.liveCategoryOrder", liveCategoryOrder)
            p.putLines("categoryVisibility.movieCategoryOrder", movieCategoryOrder)
            p.putLines("categoryVisibility.seriesCategoryOrder", seriesCategoryOrder)
        }
        // The whole live TV organization is stored as one string, with the same converter pairing
        // on read.
        p.putString("liveTvOrganization", settings.liveTvOrganization.toStorageString())
        with(settings.remoteControl) {
            p.putEnum("remoteControl.preset", preset)
            // Sorting by context ordinal, key code, press-type ordinal and action ordinal makes
            // the stored text depend only on which mappings exist, not on their list order, and
            // the list reads back in this sorted order. Ordinals only order the lines, while each
            // line stores enum names. Reordering enum constants therefore changes line order but
            // never what a line means.
            p.putLines(
                "remoteControl.customMappings",
                customMappings
                    .sortedWith(
                        compareBy<RemoteButtonMapping>(
                            ::remoteMappingContextOrdinal,
                            ::remoteMappingKeyCode,
                            ::remoteMappingPressOrdinal,
                            ::remoteMappingActionOrdinal,
                        ),
                    )
                    .map(::remoteMappingLine),
            )
            p.putEnum("remoteControl.returnToFullScreenButton", returnToFullScreenButton)
            p.putEnum("remoteControl.exitConfirmationGesture", exitConfirmationGesture)
        }
        with(settings.menus) {
            p.putEnum("menus.startDestination", startDestination)
            p.putBool("menus.showPlayerDestination", showPlayerDestination)
            // Each layout is stored under a key per context name, as comma-joined "ACTION:1"
            // (visible) or "ACTION:0" (hidden) tokens. A context that has no layout in the list
            // keeps whatever was stored for it before.
            layouts.forEach { layout ->
                p.putString(
                    "menus.layout.${layout.context.name}",
                    layout.buttons.joinToString(",") { "${it.action.name}:${if (it.visible) 1 else 0}" },
                )
            }
        }
        p.putBool("backupRestore.remindBeforeReset", settings.backupRestore.remindBeforeReset)
        // A null last-backup time removes the key, so it reads back as never backed up.
        p.putLongOrRemove("backupRestore.lastBackupAtEpochMillis", settings.backupRestore.lastBackupAtEpochMillis)
        with(settings.cloudSync) {
            p.putBool("cloudSync.enabled", enabled)
            p.putBool("cloudSync.syncFavorites", syncFavorites)
            p.putBool("cloudSync.syncVodProgress", syncVodProgress)
            p.putBool("cloudSync.syncRecentChannels", syncRecentChannels)
            p.putBool("cloudSync.syncAppSettings", syncAppSettings)
        }
        p.putBool("multiPlaylist.enabled", settings.multiPlaylist.enabled)
        p.putBool("multiPlaylist.firstEnableNoticeShown", settings.multiPlaylist.firstEnableNoticeShown)
        p.putBool("maintenance.autoClearExpiredEpg", settings.maintenance.autoClearExpiredEpg)
        with(settings.parentalControls) {
            p.putBool("parentalControls.enabled", enabled)
            p.putString("parentalControls.pinHash", pinHash)
            p.putString("parentalControls.pinSalt", pinSalt)
            p.putBool("parentalControls.requirePinForBlockedGroups", requirePinForBlockedGroups)
            p.putLines("parentalControls.blockedGroupIds", blockedGroupIds)
            p.putLines("parentalControls.blockedChannelIds", blockedChannelIds)
            p.putBool("parentalControls.hideAdultGroups", hideAdultGroups)
            p.putBool("parentalControls.lockSettings", lockSettings)
            p.putBool("parentalControls.lockPlaylistEditing", lockPlaylistEditing)
            p.putEnum("parentalControls.autoLockTimeout", autoLockTimeout)
        }
        p.putBool("advanced.showVerboseErrors", settings.advanced.showVerboseErrors)
        p.putBool("advanced.debugLogsEnabled", settings.advanced.debugLogsEnabled)
        p.putBool("advanced.developerModeEnabled", settings.advanced.developerModeEnabled)
        // The schema version is written back exactly as the settings hold it.
        p.putInt("about.settingsSchemaVersion", settings.about.settingsSchemaVersion)
    }

    /**
     * An interval stored before the default changed, still at the old default of one hour, reads
     * as the current default; an interval written since then is taken as chosen.
     */
    private fun epgUpdateIntervalHours(preferences: Preferences, default: Int): Int {
        // A missing entry means the interval was never chosen, so the caller's default applies
        // outright.
        val stored = preferences[Keys.epgUpdateIntervalHours] ?: return default
        // Entries written before the marker existed have none and count as version 0.
        val version = preferences[Keys.epgUpdateIntervalDefaultVersion] ?: 0
        // Examples: a stored 1 with no marker returns the default; a stored 1 with marker 2, or a
        // stored 6 with no marker, returns the stored value.
        return if (version < CURRENT_EPG_UPDATE_INTERVAL_DEFAULT_VERSION && stored == LEGACY_EPG_UPDATE_INTERVAL_HOURS) {
            default
        } else {
            stored
        }
    }

    /**
     * Example: an entry with key " news " and sorting X passes the blank filter, is trimmed to
     * "news" and written as "news<TAB>X" by name; the pairs are then ordered by the comparator
     * before they are joined with newlines.
     */
    private fun toChannelSortingOverrideString(overrides: Map<String, ChannelSortingDefault>): String =
        overrides.entries
            .filter(::isNonBlankOverrideEntry)
            .map { mapChannelSortingOverride(this, it) }
            .sortedWith(DataStoreSettingsRepositoryToChannelSortingOverrideStringInlinedSortedByClosure())
            .joinToString("\n", transform = ::channelSortingOverrideLine)

    /**
     * Sports are sorted by key, so equal maps always give equal text; each line comes from
     * sportsHubLeagueSelectionLine.
     */
    private fun toSportsHubLeagueSelectionsString(selections: Map<String, Set<String>>): String =
        selections.entries
            .sortedBy { it.key }
            .joinToString("\n") { sportsHubLeagueSelectionLine(this, it) }

    /**
     * A missing key gives null, so the caller's default applies; a stored empty string gives an
     * empty map, and malformed lines drop out.
     */
    private fun Preferences.leagueSelections(name: String): Map<String, Set<String>>? =
        lines(name)?.mapNotNull { parseSportsHubLeagueSelection(this@DataStoreSettingsRepository, it) }?.toMap()

    /**
     * Each rule is trimmed, blank rules are dropped, and the rest are joined by newlines.
     */
    private fun toRuleString(rules: List<String>): String =
        rules.map(::normalizeRuleString).filter(::isNonBlankRuleString).joinToString("\n")

    /**
     * The read side trims each line again and drops blanks, so padding or empty lines in the
     * stored string never become rules.
     */
    private fun Preferences.ruleList(name: String): List<String>? =
        lines(name)?.map(::normalizeRuleToken)?.filter(::isNonBlankRuleEntry)

    /**
     * Each VOD library preference spans four keys under a prefix such as "vodLibrary.movies". The
     * result is sanitized, and gridCategoryId stays null when its key is absent.
     */
    private fun Preferences.vodLibraryPreference(
        prefix: String,
        default: VodContentLibraryPreference,
    ): VodContentLibraryPreference = VodContentLibraryPreference(
        homeSortName = string("$prefix.homeSortName", default.homeSortName),
        gridSortName = string("$prefix.gridSortName", default.gridSortName),
        preferredView = enumValue("$prefix.preferredView", default.preferredView),
        gridCategoryId = stringOrNull("$prefix.gridCategoryId"),
    ).sanitized()

    /**
     * Mirrors the read: a null gridCategoryId removes its key instead of storing a value.
     */
    private fun MutablePreferences.putVodLibraryPreference(prefix: String, preference: VodContentLibraryPreference) {
        putString("$prefix.homeSortName", preference.homeSortName)
        putString("$prefix.gridSortName", preference.gridSortName)
        putEnum("$prefix.preferredView", preference.preferredView)
        putStringOrRemove("$prefix.gridCategoryId", preference.gridCategoryId)
    }

    /**
     * Keys that are written on their own, outside a whole-settings update.
     */
    object Keys {
        /**
         * Held as key objects so the standalone setters and the whole-settings write address the
         * identical typed entry.
         */
        val epgUpdateIntervalHours = intPreferencesKey("epg.updateIntervalHours")
        /**
         * Written with every full write; epgUpdateIntervalHours compares it with the current
         * version.
         */
        val epgUpdateIntervalDefaultVersion = intPreferencesKey("epg.updateIntervalDefaultVersion")
        /**
         * The same name that a name-built boolean key would use, so it can be read through either
         * form.
         */
        val updatePlaylistOnAppStart = booleanPreferencesKey("general.updatePlaylistOnAppStart")
    }

    companion object {
        /**
         * A pure function of the settings passed in; the reset rule itself is AppSettings.reset.
         */
        @JvmStatic
        fun resetAppSetting(key: AppSettingKey, settings: AppSettings): AppSettings = settings.reset(key)

        // League values are URL-encoded so a comma inside one never splits it.
        @JvmStatic
        fun encodeLeagueToken(repository: DataStoreSettingsRepository, value: String): String =
            URLEncoder.encode(value, Charsets.UTF_8.name())

        /**
         * Reverses encodeLeagueToken: "Premier+League%2C+Cup" decodes to "Premier League, Cup". A
         * token that is not valid encoding, such as one with a stray "%", makes URLDecoder throw,
         * and the raw token is kept.
         */
        @JvmStatic
        fun decodeLeagueToken(repository: DataStoreSettingsRepository, token: String): String =
            runCatching { URLDecoder.decode(token, Charsets.UTF_8.name()) }.getOrDefault(token)

        /**
         * Trimmed and lowercased without a locale, so "  Serie A " becomes "serie a" on any
         * device.
         */
        @JvmStatic
        fun normalizeLeagueToken(value: String): String = value.trim().lowercase()

        /**
         * One sport per line: "sport=league,league"; an empty list after "=" is a deliberate
         * empty selection.
         */
        @JvmStatic
        fun sportsHubLeagueSelectionLine(
            repository: DataStoreSettingsRepository,
            entry: Map.Entry<String, Set<String>>,
        ): String = entry.key + "=" + entry.value
            .filter(DataStoreSettingsRepositoryToSportsHubLeagueSelectionsLeagueValuesClosure1x2)
            .sorted()
            .joinToString(",") { encodeLeagueToken(repository, it) }

        /**
         * Reverses sportsHubLeagueSelectionLine. Both the sport and the leagues are trimmed and
         * lowercased on the way in, so "Soccer=EPL" reads back as sport "soccer" with league
         * "epl".
         */
        @JvmStatic
        fun parseSportsHubLeagueSelection(
            repository: DataStoreSettingsRepository,
            line: String,
        ): Pair<String, Set<String>>? {
            val separator = line.indexOf('=')
            // A separator at -1 (no "=") or at 0 (nothing before it) rejects the line.
            if (separator <= 0) return null
            val sportValue = normalizeLeagueToken(line.substring(0, separator))
            // A sport made only of spaces is rejected too.
            if (sportValue.isBlank()) return null
            // For "soccer=", the single empty token ends up blank and is dropped, giving the
            // deliberate empty set; repeated leagues collapse into one entry of the set.
            val leagues = line.substring(separator + 1)
                .split(',')
                .filter(DataStoreSettingsRepositoryToSportsHubLeagueSelectionsStringNormalizedLeaguesClosure1x2)
                .map { normalizeLeagueToken(decodeLeagueToken(repository, it)) }
                .filter { it.isNotBlank() }
                .toSet()
            return sportValue to leagues
        }

        /**
         * Only the key is checked, since every enum value has a storable name.
         */
        @JvmStatic
        fun isNonBlankOverrideEntry(entry: Map.Entry<String, ChannelSortingDefault>): Boolean = entry.key.isNotBlank()

        /**
         * The key is trimmed and the sorting is stored by enum name, so a renamed constant makes
         * old lines fail to parse, and they drop out on read.
         */
        @JvmStatic
        fun mapChannelSortingOverride(
            repository: DataStoreSettingsRepository,
            entry: Map.Entry<String, ChannelSortingDefault>,
        ): Pair<String, String> = entry.key.trim() to entry.value.name

        // One override per line: "<source|category key>\t<sorting name>".
        @JvmStatic
        fun channelSortingOverrideLine(entry: Pair<String, String>): String = "${entry.first}\t${entry.second}"

        @JvmStatic
        fun parseChannelSortingOverride(
            repository: DataStoreSettingsRepository,
            line: String,
        ): Pair<String, ChannelSortingDefault>? {
            // A line without a tab gets an empty key through missingDelimiterValue and is
            // rejected.
            val key = line.substringBefore('\t', missingDelimiterValue = "").trim()
            // A sorting name that matches no constant gives null and rejects the line.
            val sorting = ChannelSortingDefault.entries.firstOrNull { it.name == line.substringAfter('\t').trim() }
            return if (key.isBlank() || sorting == null) null else key to sorting
        }

        @JvmStatic
        fun normalizeRuleString(rule: String): String = rule.trim()

        @JvmStatic
        fun isNonBlankRuleString(rule: String): Boolean = rule.isNotBlank()

        @JvmStatic
        fun normalizeRuleToken(rule: String): String = rule.trim()

        @JvmStatic
        fun isNonBlankRuleEntry(rule: String): Boolean = rule.isNotBlank()

        /**
         * Four selectors for the comparator in writeAppSettings, applied in this order: context,
         * key code, press type, action.
         */
        @JvmStatic
        fun remoteMappingContextOrdinal(mapping: RemoteButtonMapping): Int = mapping.context.ordinal

        @JvmStatic
        fun remoteMappingKeyCode(mapping: RemoteButtonMapping): Int = mapping.keyCode

        @JvmStatic
        fun remoteMappingPressOrdinal(mapping: RemoteButtonMapping): Int = mapping.pressType.ordinal

        @JvmStatic
        fun remoteMappingActionOrdinal(mapping: RemoteButtonMapping): Int = mapping.action.ordinal

        // One mapping per line: "context,keyCode,action,pressType" by enum name.
        @JvmStatic
        fun remoteMappingLine(mapping: RemoteButtonMapping): String =
            listOf(mapping.context.name, mapping.keyCode.toString(), mapping.action.name, mapping.pressType.name)
                .joinToString(",")

        /**
         * Accepts three or four trimmed comma parts; anything after the fourth is ignored. With
         * valid names, "CTX,23,ACT" gives a short-press mapping for key code 23.
         */
        @JvmStatic
        fun parseRemoteMapping(line: String): RemoteButtonMapping? {
            val parts = line.split(',').map { it.trim() }
            // Fewer than three parts rejects the line.
            if (parts.size < 3) return null
            // An unknown context, a key code that is not an integer, or an unknown action each
            // reject the line.
            val context = RemoteContext.entries.firstOrNull { it.name == parts[0] } ?: return null
            val keyCode = parts[1].toIntOrNull() ?: return null
            val action = RemoteAction.entries.firstOrNull { it.name == parts[2] } ?: return null
            // A missing or unknown press type becomes ShortPress instead of rejecting the line.
            val pressType = parts.getOrNull(3)?.let { name -> RemotePressType.entries.firstOrNull { it.name == name } }
                ?: RemotePressType.ShortPress
            return RemoteButtonMapping(context, keyCode, action, pressType)
        }

        // "ACTION:1" is a visible button, "ACTION:0" a hidden one.
        @JvmStatic
        fun parseMenuLayoutButton(token: String): MenuButtonLayout? {
            // A token naming no MenuAction is dropped from the layout.
            val action = MenuAction.entries.firstOrNull { it.name == token.substringBefore(':').trim() } ?: return null
            // Only an explicit "0" hides a button: "ACT" gets the default "1" and "ACT:" gets an
            // empty string, so both read as visible.
            return MenuButtonLayout(action, token.substringAfter(':', "1").trim() != "0")
        }
    }
}

/**
 * Each helper builds a typed key from the name on every call; a missing key returns the default.
 */
private fun Preferences.bool(name: String, default: Boolean): Boolean = this[booleanPreferencesKey(name)] ?: default

private fun Preferences.int(name: String, default: Int): Int = this[intPreferencesKey(name)] ?: default

/**
 * The OrNull forms keep absence as null for optional fields, with no default.
 */
private fun Preferences.intOrNull(name: String): Int? = this[intPreferencesKey(name)]

private fun Preferences.longOrNull(name: String): Long? = this[longPreferencesKey(name)]

private fun Preferences.string(name: String, default: String): String = this[stringPreferencesKey(name)] ?: default

private fun Preferences.stringOrNull(name: String): String? = this[stringPreferencesKey(name)]

// Unknown names (a value from a newer or older build) fall back to the default.
private inline fun <reified E : Enum<E>> Preferences.enumValue(name: String, default: E): E =
    this[stringPreferencesKey(name)]?.let { stored -> enumValues<E>().firstOrNull { it.name == stored } } ?: default

// A stored empty string is an empty list; a missing key is null so the default applies.
private fun Preferences.lines(name: String): List<String>? =
    this[stringPreferencesKey(name)]?.let { stored -> if (stored.isEmpty()) emptyList() else stored.split('\n') }

/**
 * Write-side twins of the readers; a value reads back only when its key type matches the reader's.
 */
private fun MutablePreferences.putBool(name: String, value: Boolean) {
    this[booleanPreferencesKey(name)] = value
}

private fun MutablePreferences.putInt(name: String, value: Int) {
    this[intPreferencesKey(name)] = value
}

private fun MutablePreferences.putString(name: String, value: String) {
    this[stringPreferencesKey(name)] = value
}

/**
 * Stores the constant's name, which enumValue matches exactly, case included.
 */
private fun MutablePreferences.putEnum(name: String, value: Enum<*>) {
    this[stringPreferencesKey(name)] = value.name
}

/**
 * Values are joined by "\n". An empty list becomes "", which lines reads back as an empty list
 * rather than as missing.
 */
private fun MutablePreferences.putLines(name: String, values: List<String>) {
    this[stringPreferencesKey(name)] = values.joinToString("\n")
}

/**
 * A null removes the key instead of writing a placeholder, so reads see the entry as absent.
 */
private fun MutablePreferences.putIntOrRemove(name: String, value: Int?) {
    if (value == null) remove(intPreferencesKey(name)) else this[intPreferencesKey(name)] = value
}

private fun MutablePreferences.putLongOrRemove(name: String, value: Long?) {
    if (value == null) remove(longPreferencesKey(name)) else this[longPreferencesKey(name)] = value
}

private fun MutablePreferences.putStringOrRemove(name: String, value: String?) {
    if (value == null) remove(stringPreferencesKey(name)) else this[stringPreferencesKey(name)] = value
}
