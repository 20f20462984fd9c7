/*
 * Holds per-sport filtering preferences for a sports hub and decides whether an event passes them.
 * allowsEvent normalizes the sport value, rejects disabled sports, then checks league exclusions
 * before league selections, matching each league value against the event title and details either
 * through a configured option or as an observed value. The with* methods return updated copies
 * that each end in sanitized(), which trims and lowercases keys and values, drops unknown sports
 * and league values, and sorts what remains. For one sport, setting exclusions removes its
 * selection and setting a selection removes its exclusions.
 */
package com.nordavex.nerdypopcorn.settings

import com.nordavex.nerdypopcorn.domain.favoriteSportsGenreOptions
import com.nordavex.nerdypopcorn.domain.configuredSportsLeagueOptionsForGenre
import com.nordavex.nerdypopcorn.domain.isObservedSportsLeagueOptionValue
import com.nordavex.nerdypopcorn.domain.observedSportsLeagueValueMatchesEvent
import com.nordavex.nerdypopcorn.domain.prepareSportsLeagueMatchInput
import com.nordavex.nerdypopcorn.domain.sportsLeagueOptionsForGenre

data class SportsHubSettings(
    val searchHiddenLiveCategories: Boolean = true,
    val disabledSportValues: Set<String> = emptySet(),
    val selectedLeagueValuesBySport: Map<String, Set<String>> = emptyMap(),
    val excludedLeagueValuesBySport: Map<String, Set<String>> = emptyMap(),
) {
    /**
     * Exclusions win over selections. A selection entry that is present but empty matches nothing,
     * so every event of that sport is rejected once it has passed the exclusion step.
     */
    fun allowsEvent(sportValue: String, eventTitle: String?, eventDetails: String? = null): Boolean {
        val normalizedSportValue = sportValue.trim().lowercase()
        if (!isSportEnabled(normalizedSportValue)) {
            return false
        }
        val excluded = excludedLeagueValuesForSport(normalizedSportValue)
        // With no exclusions and no selection key, the event passes without preparing any match
        // input.
        if (excluded.isEmpty() && !hasLeagueSelection(normalizedSportValue)) {
            return true
        }
        val prepared = prepareSportsLeagueMatchInput(eventTitle, eventDetails)
        val configured = configuredSportsLeagueOptionsForGenre(normalizedSportValue)
        // An exclusion counts either through a configured league option whose matcher accepts the
        // prepared input, or through the observed-value check on the raw title and details.
        val managedExcluded = configured.any { it.value in excluded && it.matchesPrepared(prepared) }
        val observedExcluded = excluded.any { observedSportsLeagueValueMatchesEvent(it, eventTitle, eventDetails) }
        if (managedExcluded || observedExcluded) {
            return false
        }
        val selected = selectedLeagueValuesForSport(normalizedSportValue)
        // This tests key presence, not set contents, so an empty selected set still counts as a
        // selection.
        if (!hasLeagueSelection(normalizedSportValue)) {
            return true
        }
        val managedSelected = configured.any { it.value in selected && it.matchesPrepared(prepared) }
        val observedSelected = selected.any { observedSportsLeagueValueMatchesEvent(it, eventTitle, eventDetails) }
        return managedSelected || observedSelected
    }

    /**
     * The lookup helpers trim and lowercase the argument so that it matches the keys stored by
     * sanitized().
     */
    fun excludedLeagueValuesForSport(sportValue: String): Set<String> =
        excludedLeagueValuesBySport[sportValue.trim().lowercase()].orEmpty()

    fun hasLeagueSelection(sportValue: String): Boolean =
        sportValue.trim().lowercase() in selectedLeagueValuesBySport

    fun isSportEnabled(sportValue: String): Boolean =
        sportValue.trim().lowercase() !in disabledSportValues

    fun sanitized(): SportsHubSettings {
        // Known sports are the values of favoriteSportsGenreOptions; anything else is dropped from
        // every field.
        val validSportValues = favoriteSportsGenreOptions.mapTo(linkedSetOf()) { it.value }
        val sanitizedDisabledSports = disabledSportValues.asSequence()
            .map { it.trim().lowercase() }
            .filter(validSportValues::contains)
            .toSortedSet()
        // Exclusions are sanitized first so that the selection filter below can consult their
        // cleaned form.
        val sanitizedExcludedLeagueValues = sanitizeLeagueValues(
            values = excludedLeagueValuesBySport,
            validSportValues = validSportValues,
        )
        // A sport with exclusions drops its league selection.
        val sanitizedSelectedLeagueValues = sanitizeLeagueValues(
            values = selectedLeagueValuesBySport,
            validSportValues = validSportValues,
            keepEmptySelections = true,
        ).filterKeys { sportValue ->
            sanitizedExcludedLeagueValues[sportValue].isNullOrEmpty()
        }
        return copy(
            disabledSportValues = sanitizedDisabledSports,
            selectedLeagueValuesBySport = sanitizedSelectedLeagueValues,
            excludedLeagueValuesBySport = sanitizedExcludedLeagueValues,
        )
    }

    fun selectedLeagueValuesForSport(sportValue: String): Set<String> =
        selectedLeagueValuesBySport[sportValue.trim().lowercase()].orEmpty()

    /**
     * An empty set removes the sport's exclusion entry. Any selection for the sport is always
     * discarded.
     */
    fun withExcludedLeagueValues(
        sportValue: String,
        values: Set<String>,
    ): SportsHubSettings {
        val normalizedSportValue = sportValue.trim().lowercase()
        val updatedExcludedLeagueValues = excludedLeagueValuesBySport.toMutableMap().apply {
            if (values.isEmpty()) {
                remove(normalizedSportValue)
            } else {
                put(normalizedSportValue, values)
            }
        }
        val updatedSelectedLeagueValues = selectedLeagueValuesBySport - normalizedSportValue
        return copy(
            excludedLeagueValuesBySport = updatedExcludedLeagueValues,
            selectedLeagueValuesBySport = updatedSelectedLeagueValues,
        ).sanitized()
    }

    /**
     * The set is stored even when it is empty, and any exclusions for the sport are discarded. If
     * a non-empty input loses every value in sanitizing, the entry is dropped and the sport
     * becomes unrestricted again.
     */
    fun withSelectedLeagueValues(
        sportValue: String,
        values: Set<String>,
    ): SportsHubSettings {
        val normalizedSportValue = sportValue.trim().lowercase()
        val updatedSelectedLeagueValues = selectedLeagueValuesBySport.toMutableMap().apply {
            put(normalizedSportValue, values)
        }
        val updatedExcludedLeagueValues = excludedLeagueValuesBySport - normalizedSportValue
        return copy(
            selectedLeagueValuesBySport = updatedSelectedLeagueValues,
            excludedLeagueValuesBySport = updatedExcludedLeagueValues,
        ).sanitized()
    }

    /**
     * Disabling an unknown sport has no lasting effect, because sanitized() removes values that
     * are not known sports.
     */
    fun withSportEnabled(
        sportValue: String,
        enabled: Boolean,
    ): SportsHubSettings {
        val normalizedSportValue = sportValue.trim().lowercase()
        val updatedDisabledSportValues = disabledSportValues.toMutableSet().apply {
            if (enabled) {
                remove(normalizedSportValue)
            } else {
                add(normalizedSportValue)
            }
        }
        return copy(disabledSportValues = updatedDisabledSportValues).sanitized()
    }

    // Keeps only known sports; league values must be configured or observed ones.
    private fun sanitizeLeagueValues(
        values: Map<String, Set<String>>,
        validSportValues: Set<String>,
        keepEmptySelections: Boolean = false,
    ): Map<String, Set<String>> = values.asSequence().mapNotNull { (sportValue, leagueValues) ->
        val normalizedSportValue = sportValue.trim().lowercase()
        // Entries whose normalized sport is not a known sport are skipped entirely.
        if (normalizedSportValue !in validSportValues) {
            return@mapNotNull null
        }
        val allowedLeagueValues = sportsLeagueOptionsForGenre(normalizedSportValue)
            .mapTo(linkedSetOf()) { it.value }
        val sanitizedValues = leagueValues.asSequence()
            .map { it.trim().lowercase() }
            .filter { value -> value in allowedLeagueValues || isObservedSportsLeagueOptionValue(value) }
            .toSortedSet()
        // With keepEmptySelections, an empty input is kept as an empty set. An input of {"x"} that
        // is filtered down to nothing becomes null, and its entry is dropped.
        val retainedValues = sanitizedValues.takeIf { it.isNotEmpty() || (keepEmptySelections && leagueValues.isEmpty()) }
        // After sorting by sport, toMap keeps that order. If two keys normalize to the same sport,
        // toMap keeps the later entry.
        Pair(normalizedSportValue, retainedValues)
    }
        .mapNotNull { (sportValue, leagueValues) -> leagueValues?.let { Pair(sportValue, it) } }
        .sortedBy { it.first }
        .toMap()
}
