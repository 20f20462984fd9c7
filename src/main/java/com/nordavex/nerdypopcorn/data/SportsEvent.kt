package com.nordavex.nerdypopcorn.data

/**
 * Jedan sportski događaj spojen s odgovarajućim live streamom.
 */
data class SportsEvent(
    val id: String,
    val eventKey: String? = null,
    val title: String,
    val sport: String,
    val league: String?,
    val status: String,
    val startTime: String?,
    val endTime: String?,
    val displayTime: String,
    val timeSource: String,
    val providerTimeReliable: Boolean,
    val imageUrl: String?,
    val channelLogoUrl: String?,
    val leagueLogoUrl: String? = null,
    val homeTeam: String = "",
    val awayTeam: String = "",
    val homeScore: String = "",
    val awayScore: String = "",
    val homeTeamLogoUrl: String? = null,
    val awayTeamLogoUrl: String? = null,
    val channelId: String,
    val channelName: String,
    val categoryName: String?,
    val isPpv: Boolean,
    val confidence: String,
    val matchedBy: List<String>,
    val source: String,
    val channelOptions: List<SportsEventChannel> = emptyList(),
    val dateEvent: String? = null,
    val timePrecision: String = "exact"
)
