package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.externalplayback.ExternalPlayerApp
import com.nordavex.nerdypopcorn.player.BufferProfile
import com.nordavex.nerdypopcorn.player.PlaybackRuntimeConfig
import com.nordavex.nerdypopcorn.settings.ClosedCaptionsDefault
import com.nordavex.nerdypopcorn.settings.ExternalPlaybackMode
import com.nordavex.nerdypopcorn.settings.OverlayAutoHide
import com.nordavex.nerdypopcorn.settings.PlaybackBufferSize
import com.nordavex.nerdypopcorn.settings.PlaybackSettings
import com.nordavex.nerdypopcorn.settings.SubtitleBackground
import com.nordavex.nerdypopcorn.settings.enabledLabel

private const val INTERNAL_PLAYER_OPTION_ID = "internal"
private const val ASK_EVERY_TIME_OPTION_ID = "ask"
private const val EXTERNAL_PLAYER_OPTION_PREFIX = "package:"

/**
 * Builds the playback settings section from a snapshot of the settings; labels and selections
 * reflect that snapshot, so the section has to be rebuilt to show changes.
 */
fun playbackSettingsSection(
    playback: PlaybackSettings,
    actions: PlaybackSettingsActions,
    externalPlayers: List<ExternalPlayerApp> = emptyList(),
    isVodSection: Boolean = true,
): SettingsSection {
    // The profile for the saved size is looked up once here and reused by the summary label; the
    // option list below looks up a profile for every size.
    val runtimeConfig = PlaybackRuntimeConfig.bufferProfileFor(playback.bufferSize)
    val overlayAutoHideOptions = OverlayAutoHide.entries.map { it.toSettingOption() }
    // Each size's option description is its profile summary, so the popup shows what every choice
    // means before it is picked.
    val bufferSizeOptions = PlaybackBufferSize.entries.map { size ->
        val profile = PlaybackRuntimeConfig.bufferProfileFor(size)
        SettingOption(
            id = size.name,
            label = size.label,
            description = profile.summary,
        )
    }
    val closedCaptionsOptions = ClosedCaptionsDefault.entries.map { it.toSettingOption() }
    val subtitleBackgroundOptions = SubtitleBackground.entries.map { it.toSettingOption() }
    // These lists are built once per section build, and the items' lambdas return the same
    // instances each time.
    val liveTvPlayerOptions = externalPlaybackOptions(
        externalPlayers = externalPlayers,
        selectedPackage = playback.liveTvExternalPlayerPackage,
    )
    val vodPlayerOptions = externalPlaybackOptions(
        externalPlayers = externalPlayers,
        selectedPackage = playback.vodExternalPlayerPackage,
    )

    return SettingsSection(
        id = "playback",
        groups = buildList {
            // listOfNotNull drops the two player pickers when isVodSection is false, so that
            // section starts with the quality toggle.
            val playbackBehaviorItems = listOfNotNull(
                if (isVodSection) {
                    externalPlaybackSettingItem(
                        id = "playback-live-tv-player",
                        title = "Live TV player",
                        mode = playback.liveTvPlayerMode,
                        packageName = playback.liveTvExternalPlayerPackage,
                        options = liveTvPlayerOptions,
                        onSelected = actions.onLiveTvPlayerChanged,
                    )
                } else {
                    null
                },
                if (isVodSection) {
                    externalPlaybackSettingItem(
                        id = "playback-vod-player",
                        title = "Movie & TV Show player",
                        mode = playback.vodPlayerMode,
                        packageName = playback.vodExternalPlayerPackage,
                        options = vodPlayerOptions,
                        onSelected = actions.onVodPlayerChanged,
                    )
                } else {
                    null
                },
                SettingItem(
                    id = "playback-prefer-highest-quality",
                    title = "Prefer highest supported quality",
                    description = "On lets adaptive streams use the highest display-appropriate quality. Off caps adaptive video at 1080p to reduce streaming demand.",
                    controlType = SettingControlType.Toggle,
                    value = { isPreferHighestQualityEnabled(playback) },
                    valueLabel = { preferHighestQualityLabel(playback) },
                    onToggleValueChanged = actions.onPreferHighestSupportedQualityChanged,
                ),
                SettingItem(
                    id = "playback-overlay-auto-hide",
                    title = "Overlay auto-hide",
                    description = "Controls the VOD controls timeout only. Medium preserves the current 5 second behavior.",
                    controlType = SettingControlType.Popup,
                    valueLabel = { overlayAutoHideLabel(playback) },
                    selectableOptions = { overlayAutoHideOptions },
                    popup = {
                        overlayAutoHidePopup(
                            settings = playback,
                            options = overlayAutoHideOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-auto-frame-rate",
                    title = "Auto frame rate",
                    description = "Off preserves the current output path. On uses seamless frame-rate matching after the player restarts.",
                    controlType = SettingControlType.Toggle,
                    value = { isAutoFrameRateEnabled(playback) },
                    valueLabel = { autoFrameRateLabel(playback) },
                    onToggleValueChanged = actions.onAutoFrameRateChanged,
                ),
                SettingItem(
                    id = "playback-audio-passthrough",
                    title = "Audio passthrough",
                    description = "Off preserves the current audio path. On enables Media3 audio offload when the device supports it.",
                    controlType = SettingControlType.Toggle,
                    value = { isAudioPassthroughEnabled(playback) },
                    valueLabel = { audioPassthroughLabel(playback) },
                    onToggleValueChanged = actions.onAudioPassthroughChanged,
                ),
                SettingItem(
                    id = "playback-system-media-controls",
                    title = "System media controls",
                    description = "Lets Android TV show and control the current stream from system media controls. Turn it off only if this device's remote conflicts.",
                    controlType = SettingControlType.Toggle,
                    value = { isMediaSessionEnabled(playback) },
                    valueLabel = { mediaSessionLabel(playback) },
                    onToggleValueChanged = actions.onMediaSessionEnabledChanged,
                ),
                SettingItem(
                    id = "playback-retry-count",
                    title = "Retry count",
                    description = "App-level retry attempts after Media3 load retries. Applies to the active player immediately.",
                    controlType = SettingControlType.Popup,
                    valueLabel = { retryCountLabel(playback) },
                    popup = {
                        retryCountPopup(
                            settings = playback,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-retry-delay",
                    title = "Retry delay",
                    description = "Wait time before the app retries a failed stream. Applies immediately.",
                    controlType = SettingControlType.Popup,
                    valueLabel = { retryDelayLabel(playback) },
                    popup = {
                        retryDelayPopup(
                            settings = playback,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-buffer-size",
                    title = "Buffer size",
                    description = "Choose the live playback buffer profile. Changes restart the player.",
                    controlType = SettingControlType.Popup,
                    valueLabel = { bufferSizeSummary(playback, runtimeConfig) },
                    selectableOptions = { bufferSizeOptions },
                    popup = {
                        bufferSizePopup(
                            settings = playback,
                            options = bufferSizeOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-closed-captions-default",
                    title = "Closed captions default",
                    description = "Off preserves current Media3 behavior. On prefers the system caption language when subtitles exist.",
                    controlType = SettingControlType.Popup,
                    valueLabel = { closedCaptionsLabel(playback) },
                    selectableOptions = { closedCaptionsOptions },
                    popup = {
                        closedCaptionsPopup(
                            settings = playback,
                            options = closedCaptionsOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-clear-compatibility",
                    title = "Reset playback compatibility fixes",
                    description = "Clears local decoder and video-surface fallbacks learned for this device. It does not change playlists or playback settings.",
                    controlType = SettingControlType.RunsNow,
                    onRunNow = actions.onClearPlaybackCompatibility,
                ),
            )

            // The behaviour group has no title, while the subtitle group below is titled, so the
            // two render differently.
            add(
                SettingsGroup(
                    id = "playback-behavior",
                    items = playbackBehaviorItems,
                ),
            )
            add(
                SettingsGroup(
                    id = "playback-subtitle-appearance",
                    title = "Subtitle Appearance",
                    items = listOf(
                        SettingItem(
                            id = "playback-subtitle-background",
                            title = "Subtitle Background",
                            description = "Off removes the subtitle text box. On restores a black background behind subtitle text.",
                            controlType = SettingControlType.Popup,
                            valueLabel = { subtitleBackgroundLabel(playback) },
                            selectableOptions = { subtitleBackgroundOptions },
                            popup = {
                                subtitleBackgroundPopup(
                                    settings = playback,
                                    options = subtitleBackgroundOptions,
                                    actions = actions,
                                )
                            },
                        ),
                    ),
                ),
            )
        },
    )
}

/**
 * Builds the player choices for one content type; Live TV and VOD each get their own list because
 * each can have a different saved package.
 */
private fun externalPlaybackOptions(
    externalPlayers: List<ExternalPlayerApp>,
    selectedPackage: String,
): List<SettingOption> {
    // The package name goes in the description so two apps that share a label can still be told
    // apart.
    val installedOptions = externalPlayers.map { app ->
        SettingOption(
            id = app.packageName.toExternalPlayerOptionId(),
            label = app.label,
            description = app.packageName,
        )
    }
    // A saved package that is no longer installed still gets an option so the selection stays visible.
    val missingSelectedPackage = selectedPackage.trim()
        .takeIf { it.isNotBlank() && externalPlayers.none { app -> app.packageName == it } }
    // Holds at most one entry: the saved package when it is no longer installed.
    val selectedOption = listOfNotNull(
        missingSelectedPackage?.let { packageName ->
            SettingOption(
                id = packageName.toExternalPlayerOptionId(),
                label = "External player unavailable",
                description = packageName,
            )
        },
    )

    // The order is fixed: the built-in player first, then Ask every time, then installed apps in
    // the order given, then the missing saved package last.
    return listOf(
        SettingOption(
            id = INTERNAL_PLAYER_OPTION_ID,
            label = "Nerdy Popcorn",
            description = "Built-in player",
        ),
        SettingOption(
            id = ASK_EVERY_TIME_OPTION_ID,
            label = "Ask every time",
            description = "Choose when playback starts",
        ),
    ) + installedOptions + selectedOption
}

private fun externalPlaybackSettingItem(
    id: String,
    title: String,
    mode: ExternalPlaybackMode,
    packageName: String,
    options: List<SettingOption>,
    onSelected: (ExternalPlaybackMode, String) -> Unit,
): SettingItem {
    // Maps the saved mode and package to the option id the popup marks as selected.
    val defaultOptionId = when (mode) {
        ExternalPlaybackMode.Internal -> INTERNAL_PLAYER_OPTION_ID
        ExternalPlaybackMode.AskEveryTime -> ASK_EVERY_TIME_OPTION_ID
        // This builds the id the same way externalPlaybackOptions does, trimming the package
        // first, so a saved package with stray whitespace still matches its option and shows as
        // selected.
        ExternalPlaybackMode.PreferredApp -> packageName.toExternalPlayerOptionId()
    }
    // If no option carries this id, for example PreferredApp with a blank package, the mode's own
    // label is shown instead of an app name.
    val selectedLabel = options.firstOrNull { it.id == defaultOptionId }?.label ?: mode.label
    return SettingItem(
        id = id,
        title = title,
        description = "Choose Nerdy Popcorn, ask on each play, or use an installed video player. Guide preview and multi-view always stay inside Nerdy Popcorn.",
        controlType = SettingControlType.Popup,
        valueLabel = { selectedLabel },
        selectableOptions = { options },
        popup = {
            externalPlayerPopup(
                title = title,
                selectedValue = defaultOptionId,
                options = options,
                onSelected = onSelected,
            )
        },
    )
}

private fun externalPlayerPopup(
    title: String,
    selectedValue: String,
    options: List<SettingOption>,
    onSelected: (ExternalPlaybackMode, String) -> Unit,
) = SettingsPopupSpec.SingleChoice(
    title = title,
    description = "External players control their own buffering, tracks, subtitles, and resume behavior.",
    selectedValue = selectedValue,
    options = options,
    onSelected = { option ->
        when (option.id) {
            // Internal and Ask every time are saved with an empty package, so a package is stored
            // only when the mode is PreferredApp.
            INTERNAL_PLAYER_OPTION_ID -> onSelected(ExternalPlaybackMode.Internal, "")
            ASK_EVERY_TIME_OPTION_ID -> onSelected(ExternalPlaybackMode.AskEveryTime, "")
            else -> onSelected(
                ExternalPlaybackMode.PreferredApp,
                option.id.removePrefix(EXTERNAL_PLAYER_OPTION_PREFIX),
            )
        }
    },
)

/**
 * Every external option id is "package:" plus the trimmed package, so it can never equal
 * "internal" or "ask"; the popup strips this prefix again to recover the package.
 */
private fun String.toExternalPlayerOptionId(): String = "$EXTERNAL_PLAYER_OPTION_PREFIX${trim()}"

/**
 * Option ids are enum names, and each popup maps a selection back with entries.firstOrNull by
 * name, so renaming an entry changes the stored choice it matches.
 */
private fun Enum<*>.toSettingOption(): SettingOption {
    // Enums without a label case here fall back to their raw name as the visible label.
    val label = when (this) {
        is OverlayAutoHide -> this.label
        is ClosedCaptionsDefault -> this.label
        is SubtitleBackground -> this.label
        else -> name
    }
    return SettingOption(
        id = name,
        label = label,
    )
}

/**
 * Toggle value and label both read the same field, so they cannot disagree.
 */
private fun isAudioPassthroughEnabled(settings: PlaybackSettings): Boolean =
    settings.audioPassthrough

private fun audioPassthroughLabel(settings: PlaybackSettings): String =
    settings.audioPassthrough.enabledLabel()

private fun isPreferHighestQualityEnabled(settings: PlaybackSettings): Boolean =
    settings.preferHighestSupportedQuality

private fun preferHighestQualityLabel(settings: PlaybackSettings): String =
    settings.preferHighestSupportedQuality.enabledLabel()

private fun isAutoFrameRateEnabled(settings: PlaybackSettings): Boolean =
    settings.autoFrameRate

private fun autoFrameRateLabel(settings: PlaybackSettings): String =
    settings.autoFrameRate.enabledLabel()

private fun isMediaSessionEnabled(settings: PlaybackSettings): Boolean =
    settings.mediaSessionEnabled

private fun mediaSessionLabel(settings: PlaybackSettings): String =
    settings.mediaSessionEnabled.enabledLabel()

private fun closedCaptionsLabel(settings: PlaybackSettings): String {
    return settings.closedCaptionsDefault.label
}

/**
 * Reads like "Medium (summary)", where the summary comes from the profile passed in and not from
 * settings.bufferSize.
 */
private fun bufferSizeSummary(settings: PlaybackSettings, profile: BufferProfile): String {
    return "${settings.bufferSize.label} (${profile.summary})"
}

private fun subtitleBackgroundLabel(settings: PlaybackSettings): String {
    return settings.subtitleBackground.label
}

private fun overlayAutoHideLabel(settings: PlaybackSettings): String {
    return settings.overlayAutoHide.label
}

private fun retryCountLabel(settings: PlaybackSettings): String {
    return settings.sanitizedRetryCount.toString()
}

private fun retryDelayLabel(settings: PlaybackSettings): String {
    // Integer division truncates: 2500 ms shows as "2s", and anything under 1000 ms shows as "0s".
    return "${settings.sanitizedRetryDelayMillis / 1000L}s"
}

/**
 * Allowed range is 0..10, where 0 means no app-level retries; the starting value is the sanitized
 * count.
 */
private fun retryCountPopup(
    settings: PlaybackSettings,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.NumberStepper(
    title = "Retry count",
    description = "Choose how many app-level retry attempts are allowed.",
    value = settings.sanitizedRetryCount,
    minValue = 0,
    maxValue = 10,
    onValueChanged = actions.onRetryCountChanged,
)

/**
 * The shown value is clamped to 1..10 to match the stepper bounds; a stored 0 opens at 1 and a
 * stored 15 opens at 10.
 */
private fun retryDelayPopup(
    settings: PlaybackSettings,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.NumberStepper(
    title = "Retry delay",
    description = "Choose the wait before retrying a failed stream.",
    value = settings.retryDelaySeconds.coerceIn(1, 10),
    minValue = 1,
    maxValue = 10,
    formatValue = { seconds -> "$seconds seconds" },
    onValueChanged = actions.onRetryDelaySecondsChanged,
)

/**
 * An id that matches no PlaybackBufferSize is ignored, so the callback never fires with a guessed
 * value.
 */
private fun bufferSizePopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Buffer size",
    description = "Choose the live playback buffer profile used for playback.",
    selectedValue = settings.bufferSize.name,
    options = options,
    onSelected = { option ->
        PlaybackBufferSize.entries.firstOrNull { it.name == option.id }
            ?.let(actions.onBufferSizeChanged)
    },
)

/**
 * Unknown ids are dropped the same way as in the buffer size popup.
 */
private fun closedCaptionsPopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Closed captions default",
    description = "Choose whether captions are preferred when a stream provides them.",
    selectedValue = settings.closedCaptionsDefault.name,
    options = options,
    onSelected = { option ->
        ClosedCaptionsDefault.entries.firstOrNull { it.name == option.id }
            ?.let(actions.onClosedCaptionsDefaultChanged)
    },
)

/**
 * Selections go through the same name lookup, so only real SubtitleBackground entries reach the
 * action.
 */
private fun subtitleBackgroundPopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Subtitle Background",
    description = "Choose whether subtitle text has a black background.",
    selectedValue = settings.subtitleBackground.name,
    options = options,
    onSelected = { option ->
        SubtitleBackground.entries.firstOrNull { it.name == option.id }
            ?.let(actions.onSubtitleBackgroundChanged)
    },
)

/**
 * An option id that matches no OverlayAutoHide entry leaves the setting unchanged.
 */
private fun overlayAutoHidePopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Overlay auto-hide",
    description = "Choose how long VOD playback controls remain visible.",
    selectedValue = settings.overlayAutoHide.name,
    options = options,
    onSelected = { option ->
        OverlayAutoHide.entries.firstOrNull { it.name == option.id }
            ?.let(actions.onOverlayAutoHideChanged)
    },
)
