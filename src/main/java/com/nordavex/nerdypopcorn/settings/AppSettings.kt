/*
 * Reads and rewrites per-source category order and hidden-category lists, guide channel sort
 * overrides and startup-screen choices, and defines the AppSettings aggregate with per-key reset
 * and summary. The category lists mix bare category ids with scoped entries of the form
 * src:<source length>:<source>:<category>. scopedCategoryVisibilityKey builds those entries and
 * toScopedCategoryVisibilityKeyOrNull parses them, and every helper here sanitizes the source id
 * the same way so the two sides match. Sort overrides live in a map keyed source|category, and
 * values are passed through asGuideChannelSort both when written and when read here. The with*
 * helpers return new lists or copies and leave their inputs unchanged.
 */
package com.nordavex.nerdypopcorn.settings

import com.kb.FeatureGate
import com.nordavex.nerdypopcorn.ui.TextJoiner

/**
 * Only strings starting with this prefix are tried as scoped entries. Every other non-blank string
 * is treated as a bare, unscoped category id.
 */
private const val CATEGORY_VISIBILITY_SCOPED_PREFIX = "src:"

/**
 * Stands in for a null or blank category in override keys, so the all-channels view of a source
 * gets its own override slot.
 */
private const val GUIDE_ALL_CHANNELS_SORT_KEY = "__all__"

/**
 * Sort choices offered in the guide. DateAdded is left out, which matches asGuideChannelSort
 * mapping it away.
 */
val GuideChannelSortOptions: List<ChannelSortingDefault> = listOf(
    ChannelSortingDefault.PlaylistOrder,
    ChannelSortingDefault.WatchTime,
    ChannelSortingDefault.Name,
    ChannelSortingDefault.Manual,
)

/**
 * Folds any sort into GuideChannelSortOptions, so DateAdded becomes PlaylistOrder and the other
 * four pass through. The when is exhaustive, so a new enum constant forces a choice here.
 */
fun ChannelSortingDefault.asGuideChannelSort(): ChannelSortingDefault {
    return when (this) {
        ChannelSortingDefault.PlaylistOrder,
        ChannelSortingDefault.WatchTime,
        ChannelSortingDefault.Name,
        ChannelSortingDefault.Manual -> this
        ChannelSortingDefault.DateAdded -> ChannelSortingDefault.PlaylistOrder
    }
}

/**
 * Scoped entries for the sanitized source take priority. Bare ids are used only when that source
 * has no scoped entries and includeUnscoped is true. For ["src:2:ab:news", "sports",
 * "src:2:cd:kids"], source "ab" gives ["news"] and source "zz" gives ["sports"]. A null or blank
 * source can never match a parsed entry, so it always falls through to the bare ids.
 */
internal fun categoryOrderForSource(
    categoryOrder: List<String>,
    sourceId: String?,
    includeUnscoped: Boolean = true,
): List<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    // Entries are trimmed before parsing, and distinct keeps the first position of each repeated
    // id.
    val sourceOrder = categoryOrder.mapNotNull { item ->
        val value = item.trim()
        value.toScopedCategoryVisibilityKeyOrNull()
            ?.takeIf { key -> key.sourceId == sanitizedSource }
            ?.categoryId
    }.distinct()

    if (sourceOrder.isNotEmpty()) {
        return sourceOrder
    }

    if (!includeUnscoped) {
        return emptyList()
    }

    // The fallback skips blank entries and every scoped entry, including entries that belong to
    // other sources.
    return categoryOrder.mapNotNull { item ->
        item.trim()
            .takeIf { value ->
                value.isNotBlank() &&
                    value.toScopedCategoryVisibilityKeyOrNull() == null
            }
    }.distinct()
}

/**
 * Returns null when the source is blank, because no key can be built, and also when no override is
 * stored.
 */
fun TvGuideSettings.channelSortingOverrideFor(
    sourceId: String?,
    categoryId: String?,
): ChannelSortingDefault? {
    val key = guideChannelSortOverrideKey(sourceId, categoryId) ?: return null
    return channelSortingOverrides[key]?.asGuideChannelSort()
}

/**
 * Precedence is the stored override, then Manual while a search query is active, then the folded
 * guide default.
 */
fun TvGuideSettings.effectiveChannelSorting(
    sourceId: String?,
    categoryId: String?,
    activeSearchQuery: Boolean = false,
): ChannelSortingDefault {
    channelSortingOverrideFor(sourceId, categoryId)?.let { return it }

    return if (activeSearchQuery) {
        ChannelSortingDefault.Manual
    } else {
        channelSortingDefault.asGuideChannelSort()
    }
}

/**
 * Sorting of one guide category: its override, else Manual when the category holds a saved
 * manual order, else the default guide sort.
 */
@JvmName("effectiveCategoryChannelSorting")
fun effectiveChannelSorting(
    settings: TvGuideSettings,
    sourceId: String?,
    categoryId: String?,
    hasManualCategoryOrder: Boolean,
): ChannelSortingDefault =
    settings.channelSortingOverrideFor(sourceId, categoryId)
        ?: if (hasManualCategoryOrder) ChannelSortingDefault.Manual else settings.channelSortingDefault.asGuideChannelSort()

/**
 * Produces the On/Off text that settingSummaryFor shows for boolean settings.
 */
fun enabledLabel(enabled: Boolean): String {
    return if (enabled) "On" else "Off"
}

/**
 * The Boolean extension compiles to the same static signature as the top-level function above, so
 * it needs a distinct JVM name to avoid a clash.
 */
@JvmName("enabledLabelOf")
fun Boolean.enabledLabel(): String = enabledLabel(this)

/**
 * ("ab", null) gives "ab|__all__" and ("ab", "news") gives "ab|news". Unlike the category
 * visibility helpers, the source id is used as given and is not trimmed or sanitized.
 */
fun guideChannelSortOverrideKey(
    sourceId: String?,
    categoryId: String?,
): String? {
    if (sourceId.isNullOrBlank()) return null
    val normalizedCategoryId = categoryId?.takeIf(String::isNotBlank) ?: GUIDE_ALL_CHANNELS_SORT_KEY
    return "$sourceId|$normalizedCategoryId"
}

/**
 * The result is the union of this source's scoped ids and, when includeUnscoped is true, every
 * non-blank bare id. For ["sports", "src:2:ab:news"], source "ab" gives {sports, news}. With
 * includeUnscoped false it gives just {news}.
 */
internal fun hiddenCategoryIdsForSource(
    hiddenCategoryIds: List<String>,
    sourceId: String?,
    includeUnscoped: Boolean = true,
): Set<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    return hiddenCategoryIds.mapNotNull { item ->
        val value = item.trim()
        // Unscoped entries count as hidden for every source only while includeUnscoped is on.
        when (val key = value.toScopedCategoryVisibilityKeyOrNull()) {
            null ->
                value.takeIf {
                    includeUnscoped && it.isNotBlank()
                }

            else -> key.takeIf { it.sourceId == sanitizedSource }?.categoryId
        }
    }.toSet()
}

/**
 * A scoped entry must match both the sanitized source and the category. A bare entry matches on
 * the category alone, for any source. toggleScopedCategory passes an already sanitized categoryId.
 */
private fun matchesCategoryVisibility(item: String, sourceId: String?, categoryId: String): Boolean {
    val normalized = item.trim()
    val key = normalized.toScopedCategoryVisibilityKeyOrNull()
    return if (key != null) {
        key.sourceId == sanitizedCategoryVisibilityPart(sourceId) && key.categoryId == categoryId
    } else {
        normalized == categoryId
    }
}

/**
 * Drops this source's scoped entries and keeps other sources' entries. Bare ids survive only when
 * sourceId is non-blank. For a null or blank source, every bare id is removed and every scoped
 * entry is kept, because the empty sanitized source matches no parsed entry.
 */
internal fun List<String>.removeHiddenForSource(sourceId: String?): List<String> {
    return filter { item ->
        val key = item.trim().toScopedCategoryVisibilityKeyOrNull()
        if (key != null) {
            key.sourceId != sanitizedCategoryVisibilityPart(sourceId)
        } else {
            !sourceId.isNullOrBlank()
        }
    }
}

/**
 * Null becomes "", and CR and LF become spaces before the trim, so " a\nb " becomes "a b". Colons
 * are left alone, because the length field lets the parser find where the source ends.
 */
internal fun sanitizedCategoryVisibilityPart(value: String?): String {
    return (value.orEmpty()).replace('\n', ' ').replace('\r', ' ').trim()
}

/**
 * ("ab", "news") gives "src:2:ab:news", and a blank source gives the bare "news". A source
 * containing a colon still round-trips: ("a:b", "news") gives "src:3:a:b:news", and the parser
 * reads exactly three characters as the source.
 */
internal fun scopedCategoryVisibilityKey(sourceId: String?, categoryId: String): String {
    val source = sanitizedCategoryVisibilityPart(sourceId)
    val category = sanitizedCategoryVisibilityPart(categoryId)
    return if (source.isBlank()) {
        category
    } else {
        "$CATEGORY_VISIBILITY_SCOPED_PREFIX${source.length}:$source:$category"
    }
}

/**
 * True only for Home and Favorites.
 */
fun GeneralSettings.shouldOpenHomeOnStartup(): Boolean {
    return startupScreen == StartupScreen.Home ||
        startupScreen == StartupScreen.Favorites
}

/**
 * Only PlaylistSelection defers to the stored flag. Every other screen has a fixed answer.
 */
fun GeneralSettings.shouldRestoreLastChannelOnStartup(): Boolean {
    return when (startupScreen) {
        StartupScreen.LastChannel -> true
        StartupScreen.Home,
        StartupScreen.Favorites,
        StartupScreen.TvGuide,
        -> false
        StartupScreen.PlaylistSelection -> turnOnLastChannelOnAppStart
    }
}

// Parses keys of the form "src:<source length>:<source id>:<category id>".
internal fun String.toScopedCategoryVisibilityKeyOrNull(): ScopedCategoryVisibilityKey? {
    if (!startsWith(CATEGORY_VISIBILITY_SCOPED_PREFIX)) return null

    // The first colon after the prefix ends the length field. For "src:2:ab:news" that colon is at
    // index 5.
    val separatorIndex = indexOf(':', startIndex = CATEGORY_VISIBILITY_SCOPED_PREFIX.length)
    // Rejects an empty length field, as in "src::x".
    if (separatorIndex <= CATEGORY_VISIBILITY_SCOPED_PREFIX.length) return null

    val sourceLength = substring(CATEGORY_VISIBILITY_SCOPED_PREFIX.length, separatorIndex)
        .toIntOrNull() ?: return null
    val sourceStart = separatorIndex + 1
    val sourceEnd = sourceStart + sourceLength
    // Rejects a negative length, a source that reaches the end of the string, and a missing colon
    // right after the source. In the example, sourceStart is 6, sourceEnd is 8 and this[8] is a
    // colon, so the source is "ab" and the category is "news".
    if (sourceLength < 0 || sourceEnd >= length || this[sourceEnd] != ':') return null

    val sourceId = substring(sourceStart, sourceEnd)
    // The category is everything after that colon, trimmed, so it may itself contain colons.
    val categoryId = substring(sourceEnd + 1).trim()
    // Entries with a blank part return null, so callers treat them as bare ids.
    if (sourceId.isBlank() || categoryId.isBlank()) return null

    return ScopedCategoryVisibilityKey(sourceId = sourceId, categoryId = categoryId)
}

/**
 * A blank category returns the list unchanged. If anything matches, every match is removed,
 * including a bare id, which also drops that id for other sources that read bare entries.
 * Otherwise the scoped key is appended, or the bare id when the source is blank.
 */
internal fun List<String>.toggleScopedCategory(
    sourceId: String?,
    categoryId: String,
): List<String> {
    val categories = this
    val sanitizedCategoryId = sanitizedCategoryVisibilityPart(categoryId)
    if (sanitizedCategoryId.isBlank()) return categories

    val existing = categories.any { item ->
        matchesCategoryVisibility(item, sourceId, sanitizedCategoryId)
    }

    if (existing) {
        return categories.filterNot { item ->
            matchesCategoryVisibility(item, sourceId, sanitizedCategoryId)
        }
    }
    return (categories + scopedCategoryVisibilityKey(sourceId, sanitizedCategoryId)).distinct()
}

/**
 * Removes this source's scoped entries and appends the new order at the end, leaving other entries
 * in place. ["sports", "src:2:ab:news"] with source "ab" and order ["kids", "news"] gives
 * ["sports", "src:2:ab:kids", "src:2:ab:news"]. A blank source returns only the cleaned bare ids
 * and discards the receiver.
 */
internal fun List<String>.withCategoryOrderForSource(
    sourceId: String?,
    sourceOrder: List<String>,
): List<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    val cleanSourceOrder = sourceOrder
        .map(::sanitizedCategoryVisibilityPart)
        .filter(String::isNotBlank)
        .distinct()

    if (sanitizedSource.isBlank()) return cleanSourceOrder

    return filterNot { item ->
        item.trim().toScopedCategoryVisibilityKeyOrNull()?.sourceId == sanitizedSource
    } + cleanSourceOrder.map { categoryId ->
        scopedCategoryVisibilityKey(sanitizedSource, categoryId)
    }
}

/**
 * A blank source leaves the settings unchanged, and a null sorting removes the override. The map
 * is copied, so the receiver's overrides are never modified.
 */
fun TvGuideSettings.withChannelSortingOverride(
    sourceId: String?,
    categoryId: String?,
    sorting: ChannelSortingDefault?,
): TvGuideSettings {
    val key = guideChannelSortOverrideKey(sourceId, categoryId) ?: return this

    val nextOverrides = channelSortingOverrides.toMutableMap()
    if (sorting == null) {
        nextOverrides.remove(key)
    } else {
        nextOverrides[key] = sorting.asGuideChannelSort()
    }

    return copy(channelSortingOverrides = nextOverrides.toMap())
}

/**
 * Works like withCategoryOrderForSource, except the set is the source's new hidden ids. The order
 * of the appended keys follows the set's iteration order.
 */
internal fun withHiddenCategoriesForSource(
    hiddenCategoryIds: List<String>,
    sourceId: String?,
    visibleHiddenIds: Set<String>,
): List<String> {
    val sanitizedSource = sanitizedCategoryVisibilityPart(sourceId)
    val cleanCategoryIds = visibleHiddenIds
        .map(::sanitizedCategoryVisibilityPart)
        .filter(String::isNotBlank)
        .distinct()

    if (sanitizedSource.isBlank()) return cleanCategoryIds

    return hiddenCategoryIds.filterNot { item ->
        item.trim().toScopedCategoryVisibilityKeyOrNull()?.sourceId == sanitizedSource
    } + cleanCategoryIds.map { categoryId ->
        scopedCategoryVisibilityKey(sanitizedSource, categoryId)
    }
}

/**
 * Disabling always switches to TvGuide, whatever screen was chosen before.
 */
fun GeneralSettings.withLastChannelStartup(enabled: Boolean): GeneralSettings {
    return copy(
        turnOnLastChannelOnAppStart = enabled,
        startupScreen = if (enabled) StartupScreen.LastChannel else StartupScreen.TvGuide,
    )
}

/**
 * Keeps the flag in step with the screen. Choosing PlaylistSelection through here clears the flag,
 * so shouldRestoreLastChannelOnStartup then returns false.
 */
fun GeneralSettings.withStartupScreen(screen: StartupScreen): GeneralSettings {
    return copy(
        startupScreen = screen,
        turnOnLastChannelOnAppStart = screen == StartupScreen.LastChannel,
    )
}

/**
 * An immutable root of every settings section, each defaulting to its own no-argument instance.
 * Changes are made through copy.
 */
data class AppSettings(
    val general: GeneralSettings = GeneralSettings(),
    val playback: PlaybackSettings = PlaybackSettings(),
    val tvGuide: TvGuideSettings = TvGuideSettings(),
    val epg: EpgSettings = EpgSettings(),
    val vodLibrary: VodLibraryPreferences = VodLibraryPreferences(),
    val sportsHubLocal: SportsHubSettings = SportsHubSettings(),
    val appearance: AppearanceSettings = AppearanceSettings(),
    val logos: LogoSettings = LogoSettings(),
    val channelNameCleanup: ChannelNameCleanupSettings = ChannelNameCleanupSettings(),
    val categoryVisibility: CategoryVisibilitySettings = CategoryVisibilitySettings(),
    val liveTvOrganization: LiveTvOrganizationSettings = LiveTvOrganizationSettings(),
    val remoteControl: RemoteControlSettings = RemoteControlSettings(),
    val menus: MenuSettings = MenuSettings(),
    val backupRestore: BackupRestoreSettings = BackupRestoreSettings(),
    val cloudSync: CloudSyncSettings = CloudSyncSettings(),
    val multiPlaylist: com.nordavex.nerdypopcorn.multiplaylist.settings.MultiPlaylistSettings = com.nordavex.nerdypopcorn.multiplaylist.settings.MultiPlaylistSettings(),
    val maintenance: MaintenanceSettings = MaintenanceSettings(),
    val parentalControls: ParentalControlSettings = ParentalControlSettings(),
    val advanced: AdvancedSettings = AdvancedSettings(),
    val about: AboutSettings = AboutSettings()
) {
    // Feature-gated view of the stored `sportsHubLocal`, resolved through FeatureGate.
    // Reading `sportsHubLocal` directly bypasses the gate.
    val sportsHub: SportsHubSettings get() = FeatureGate.resolveSports(sportsHubLocal)

    /**
     * Each default comes from a fresh default instance. Some keys reset one field, but
     * AppearanceTheme, PreferProviderLogos, RemoteControlPreset, ParentalControlsEnabled and
     * AdvancedVerboseErrors replace their whole section.
     */
    fun reset(key: AppSettingKey): AppSettings {
        return when (key) {
            AppSettingKey.StartupScreen -> copy(general = general.copy(startupScreen = GeneralSettings().startupScreen))
            AppSettingKey.ConfirmExit -> copy(general = general.copy(confirmExitBySecondBackPress = GeneralSettings().confirmExitBySecondBackPress))
            AppSettingKey.PlaybackRetryCount -> copy(playback = playback.copy(retryCount = PlaybackSettings().retryCount))
            AppSettingKey.PlaybackOverlayAutoHide -> copy(playback = playback.copy(overlayAutoHide = PlaybackSettings().overlayAutoHide))
            AppSettingKey.TvGuideDensity -> copy(tvGuide = tvGuide.copy(density = TvGuideSettings().density))
            AppSettingKey.AppearanceTheme -> copy(appearance = AppearanceSettings())
            AppSettingKey.PreferProviderLogos -> copy(logos = LogoSettings())
            AppSettingKey.RemoteControlPreset -> copy(remoteControl = RemoteControlSettings())
            AppSettingKey.MenuStartDestination -> copy(menus = menus.copy(startDestination = MenuSettings().startDestination))
            AppSettingKey.BackupReminder -> copy(backupRestore = backupRestore.copy(remindBeforeReset = BackupRestoreSettings().remindBeforeReset))
            AppSettingKey.MaintenanceAutoClearExpiredEpg -> copy(maintenance = maintenance.copy(autoClearExpiredEpg = MaintenanceSettings().autoClearExpiredEpg))
            AppSettingKey.ParentalControlsEnabled -> copy(parentalControls = ParentalControlSettings())
            // This also clears debugLogsEnabled and developerModeEnabled, not only
            // showVerboseErrors.
            AppSettingKey.AdvancedVerboseErrors -> copy(advanced = AdvancedSettings())
        }
    }

    /**
     * Pairs the current label with the label from a fresh default instance. The when is
     * exhaustive, so every key must have a summary.
     */
    fun settingSummaryFor(key: AppSettingKey): SettingSummary {
        return when (key) {
            AppSettingKey.StartupScreen -> SettingSummary(
                title = "Startup screen",
                valueLabel = general.startupScreen.label,
                defaultLabel = GeneralSettings().startupScreen.label
            )

            AppSettingKey.ConfirmExit -> SettingSummary(
                title = "Confirm before exiting",
                valueLabel = general.confirmExitBySecondBackPress.enabledLabel(),
                defaultLabel = GeneralSettings().confirmExitBySecondBackPress.enabledLabel()
            )

            AppSettingKey.PlaybackRetryCount -> SettingSummary(
                title = "Retry count",
                valueLabel = playback.retryCount.toString(),
                defaultLabel = PlaybackSettings().retryCount.toString()
            )

            AppSettingKey.PlaybackOverlayAutoHide -> SettingSummary(
                title = "Overlay auto-hide",
                valueLabel = playback.overlayAutoHide.label,
                defaultLabel = PlaybackSettings().overlayAutoHide.label
            )

            AppSettingKey.TvGuideDensity -> SettingSummary(
                title = "Guide density",
                valueLabel = tvGuide.density.label,
                defaultLabel = TvGuideSettings().density.label
            )

            // The theme summary passes two labels and a " / " separator to TextJoiner.join, and
            // the remote preset summary below does the same.
            AppSettingKey.AppearanceTheme -> SettingSummary(
                title = "Theme",
                valueLabel = TextJoiner.join(appearance.themeFamily.label, " / ", appearance.appearanceMode.label),
                defaultLabel = TextJoiner.join(AppearanceSettings().themeFamily.label, " / ", AppearanceSettings().appearanceMode.label)
            )

            AppSettingKey.PreferProviderLogos -> SettingSummary(
                title = "Logo priority",
                valueLabel = logos.globalPriority.label,
                defaultLabel = LogoSettings().globalPriority.label
            )

            AppSettingKey.RemoteControlPreset -> SettingSummary(
                title = "Remote preset",
                valueLabel = TextJoiner.join(remoteControl.preset.label, " / ", remoteControl.returnToFullScreenButton.label),
                defaultLabel = TextJoiner.join(RemoteControlSettings().preset.label, " / ", RemoteControlSettings().returnToFullScreenButton.label)
            )

            AppSettingKey.MenuStartDestination -> SettingSummary(
                title = "Menu start destination",
                valueLabel = menus.startDestination.label,
                defaultLabel = MenuSettings().startDestination.label
            )

            AppSettingKey.BackupReminder -> SettingSummary(
                title = "Reset reminder",
                valueLabel = backupRestore.remindBeforeReset.enabledLabel(),
                defaultLabel = BackupRestoreSettings().remindBeforeReset.enabledLabel()
            )

            AppSettingKey.MaintenanceAutoClearExpiredEpg -> SettingSummary(
                title = "Auto-clear expired EPG",
                valueLabel = maintenance.autoClearExpiredEpg.enabledLabel(),
                defaultLabel = MaintenanceSettings().autoClearExpiredEpg.enabledLabel()
            )

            AppSettingKey.ParentalControlsEnabled -> SettingSummary(
                title = "Parental controls",
                valueLabel = parentalControls.enabled.enabledLabel(),
                defaultLabel = ParentalControlSettings().enabled.enabledLabel()
            )

            AppSettingKey.AdvancedVerboseErrors -> SettingSummary(
                title = "Verbose errors",
                valueLabel = advanced.showVerboseErrors.enabledLabel(),
                defaultLabel = AdvancedSettings().showVerboseErrors.enabledLabel()
            )
        }
    }

    companion object {
        /**
         * Built once and equal to AppSettings() with every section at its default.
         */
        val Default = AppSettings()
    }
}
