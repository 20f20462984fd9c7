/*
 * Builds the Sports Hub settings section from one SportsHubSettings snapshot: a channel-matching
 * toggle, a toggle per favorite sport, and a league filter popup for each enabled sport that has
 * known leagues. Labels and toggle states are read from the sanitized snapshot, and every edit
 * builds a changed copy of it and passes that to actions.onSettingsChanged. The section keeps no
 * state of its own, so it must be rebuilt to show the result. League popups and summaries share
 * one rule: an explicit selection wins, otherwise all offered leagues minus the excluded ones
 * count as selected.
 */
package com.nordavex.nerdypopcorn.ui.settings

import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.domain.favoriteSportsGenreOptions
import com.nordavex.nerdypopcorn.domain.sportsLeagueOptionsForGenre
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.settings.enabledLabel

import java.util.LinkedHashSet
import java.util.Locale

fun sportsHubSettingsSection(
    sportsHub: SportsHubSettings,
    observedLeagueNamesBySport: Map<String, List<String>> = emptyMap(),
    actions: SportsHubSettingsActions,
): SettingsSection {
    // Every lambda below captures this snapshot, so toggles and popups apply their change to it
    // rather than to the raw input.
    val settings = sportsHub.sanitized()

    val sportItems = favoriteSportsGenreOptions.map { sport ->
        SettingItem(
            "sports-hub-sport-${sport.value}",
            sport.label,
            "Show ${sport.label.lowercase(Locale.ROOT)} events in Sports.",
            SettingControlType.Toggle,
            { settings.sportEnabledLabel(sport) },
            toggleValue = { settings.isSportEnabled(sport) },
            onToggle = { enabled -> onSportToggled(actions, settings, sport, enabled) },
        )
    }

    // Only enabled sports with at least one known league get a league filter entry.
    val leagueItems = favoriteSportsGenreOptions.mapNotNull { sport ->
        val leagues = sport.leagues(observedLeagueNamesBySport)
        // Disabling a sport removes its league entry even when leagues are known, so a hidden
        // sport has no filter to edit.
        if (settings.isSportEnabled(sport.value) && leagues.isNotEmpty()) {
            SettingItem(
                "sports-hub-leagues-${sport.value}",
                "${sport.label} leagues",
                "Choose the ${sport.label.lowercase(Locale.ROOT)} leagues to show.",
                SettingControlType.Popup,
                { settings.leagueSelectionSummary(sport) },
                onOpenPopup = { settings.leaguePopupSpec(sport, leagues, actions) },
            )
        } else {
            null
        }
    }

    val channelMatchingItems = listOf(
        SettingItem(
            "sports-search-hidden-categories",
            "Search hidden Live TV categories",
            "Include hidden categories from all active playlists when finding sports channels.",
            SettingControlType.Toggle,
            { settings.searchHiddenLabel() },
            toggleValue = { settings.isSearchHiddenLive() },
            onToggle = { enabled -> onSearchHiddenChanged(actions, settings, enabled) },
        ),
    )

    // listOfNotNull drops the league group when no sport qualified, so an empty League filters
    // group is never built.
    return SettingsSection(
        "sports-hub",
        listOfNotNull(
            SettingsGroup("sports-channel-matching", "Channel matching", channelMatchingItems),
            SettingsGroup("sports-hub-sports", "Sports to show", sportItems),
            leagueItems.takeIf { it.isNotEmpty() }?.let { SettingsGroup("sports-hub-leagues", "League filters", it) },
        ),
    )
}

/**
 * Looks up observed league names by the sport's value and passes an empty list when none were
 * observed for it.
 */
internal fun SportsGenreOption.leagues(
    observedLeagueNamesBySport: Map<String, List<String>>,
): List<SportsLeagueOption> = sportsLeagueOptionsForGenre(value, observedLeagueNamesBySport[value].orEmpty())

internal fun SportsHubSettings.leaguePopupSpec(
    sport: SportsGenreOption,
    options: List<SportsLeagueOption>,
    actions: SportsHubSettingsActions,
): SettingsPopupSpec {
    val selected = selectedLeagueValuesForSport(sport.value)
    val excluded = excludedLeagueValuesForSport(sport.value)
    // With no explicit selection, every offered league except the excluded ones counts as
    // selected, kept in option order; e.g. options A, B, C with B excluded give {A, C}.
    val effectiveSelection = if (hasLeagueSelection(sport.value)) {
        selected
    } else {
        options.mapTo(LinkedHashSet()) { it.value } - excluded
    }

    // Confirming hands the chosen ids to onLeaguesSelected, which stores them as this sport's
    // explicit selection.
    return SettingsPopupSpec.MultiChoice(
        title = "${sport.label} leagues",
        subtitle = "Choose the leagues to show. New leagues stay hidden until you select them.",
        selectedOptionIds = effectiveSelection,
        options = options.map { league ->
            SettingOption(
                id = league.value,
                label = league.label,
            )
        },
        onConfirm = { values -> onLeaguesSelected(actions, this, sport, values) },
    )
}

internal fun SportsHubSettings.isSportEnabled(sport: SportsGenreOption): Boolean {
    return isSportEnabled(sport.value)
}

internal fun SportsHubSettings.sportEnabledLabel(sport: SportsGenreOption): String {
    return enabledLabel(isSportEnabled(sport))
}

/**
 * Once an explicit selection exists, its size decides the text and exclusions are ignored;
 * otherwise the exclusion count decides it, e.g. none gives All leagues and two give 2 leagues
 * excluded.
 */
internal fun SportsHubSettings.leagueSelectionSummary(sport: SportsGenreOption): String {
    val effectiveSelection = selectedLeagueValuesForSport(sport.value)
    val excluded = excludedLeagueValuesForSport(sport.value)
    return when {
        hasLeagueSelection(sport.value) && effectiveSelection.isEmpty() -> "No leagues selected"
        hasLeagueSelection(sport.value) -> "${effectiveSelection.size} selected"
        excluded.isEmpty() -> "All leagues"
        excluded.size == 1 -> "1 league excluded"
        else -> "${excluded.size} leagues excluded"
    }
}

internal fun SportsHubSettings.isSearchHiddenLive(): Boolean = searchHiddenLiveCategories

internal fun SportsHubSettings.searchHiddenLabel(): String = enabledLabel(isSearchHiddenLive())

internal fun onSportToggled(
    actions: SportsHubSettingsActions,
    settings: SportsHubSettings,
    sport: SportsGenreOption,
    enabled: Boolean,
) {
    // Each handler sends a whole changed copy of the snapshot, so fields it does not touch keep
    // their snapshot values.
    actions.onSettingsChanged(settings.withSportEnabled(sport.value, enabled))
}

internal fun onLeaguesSelected(
    actions: SportsHubSettingsActions,
    settings: SportsHubSettings,
    sport: SportsGenreOption,
    selectedLeagueValues: Set<String>,
) {
    actions.onSettingsChanged(settings.withSelectedLeagueValues(sport.value, selectedLeagueValues))
}

internal fun onSearchHiddenChanged(
    actions: SportsHubSettingsActions,
    settings: SportsHubSettings,
    enabled: Boolean,
) {
    actions.onSettingsChanged(settings.copy(searchHiddenLiveCategories = enabled))
}
