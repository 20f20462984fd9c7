package com.nordavex.nerdypopcorn.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import com.nordavex.nerdypopcorn.settings.AppearanceSettings

@Composable
fun NerdyPopcornTheme(
    appearance: AppearanceSettings = AppearanceSettings(),
    content: @Composable () -> Unit,
) {
    // The saved appearance settings (defaults where none are given), always resolved for the dark theme
    val tokens = appearance.toAppearanceTokens(systemInDarkTheme = true)
    // Both locals come from the same tokens, so design tokens always match the appearance tokens.
    CompositionLocalProvider(
        LocalAppearanceTokens provides tokens,
        LocalNerdyTvDesign provides tokens.toNerdyTvDesignTokens(),
    ) {
        // MaterialTheme runs inside the provider, so content reads the provided locals.
        MaterialTheme(content = content)
    }
}
