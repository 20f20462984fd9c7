/*
 * Holds one sports event's shown details, such as teams, scores, logos and times, together with
 * the SportsEvent channel entries grouped under it.
 */
package com.nordavex.nerdypopcorn.ui.screens

import com.nordavex.nerdypopcorn.data.SportsEvent

/**
 * Only scoreStatus has a default (null), so each construction must pass every other field; times
 * appear both as nullable strings and as the Long sortStartEpochMillis.
 */
data class SportsEventGroup(
    val id: String,
    val title: String,
    val sport: String,
    val league: String?,
    val status: String,
    val startTime: String?,
    val displayTime: String,
    val endTime: String?,
    val timeSource: String,
    val providerTimeReliable: Boolean,
    val sortStartEpochMillis: Long,
    val imageUrl: String?,
    val leagueLogoUrl: String?,
    val homeTeam: String,
    val awayTeam: String,
    val homeTeamLogoUrl: String?,
    val awayTeamLogoUrl: String?,
    val homeScore: String,
    val awayScore: String,
    val scoreProgress: String?,
    val scoreStatus: String? = null,
    val isPpv: Boolean,
    val confidence: String,
    val channels: List<SportsEvent>,
)
