/*
 * Renders one SportsEventGroup as sports spotlight card faces in Jetpack Compose: a standard card,
 * a match-centre variant, a compact card and a hero panel. Pure helper functions at the top turn
 * raw event fields into display strings, such as the score, the period, matchup names, the league
 * label and the channel label. Each composable calls those helpers directly during composition and
 * keeps no shared state beyond the logo's loaded bitmap. All text goes through SportsSpotlightText
 * and all images through SportsSpotlightLogo, which reads the SafeImageLoader cache first and
 * calls the loader only when nothing is cached.
 */
package com.nordavex.nerdypopcorn.ui.screens

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale

/**
 * Case-insensitive separator between two side names, which must have whitespace on both sides. It
 * matches "vs", "vs.", "versus", "v", "at" or "@", so "Leeds v Hull" splits but "Leeds@Hull" does
 * not.
 */
private val spotlightMatchSeparator =
    Regex("""(?i)\s+(?:vs\.?|versus|v|at|@)\s+""")

/**
 * Matches a bare season string such as "2024", "2024-25", "2024 – 2025" or "2024/25". It is used
 * with matches(), so the whole league text must be a season for the league to be rejected.
 */
private val spotlightSeasonOnly =
    Regex("""\d{4}(?:\s*[-–/]\s*\d{2,4})?""")

/**
 * Joins two scores with an en dash, giving "2 – 1" for "2" and "1". A score of "0" is not blank,
 * so a 0–0 game still gets a label.
 */
internal fun sportsSpotlightScore(
    home: String,
    away: String,
): String? =
    if (home.isNotBlank() && away.isNotBlank()) {
        "$home – $away"
    } else {
        // A null result when either side is blank lets callers chain their own fallback with the
        // Elvis operator.
        null
    }

/**
 * Builds a "phase · detail" line from a status and a period string. For example, sport "Soccer",
 * status "2H" and period "67'" give minute 67, phase "Second half" and the result "Second half ·
 * 67 min". Status "Q3" with period "8:12" gives "Third quarter · 8:12". Returns null when both
 * parts come out empty.
 */
internal fun sportsSpotlightPeriodLabel(
    sport: String,
    status: String?,
    period: String?,
): String? {
    // A null period is treated as empty, so the minute parse and the display branch below see ""
    // and produce nothing.
    val value = period.orEmpty().trim()
    // This is a substring test on the lowercased sport, so any sport text that contains one of
    // these words takes the minute path.
    val isSoccer =
        "soccer" in sport.lowercase() ||
            "football" in sport.lowercase() ||
            "futsal" in sport.lowercase()
    // Minute counters like 67' are only meaningful for football-style sports.
    val minute = value.removeSuffix("'").removeSuffix("’").toIntOrNull()?.takeIf {
        // Minutes outside 0..180 are dropped, so a period of "200" is not read as a minute and
        // falls through to the raw display branch instead.
        isSoccer && (it in 0..180)
    }
    // The status-derived phase is discarded when the status text equals the period text. With
    // status "Q3" and period "Q3", the phase is null and the display shows "Q3" only once rather
    // than "Third quarter · Q3".
    val statusPhase = sportsSpotlightPeriodLabelNormalizedStatus(status)
        ?.takeUnless { status != null && status.isNotBlank() && status.trim().equals(value, ignoreCase = true) }
    // An explicit status phase wins over one inferred from the minute. With status "HT" and period
    // "44", the result is "Half-time · 44 min", not "First half".
    val phase = when {
        statusPhase != null -> statusPhase
        minute != null -> when {
            minute <= 45 -> "First half"
            minute <= 90 -> "Second half"
            else -> "Extra time"
        }
        else -> null
    }
    // The raw period is shown only when normalizing it would not just repeat the phase. With
    // status "Halftime" and period "HT", both normalize to "Half-time", so the display is empty
    // and the result is "Half-time".
    val display = when {
        minute != null -> "$minute min"
        value.isNotBlank() && sportsSpotlightPeriodLabelNormalizedStatus(value) != phase -> value
        else -> ""
    }
    // Either part may be missing; with both missing, the joined string is empty and takeIf turns
    // it into null.
    return listOfNotNull(phase, display.ifEmpty { null })
        .joinToString(" · ")
        .takeIf { it.isNotBlank() }
}

/**
 * Maps common status spellings to one English label after trimming and lowercasing. Statuses that
 * only mean "running", such as live or in progress, and blank statuses return null, so no phase is
 * shown for them. Anything unrecognized is returned trimmed with its first character title-cased,
 * so "penalties" becomes "Penalties". A null status falls through to the else branch and stays
 * null.
 */
private fun sportsSpotlightPeriodLabelNormalizedStatus(status: String?): String? =
    when (status?.trim()?.lowercase()) {
        "", "started", "live", "in progress", "in play", "in-play" -> null
        "half time", "half-time", "halftime", "ht" -> "Half-time"
        "2h", "2nd half", "second half" -> "Second half"
        "1h", "1st half", "first half" -> "First half"
        "et", "extra time" -> "Extra time"
        "q1", "1st quarter", "first quarter" -> "First quarter"
        "q2", "2nd quarter", "second quarter" -> "Second quarter"
        "q3", "3rd quarter", "third quarter" -> "Third quarter"
        "q4", "4th quarter", "fourth quarter" -> "Fourth quarter"
        else -> status?.trim()?.replaceFirstChar { character ->
            character.titlecase()
        }
    }

/**
 * Returns trimmed home and away names that are both non-empty, or null.
 */
internal fun sportsSpotlightMatchupNames(
    home: String,
    away: String,
    title: String,
): Pair<String, String>? {
    // Explicit team fields always win; the title is consulted only when at least one of them is
    // blank.
    if (home.isNotBlank() && away.isNotBlank()) {
        return home.trim() to away.trim()
    }
    // Fall back to splitting titles such as "Home vs Away" for the missing side.
    val match = spotlightMatchSeparator.find(title) ?: return null
    // Only the first separator counts. With an empty home and the title "Lakers at Celtics", home
    // comes from the text before " at ", giving "Lakers", and an explicit away field keeps its
    // value.
    val homeName = (if (home.isNotBlank()) home else title.substring(0, match.range.first)).trim()
    val awayName = (if (away.isNotBlank()) away else title.substring(match.range.last + 1)).trim()
    // A title such as "vs Chelsea" leaves an empty side, so the result is null and callers switch
    // to their title-only layout.
    return if (homeName.isNotEmpty() && awayName.isNotEmpty()) homeName to awayName else null
}

/**
 * Prefers the league name unless it is blank or just a season. Otherwise it uses the sport with
 * its first letter title-cased, and "Sports" when the sport is blank as well.
 */
internal fun sportsSpotlightLeagueLabel(
    league: String?,
    sport: String,
): String {
    val explicit = league
        ?.trim()
        ?.takeUnless { it.isEmpty() || spotlightSeasonOnly.matches(it) }
    // Return the league text as given, apart from trimming. Only the fallback is title-cased.
    if (explicit != null) return explicit
    return sport.ifBlank { "Sports" }.replaceFirstChar { it.titlecase() }
}

/**
 * A null count means the number is not known, which is different from zero. Zero and negative
 * counts both read as having no channels.
 */
internal fun sportsSpotlightChannelLabel(count: Int?): String =
    when {
        count == null -> "View channel options"
        count <= 0 -> "No matching channels"
        count == 1 -> "1 channel available"
        else -> "$count channels available"
    }

/**
 * Standard spotlight card: a league header, then either a two-team row or a title row, then a
 * footer with the time and channel info. A null matchup becomes a pair of empty strings, so
 * hasMatchup is false exactly when sportsSpotlightMatchupNames finds no pair.
 */
@Composable
internal fun SportsSpotlightCardContent(
    event: SportsEventGroup,
    timeLabel: String,
    channelCount: Int?,
    bestWatchLabel: String?,
    showMetadata: Boolean = false,
) {
    // With showMetadata set, the match-centre layout replaces this one completely.
    if (showMetadata) {
        SportsSpotlightMatchCentreContent(event, timeLabel, channelCount, bestWatchLabel)
        return
    }
    val colors = LocalAppearanceTokens.current.colors
    val (home, away) = sportsSpotlightMatchupNames(
        event.homeTeam,
        event.awayTeam,
        event.title,
    ) ?: ("" to "")
    val hasMatchup = home.isNotBlank() && away.isNotBlank()
    // The centre slot shows the score first, then the kickoff time, then "vs", so before a game
    // starts the time sits between the teams.
    val centerLabel = sportsSpotlightScore(event.homeScore, event.awayScore)
        ?: timeLabel.takeUnless { it.isBlank() }
        ?: "vs"
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 10.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        // League logo and name on the left and the status badge on the right. The weighted middle
        // column takes up the spare width.
        Row(verticalAlignment = Alignment.CenterVertically) {
            SportsSpotlightLogo(
                event.leagueLogoUrl,
                sportsSpotlightLeagueLabel(event.league, event.sport),
                21.dp,
            )
            // The league label falls back to the sport, so when the league is a bare season both
            // of these lines can show the same word.
            Column(Modifier.weight(1f).padding(horizontal = 6.dp)) {
                SportsSpotlightText(
                    sportsSpotlightLeagueLabel(event.league, event.sport),
                    8,
                    true,
                )
                SportsSpotlightText(
                    event.sport.replaceFirstChar { it.titlecase() },
                    7,
                    color = colors.mutedText,
                )
            }
            SportsSpotlightBadge(event.status)
        }
        if (hasMatchup) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    SportsSpotlightLogo(event.homeTeamLogoUrl, home, 30.dp)
                    SportsSpotlightText(home, 8, true, textAlign = TextAlign.Center)
                }
                // A fixed 74dp centre column keeps the score in the same place whatever the
                // lengths of the team names on either side.
                Column(
                    modifier = Modifier.width(74.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    SportsSpotlightText(centerLabel, 15, true, colors.accent, textAlign = TextAlign.Center)
                    // Progress text is hidden when it would repeat the centre label exactly.
                    val progress = event.scoreProgress
                        ?.takeUnless { it.isBlank() || it == centerLabel }
                    if (progress != null) {
                        SportsSpotlightText(
                            progress,
                            7,
                            color = colors.secondaryText,
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                Column(
                    modifier = Modifier.weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    SportsSpotlightLogo(event.awayTeamLogoUrl, away, 30.dp)
                    SportsSpotlightText(away, 8, true, textAlign = TextAlign.Center)
                }
            }
        } else {
            // Title-only fallback for events with no two-sided matchup. The home logo is used
            // first, then the league logo.
            Row(verticalAlignment = Alignment.CenterVertically) {
                SportsSpotlightLogo(
                    event.homeTeamLogoUrl ?: event.leagueLogoUrl,
                    event.title,
                    30.dp,
                )
                SportsSpotlightText(
                    event.title,
                    10,
                    true,
                    modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                    maxLines = 2,
                )
                // The time is shown unconditionally here, even when it is blank.
                SportsSpotlightText(timeLabel, 9, true, colors.accent)
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The time is left out of the footer when it already fills the centre slot. A
            // bestWatchLabel replaces the channel-count text entirely.
            SportsSpotlightText(
                listOfNotNull(
                    timeLabel.takeIf { it.isNotBlank() && it != centerLabel },
                    bestWatchLabel ?: sportsSpotlightChannelLabel(channelCount),
                ).joinToString(" · "),
                8,
                color = colors.secondaryText,
                modifier = Modifier.weight(1f),
            )
            SportsSpotlightText("›", 13, true, colors.accent)
        }
    }
}

/**
 * Larger match-centre layout. It differs from the standard card in three ways: the centre shows
 * the score or "VS" and never the time, a period line is added under it, and a divider separates
 * the body from the footer.
 */
@Composable
private fun SportsSpotlightMatchCentreContent(
    event: SportsEventGroup,
    timeLabel: String,
    channelCount: Int?,
    bestWatchLabel: String?,
) {
    val colors = LocalAppearanceTokens.current.colors
    val leagueLabel = sportsSpotlightLeagueLabel(event.league, event.sport)
    val matchup = sportsSpotlightMatchupNames(
        event.homeTeam,
        event.awayTeam,
        event.title,
    )
    // The time is not used as a fallback here, because the footer always shows it.
    val centerLabel = sportsSpotlightScore(event.homeScore, event.awayScore) ?: "VS"
    // When no period can be derived, a status of "live" (any case) still produces "Live now";
    // otherwise there is no period line.
    val periodLabel = sportsSpotlightPeriodLabel(event.sport, event.scoreStatus, event.scoreProgress)
        ?: if (event.status.equals("live", ignoreCase = true)) "Live now" else null
    val channelText = bestWatchLabel ?: sportsSpotlightChannelLabel(channelCount)
    Column(modifier = Modifier.fillMaxSize()) {
        // This header row is not weighted, so it keeps its natural height above the body.
        Row(
            modifier = Modifier.fillMaxWidth().padding(start = 14.dp, top = 10.dp, end = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SportsSpotlightLogo(event.leagueLogoUrl, leagueLabel, 27.dp)
            Column(Modifier.weight(1f).padding(horizontal = 8.dp)) {
                SportsSpotlightText(leagueLabel.uppercase(Locale.ROOT), 10, true)
                SportsSpotlightText(
                    event.sport.replaceFirstChar { it.titlecase() },
                    8,
                    color = colors.secondaryText,
                )
            }
            SportsSpotlightBadge(event.status)
        }
        if (matchup != null) {
            // weight(1f) gives the team row all the height left between the header and the
            // divider, and it is centred vertically within it.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 12.dp, vertical = 1.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SportsMatchCentreTeam(matchup.first, event.homeTeamLogoUrl, Modifier.weight(1f))
                // The centre column is fixed at 82dp and bottom-arranged, so the score and period
                // stack stays the same width across events.
                Column(
                    modifier = Modifier.width(82.dp),
                    verticalArrangement = Arrangement.Bottom,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    SportsSpotlightText(centerLabel, 24, true, textAlign = TextAlign.Center)
                    if (periodLabel != null) {
                        SportsSpotlightText(
                            periodLabel,
                            9,
                            color = colors.secondaryText,
                            modifier = Modifier.padding(top = 2.dp),
                            textAlign = TextAlign.Center,
                        )
                    }
                }
                SportsMatchCentreTeam(matchup.second, event.awayTeamLogoUrl, Modifier.weight(1f))
            }
        } else {
            // Title fallback. It keeps the same weighted height as the matchup row, so the divider
            // and footer do not move between the two layouts.
            Row(
                modifier = Modifier.fillMaxWidth().weight(1f).padding(horizontal = 12.dp, vertical = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SportsSpotlightLogo(
                    event.homeTeamLogoUrl ?: event.leagueLogoUrl,
                    event.title,
                    43.dp,
                )
                Column(Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    SportsSpotlightText(event.title, 12, true, maxLines = 2)
                    if (periodLabel != null) {
                        SportsSpotlightText(
                            periodLabel,
                            9,
                            color = colors.secondaryText,
                            modifier = Modifier.padding(top = 3.dp),
                        )
                    }
                }
            }
        }
        // One-dp divider line in a semi-transparent border colour.
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colors.border.copy(alpha = 0.72f)),
        )
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 11.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Blank parts are dropped, so with no time the footer shows only the channel text,
            // without a leading separator.
            SportsSpotlightText(
                listOfNotNull(
                    timeLabel.takeUnless { it.isBlank() },
                    channelText.takeUnless { it.isBlank() },
                ).joinToString("   ·   "),
                9,
                color = colors.secondaryText,
                modifier = Modifier.weight(1f),
            )
            SportsSpotlightText("›", 15, true, colors.accent)
        }
    }
}

/**
 * One team column for the match centre: a 43dp logo over a single-line name that is ellipsized
 * when too long.
 */
@Composable
private fun SportsMatchCentreTeam(
    name: String,
    logoUrl: String?,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        SportsSpotlightLogo(logoUrl, name, 43.dp)
        SportsSpotlightText(
            name,
            10,
            true,
            modifier = Modifier.padding(top = 3.dp),
            maxLines = 1,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * Smallest card. Team names sit beside small logos on one row, and the status line mixes progress,
 * time and the channel count. It takes no bestWatchLabel, so the footer always shows the
 * channel-count wording.
 */
@Composable
internal fun SportsSpotlightCompactCardContent(
    event: SportsEventGroup,
    timeLabel: String,
    channelCount: Int?,
) {
    val colors = LocalAppearanceTokens.current.colors
    val matchup = sportsSpotlightMatchupNames(
        event.homeTeam,
        event.awayTeam,
        event.title,
    )
    // Same fallback chain as the standard card: score, then time, then "vs".
    val centerLabel = sportsSpotlightScore(event.homeScore, event.awayScore)
        ?: timeLabel.takeUnless { it.isBlank() }
        ?: "vs"
    Column(
        modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp, vertical = 5.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SportsSpotlightLogo(
                event.leagueLogoUrl,
                sportsSpotlightLeagueLabel(event.league, event.sport),
                18.dp,
            )
            Column(Modifier.weight(1f).padding(horizontal = 5.dp)) {
                SportsSpotlightText(
                    sportsSpotlightLeagueLabel(event.league, event.sport),
                    7,
                    true,
                )
                SportsSpotlightText(
                    event.sport.replaceFirstChar { it.titlecase() },
                    6,
                    color = colors.mutedText,
                )
            }
            SportsSpotlightBadge(event.status)
        }
        // spacedBy(5.dp) puts fixed gaps between the home row, the centre label and the away row.
        // Both side rows take equal weighted widths.
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (matchup != null) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    SportsSpotlightLogo(event.homeTeamLogoUrl, matchup.first, 23.dp)
                    SportsSpotlightText(
                        matchup.first,
                        8,
                        true,
                        modifier = Modifier.weight(1f).padding(start = 4.dp),
                    )
                }
                SportsSpotlightText(centerLabel, 11, true, colors.accent, textAlign = TextAlign.Center)
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The away side mirrors the home side: the name is end-aligned and the logo
                    // comes last, so both logos sit at the outer edges.
                    SportsSpotlightText(
                        matchup.second,
                        8,
                        true,
                        modifier = Modifier.weight(1f).padding(end = 4.dp),
                        textAlign = TextAlign.End,
                    )
                    SportsSpotlightLogo(event.awayTeamLogoUrl, matchup.second, 23.dp)
                }
            } else {
                SportsSpotlightLogo(
                    event.homeTeamLogoUrl ?: event.leagueLogoUrl,
                    event.title,
                    23.dp,
                )
                SportsSpotlightText(
                    event.title,
                    9,
                    true,
                    modifier = Modifier.weight(1f),
                    maxLines = 2,
                )
                SportsSpotlightText(timeLabel, 8, true, colors.accent)
            }
        }
        // Uses progress first, then the time. Each is skipped if it equals the centre label. For
        // example, before kickoff with no score, the centre already shows the time, so this line
        // shows only the channel count.
        val progress = event.scoreProgress
            ?.takeUnless { it.isBlank() || it == centerLabel }
            ?: timeLabel.takeIf { it.isNotBlank() && it != centerLabel }
        SportsSpotlightText(
            listOfNotNull(progress, sportsSpotlightChannelLabel(channelCount)).joinToString(" · "),
            7,
            color = colors.mutedText,
        )
    }
}

/**
 * Large hero panel with two layouts. When canNavigateNext is true, it shows a smaller "ALSO LIVE"
 * panel with the logos stacked above the text. Otherwise, it shows the main panel with the text on
 * the left and the logos on the right. canNavigatePrev only switches the action button to its
 * focused colours.
 */
@Composable
internal fun SportsSpotlightHeroContent(
    event: SportsEventGroup,
    timeLabel: String,
    channelCount: Int?,
    canNavigatePrev: Boolean,
    canNavigateNext: Boolean = false,
    previousTitle: String? = null,
    nextTitle: String? = null,
) {
    val colors = LocalAppearanceTokens.current.colors
    val score = sportsSpotlightScore(event.homeScore, event.awayScore)
    val (home, away) = sportsSpotlightMatchupNames(
        event.homeTeam,
        event.awayTeam,
        event.title,
    ) ?: ("" to "")
    // The secondary panel uses slightly tighter padding.
    Column(
        modifier = Modifier.fillMaxSize().padding(if (canNavigateNext) 13.dp else 16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The secondary panel swaps the status badge for a fixed "ALSO LIVE" caption.
            if (canNavigateNext) {
                SportsSpotlightText("ALSO LIVE", 9, true, colors.accent)
            } else {
                SportsSpotlightBadge(event.status)
            }
            Spacer(Modifier.width(7.dp))
            SportsSpotlightText(
                sportsSpotlightLeagueLabel(event.league, event.sport),
                9,
                true,
                colors.secondaryText,
                Modifier.weight(1f),
            )
            // previousTitle is shown only on the main panel, after the weighted league label.
            if (!canNavigateNext && previousTitle != null) {
                SportsSpotlightText(
                    previousTitle,
                    8,
                    color = colors.secondaryText,
                    modifier = Modifier.padding(start = 6.dp),
                )
            }
        }
        Spacer(Modifier.height(8.dp))
        if (canNavigateNext) {
            if (home.isNotBlank() && away.isNotBlank()) {
                // Only the score, or "vs", goes between the logos here. The time appears as its
                // own line below.
                MatchupLogos(event, score ?: "vs", 32.dp, 20)
            } else {
                Box(
                    modifier = Modifier.fillMaxWidth().height(32.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // Without a matchup, a single logo is shown that prefers the league logo over
                    // the home logo, the reverse of the card layouts. The league name supplies the
                    // initials when it is set.
                    SportsSpotlightLogo(
                        event.leagueLogoUrl ?: event.homeTeamLogoUrl,
                        event.league ?: event.title,
                        32.dp,
                    )
                }
            }
            Spacer(Modifier.height(7.dp))
            SportsSpotlightText(event.title, 12, true, maxLines = 2)
            SportsSpotlightText(timeLabel, 9, color = colors.secondaryText)
            SportsSpotlightText(sportsSpotlightChannelLabel(channelCount), 9, color = colors.secondaryText)
        } else {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f).padding(end = 12.dp)) {
                    SportsSpotlightText(event.title, 21, true, maxLines = 2)
                    Spacer(Modifier.height(5.dp))
                    SportsSpotlightText(timeLabel, 10, color = colors.secondaryText)
                    SportsSpotlightText(
                        sportsSpotlightChannelLabel(channelCount),
                        10,
                        color = colors.secondaryText,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                }
                if (home.isNotBlank() && away.isNotBlank()) {
                    // A fixed 190dp box keeps the matchup logos from crowding the weighted text
                    // column.
                    Box(Modifier.width(190.dp)) {
                        MatchupLogos(event, score ?: "vs", 43.dp, 24)
                    }
                } else {
                    SportsSpotlightLogo(
                        event.leagueLogoUrl ?: event.homeTeamLogoUrl,
                        event.league ?: event.title,
                        48.dp,
                    )
                }
            }
        }
        // On the main panel, the content row above already has weight 1f, so this 0.001f spacer
        // gets almost no height and the button sits directly under it. On the secondary panel,
        // nothing else is weighted, so the spacer pushes the button row to the bottom.
        Spacer(Modifier.weight(if (canNavigateNext) 1f else 0.001f))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The button shows focused colours and a 1dp focus border only when canNavigatePrev is
            // true. Otherwise it uses the overlay surface with a transparent zero-width border.
            SportsSpotlightText(
                if (canNavigateNext) "View channels  ›" else "▶  Choose channel",
                10,
                true,
                if (canNavigatePrev) colors.focusedText else colors.primaryText,
                Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(if (canNavigatePrev) colors.focusBackground else colors.surfaceOverlay)
                    .border(
                        if (canNavigatePrev) 1.dp else 0.dp,
                        if (canNavigatePrev) colors.focusBorder else Color.Transparent,
                        RoundedCornerShape(6.dp),
                    )
                    .padding(horizontal = 11.dp, vertical = 6.dp),
            )
            // The title of the next item sits beside the button in the accent colour whenever one
            // is provided.
            if (nextTitle != null) {
                SportsSpotlightText(
                    nextTitle,
                    8,
                    color = colors.accent,
                    modifier = Modifier.padding(start = 7.dp),
                )
            }
        }
    }
}

/**
 * Two logos with a label between them. The names are derived again here only to give each logo its
 * initials fallback.
 */
@Composable
private fun MatchupLogos(
    event: SportsEventGroup,
    centerLabel: String,
    logoSize: Dp,
    labelSize: Int,
) {
    // Callers only use this after confirming both names. If no matchup is found, the empty names
    // make the logos fall back to the bullet.
    val (home, away) = sportsSpotlightMatchupNames(
        event.homeTeam,
        event.awayTeam,
        event.title,
    ) ?: ("" to "")
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SportsSpotlightLogo(event.homeTeamLogoUrl, home, logoSize)
        Box(
            modifier = Modifier.weight(1f).padding(horizontal = 5.dp),
            contentAlignment = Alignment.Center,
        ) {
            SportsSpotlightText(centerLabel, labelSize, true)
        }
        SportsSpotlightLogo(event.awayTeamLogoUrl, away, logoSize)
    }
}

/**
 * Status pill whose text is uppercased. Only a status of "live" (any case) switches to white text
 * on the live colour. large scales up the corner radius, the padding and the text size.
 */
@Composable
internal fun SportsSpotlightBadge(
    status: String,
    large: Boolean = false,
) {
    val colors = LocalAppearanceTokens.current.colors
    val live = status.equals("live", ignoreCase = true)
    SportsSpotlightText(
        status.uppercase(Locale.ROOT),
        if (large) 10 else 8,
        true,
        if (live) Color.White else colors.primaryText,
        Modifier
            .clip(RoundedCornerShape(if (large) 6.dp else 4.dp))
            .background(if (live) colors.live else colors.surfaceOverlay)
            .padding(
                horizontal = if (large) 10.dp else 6.dp,
                vertical = if (large) 4.dp else 2.dp,
            ),
    )
}

/**
 * Square logo box, sized by size, that shows the bitmap for url or the name's initials. The same
 * 128×128 dimensions are passed to both the cache lookup and the load, so both calls name the same
 * image size.
 */
@Composable
internal fun SportsSpotlightLogo(
    url: String?,
    name: String,
    size: Dp,
) {
    // Blank URLs are treated the same as null, so no load is attempted for them.
    val key = url?.takeUnless { it.isBlank() }
    val colors = LocalAppearanceTokens.current.colors
    // Show a cached bitmap immediately and only hit the loader when nothing is cached.
    val loaded by produceState<Pair<String?, Bitmap?>>(
        key to key?.let { SafeImageLoader.cachedBitmap(it, 128, 128) },
        key,
    ) {
        // produceState keeps its state object when the key changes and only restarts this block.
        // The block therefore first replaces the previous URL's value with this key's cache
        // lookup.
        value = key to key?.let { SafeImageLoader.cachedBitmap(it, 128, 128) }
        // Nothing to load without a URL, and no load is needed after a cache hit.
        if (key == null || value.second != null) return@produceState
        value = key to SafeImageLoader.load(
            key,
            128,
            128,
            priority = SafeImageLoader.ImageRequestPriority.Visible,
        )
    }
    // The value is paired with the key it was loaded for. A bitmap left from the previous URL,
    // still present in the frame before the producer restarts, is ignored here, and initials show
    // instead of the wrong logo.
    val bitmap = loaded.takeIf { it.first == key }?.second
    // The corner radius is 20% of the size, clamped to 4..8dp. A 21dp logo gets 4.2dp, and a 43dp
    // logo gets 8.6dp, which is clamped to 8dp.
    val shape = RoundedCornerShape((0.2f * size.value).coerceIn(4f, 8f).dp)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(colors.surfaceOverlay.copy(alpha = 0.78f))
            .border(1.dp, colors.focusBorder.copy(alpha = 0.22f), shape)
            .padding(size * 0.12f),
        contentAlignment = Alignment.Center,
    ) {
        if (bitmap != null) {
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } else {
            // Up to two leading characters of the trimmed name are uppercased, so "Arsenal" gives
            // "AR". A blank name shows a bullet instead.
            val initials = name.trim().take(2).uppercase(Locale.ROOT)
            SportsSpotlightText(
                if (initials.isBlank()) "•" else initials,
                (0.38f * size.value).toInt().coerceIn(7, 13),
                true,
                colors.primaryText,
            )
        }
    }
}

/**
 * Shared text primitive for these cards. size is an integer step that is converted to sp by the
 * theme's typography, and the line height is always three steps larger.
 */
@Composable
internal fun SportsSpotlightText(
    text: String,
    size: Int = 11,
    bold: Boolean = false,
    color: Color = LocalAppearanceTokens.current.colors.primaryText,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    textAlign: TextAlign = TextAlign.Start,
) {
    val tokens = LocalAppearanceTokens.current
    // Text that exceeds maxLines, which defaults to a single line, is cut off with an ellipsis.
    LocalizedText(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = tokens.typography.sp(size),
        fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal,
        textAlign = textAlign,
        lineHeight = tokens.typography.sp(size + 3),
        overflow = TextOverflow.Ellipsis,
        maxLines = maxLines,
    )
}
