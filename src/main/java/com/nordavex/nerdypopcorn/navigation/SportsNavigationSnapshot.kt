/*
 * Captures the selected window, sport, optional league, focused event and scroll position; league
 * defaults to null and scroll fields to zero.
 */
package com.nordavex.nerdypopcorn.navigation

import java.io.Serializable

data class SportsNavigationSnapshot(
    val selectedWindow: String,
    val selectedSport: String,
    val selectedLeagueValue: String? = null,
    val focusedEventId: String?,
    val firstVisibleItemIndex: Int = 0,
    val firstVisibleItemScrollOffset: Int = 0
) : Serializable
