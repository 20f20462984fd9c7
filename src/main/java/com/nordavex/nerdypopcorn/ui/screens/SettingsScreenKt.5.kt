package com.nordavex.nerdypopcorn.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nordavex.nerdypopcorn.data.AppUpdateRepository
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.AdvancedSettings
import com.nordavex.nerdypopcorn.settings.AppSettings
import com.nordavex.nerdypopcorn.settings.AutoLockTimeout
import com.nordavex.nerdypopcorn.settings.GeneralSettings
import com.nordavex.nerdypopcorn.settings.SettingsCategory
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens

private fun saveSettingsLock(
    viewModel: SettingsViewModel,
    enabled: Boolean,
) {
    // The lambda gets the current settings and returns a new copy instead of changing them in
    // place. The string is the message passed along with the save.
    viewModel.applySchemaSetting("Settings lock saved") { current ->
        current.settingsLockUpdate(enabled)
    }
}

/**
 * Changes only settingsLockEnabled inside parentalControls. The nested copy keeps the other
 * parental-control fields, such as childProfileLockEnabled and autoLockTimeout, from being reset.
 */
private fun AppSettings.settingsLockUpdate(enabled: Boolean): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                settingsLockEnabled = enabled,
            ),
    )
}

private fun savePlaylistLock(
    viewModel: SettingsViewModel,
    enabled: Boolean,
) {
    viewModel.applySchemaSetting("Playlist lock saved") { current ->
        current.playlistLockUpdate(enabled)
    }
}

/**
 * The playlist lock is stored as childProfileLockEnabled, so the UI name and the schema field name
 * differ.
 */
private fun AppSettings.playlistLockUpdate(enabled: Boolean): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                childProfileLockEnabled = enabled,
            ),
    )
}

private fun saveAutoLockTimeout(
    viewModel: SettingsViewModel,
    timeout: AutoLockTimeout,
) {
    viewModel.applySchemaSetting("Auto-lock timeout saved") { current ->
        current.autoLockTimeoutUpdate(timeout)
    }
}

/**
 * This nested copy replaces autoLockTimeout and leaves both lock flags unchanged.
 */
private fun AppSettings.autoLockTimeoutUpdate(timeout: AutoLockTimeout): AppSettings {
    return copy(
        parentalControls =
            parentalControls.copy(
                autoLockTimeout = timeout,
            ),
    )
}

private fun saveGeneralSetting(
    viewModel: SettingsViewModel,
    setting: GeneralSettings,
) {
    viewModel.applySchemaSetting("General setting saved") { current ->
        current.generalSettingUpdate(setting)
    }
}

/**
 * Replaces the whole general block. Any field the caller did not set on the passed value is lost.
 */
private fun AppSettings.generalSettingUpdate(setting: GeneralSettings): AppSettings {
    return copy(general = setting)
}

private fun saveDiagnosticSetting(
    viewModel: SettingsViewModel,
    setting: AdvancedSettings,
) {
    viewModel.applySchemaSetting("Diagnostic setting saved") { current ->
        current.diagnosticSettingUpdate(setting)
    }
}

/**
 * Replaces the whole advanced block with the given value, the same way the general setting is
 * saved.
 */
private fun AppSettings.diagnosticSettingUpdate(setting: AdvancedSettings): AppSettings {
    return copy(advanced = setting)
}

@Composable
private fun appUpdateItem(
    repository: AppUpdateRepository,
    onOpenUpdate: () -> Unit,
) {
    AppUpdateSettingsRows(repository, onOpenUpdate)
}

@Composable
private fun secondaryTextItem(text: String) {
    val tokens = LocalAppearanceTokens.current
    LocalizedText(
        text = text,
        modifier = Modifier.padding(top = 4.dp),
        color = tokens.colors.secondaryText,
        fontSize = tokens.typography.sp(14),
        overflow = TextOverflow.Ellipsis,
        maxLines = 5,
    )
}

@Composable
private fun SettingsHeader(category: SettingsCategory) {
    val tokens = LocalAppearanceTokens.current
    // The 4dp gap separates the title from the description. Both texts end in an ellipsis, so long
    // labels keep the header to at most three lines.
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        LocalizedText(
            text = category.label,
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sp(22),
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 0.sp,
            lineHeight = tokens.typography.sp(25),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
        LocalizedText(
            text = category.description,
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.sp(12),
            lineHeight = tokens.typography.sp(15),
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
        )
    }
}
