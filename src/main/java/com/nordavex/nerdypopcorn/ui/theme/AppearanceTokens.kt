/*
 * Turns a user's AppearanceSettings into one immutable bundle of resolved colors, sizes and
 * alignments that composables read through LocalAppearanceTokens. toAppearanceTokens picks a base
 * palette, layers the accent swatch and then any custom theme colors over it, chooses the
 * selection color, and applies transparency, font scale and guide density. Private extension
 * lookups map each settings enum to a fixed dp, sp, scale or alignment. The layering order
 * matters: custom colors are applied after the accent, so they win wherever both set the same
 * palette slot.
 */
package com.nordavex.nerdypopcorn.ui.theme

import com.nordavex.nerdypopcorn.settings.AppearanceGuideDensity
import com.nordavex.nerdypopcorn.settings.AppearanceSettings
import com.nordavex.nerdypopcorn.settings.ChannelRowHeight
import com.nordavex.nerdypopcorn.settings.ClockPosition
import com.nordavex.nerdypopcorn.settings.ClockSize
import com.nordavex.nerdypopcorn.settings.CustomThemeColors
import com.nordavex.nerdypopcorn.settings.FocusHighlightStyle
import com.nordavex.nerdypopcorn.settings.FontSizePreference
import com.nordavex.nerdypopcorn.settings.ProgramCellSpacing
import com.nordavex.nerdypopcorn.settings.SelectionColor
import com.nordavex.nerdypopcorn.settings.ThemeAccentColor
import com.nordavex.nerdypopcorn.settings.ThemeSurfaceColor
import com.nordavex.nerdypopcorn.settings.ThemeTextColor
import com.nordavex.nerdypopcorn.settings.TransparencyLevel

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

data class AppearanceTokens(
    val palette: NerdyThemePalette,
    val colors: AppearanceColors,
    val typography: AppearanceTypography,
    val focus: FocusTokens,
    val guide: GuideAppearanceTokens,
    val clock: ClockTokens,
    val selectionColor: Color,
)

/**
 * Fallback for trees with no provider: default settings with the default systemInDarkTheme = true,
 * so such a tree gets dark-mode tokens. Because the local is static, providing a new value
 * recomposes the whole subtree below the provider.
 */
val LocalAppearanceTokens: ProvidableCompositionLocal<AppearanceTokens> = staticCompositionLocalOf {
    AppearanceSettings().toAppearanceTokens()
}

fun AppearanceSettings.toAppearanceTokens(systemInDarkTheme: Boolean = true): AppearanceTokens {
    val basePalette = resolveNerdyThemePalette(themeFamily, appearanceMode, systemInDarkTheme)
    // Accent first, custom colors second, so a custom focus color replaces the accent in
    // primaryFocused, focusRing, focusGlow, selectedRow, newBadge and hdBadge, while primary keeps
    // the accent.
    val paletteWithAccent = basePalette.withAccentColor(accentColor)
    val palette = paletteWithAccent.withCustomThemeColors(customThemeColors)
    // A custom focus swatch wins over the SelectionColor choice. Otherwise the enum is resolved
    // against the final palette, so SoftBlue follows an overridden selectedItem.
    val baseSelection = customThemeColors.focus.toColorOrNull() ?: selectionColor.toColor(palette)
    // applyTransparency replaces the alpha outright, discarding any alpha the palette color had; a
    // level of 20 percent gives alpha 0.8.
    val background = palette.background.applyTransparency(backgroundTransparency)
    val surface = palette.surface.applyTransparency(panelTransparency)
    val surfaceElevated = palette.surfaceElevated.applyTransparency(panelTransparency)
    val surfaceOverlay = palette.surfaceOverlay.applyTransparency(panelTransparency)
    // Same base color as surfaceElevated but with its own transparency level, so the info panel
    // can be more or less see-through than other panels.
    val infoPanel = palette.surfaceElevated.applyTransparency(infoPanelTransparency)
    val scale = fontSize.scale
    val rowHeight = rowHeightFor(channelRowHeight, guideDensity)
    return AppearanceTokens(
        palette = palette,
        colors = AppearanceColors(
            background = background,
            surface = surface,
            surfaceElevated = surfaceElevated,
            surfaceOverlay = surfaceOverlay,
            infoPanel = infoPanel,
            disabledSurface = palette.surfaceMutedDisabled(),
            primary = palette.primary,
            primaryFocused = palette.primaryFocused,
            primaryMuted = palette.primaryMuted,
            accent = palette.accent,
            primaryText = palette.textPrimary,
            secondaryText = palette.textSecondary,
            mutedText = palette.textMuted,
            focusedText = if (customThemeColors.focus == ThemeAccentColor.ThemeDefault) {
                // With no custom focus color, text contrast comes from the SelectionColor choice;
                // a custom swatch is instead judged by its luminance.
                palette.focusedTextForSelection(selectionColor)
            } else {
                baseSelection.focusedTextFor()
            },
            focusBackground = baseSelection,
            focusBorder = palette.focusRing,
            focusGlow = palette.focusGlow,
            border = palette.border,
            divider = palette.divider,
            sidebarBorder = palette.sidebarBorder,
            success = palette.success,
            warning = palette.warning,
            error = palette.danger,
            live = palette.live,
            newBadge = palette.newBadge,
            hdBadge = palette.hdBadge,
            hdrBadge = palette.hdrBadge,
            selectedRow = palette.selectedRow,
            selectedItem = palette.selectedItem,
            playerOverlay = palette.playerOverlay,
            scrim = palette.scrim
        ),
        typography = AppearanceTypography(scale = scale),
        focus = FocusTokens(
            style = focusHighlightStyle,
            focusedBorderWidth = when (focusHighlightStyle) {
                // SoftGlow gets the widest border (4 dp); Filled and Outline share 3 dp.
                FocusHighlightStyle.Filled -> 3.dp
                FocusHighlightStyle.Outline -> 3.dp
                FocusHighlightStyle.SoftGlow -> 4.dp
            },
            selectedBorderWidth = 2.dp
        ),
        guide = GuideAppearanceTokens(
            density = guideDensity,
            rowHeight = rowHeight,
            channelColumnWidth = guideDensity.channelWidth,
            programSlotWidth = guideDensity.programWidth,
            channelFontSize = (guideDensity.channelFontBase * scale).roundToInt().sp,
            programFontSize = (guideDensity.programFontBase * scale).roundToInt().sp,
            programCellSpacing = programCellSpacing.spacing
        ),
        clock = ClockTokens(
            visible = showFullscreenClock,
            position = clockPosition,
            alignment = clockPosition.alignment,
            fontSize = (clockSize.baseSp * scale).roundToInt().sp,
            alpha = 1f - (clockTransparency.percent / 100f)
        ),
        selectionColor = baseSelection
    )
}

private fun Color.applyTransparency(level: TransparencyLevel): Color {
    return copy(alpha = 1f - (level.percent / 100f))
}

/**
 * Maps each choice to a palette slot rather than a fixed color, so the selection follows theme and
 * custom overrides.
 */
private fun SelectionColor.toColor(palette: NerdyThemePalette): Color {
    return when (this) {
        SelectionColor.SoftBlue -> palette.selectedItem
        SelectionColor.SageGreen -> palette.accent
        SelectionColor.Cream -> palette.surfaceOverlay
        SelectionColor.White -> palette.textPrimary
    }
}

// Dark text on light selections, white text otherwise.
private fun Color.focusedTextFor(): Color {
    // The threshold is applied to the weighted channel sum from relativeLuminance: white (1.0) and
    // pure green (about 0.72) get the dark text, pure blue (about 0.07) gets white.
    return if (relativeLuminance() > 0.55f) {
        Color(0xFF101827)
    } else {
        Color.White
    }
}

/**
 * Light selections (Cream, White) use the palette background as text color; SageGreen and SoftBlue
 * use white.
 */
private fun NerdyThemePalette.focusedTextForSelection(selection: SelectionColor): Color {
    return when (selection) {
        SelectionColor.Cream,
        SelectionColor.White,
            -> background
        SelectionColor.SageGreen,
        SelectionColor.SoftBlue,
            -> Color.White
    }
}

private fun NerdyThemePalette.withAccentColor(accentColor: ThemeAccentColor): NerdyThemePalette {
    // ThemeDefault leaves the palette untouched; any other swatch fills the primary, focus and
    // badge slots with one opaque color.
    if (accentColor == ThemeAccentColor.ThemeDefault) return this
    val accent = Color(accentColor.swatchArgb)
    return copy(
        primary = accent,
        primaryFocused = accent,
        focusRing = accent,
        focusGlow = accent.copy(alpha = 0.72f),
        selectedRow = accent,
        newBadge = accent,
        hdBadge = accent
    )
}

private fun NerdyThemePalette.withCustomThemeColors(colors: CustomThemeColors): NerdyThemePalette {
    // Skips all copying when no custom color is set.
    if (!colors.hasOverrides) return this
    // A background override also flattens surface and surfaceElevated to the same color.
    var palette = colors.background.toColorOrNull()?.let { background ->
        copy(
            background = background,
            surface = background,
            surfaceElevated = background
        )
    } ?: this
    // Panel-derived slots are offsets from one swatch via shiftTone: +0.06 and +0.12 for raised
    // tones, negative deltas for accent and surfaceMuted, and border, divider and sidebarBorder
    // are shifted again from the raised tone.
    colors.panels.toColorOrNull()?.let { panels ->
        val raised = panels.shiftTone(0.06f)
        val raisedMore = panels.shiftTone(0.12f)
        // playerOverlay takes the new tone but keeps the current palette's overlay alpha so the
        // player stays see-through.
        palette = palette.copy(
            iris = panels,
            surfaceOverlay = raised,
            primaryMuted = raisedMore,
            accent = panels.shiftTone(-0.04f),
            surfaceMuted = panels.shiftTone(-0.09f),
            border = raised.shiftTone(0.08f),
            divider = raised.shiftTone(0.04f),
            sidebarBorder = raised.shiftTone(0.08f),
            selectedItem = raised,
            playerOverlay = raisedMore.copy(alpha = palette.playerOverlay.alpha)
        )
    }
    // Secondary and muted text reuse the override color at 82 and 66 percent alpha.
    colors.text.toColorOrNull()?.let { textPrimary ->
        palette = palette.copy(
            textPrimary = textPrimary,
            textSecondary = textPrimary.copy(alpha = 0.82f),
            textMuted = textPrimary.copy(alpha = 0.66f)
        )
    }
    // Without a focus override the palette is returned as is; with one, the same six focus and
    // badge slots as withAccentColor are replaced.
    val focus = colors.focus.toColorOrNull() ?: return palette
    return palette.copy(
        primaryFocused = focus,
        focusRing = focus,
        focusGlow = focus.copy(alpha = 0.72f),
        selectedRow = focus,
        newBadge = focus,
        hdBadge = focus
    )
}

private fun NerdyThemePalette.surfaceMutedDisabled(): Color {
    // Dark palettes dim surfaceElevated; light palettes dim primaryMuted.
    return if (dark) surfaceElevated.copy(alpha = 0.56f) else primaryMuted.copy(alpha = 0.72f)
}

// Positive delta moves toward the contrasting extreme, negative toward the opposite one.
private fun Color.shiftTone(delta: Float): Color {
    // Dark colors (luminance below 0.5) move toward white and light ones toward black. For a
    // near-black panel, +0.06 moves it 6 percent toward white, and -0.04 moves it 4 percent toward
    // black.
    val target = if (relativeLuminance() < 0.5f) Color.White else Color.Black
    // Deltas beyond plus or minus 1 are clamped, so a mix never overshoots the target.
    val amount = delta.coerceIn(-1f, 1f)
    return if (amount >= 0f) {
        mixWith(target, amount)
    } else {
        // A negative delta mixes toward the other extreme using the absolute amount.
        mixWith(if (target == Color.White) Color.Black else Color.White, -amount)
    }
}

/**
 * Per-channel linear interpolation, including alpha: amount 0 keeps the color and 1 yields other.
 * Mixing black toward white at 0.06 gives 0.06 in each color channel; a translucent color mixed
 * with opaque white or black also gains alpha.
 */
private fun Color.mixWith(other: Color, amount: Float): Color {
    return Color(
        red = red + ((other.red - red) * amount),
        green = green + ((other.green - green) * amount),
        blue = blue + ((other.blue - blue) * amount),
        alpha = alpha + ((other.alpha - alpha) * amount)
    )
}

private val ClockPosition.alignment: Alignment
    get() = when (this) {
        ClockPosition.TopLeft -> Alignment.TopStart
        ClockPosition.TopRight -> Alignment.TopEnd
        ClockPosition.BottomLeft -> Alignment.BottomStart
        ClockPosition.BottomRight -> Alignment.BottomEnd
    }

private val ClockSize.baseSp: Int
    get() = when (this) {
        ClockSize.Small -> 14
        ClockSize.Medium -> 16
        ClockSize.Large -> 19
    }

private val AppearanceGuideDensity.channelFontBase: Int
    get() = when (this) {
        AppearanceGuideDensity.Compact -> 12
        AppearanceGuideDensity.Comfortable -> 13
        AppearanceGuideDensity.Spacious -> 14
    }

private val AppearanceGuideDensity.programFontBase: Int
    get() = when (this) {
        AppearanceGuideDensity.Compact -> 11
        AppearanceGuideDensity.Comfortable -> 12
        AppearanceGuideDensity.Spacious -> 13
    }

private val AppearanceGuideDensity.channelWidth: Dp
    get() = when (this) {
        AppearanceGuideDensity.Compact -> 252.dp
        AppearanceGuideDensity.Comfortable -> 282.dp
        AppearanceGuideDensity.Spacious -> 316.dp
    }

private val AppearanceGuideDensity.programWidth: Dp
    get() = when (this) {
        AppearanceGuideDensity.Compact -> 152.dp
        AppearanceGuideDensity.Comfortable -> 188.dp
        AppearanceGuideDensity.Spacious -> 224.dp
    }

private val AppearanceGuideDensity.rowHeight: Dp
    get() = when (this) {
        AppearanceGuideDensity.Compact -> 52.dp
        AppearanceGuideDensity.Comfortable -> 64.dp
        AppearanceGuideDensity.Spacious -> 76.dp
    }

/**
 * One multiplier used for the guide channel and program fonts and the clock font.
 */
private val FontSizePreference.scale: Float
    get() = when (this) {
        FontSizePreference.Small -> 0.92f
        FontSizePreference.Medium -> 1.0f
        FontSizePreference.Large -> 1.1f
    }

private val ProgramCellSpacing.spacing: Dp
    get() = when (this) {
        ProgramCellSpacing.Tight -> 2.dp
        ProgramCellSpacing.Medium -> 3.dp
        ProgramCellSpacing.Wide -> 4.dp
    }

/**
 * An explicit row height ignores density; only MatchGuideDensity follows the density's row height,
 * so Compact density can still get 76 dp rows.
 */
private fun rowHeightFor(height: ChannelRowHeight, density: AppearanceGuideDensity): Dp {
    return when (height) {
        ChannelRowHeight.MatchGuideDensity -> density.rowHeight
        ChannelRowHeight.Compact -> 52.dp
        ChannelRowHeight.Comfortable -> 64.dp
        ChannelRowHeight.Spacious -> 76.dp
    }
}

/**
 * ThemeDefault maps to null, meaning no override, so callers can fall back with ?: or skip a let
 * block.
 */
private fun ThemeSurfaceColor.toColorOrNull(): Color? {
    return if (this == ThemeSurfaceColor.ThemeDefault) null else Color(swatchArgb)
}

private fun ThemeTextColor.toColorOrNull(): Color? {
    return if (this == ThemeTextColor.ThemeDefault) null else Color(swatchArgb)
}

private fun ThemeAccentColor.toColorOrNull(): Color? {
    return if (this == ThemeAccentColor.ThemeDefault) null else Color(swatchArgb)
}

/**
 * Rec. 709 weights applied directly to the stored channel values; they sum to 1, so channels in
 * 0..1 give a result in 0..1.
 */
private fun Color.relativeLuminance(): Float {
    return 0.2126f * red + 0.7152f * green + 0.0722f * blue
}
