/*
 * Turns one PlaybackSettings snapshot into a declarative SettingsSection of toggles, popups and a
 * run-now item, and routes the user's choices back out through PlaybackSettingsActions callbacks.
 * Data flows outward through lambdas that read the captured snapshot for current values, and
 * inward through popup onSelect handlers that map an option id back to an enum entry or an
 * external-player mode. Option ids are the link between the two directions: enum-backed options
 * use the entry name, installed players use a prefix plus the trimmed package name, and the two
 * fixed player choices use reserved ids. The section reflects the snapshot it was built from, so
 * showing changed settings needs a new call with the new snapshot.
 */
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

/**
 * Reserved ids for the two fixed player choices. An installed package can never produce either id,
 * because package ids always carry the prefix below, so a package literally named "internal"
 * becomes a different id.
 */
private const val INTERNAL_PLAYER_OPTION_ID = "internal"
private const val ASK_EVERY_TIME_OPTION_ID = "ask"
private const val EXTERNAL_PLAYER_OPTION_PREFIX = "package:"

/**
 * Builds the whole playback section in display order. When isVodSection is false, both
 * player-choice items are dropped and only the shared playback items and the subtitle group
 * remain.
 */
fun playbackSettingsSection(
    playback: PlaybackSettings,
    actions: PlaybackSettingsActions,
    externalPlayers: List<ExternalPlayerApp> = emptyList(),
    isVodSection: Boolean = true,
): SettingsSection {
    // Profile for the currently saved size only; it feeds the current-value summary, while the
    // popup options below derive their own profile per size.
    val runtimeConfig = PlaybackRuntimeConfig.bufferProfileFor(playback.bufferSize)
    val overlayAutoHideOptions = OverlayAutoHide.entries.map { it.toSettingOption() }
    // Each buffer option carries its own profile summary as subtitle, so the popup can describe
    // every size before one is chosen; ids are entry names so bufferSizeSelected can map them
    // back.
    val bufferSizeOptions = PlaybackBufferSize.entries.map { size ->
        val profile = PlaybackRuntimeConfig.bufferProfileFor(size)
        SettingOption(
            id = size.name,
            label = size.label,
            subtitle = profile.summary,
        )
    }
    val closedCaptionsOptions = ClosedCaptionsDefault.entries.map { it.toSettingOption() }
    val subtitleBackgroundOptions = SubtitleBackground.entries.map { it.toSettingOption() }
    // Both player lists share the installed apps but each is built against its own saved package,
    // so each list can carry its own unavailable entry.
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
            // listOfNotNull removes the nulls from the isVodSection branches; the remaining order
            // here is the on-screen order of the behavior group.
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
                    label = "Prefer highest supported quality",
                    subtitle = "On lets adaptive streams use the highest display-appropriate quality. Off caps adaptive video at 1080p to reduce streaming demand.",
                    controlType = SettingControlType.Toggle,
                    toggleValue = { isPreferHighestQualityEnabled(playback) },
                    currentValue = { preferHighestQualityLabel(playback) },
                    onToggle = actions.onPreferHighestSupportedQualityChanged,
                ),
                SettingItem(
                    id = "playback-overlay-auto-hide",
                    label = "Overlay auto-hide",
                    subtitle = "Controls the VOD controls timeout only. Medium preserves the current 5 second behavior.",
                    controlType = SettingControlType.Popup,
                    currentValue = { overlayAutoHideLabel(playback) },
                    options = { overlayAutoHideOptions },
                    onOpenPopup = {
                        overlayAutoHidePopup(
                            settings = playback,
                            options = overlayAutoHideOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-auto-frame-rate",
                    label = "Auto frame rate",
                    subtitle = "Off preserves the current output path. On uses seamless frame-rate matching after the player restarts.",
                    controlType = SettingControlType.Toggle,
                    toggleValue = { isAutoFrameRateEnabled(playback) },
                    currentValue = { autoFrameRateLabel(playback) },
                    onToggle = actions.onAutoFrameRateChanged,
                ),
                SettingItem(
                    id = "playback-audio-passthrough",
                    label = "Audio passthrough",
                    subtitle = "Off preserves the current audio path. On enables Media3 audio offload when the device supports it.",
                    controlType = SettingControlType.Toggle,
                    toggleValue = { isAudioPassthroughEnabled(playback) },
                    currentValue = { audioPassthroughLabel(playback) },
                    onToggle = actions.onAudioPassthroughChanged,
                ),
                SettingItem(
                    id = "playback-system-media-controls",
                    label = "System media controls",
                    subtitle = "Lets Android TV show and control the current stream from system media controls. Turn it off only if this device's remote conflicts.",
                    controlType = SettingControlType.Toggle,
                    toggleValue = { isMediaSessionEnabled(playback) },
                    currentValue = { mediaSessionLabel(playback) },
                    onToggle = actions.onMediaSessionEnabledChanged,
                ),
                SettingItem(
                    id = "playback-retry-count",
                    label = "Retry count",
                    subtitle = "App-level retry attempts after Media3 load retries. Applies to the active player immediately.",
                    controlType = SettingControlType.Popup,
                    currentValue = { retryCountLabel(playback) },
                    onOpenPopup = {
                        retryCountPopup(
                            settings = playback,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-retry-delay",
                    label = "Retry delay",
                    subtitle = "Wait time before the app retries a failed stream. Applies immediately.",
                    controlType = SettingControlType.Popup,
                    currentValue = { retryDelayLabel(playback) },
                    onOpenPopup = {
                        retryDelayPopup(
                            settings = playback,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-buffer-size",
                    label = "Buffer size",
                    subtitle = "Choose the live playback buffer profile. Changes restart the player.",
                    controlType = SettingControlType.Popup,
                    currentValue = { bufferSizeSummary(playback, runtimeConfig) },
                    options = { bufferSizeOptions },
                    onOpenPopup = {
                        bufferSizePopup(
                            settings = playback,
                            options = bufferSizeOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-closed-captions-default",
                    label = "Closed captions default",
                    subtitle = "Off preserves current Media3 behavior. On prefers the system caption language when subtitles exist.",
                    controlType = SettingControlType.Popup,
                    currentValue = { closedCaptionsLabel(playback) },
                    options = { closedCaptionsOptions },
                    onOpenPopup = {
                        closedCaptionsPopup(
                            settings = playback,
                            options = closedCaptionsOptions,
                            actions = actions,
                        )
                    },
                ),
                SettingItem(
                    id = "playback-clear-compatibility",
                    label = "Reset playback compatibility fixes",
                    subtitle = "Clears local decoder and video-surface fallbacks learned for this device. It does not change playlists or playback settings.",
                    controlType = SettingControlType.RunsNow,
                    onRun = actions.onClearPlaybackCompatibility,
                ),
            )

            // The behavior group is added without a label, unlike the subtitle group that follows
            // it.
            add(
                SettingsGroup(
                    id = "playback-behavior",
                    items = playbackBehaviorItems,
                ),
            )
            add(
                SettingsGroup(
                    id = "playback-subtitle-appearance",
                    label = "Subtitle Appearance",
                    items = listOf(
                        SettingItem(
                            id = "playback-subtitle-background",
                            label = "Subtitle Background",
                            subtitle = "Off removes the subtitle text box. On restores a black background behind subtitle text.",
                            controlType = SettingControlType.Popup,
                            currentValue = { subtitleBackgroundLabel(playback) },
                            options = { subtitleBackgroundOptions },
                            onOpenPopup = {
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
 * Builds the player choices in a fixed order: the built-in player, ask every time, each installed
 * app, then at most one entry for a saved package that is not installed. Example: installed app
 * "a.b" and saved " x.y " gives ids internal, ask, package:a.b, package:x.y, with the last one
 * labelled unavailable. A blank saved value, or one matching an installed package, adds nothing,
 * so there are no duplicates.
 */
internal fun externalPlaybackOptions(
    externalPlayers: List<ExternalPlayerApp>,
    selectedPackage: String,
): List<SettingOption> {
    val installedOptions = externalPlayers.map { app ->
        SettingOption(
            id = app.packageName.toExternalPlayerOptionId(),
            label = app.label,
            subtitle = app.packageName,
        )
    }
    // A saved package that is no longer installed still gets an option so the selection stays visible.
    val missingSelectedPackage = selectedPackage.trim()
        .takeIf { it.isNotBlank() && externalPlayers.none { app -> app.packageName == it } }
    // Holds zero or one option, so appending it below never adds an empty or duplicate entry.
    val selectedOption = listOfNotNull(
        missingSelectedPackage?.let { packageName ->
            SettingOption(
                id = packageName.toExternalPlayerOptionId(),
                label = "External player unavailable",
                subtitle = packageName,
            )
        },
    )

    // The fixed choices come first so they keep the same positions however many apps are
    // installed.
    return listOf(
        SettingOption(
            id = INTERNAL_PLAYER_OPTION_ID,
            label = "Nerdy Popcorn",
            subtitle = "Built-in player",
        ),
        SettingOption(
            id = ASK_EVERY_TIME_OPTION_ID,
            label = "Ask every time",
            subtitle = "Choose when playback starts",
        ),
    ) + installedOptions + selectedOption
}

/**
 * Builds the popup item for one player choice by turning the saved mode and package into the
 * option id that should appear selected. The label is resolved here once, so the item shows the
 * choice as of this snapshot.
 */
internal fun externalPlaybackSettingItem(
    id: String,
    title: String,
    mode: ExternalPlaybackMode,
    packageName: String,
    options: List<SettingOption>,
    onSelected: (ExternalPlaybackMode, String) -> Unit,
): SettingItem {
    // PreferredApp with a blank package yields the bare prefix, which no option carries unless an
    // app reports an empty package name, so the label lookup below falls back to the mode label.
    val defaultOptionId = when (mode) {
        ExternalPlaybackMode.Internal -> INTERNAL_PLAYER_OPTION_ID
        ExternalPlaybackMode.AskEveryTime -> ASK_EVERY_TIME_OPTION_ID
        ExternalPlaybackMode.PreferredApp -> packageName.toExternalPlayerOptionId()
    }
    // Uses the option's label when the id is present, such as an installed app's name; otherwise
    // mode.label supplies the text.
    val selectedLabel = options.firstOrNull { it.id == defaultOptionId }?.label ?: mode.label
    return SettingItem(
        id = id,
        label = title,
        subtitle = "Choose Nerdy Popcorn, ask on each play, or use an installed video player. Guide preview and multi-view always stay inside Nerdy Popcorn.",
        controlType = SettingControlType.Popup,
        currentValue = { selectedLabel },
        options = { options },
        onOpenPopup = {
            externalPlayerPopup(
                title = title,
                selectedValue = defaultOptionId,
                options = options,
                onSelected = onSelected,
            )
        },
    )
}

/**
 * Single-choice popup for a player setting; selectedValue must be one of the option ids for a row
 * to appear selected.
 */
internal fun externalPlayerPopup(
    title: String,
    selectedValue: String,
    options: List<SettingOption>,
    onSelected: (ExternalPlaybackMode, String) -> Unit,
) = SettingsPopupSpec.SingleChoice(
    title = title,
    subtitle = "External players control their own buffering, tracks, subtitles, and resume behavior.",
    selectedOptionId = selectedValue,
    options = options,
    onSelect = { option -> externalPlayerSelected(onSelected, option) },
)

/**
 * Reverses the id scheme: the two reserved ids become their modes, and any other id is treated as
 * a preferred app.
 */
internal fun externalPlayerSelected(onSelected: (ExternalPlaybackMode, String) -> Unit, option: SettingOption) {
    when (option.id) {
        // The fixed modes send an empty package, so a previously chosen app is not carried along
        // with them.
        INTERNAL_PLAYER_OPTION_ID -> onSelected(ExternalPlaybackMode.Internal, "")
        ASK_EVERY_TIME_OPTION_ID -> onSelected(ExternalPlaybackMode.AskEveryTime, "")
        else -> onSelected(
            ExternalPlaybackMode.PreferredApp,
            option.id.removePrefix(EXTERNAL_PLAYER_OPTION_PREFIX),
        )
    }
}

// Names the mode the way its option does; PreferredApp has no app name of its own.
private val ExternalPlaybackMode.label: String
    get() = when (this) {
        ExternalPlaybackMode.Internal -> "Nerdy Popcorn"
        ExternalPlaybackMode.AskEveryTime -> "Ask every time"
        // Matches the label that externalPlaybackOptions gives a missing saved package, so both
        // paths show the same text.
        ExternalPlaybackMode.PreferredApp -> "External player unavailable"
    }

/**
 * Trimming makes " a.b " and "a.b" give the same id "package:a.b", which keeps the saved-package
 * lookup and the installed-app ids consistent.
 */
internal fun String.toExternalPlayerOptionId(): String = "$EXTERNAL_PLAYER_OPTION_PREFIX${trim()}"

/**
 * The id is always the entry name, which the *Selected functions match back against entries. Enums
 * without a case here fall back to the name as the label; the buffer sizes are built inline above
 * instead.
 */
private fun Enum<*>.toSettingOption(): SettingOption {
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
 * The toggle helpers pair a raw Boolean for the switch with enabledLabel text for the value shown
 * beside it; each reads one field of the snapshot.
 */
internal fun isAudioPassthroughEnabled(settings: PlaybackSettings): Boolean =
    settings.audioPassthrough

internal fun audioPassthroughLabel(settings: PlaybackSettings): String =
    settings.audioPassthrough.enabledLabel()

internal fun isPreferHighestQualityEnabled(settings: PlaybackSettings): Boolean =
    settings.preferHighestSupportedQuality

internal fun preferHighestQualityLabel(settings: PlaybackSettings): String =
    settings.preferHighestSupportedQuality.enabledLabel()

internal fun isAutoFrameRateEnabled(settings: PlaybackSettings): Boolean =
    settings.autoFrameRate

internal fun autoFrameRateLabel(settings: PlaybackSettings): String =
    settings.autoFrameRate.enabledLabel()

internal fun isMediaSessionEnabled(settings: PlaybackSettings): Boolean =
    settings.mediaSessionEnabled

internal fun mediaSessionLabel(settings: PlaybackSettings): String =
    settings.mediaSessionEnabled.enabledLabel()

internal fun closedCaptionsLabel(settings: PlaybackSettings): String {
    return settings.closedCaptionsDefault.label
}

/**
 * Combines the saved size label with the summary of the profile passed in, e.g. "<label>
 * (<summary>)". The caller must pass the profile for settings.bufferSize; the section passes
 * runtimeConfig for that reason.
 */
internal fun bufferSizeSummary(settings: PlaybackSettings, profile: BufferProfile): String {
    return "${settings.bufferSize.label} (${profile.summary})"
}

internal fun subtitleBackgroundLabel(settings: PlaybackSettings): String {
    return settings.subtitleBackground.label
}

internal fun overlayAutoHideLabel(settings: PlaybackSettings): String {
    return settings.overlayAutoHide.label
}

/**
 * Shows the sanitized count rather than the raw field, so the row matches the value used by the
 * stepper's initial value.
 */
internal fun retryCountLabel(settings: PlaybackSettings): String {
    return settings.sanitizedRetryCount.toString()
}

/**
 * Whole seconds by integer division, so 2500 ms shows as "2s" and 999 ms as "0s".
 */
internal fun retryDelayLabel(settings: PlaybackSettings): String {
    return "${settings.sanitizedRetryDelayMillis / 1000L}s"
}

/**
 * Stepper for the retry count bounded to 0..10, starting from the sanitized count; onConfirm
 * receives the chosen integer unchanged.
 */
internal fun retryCountPopup(
    settings: PlaybackSettings,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.NumberStepper(
    title = "Retry count",
    subtitle = "Choose how many app-level retry attempts are allowed.",
    initialValue = settings.sanitizedRetryCount,
    minimumValue = 0,
    maximumValue = 10,
    onConfirm = actions.onRetryCountChanged,
)

/**
 * The raw seconds value is clamped to the stepper's 1..10 bounds so it never opens outside its
 * range: 0 starts at 1 and 15 starts at 10.
 */
internal fun retryDelayPopup(
    settings: PlaybackSettings,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.NumberStepper(
    title = "Retry delay",
    subtitle = "Choose the wait before retrying a failed stream.",
    initialValue = settings.retryDelaySeconds.coerceIn(1, 10),
    minimumValue = 1,
    maximumValue = 10,
    valueLabel = ::retryDelaySecondsLabel,
    onConfirm = actions.onRetryDelaySecondsChanged,
)

/**
 * selectedOptionId uses the entry name, matching the ids built for bufferSizeOptions, so the saved
 * size appears selected.
 */
internal fun bufferSizePopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Buffer size",
    subtitle = "Choose the live playback buffer profile used for playback.",
    selectedOptionId = settings.bufferSize.name,
    options = options,
    onSelect = { option -> bufferSizeSelected(actions, option) },
)

/**
 * Same name-as-id scheme as the buffer popup, applied to the closed-caption entries.
 */
internal fun closedCaptionsPopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Closed captions default",
    subtitle = "Choose whether captions are preferred when a stream provides them.",
    selectedOptionId = settings.closedCaptionsDefault.name,
    options = options,
    onSelect = { option -> closedCaptionsSelected(actions, option) },
)

/**
 * Same name-as-id scheme for the subtitle background entries; this popup sits in the separate
 * appearance group.
 */
internal fun subtitleBackgroundPopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Subtitle Background",
    subtitle = "Choose whether subtitle text has a black background.",
    selectedOptionId = settings.subtitleBackground.name,
    options = options,
    onSelect = { option -> subtitleBackgroundSelected(actions, option) },
)

/**
 * Same name-as-id scheme for the overlay timeout entries built by toSettingOption.
 */
internal fun overlayAutoHidePopup(
    settings: PlaybackSettings,
    options: List<SettingOption>,
    actions: PlaybackSettingsActions,
) = SettingsPopupSpec.SingleChoice(
    title = "Overlay auto-hide",
    subtitle = "Choose how long VOD playback controls remain visible.",
    selectedOptionId = settings.overlayAutoHide.name,
    options = options,
    onSelect = { option -> overlayAutoHideSelected(actions, option) },
)

/**
 * Formats each stepper value, e.g. 3 becomes "3 seconds"; the row label elsewhere uses the short
 * "3s" form instead.
 */
internal fun retryDelaySecondsLabel(seconds: Int): String = "$seconds seconds"

/**
 * Maps the id back to an entry by name; an id matching no entry triggers no callback at all,
 * rather than a default.
 */
internal fun bufferSizeSelected(actions: PlaybackSettingsActions, option: SettingOption) {
    PlaybackBufferSize.entries.firstOrNull { it.name == option.id }
        ?.let(actions.onBufferSizeChanged)
}

/**
 * Unknown ids are dropped in the same way, so only a real ClosedCaptionsDefault entry reaches the
 * action.
 */
internal fun closedCaptionsSelected(actions: PlaybackSettingsActions, option: SettingOption) {
    ClosedCaptionsDefault.entries.firstOrNull { it.name == option.id }
        ?.let(actions.onClosedCaptionsDefaultChanged)
}

/**
 * Matches by entry name; a missing match leaves the saved background unchanged because the action
 * is never invoked.
 */
internal fun subtitleBackgroundSelected(actions: PlaybackSettingsActions, option: SettingOption) {
    SubtitleBackground.entries.firstOrNull { it.name == option.id }
        ?.let(actions.onSubtitleBackgroundChanged)
}

/**
 * Matches by entry name like the others; the action receives the entry itself, never the raw id
 * string.
 */
internal fun overlayAutoHideSelected(actions: PlaybackSettingsActions, option: SettingOption) {
    OverlayAutoHide.entries.firstOrNull { it.name == option.id }
        ?.let(actions.onOverlayAutoHideChanged)
}
