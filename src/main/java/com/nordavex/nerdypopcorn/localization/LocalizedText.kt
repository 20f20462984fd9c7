/*
 * Renders UI text in the app language by translating English strings through UiTranslationCatalog.
 * currentAppLocale reads the first locale from the Compose configuration, falling back to the JVM
 * default when that slot is null. localizedUiText maps its tag to an AppLanguage and memoizes the
 * lookup. LocalizedText forwards every Text parameter unchanged except the string. Because the
 * configuration is a composition local, a locale change recomposes callers, which then get the new
 * translation.
 */
package com.nordavex.nerdypopcorn.localization

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import java.util.Locale

/**
 * The locale the UI is shown in: the first locale of the current configuration.
 */
@Composable
fun currentAppLocale(): Locale = LocalConfiguration.current.locales[0] ?: Locale.getDefault()

/**
 * English UI text in the app language; a language without a catalog, or a phrase the catalog
 * lacks, keeps the English text.
 */
@Composable
fun localizedUiText(english: String): String {
    // Read during composition because the lookup needs a Context, and composition locals cannot be
    // read inside remember's calculation.
    val context = LocalContext.current
    // A tag that AppLanguage does not recognise falls back to English.
    val language = AppLanguage.fromLanguageTag(currentAppLocale().toLanguageTag()) ?: AppLanguage.English
    // Keyed on the text and the language only, so the lookup runs again after either changes but
    // not on ordinary recomposition.
    return remember(english, language) { UiTranslationCatalog.translate(context, language, english) }
}

/**
 * Material Text whose English text is translated through the UI catalog first.
 */
@Composable
fun LocalizedText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
) {
    // Only the text is replaced; every other argument, including style defaulting to
    // LocalTextStyle, passes through as given.
    Text(
        text = localizedUiText(text),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}
