/*
 * Compose overlays that show live TV details over playback: the channel logo or a fallback label
 * with the channel name, the current programme's title, time range, progress bar and minutes left,
 * and optionally a description, the next programme, the current date and time, and stream badges.
 * FullScreenLiveTvInfoOverlay is the entry point. When live is true it hands off to
 * ExpandedLiveTvInfoPanel. Otherwise it builds a compact panel whose height is worked out before
 * layout, by measuring the description with the same text style that LiveProgramDescription later
 * draws with. Every section reads design tokens from LocalNerdyTvDesign, and progress and minutes
 * left come from the private helpers at the end, using the programme's epoch millis and the
 * caller's now.
 */
package com.nordavex.nerdypopcorn.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.coerceAtLeast
import androidx.compose.ui.unit.coerceIn
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.Channel
import com.nordavex.nerdypopcorn.domain.EpgProgram
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.localization.currentAppLocale
import com.nordavex.nerdypopcorn.ui.channel.ChannelPresentationKt.LocalChannelPresentation
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.text.formatProgramDescriptionForDisplay
import com.nordavex.nerdypopcorn.ui.theme.LocalNerdyTvDesign
import com.nordavex.nerdypopcorn.ui.time.rememberAppTimeFormatter
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Three-column panel with weights 0.18, 0.57 and 0.25, which add up to the full row. It has no
 * measured height of its own and relies on its caller to size it; FullScreenLiveTvInfoOverlay
 * passes a fixed 164dp. When program is null, every programme line falls back to a placeholder
 * string instead of being dropped, so the layout keeps its shape.
 */
@Composable
fun ExpandedLiveTvInfoPanel(
    channel: Channel,
    channelDisplayName: String,
    title: String?,
    timeText: String?,
    program: EpgProgram?,
    nextProgram: EpgProgram?,
    now: Long,
    streamBadges: List<String>,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val locale = currentAppLocale()
    val timeFormatter = rememberAppTimeFormatter(locale = locale)
    // The formatter is remembered per locale, so it is rebuilt only when the app locale changes.
    // It gives an abbreviated weekday, an abbreviated month and the day number.
    val dateFormatter = remember(locale) { SimpleDateFormat("EEE, MMM d", locale) }
    // progress and remaining are both null exactly when program is null, so the progress bar and
    // the minutes label appear or disappear together.
    val progress = program?.let { progressPercent(it, now) }
    val remaining = program?.let { remainingMinutes(it, now) }
    // The fallback covers two cases: a missing description, and one the formatter turns into a
    // blank or null string.
    val descriptionText = program?.description
        ?.let { formatProgramDescriptionForDisplay(it) }
        ?.takeIf { it.isNotBlank() }
        ?: "No programme description available."
    NerdyOverlayPanel(modifier, PaddingValues(horizontal = 16.dp, vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.Top
        ) {
            // fillMaxHeight lets the identity column stretch to the Row's height, which is set by
            // the tallest column because the Row uses Alignment.Top.
            ChannelIdentitySection(channel, channelDisplayName, Modifier.weight(0.18f).fillMaxHeight())
            Column(
                modifier = Modifier.weight(0.57f),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                LocalizedText(
                    program?.title ?: "No program information available",
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LocalizedText(
                        program?.let { timeRange(it, timeFormatter) } ?: "Schedule unavailable",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.action,
                        maxLines = 1
                    )
                    // The bar gets a fixed 80dp so the time range and the minutes label keep
                    // stable positions as progress changes.
                    progress?.let { ProgramProgressBar(it, Modifier.width(80.dp)) }
                    remaining?.let {
                        LocalizedText(
                            "$it min",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.action,
                            maxLines = 1
                        )
                    }
                }
                LocalizedText(
                    descriptionText,
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.action,
                    lineHeight = tokens.typography.action * 1.22f,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 4
                )
                LocalizedText(
                    nextProgram?.let { "Next  ${timeRange(it, timeFormatter)}  ${it.title}" }
                        ?: "Next programme information unavailable",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.action,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Column(
                modifier = Modifier.weight(0.25f),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.End
            ) {
                LocalizedText(
                    "${dateFormatter.format(Date(now))}, ${timeFormatter.format(Date(now))}",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.rowTitle,
                    maxLines = 1
                )
                RightMetadataSection(title, timeText, streamBadges, Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * When live is true, the call is delegated to the expanded panel with a fixed 0.875 width and
 * 164dp height, and the function returns early, so none of the compact layout below is composed.
 * Otherwise it draws a panel at 0.9 width, made of a 62dp header row and an optional description
 * of up to six lines, and it sets the panel's height from the description's measured size.
 */
@Composable
fun FullScreenLiveTvInfoOverlay(
    channel: Channel,
    channelDisplayName: String,
    title: String?,
    timeText: String?,
    program: EpgProgram?,
    nextProgram: EpgProgram? = null,
    live: Boolean = false,
    now: Long,
    streamBadges: List<String>,
    modifier: Modifier = Modifier
) {
    if (live) {
        ExpandedLiveTvInfoPanel(
            channel,
            channelDisplayName,
            title,
            timeText,
            program,
            nextProgram,
            now,
            streamBadges,
            modifier.fillMaxWidth(0.875f).height(164.dp)
        )
        return
    }
    val tokens = LocalNerdyTvDesign.current
    val timeFormatter = rememberAppTimeFormatter(locale = currentAppLocale())
    val progress = program?.let { progressPercent(it, now) }
    val remaining = program?.let { remainingMinutes(it, now) }
    val configuration = LocalConfiguration.current
    val descriptionMaxLines = 6
    // Mirrors the panel's fillMaxWidth(0.9f) minus its 18dp horizontal padding on each side. For
    // example, a 960dp screen gives 864 - 36 = 828dp. This matches the description's real width
    // only when the panel's parent spans the full screen width. The coerceAtLeast keeps the width
    // at least 1dp, so it is never zero or negative on very narrow screens.
    val descriptionWidth = (configuration.screenWidthDp.dp * 0.9f - 36.dp).coerceAtLeast(1.dp)
    // maxLines must match the value passed to LiveProgramDescription. If they differ, the measured
    // height and the drawn text no longer agree, and the text is clipped or leaves empty space.
    val descriptionHeight = rememberLiveProgramDescriptionHeight(
        program = program,
        maxWidth = descriptionWidth,
        maxLines = descriptionMaxLines
    )
    // Header row, spacing, measured description and vertical padding, kept within bounds.
    val targetHeight = descriptionHeight?.let { height ->
        (62.dp + 10.dp + height + 24.dp).coerceIn(128.dp, 236.dp)
    } ?: 104.dp
    NerdyOverlayPanel(
        modifier
            .fillMaxWidth(0.9f)
            .height(targetHeight),
        PaddingValues(horizontal = 18.dp, vertical = 12.dp)
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().height(62.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                ChannelIdentitySection(channel, channelDisplayName, Modifier.weight(0.26f))
                ProgramInfoSection(program, now, progress, remaining, timeFormatter, Modifier.weight(0.5f))
                // The fixed 220dp width keeps the metadata column from being squeezed by the
                // weighted sections beside it; those sections share whatever width is left.
                RightMetadataSection(title, timeText, streamBadges, Modifier.width(220.dp))
            }
            // It draws nothing when the formatted description is null, which matches the 104dp
            // height chosen above for that case.
            LiveProgramDescription(
                program = program,
                maxLines = descriptionMaxLines,
                modifier = Modifier.fillMaxWidth()
            )
        }
    }
}

/**
 * Same three-column idea as ExpandedLiveTvInfoPanel, with weights 0.18, 0.52 and 0.3, but it has
 * no description line and centers the columns vertically. The next-programme line shows the time
 * range and title without a "Next" prefix.
 */
@Composable
fun RedesignedLiveTvInfoPanel(
    channel: Channel,
    channelDisplayName: String,
    title: String?,
    timeText: String?,
    program: EpgProgram?,
    nextProgram: EpgProgram?,
    now: Long,
    streamBadges: List<String>,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val locale = currentAppLocale()
    val timeFormatter = rememberAppTimeFormatter(locale = locale)
    val dateFormatter = remember(locale) { SimpleDateFormat("EEE, MMM d", locale) }
    val progress = program?.let { progressPercent(it, now) }
    val remaining = program?.let { remainingMinutes(it, now) }
    NerdyOverlayPanel(modifier, PaddingValues(horizontal = 16.dp, vertical = 12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(18.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            ChannelIdentitySection(channel, channelDisplayName, Modifier.weight(0.18f))
            Column(
                modifier = Modifier.weight(0.52f),
                verticalArrangement = Arrangement.spacedBy(7.dp)
            ) {
                LocalizedText(
                    program?.title ?: "No program information available",
                    color = tokens.colors.primaryText,
                    fontSize = tokens.typography.sectionTitle,
                    fontWeight = FontWeight.ExtraBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(11.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    LocalizedText(
                        program?.let { timeRange(it, timeFormatter) } ?: "Schedule unavailable",
                        color = tokens.colors.secondaryText,
                        fontSize = tokens.typography.action,
                        maxLines = 1
                    )
                    progress?.let { ProgramProgressBar(it, Modifier.width(80.dp)) }
                    remaining?.let {
                        LocalizedText(
                            "$it min",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.action,
                            maxLines = 1
                        )
                    }
                }
                LocalizedText(
                    nextProgram?.let { "${timeRange(it, timeFormatter)}  ${it.title}" }
                        ?: "Next programme information unavailable",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.action,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            Column(
                modifier = Modifier.weight(0.3f),
                verticalArrangement = Arrangement.spacedBy(9.dp),
                horizontalAlignment = Alignment.End
            ) {
                LocalizedText(
                    "${dateFormatter.format(Date(now))}, ${timeFormatter.format(Date(now))}",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.rowTitle,
                    maxLines = 1
                )
                RightMetadataSection(title, timeText, streamBadges, Modifier.fillMaxWidth())
            }
        }
    }
}

@Composable
private fun ChannelIdentitySection(channel: Channel, channelDisplayName: String, modifier: Modifier = Modifier) {
    val tokens = LocalNerdyTvDesign.current
    // The logo URL and the fallback label both come from the channel presentation state in the
    // composition, not from Channel directly.
    val presentationState = LocalChannelPresentation.current
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        ChannelLogo(presentationState.logoUrl(channel), presentationState.missingLogoLabel(channelDisplayName))
        LocalizedText(
            channelDisplayName.ifBlank { channel.name },
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.rowTitle,
            fontWeight = FontWeight.Bold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Composable
private fun ChannelLogo(logoUrl: String?, missingLogoLabel: String?) {
    val tokens = LocalNerdyTvDesign.current
    // The state starts at null and is keyed on logoUrl, so a URL change restarts the load. Until
    // the load finishes, or if it fails, the fallback label is shown. A null or blank URL skips
    // the load entirely and leaves the bitmap null.
    val bitmap by produceState<Bitmap?>(null, logoUrl) {
        value = logoUrl?.takeIf { it.isNotBlank() }?.let { loadOverlayLogoBitmap(it) }
    }
    Box(
        modifier = Modifier
            .size(46.dp, 32.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(tokens.colors.surfaceStrong.copy(alpha = 0.68f))
            .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.28f), RoundedCornerShape(6.dp)),
        contentAlignment = Alignment.Center
    ) {
        // Copying the delegated state into a local val lets the null check smart-cast it for the
        // Image call.
        val loadedBitmap = bitmap
        if (loadedBitmap != null) {
            Image(
                bitmap = loadedBitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().fillMaxHeight().padding(4.dp),
                contentScale = ContentScale.Fit
            )
        } else if (missingLogoLabel != null) {
            LocalizedText(
                missingLogoLabel,
                color = tokens.colors.primaryText,
                fontSize = tokens.typography.metadata,
                fontWeight = FontWeight.ExtraBold,
                maxLines = 1
            )
        }
    }
}

/**
 * Delegates to SafeImageLoader with fixed arguments; a null result leaves ChannelLogo on its
 * fallback.
 */
private suspend fun loadOverlayLogoBitmap(src: String): Bitmap? {
    return SafeImageLoader.load(src, 96, 64, 2000)
}

/**
 * The time row is shown only when program, progress and remaining are all non-null.
 * FullScreenLiveTvInfoOverlay derives all three from the same program, so the row appears whenever
 * a program exists.
 */
@Composable
private fun ProgramInfoSection(
    program: EpgProgram?,
    now: Long,
    progress: Float?,
    remaining: Long?,
    timeFormatter: SimpleDateFormat,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(7.dp)) {
        LocalizedText(
            program?.title ?: "No program information available",
            color = tokens.colors.primaryText,
            fontSize = tokens.typography.sectionTitle,
            fontWeight = FontWeight.ExtraBold,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        if (program != null && progress != null && remaining != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Builds the same string as timeRange, inline.
                LocalizedText(
                    "${timeFormatter.format(Date(program.startsAtEpochMillis))} - ${timeFormatter.format(Date(program.endsAtEpochMillis))}",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.action,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                ProgramProgressBar(progress, Modifier.width(86.dp))
                LocalizedText(
                    "$remaining min",
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.action,
                    maxLines = 1
                )
            }
        }
    }
}

/**
 * The formatter receives the raw nullable description, and a null result means nothing is
 * composed. Its font size and line height must stay the same as those in
 * rememberLiveProgramDescriptionHeight, or the panel's precomputed height will be wrong.
 */
@Composable
fun LiveProgramDescription(
    program: EpgProgram?,
    maxLines: Int,
    modifier: Modifier = Modifier
) {
    val tokens = LocalNerdyTvDesign.current
    val text = formatProgramDescriptionForDisplay(program?.description)
    if (text != null) {
        LocalizedText(
            text = text,
            modifier = modifier,
            color = tokens.colors.secondaryText,
            fontSize = tokens.typography.body,
            lineHeight = tokens.typography.body * 1.22f,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines
        )
    }
}

// Measures the formatted description with the body text metrics to size the overlay.
@Composable
fun rememberLiveProgramDescriptionHeight(
    program: EpgProgram?,
    maxWidth: Dp,
    maxLines: Int
): Dp? {
    val tokens = LocalNerdyTvDesign.current
    // Formatting is redone only when the description text changes, not on every recomposition.
    val description = remember(program?.description) {
        formatProgramDescriptionForDisplay(program?.description)
    }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    // The keys are everything that affects the measurement: the text, width, line limit, body font
    // size and density. Any change among them triggers a new measurement. When the description
    // formats to null, the result is null, and the caller then uses its fixed 104dp height.
    return remember(description, maxWidth, maxLines, tokens.typography.body, density) {
        description?.let {
            // With maxLines and Ellipsis set, the measured height is capped at maxLines lines.
            // Long descriptions therefore report the truncated height that is actually drawn.
            val layoutResult = textMeasurer.measure(
                text = AnnotatedString(it),
                style = TextStyle(
                    fontSize = tokens.typography.body,
                    lineHeight = tokens.typography.body * 1.22f
                ),
                overflow = TextOverflow.Ellipsis,
                softWrap = true,
                maxLines = maxLines,
                constraints = Constraints(maxWidth = with(density) { maxWidth.roundToPx() })
            )
            // The layout height comes back in pixels and is converted to dp with the same density
            // that was used to turn the width into pixels.
            with(density) { layoutResult.size.height.toDp() }
        }
    }
}

/**
 * A 4dp track in the border color, with an inner fill in the focus color whose width fraction is
 * progress. The fraction is clamped to 0..1 again here, so values from other callers cannot
 * overflow the track.
 */
@Composable
private fun ProgramProgressBar(progress: Float, modifier: Modifier = Modifier) {
    val tokens = LocalNerdyTvDesign.current
    Box(
        modifier = modifier
            .height(4.dp)
            .clip(RoundedCornerShape(3.dp))
            .background(tokens.colors.border)
    ) {
        Box(
            Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .background(tokens.colors.focusBorder)
        )
    }
}

@Composable
private fun RightMetadataSection(title: String?, timeText: String?, streamBadges: List<String>, modifier: Modifier = Modifier) {
    val tokens = LocalNerdyTvDesign.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.End
    ) {
        // Blank or null parts are dropped before joining. A title and a time text give "title /
        // time", only one of them gives that one alone, and neither gives an empty string, which
        // hides the line.
        val meta = listOfNotNull(title?.takeIf { it.isNotBlank() }, timeText?.takeIf { it.isNotBlank() }).joinToString(separator = " / ")
        if (meta.isNotBlank()) {
            LocalizedText(
                meta,
                color = tokens.colors.secondaryText,
                fontSize = tokens.typography.metadata,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // Badges sit in one unwrapped Row in list order. There is no overflow handling, so a long
        // list can run past the column's width.
        if (streamBadges.isNotEmpty()) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                streamBadges.forEach { StreamBadge(it) }
            }
        }
    }
}

@Composable
private fun StreamBadge(text: String) {
    val tokens = LocalNerdyTvDesign.current
    LocalizedText(
        text = text,
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp))
            .background(tokens.colors.surfaceStrong.copy(alpha = 0.72f))
            .border(1.dp, tokens.colors.focusBorder.copy(alpha = 0.28f), RoundedCornerShape(14.dp))
            .padding(horizontal = 7.dp, vertical = 5.dp),
        color = tokens.colors.primaryText,
        fontSize = tokens.typography.metadata,
        fontWeight = FontWeight.Bold,
        maxLines = 1
    )
}

/**
 * The total duration is clamped to at least 1ms, so a programme with equal or reversed times does
 * not divide by zero. For example, a programme from 0 to 3,600,000ms gives 900,000 / 3,600,000 =
 * 0.25 when now is 900,000. A now before the start clamps to 0, and a now after the end clamps to
 * 1.
 */
private fun progressPercent(program: EpgProgram, now: Long): Float {
    val total = (program.endsAtEpochMillis - program.startsAtEpochMillis).coerceAtLeast(1)
    return ((now - program.startsAtEpochMillis).toFloat() / total).coerceIn(0f, 1f)
}

/**
 * Integer division rounds down: 150,000ms left gives 2, not 2.5. Anything under a minute, or a
 * time past the end (which is first clamped to 0), is raised to 1, so the result is never below 1.
 */
private fun remainingMinutes(program: EpgProgram, now: Long): Long =
    ((program.endsAtEpochMillis - now).coerceAtLeast(0) / 60_000).coerceAtLeast(1)

/**
 * Both ends use the caller's formatter, so the range follows the app's locale and time format.
 */
private fun timeRange(program: EpgProgram, timeFormatter: SimpleDateFormat): String =
    "${timeFormatter.format(Date(program.startsAtEpochMillis))} - ${timeFormatter.format(Date(program.endsAtEpochMillis))}"
