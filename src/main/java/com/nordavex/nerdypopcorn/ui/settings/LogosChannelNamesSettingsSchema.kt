/*
 * Builds the settings section for channel logos and channel-name cleanup as two groups of rows,
 * each holding label readers and callbacks that the settings UI calls later. Popup rows open a
 * spec (single choice, action list or short text). Its select or confirm callback turns the user's
 * input into a copy of the LogoSettings or ChannelNameCleanupSettings snapshot passed in here,
 * then hands it to onLogosChanged or onCleanupChanged. Rule text is parsed into a capped list of
 * unique rules before it is stored. Every callback copies the snapshot captured at build time, so
 * the section must be rebuilt from the updated settings after each change, or a later edit would
 * bring back old values.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.settings.ChannelNameCleanupSettings
import com.nordavex.nerdypopcorn.settings.LogoPriority
import com.nordavex.nerdypopcorn.settings.LogoSettings
import com.nordavex.nerdypopcorn.settings.MissingLogoFallback
import com.nordavex.nerdypopcorn.settings.enabledLabel
import com.nordavex.nerdypopcorn.util.ChannelNameCleaner

/**
 * The logos and cleanup snapshots are captured by every lambda below, so the returned section
 * reflects only these values until it is built again.
 */
internal fun logosChannelNamesSettingsSection(
    logos: LogoSettings,
    cleanup: ChannelNameCleanupSettings,
    actions: LogosChannelNamesActions,
): SettingsSection {
    // Option ids are the enum constant names, which is what selectLogoPriority matches back
    // against, so ids and lookup must stay in step.
    val priorityOptions = LogoPriority.entries.map {
        SettingOption(id = it.name, label = it.label)
    }
    // Same id scheme as the priority options; selectMissingLogoFallback resolves the chosen id by
    // enum name.
    val fallbackOptions = MissingLogoFallback.entries.map {
        SettingOption(id = it.name, label = it.label)
    }
    // Computed once when the section is built, not on every label read.
    val cleanedPreview = ChannelNameCleaner.displayName(cleanup.previewChannelName, cleanup)
    // Row ids inside a group are distinct strings and the group order here is the display order of
    // the rows.
    val logosGroup = SettingsGroup(
        id = "logos",
        label = "Logos",
        items = listOf(
            SettingItem(
                id = "logos-priority",
                label = "Logo priority",
                controlType = SettingControlType.Popup,
                currentValue = { priorityText(logos) },
                onOpenPopup = { logoPrioritySpec(logos, priorityOptions, actions) },
            ),
            SettingItem(
                id = "logos-folder",
                label = "Logos folder",
                subtitle = "Choose a local folder containing channel logos.",
                controlType = SettingControlType.Popup,
                currentValue = { logosFolderStatus(logos) },
                onOpenPopup = { logosFolderPopup(actions, logos) },
            ),
            SettingItem(
                id = "logos-inexact",
                label = "Inexact filename matching",
                controlType = SettingControlType.Toggle,
                toggleValue = { isInexactMatchingEnabled(logos) },
                currentValue = { inexactMatchingText(logos) },
                onToggle = inexactMatchingChanged(actions, logos),
            ),
            SettingItem(
                id = "logos-fallback",
                label = "Missing-logo fallback",
                controlType = SettingControlType.Popup,
                currentValue = { missingLogoFallbackLabel(logos) },
                onOpenPopup = { missingLogoFallbackPopup(logos, fallbackOptions, actions) },
            ),
        ),
    )
    // The preview-name row, both rule rows and the info row all read from the same cleanup
    // snapshot, so the cleaned preview matches the rules shown beside it.
    val cleanupGroup = SettingsGroup(
        id = "channel-cleanup",
        label = "Channel Name Cleanup",
        items = listOf(
            SettingItem(
                id = "cleanup-enabled",
                label = "Enable cleanup",
                subtitle = "Display only. Provider data, matching, and provider order remain unchanged.",
                controlType = SettingControlType.Toggle,
                toggleValue = { isCleanupEnabled(cleanup) },
                currentValue = { cleanupEnabledLabel(cleanup) },
                onToggle = cleanupEnabledChanged(actions, cleanup),
            ),
            SettingItem(
                id = "cleanup-preview-input",
                label = "Preview channel name",
                controlType = SettingControlType.Popup,
                currentValue = { previewChannelNameValue(cleanup) },
                onOpenPopup = { previewChannelNamePopup(cleanup, actions) },
            ),
            rulesPopupItem(
                rowId = "cleanup-prefix-rules",
                title = "Prefix rules",
                values = cleanup.prefixRemovalRules,
                onChanged = prefixRulesChanged(actions, cleanup),
            ),
            rulesPopupItem(
                rowId = "cleanup-suffix-rules",
                title = "Suffix rules",
                values = cleanup.suffixRemovalRules,
                onChanged = suffixRulesChanged(actions, cleanup),
            ),
            SettingItem(
                id = "cleanup-preview",
                label = "Cleaned preview",
                subtitle = cleanup.previewChannelName,
                controlType = SettingControlType.Info,
                currentValue = { cleanedPreview },
            ),
            SettingItem(
                id = "cleanup-reset",
                label = "Reset naming rules",
                controlType = SettingControlType.RunsNow,
                currentValue = { resetText() },
                onRun = actions.onResetRules,
            ),
        ),
    )
    // Logos come first, then the cleanup group, in the order of this list.
    return SettingsSection(
        id = "logos-channel-names",
        groups = listOf(logosGroup, cleanupGroup),
    )
}

/**
 * Shows the label of the current global priority, not its enum name.
 */
internal fun priorityText(settings: LogoSettings): String = settings.globalPriority.label

/**
 * The popup preselects the option whose id equals the current priority's enum name.
 */
internal fun logoPrioritySpec(
    settings: LogoSettings,
    options: List<SettingOption>,
    actions: LogosChannelNamesActions,
): SettingsPopupSpec = SettingsPopupSpec.SingleChoice(
    title = "Logo priority",
    selectedOptionId = settings.globalPriority.name,
    options = options,
    onSelect = priorityOptionSelected(actions, settings),
)

/**
 * Wraps selection in a lambda that carries the build-time settings, so the popup needs no access
 * to current state.
 */
internal fun priorityOptionSelected(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
): (SettingOption) -> Unit = { option ->
    selectLogoPriority(actions, settings, option)
}

internal fun selectLogoPriority(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
    option: SettingOption,
) {
    // An option id that matches no LogoPriority name is ignored and onLogosChanged is not called.
    LogoPriority.entries.firstOrNull { it.name == option.id }?.let { priority ->
        actions.onLogosChanged(settings.copy(globalPriority = priority))
    }
}

/**
 * isBlank means a whitespace-only URI also reads as "Not selected".
 */
internal fun logosFolderStatus(settings: LogoSettings): String =
    if (settings.logosFolderUri.isBlank()) "Not selected" else "Selected"

/**
 * Thin indirection so the row's popup callback and the spec builder stay separate functions.
 */
internal fun logosFolderPopup(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
): SettingsPopupSpec = logosFolderSpec(actions, settings)

/**
 * The forget action is disabled on exactly the same blank-URI test that makes the status read "Not
 * selected". Both actions call the host callbacks directly, without touching the settings
 * snapshot.
 */
internal fun logosFolderSpec(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
): SettingsPopupSpec = SettingsPopupSpec.ActionList(
    title = "Logos folder",
    actions = listOf(
        SettingAction(
            id = "choose-folder",
            label = "Choose folder",
            value = "Open picker",
            onSelect = actions.onPickFolder,
        ),
        SettingAction(
            id = "forget-folder",
            label = "Forget folder",
            value = "Clear",
            enabled = settings.logosFolderUri.isNotBlank(),
            onSelect = actions.onForgetFolder,
        ),
    ),
)

/**
 * enabledLabel turns the flag into the shared enabled/disabled wording used across settings.
 */
internal fun inexactMatchingText(settings: LogoSettings): String =
    enabledLabel(settings.inexactFilenameMatching)

internal fun isInexactMatchingEnabled(settings: LogoSettings): Boolean =
    settings.inexactFilenameMatching

/**
 * The toggle value comes from the UI; only that flag changes, and the other logo fields keep their
 * build-time values.
 */
internal fun inexactMatchingChanged(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
): (Boolean) -> Unit = { enabled ->
    applyInexactMatching(actions, settings, enabled)
}

/**
 * Copies the captured settings with just inexactFilenameMatching replaced before passing them on.
 */
internal fun applyInexactMatching(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
    enabled: Boolean,
) {
    actions.onLogosChanged(settings.copy(inexactFilenameMatching = enabled))
}

/**
 * Shows the label of the current fallback rather than its enum name.
 */
internal fun missingLogoFallbackLabel(settings: LogoSettings): String =
    settings.missingLogoFallback.label

internal fun missingLogoFallbackPopup(
    settings: LogoSettings,
    options: List<SettingOption>,
    actions: LogosChannelNamesActions,
): SettingsPopupSpec = missingLogoFallbackSpec(settings, options, actions)

/**
 * The selected option is found by comparing each option id to the current fallback's enum name.
 */
internal fun missingLogoFallbackSpec(
    settings: LogoSettings,
    options: List<SettingOption>,
    actions: LogosChannelNamesActions,
): SettingsPopupSpec = SettingsPopupSpec.SingleChoice(
    title = "Missing-logo fallback",
    selectedOptionId = settings.missingLogoFallback.name,
    options = options,
    onSelect = missingLogoFallbackOptionSelected(actions, settings),
)

internal fun missingLogoFallbackOptionSelected(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
): (SettingOption) -> Unit = { option ->
    selectMissingLogoFallback(actions, settings, option)
}

internal fun selectMissingLogoFallback(
    actions: LogosChannelNamesActions,
    settings: LogoSettings,
    option: SettingOption,
) {
    // An id with no matching MissingLogoFallback constant leaves settings unchanged and skips the
    // callback.
    MissingLogoFallback.entries.firstOrNull { it.name == option.id }?.let { fallback ->
        actions.onLogosChanged(settings.copy(missingLogoFallback = fallback))
    }
}

/**
 * Chains through enabledText to the shared enabledLabel wording for the cleanup flag.
 */
internal fun cleanupEnabledLabel(settings: ChannelNameCleanupSettings): String =
    enabledText(settings)

internal fun enabledText(settings: ChannelNameCleanupSettings): String =
    enabledLabel(settings.enabled)

/**
 * Delegates to cleanupEnabled, which reads the enabled flag directly.
 */
internal fun isCleanupEnabled(settings: ChannelNameCleanupSettings): Boolean =
    cleanupEnabled(settings)

internal fun cleanupEnabled(settings: ChannelNameCleanupSettings): Boolean =
    settings.enabled

internal fun cleanupEnabledChanged(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
): (Boolean) -> Unit = { enabled ->
    applyCleanupEnabled(actions, settings, enabled)
}

/**
 * Only the enabled flag changes; the preview name and both rule lists are carried over from the
 * captured snapshot.
 */
internal fun applyCleanupEnabled(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
    enabled: Boolean,
) {
    actions.onCleanupChanged(settings.copy(enabled = enabled))
}

/**
 * Shows the raw preview name, before any cleanup is applied.
 */
internal fun previewChannelNameValue(settings: ChannelNameCleanupSettings): String =
    previewChannelNameText(settings)

internal fun previewChannelNameText(settings: ChannelNameCleanupSettings): String =
    settings.previewChannelName

internal fun previewChannelNamePopup(
    settings: ChannelNameCleanupSettings,
    actions: LogosChannelNamesActions,
): SettingsPopupSpec = previewChannelNameSpec(settings, actions)

/**
 * The text popup starts from the stored preview name and is given 120 as its maximum length.
 */
internal fun previewChannelNameSpec(
    settings: ChannelNameCleanupSettings,
    actions: LogosChannelNamesActions,
): SettingsPopupSpec = SettingsPopupSpec.ShortText(
    title = "Preview channel name",
    initialValue = settings.previewChannelName,
    maximumLength = 120,
    onConfirm = previewChannelNameChanged(actions, settings),
)

internal fun previewChannelNameChanged(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
): (String) -> Unit = { value ->
    applyPreviewChannelName(actions, settings, value)
}

/**
 * The confirmed text is stored as entered, with no trimming or parsing, unlike rule text.
 */
internal fun applyPreviewChannelName(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
    value: String,
) {
    actions.onCleanupChanged(settings.copy(previewChannelName = value))
}

/**
 * Shared builder for both rule rows; values and onChanged are fixed when the row is built.
 */
internal fun rulesPopupItem(
    rowId: String,
    title: String,
    values: List<String>,
    onChanged: (List<String>) -> Unit,
): SettingItem = SettingItem(
    id = rowId,
    label = title,
    subtitle = "Separate multiple rules with commas.",
    controlType = SettingControlType.Popup,
    currentValue = { rulesSummary(values) },
    onOpenPopup = { rulesPopupSpec(title, values, onChanged) },
)

/**
 * Counts the stored rules, for example a list of three rules reads "3 rules".
 */
internal fun rulesSummary(values: List<String>): String =
    "${values.size} rules"

/**
 * Rules are shown joined with ", " for editing and re-parsed on confirm, with 500 given as the
 * popup's maximum length.
 */
internal fun rulesPopupSpec(
    title: String,
    values: List<String>,
    onChanged: (List<String>) -> Unit,
): SettingsPopupSpec = SettingsPopupSpec.ShortText(
    title = title,
    initialValue = values.joinToString(", "),
    maximumLength = 500,
    onConfirm = rulesValueChanged(onChanged),
)

/**
 * Adapts the popup's String callback to the List callback the rule rows expect.
 */
internal fun rulesValueChanged(onChanged: (List<String>) -> Unit): (String) -> Unit = { value ->
    applyRules(onChanged, value)
}

internal fun applyRules(onChanged: (List<String>) -> Unit, value: String) {
    // Example: "A, b ,a\n\nC" splits into A, b, a and blanks, trims them, drops the blanks, and
    // drops "a" as a case-insensitive duplicate of "A", giving [A, b, C]. The first spelling seen
    // is the one kept.
    onChanged(parseChannelNameCleanupRules(value))
}

// Splits on commas and line breaks, trims, drops blank entries and duplicates, keeps at most 32 rules.
fun parseChannelNameCleanupRules(value: String): List<String> =
    value
        .splitToSequence(',', '\n', '\r')
        .map { it.trim() }
        .filter { it.isNotBlank() }
        .distinctBy { it.lowercase() }
        .take(32)
        .toList()

/**
 * Binds the prefix list update to the captured cleanup snapshot.
 */
internal fun prefixRulesChanged(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
): (List<String>) -> Unit = { rules ->
    applyPrefixRules(actions, settings, rules)
}

internal fun applyPrefixRules(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
    rules: List<String>,
) {
    // Replaces the whole prefix list; the suffix rules and other fields keep their build-time
    // values.
    actions.onCleanupChanged(settings.copy(prefixRemovalRules = rules))
}

/**
 * Binds the suffix list update to the captured cleanup snapshot.
 */
internal fun suffixRulesChanged(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
): (List<String>) -> Unit = { rules ->
    applySuffixRules(actions, settings, rules)
}

internal fun applySuffixRules(
    actions: LogosChannelNamesActions,
    settings: ChannelNameCleanupSettings,
    rules: List<String>,
) {
    // Replaces the whole suffix list; the prefix rules and other fields keep their build-time
    // values.
    actions.onCleanupChanged(settings.copy(suffixRemovalRules = rules))
}

/**
 * Fixed label for the reset row; the reset itself is done by actions.onResetRules.
 */
internal fun resetText(): String = "Reset"
