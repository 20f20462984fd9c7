/*
 * Renders a sports preferences editor that works on a local draft of SportsHubSettings and hands
 * it back only through onSave. A left column lists the sports and a Channel matching entry.
 * Focusing or clicking one of these switches the right column between that sport's league grid and
 * the hidden-categories toggle. League rows, the visibility toggle and the select/deselect buttons
 * each replace the draft with a new settings value. hasChanges compares that draft with the
 * sanitized input to drive the footer text, the back handler and the discard prompt. Several
 * top-level helpers take the MutableState holders rather than captured values, so they read the
 * current sport and draft when they run.
 */
package com.nordavex.nerdypopcorn.ui.settings

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.nordavex.nerdypopcorn.domain.SportsGenreOption
import com.nordavex.nerdypopcorn.domain.SportsLeagueOption
import com.nordavex.nerdypopcorn.domain.favoriteSportsGenreOptions
import com.nordavex.nerdypopcorn.localization.LocalizedText
import com.nordavex.nerdypopcorn.settings.SportsHubSettings
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsPagePresentation
import com.nordavex.nerdypopcorn.ui.components.LocalSettingsRowFocusEnabled
import com.nordavex.nerdypopcorn.ui.components.SettingsRow
import com.nordavex.nerdypopcorn.ui.focus.requestFocusSafely
import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens
import com.nordavex.nerdypopcorn.ui.theme.LocalAppearanceTokens
import java.util.Locale

@Composable
fun SportsPreferencesPanel(
    settings: SportsHubSettings,
    preparedLeagues: Map<String, PreparedSportsLeagues>,
    primaryFocusRequester: FocusRequester,
    isActive: Boolean,
    onPanelFocused: () -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    onSave: (SportsHubSettings) -> Unit,
    onExit: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val tokens = LocalAppearanceTokens.current
    // The draft starts as the sanitized input and is rebuilt whenever a different settings object
    // arrives, which drops unsaved edits. Keeping the holder lets helpers such as leave,
    // discardSportsChanges and selectAllLeagues write the draft directly.
    val draftState = remember(settings) { mutableStateOf(settings.sanitized()) }
    var draft by draftState
    // The selected sport starts at the first option and is not keyed, so it survives new settings.
    // Only focusing or clicking a sport row changes it.
    val selectedSportState = remember { mutableStateOf(favoriteSportsGenreOptions.first()) }
    var selectedSport by selectedSportState
    // Keyed on the sport value, so switching sport starts with an empty query and text typed for
    // one sport never filters another sport's list.
    val leagueQueryState = remember(selectedSport.value) { mutableStateOf("") }
    var leagueQuery by leagueQueryState
    val searchFocusRequester = remember { FocusRequester() }
    val cancelFocusRequester = remember { FocusRequester() }
    val channelMatchingFocusRequester = remember { FocusRequester() }
    val hiddenCategoriesFocusRequester = remember { FocusRequester() }
    // Chooses which right-hand column is shown: sport rows set it false and the Channel matching
    // row sets it true.
    var channelMatchingOpen by remember { mutableStateOf(false) }
    // The first sport reuses the caller's focus requester so the panel can be entered directly.
    val sportFocusRequesters = remember(primaryFocusRequester) {
        favoriteSportsGenreOptions.associateBy(
            { it.value },
            { if (it == favoriteSportsGenreOptions.first()) primaryFocusRequester else FocusRequester() },
        )
    }
    // Holds All, Selected or Hidden. Unlike the query it is not keyed on the sport, so it carries
    // over when the sport changes.
    var leagueFilter by remember { mutableStateOf("All") }

    // A sport with no prepared entry yields an empty list, which the grid then shows as the
    // no-match placeholder.
    val leagueOptions = preparedLeagues[selectedSport.value]?.options ?: emptyList()
    // An explicit selection in the draft wins. Otherwise the set is derived by asking allowsEvent
    // about each option's label, so options A, B and C where only B is allowed give {B}.
    // LinkedHashSet keeps option order.
    val selectedLeagueValues = remember(draft, selectedSport.value, leagueOptions) {
        if (draft.hasLeagueSelection(selectedSport.value)) {
            draft.selectedLeagueValuesForSport(selectedSport.value)
        } else {
            leagueOptions
                .filter { option -> draft.allowsEvent(selectedSport.value, option.label) }
                .mapTo(LinkedHashSet()) { it.value }
        }
    }
    // The query is trimmed and matched as a case-insensitive substring. Selected keeps options
    // inside the set, and any other non-All value keeps those outside it. With filter Hidden, an
    // option in the set gives true == false, so it is dropped.
    val visibleLeagues = remember(leagueOptions, leagueQuery, leagueFilter, selectedLeagueValues) {
        leagueOptions.filter { option ->
            option.label.contains(leagueQuery.trim(), ignoreCase = true) &&
                (leagueFilter == "All" || (option.value in selectedLeagueValues) == (leagueFilter == "Selected"))
        }
    }
    // Recomputed on each recomposition against a fresh sanitized copy of the input, so undoing an
    // edit by hand clears the flag whenever the two values compare equal.
    val hasChanges = draft != settings.sanitized()
    // Artwork is looked up per league value. Leagues without an entry fall back to the text badge
    // in LeaguePreferenceLogo.
    val leagueArtwork = preparedLeagues[selectedSport.value]?.artwork ?: emptyMap()

    // Local wrapper so rows can pass ::leave as a no-argument callback while the top-level leave
    // still receives the current flag and states.
    fun leave() = leave(hasChanges, onExit, onOpenPopup, cancelFocusRequester, settings, draftState)

    // Back is intercepted only when there is something to discard and this panel is active.
    // Otherwise the handler stays disabled and does not consume back.
    BackHandler(enabled = hasChanges && isActive) {
        leave()
    }

    // Rows below read isActive through LocalSettingsRowFocusEnabled, and
    // LocalSettingsPagePresentation is set to false for the whole panel.
    CompositionLocalProvider(
        LocalSettingsRowFocusEnabled provides isActive,
        LocalSettingsPagePresentation provides false,
    ) {
        Column(
            modifier = modifier.onFocusChanged {
                // hasFocus covers any descendant, so focus arriving on any row in the panel is
                // reported to the caller.
                if (it.hasFocus) {
                    onPanelFocused()
                }
            },
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                modifier = Modifier.weight(1f),
                horizontalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                Column(
                    modifier = Modifier.width(200.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    LocalizedText(
                        text = "Sports",
                        color = tokens.colors.primaryText,
                        fontSize = tokens.typography.sp(18),
                        fontWeight = FontWeight.SemiBold,
                    )
                    LazyColumn(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        // Rows are keyed by sport value. Focusing a row selects its sport and
                        // closes Channel matching, so moving the cursor down the list previews
                        // each sport's leagues without a click. Right moves to the search row.
                        items(favoriteSportsGenreOptions, key = { it.value }) { option ->
                            SettingsRow(
                                title = option.label,
                                selected = !channelMatchingOpen && selectedSport == option,
                                focusRequester = sportFocusRequesters[option.value],
                                onClick = {
                                    selectedSport = option
                                    channelMatchingOpen = false
                                },
                                onNavigateLeft = ::leave,
                                onNavigateRight = { searchFocusRequester.requestFocusSafely() },
                                onFocusChanged = { focused ->
                                    if (focused) {
                                        selectedSport = option
                                        channelMatchingOpen = false
                                    }
                                },
                            )
                        }
                    }
                    // The subtitle mirrors the draft flag rather than the saved one, so it updates
                    // before Save. Focusing this row opens the matching column, and right jumps to
                    // the toggle inside it.
                    SettingsRow(
                        title = "Channel matching",
                        subtitle = if (draft.searchHiddenLiveCategories) {
                            "Hidden categories included"
                        } else {
                            "Hidden categories excluded"
                        },
                        selected = channelMatchingOpen,
                        focusRequester = channelMatchingFocusRequester,
                        onClick = { channelMatchingOpen = true },
                        onNavigateLeft = ::leave,
                        onNavigateRight = { hiddenCategoriesFocusRequester.requestFocusSafely() },
                        onFocusChanged = { focused ->
                            if (focused) {
                                channelMatchingOpen = true
                            }
                        },
                        trailingContent = {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight,
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = tokens.colors.primaryText,
                            )
                        },
                    )
                }
                if (channelMatchingOpen) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        LocalizedText(
                            text = "Channel matching",
                            color = tokens.colors.primaryText,
                            fontSize = tokens.typography.sp(18),
                            fontWeight = FontWeight.SemiBold,
                        )
                        LocalizedText(
                            text = "Choose which channels Sports can search across your active playlists.",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(12),
                        )
                        // Flips only searchHiddenLiveCategories on the draft. Left returns to the
                        // Channel matching entry, which keeps this column open because focusing
                        // that entry sets the flag again.
                        SettingsRow(
                            title = "Search hidden Live TV categories",
                            value = if (draft.searchHiddenLiveCategories) "On" else "Off",
                            focusRequester = hiddenCategoriesFocusRequester,
                            onClick = {
                                draft = draft.copy(searchHiddenLiveCategories = !draft.searchHiddenLiveCategories)
                            },
                            onNavigateLeft = { channelMatchingFocusRequester.requestFocusSafely() },
                        )
                        LocalizedText(
                            text = "When on, channels in hidden categories can still be found for sports events.\nThis does not change your selected sports or leagues.",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(12),
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            LocalizedText(
                                text = "${selectedSport.label} leagues",
                                modifier = Modifier.weight(1f),
                                color = tokens.colors.primaryText,
                                fontSize = tokens.typography.sp(18),
                                fontWeight = FontWeight.SemiBold,
                            )
                            // Flips the enabled flag of the current sport in the draft through
                            // withSportEnabled, reading the draft at click time.
                            SettingsRow(
                                title = if (draft.isSportEnabled(selectedSport.value)) {
                                    "Sport visible: On"
                                } else {
                                    "Sport visible: Off"
                                },
                                modifier = Modifier.width(160.dp).height(36.dp),
                                onClick = {
                                    draft = draft.withSportEnabled(
                                        selectedSport.value,
                                        !draft.isSportEnabled(selectedSport.value),
                                    )
                                },
                            )
                        }
                        LocalizedText(
                            text = "Choose the competitions you want to see",
                            color = tokens.colors.secondaryText,
                            fontSize = tokens.typography.sp(11),
                        )
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            // Shows the current query in place of its title once the query is
                            // non-blank. Clicking opens the text popup, and left returns to the
                            // row of whichever sport is selected.
                            SettingsRow(
                                title = if (leagueQuery.isBlank()) "Search leagues" else leagueQuery,
                                modifier = Modifier.weight(2f).height(40.dp),
                                focusRequester = searchFocusRequester,
                                onClick = { openLeagueSearchPopup(onOpenPopup, searchFocusRequester, leagueQueryState) },
                                onNavigateLeft = { focusSelectedSport(sportFocusRequesters, selectedSportState) },
                            )
                            // The three filter chips share one state. The chosen chip is marked
                            // selected.
                            for (filter in listOf("All", "Selected", "Hidden")) {
                                SettingsRow(
                                    title = filter,
                                    modifier = Modifier.weight(1f).height(40.dp),
                                    selected = leagueFilter == filter,
                                    onClick = { leagueFilter = filter },
                                )
                            }
                        }
                        // Recreating the grid whenever the sport, filter or query changes resets
                        // its scroll position, so each new result list starts at the top instead
                        // of keeping an offset from the previous list.
                        key(selectedSport.value, leagueFilter, leagueQuery) {
                            LazyVerticalGrid(
                                columns = GridCells.Fixed(2),
                                modifier = Modifier.weight(1f).fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalArrangement = Arrangement.spacedBy(6.dp),
                            ) {
                                // The placeholder spans both columns. It appears only when there
                                // are zero items, so it stands alone in the grid.
                                if (visibleLeagues.isEmpty()) {
                                    item(span = { GridItemSpan(2) }) {
                                        NoMatchingLeagues(tokens)
                                    }
                                }
                                itemsIndexed(visibleLeagues, key = { _, league -> league.value }) { index, league ->
                                    val selected = league.value in selectedLeagueValues
                                    SettingsRow(
                                        title = league.label,
                                        selected = selected,
                                        onClick = {
                                            draft = draft.withSelectedLeagueValues(
                                                selectedSport.value,
                                                if (selected) {
                                                    // The toggle builds on selectedLeagueValues, which
                                                    // may be the derived set. The first click therefore
                                                    // writes the whole derived set minus or plus this
                                                    // league.
                                                    selectedLeagueValues - league.value
                                                } else {
                                                    selectedLeagueValues + league.value
                                                },
                                            )
                                        },
                                        onNavigateLeft = if (index % 2 == 0) {
                                            { focusSelectedSport(sportFocusRequesters, selectedSportState) }
                                        } else {
                                            null
                                        },
                                        trailingContent = {
                                            LeaguePreferenceLogo(leagueArtwork[league.value]?.logo, league.label)
                                        },
                                    )
                                }
                            }
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The count uses selectedLeagueValues, so it also includes leagues
                            // that are selected only through the allowsEvent fallback.
                            LocalizedText(
                                text = "${selectedSport.label} \u2022 ${selectedLeagueValues.size} selected",
                                modifier = Modifier.weight(1f),
                                color = tokens.colors.secondaryText,
                                fontSize = tokens.typography.sp(11),
                            )
                            // Passes the state holders so the click reads the draft and sport
                            // current at that moment. Every option value of the sport goes in, in
                            // option order.
                            SettingsRow(
                                title = "Select all leagues",
                                modifier = Modifier.width(146.dp).height(32.dp),
                                onClick = { selectAllLeagues(leagueOptions, draftState, selectedSportState) },
                                onNavigateLeft = { focusSelectedSport(sportFocusRequesters, selectedSportState) },
                            )
                            // Writes an empty set as the current sport's league selection through
                            // withSelectedLeagueValues.
                            SettingsRow(
                                title = "Deselect all leagues",
                                modifier = Modifier.width(156.dp).height(32.dp),
                                onClick = {
                                    draft = draft.withSelectedLeagueValues(selectedSport.value, emptySet())
                                },
                            )
                        }
                    }
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The footer wording follows hasChanges. Save covers the whole draft, not just the
                // sport on screen.
                LocalizedText(
                    text = if (hasChanges) {
                        "Unsaved changes \u2022 Save applies your changes across all sports"
                    } else {
                        "Your saved preferences are unchanged"
                    },
                    modifier = Modifier.weight(1f),
                    color = tokens.colors.secondaryText,
                    fontSize = tokens.typography.sp(11),
                )
                // Cancel discards without asking, unlike back and left navigation, which prompt
                // when there are changes. Its requester is also the one handed to the discard
                // popup.
                SettingsRow(
                    title = "Cancel",
                    modifier = Modifier.width(100.dp).height(36.dp),
                    focusRequester = cancelFocusRequester,
                    onClick = { discardSportsChanges(settings, onExit, draftState) },
                    onNavigateLeft = { focusSelectedSport(sportFocusRequesters, selectedSportState) },
                )
                // Passes the draft up as it is and neither exits nor resets. The draft is rebuilt
                // only when the caller supplies a different settings object.
                SettingsRow(
                    title = "Save changes",
                    modifier = Modifier.width(132.dp).height(36.dp),
                    onClick = { onSave(draft) },
                )
            }
        }
    }
}

// Span of the grid's full-width rows, boxed for callers that hold it as a plain value.
internal fun sportsPanelItemSpan(scope: LazyGridItemSpanScope): Any = GridItemSpan(2)

@Composable
internal fun NoMatchingLeagues(tokens: AppearanceTokens) {
    LocalizedText(
        text = "No matching leagues. Change your search.",
        color = tokens.colors.secondaryText,
    )
}

@Composable
internal fun LeaguePreferenceLogo(
    url: String?,
    label: String,
) {
    // produceState restarts the load whenever url changes, and a null url leaves the bitmap null.
    // The image is requested at 96 by 96 and fitted into a 32 dp box.
    val bitmap by produceState<Bitmap?>(initialValue = null, url) {
        value = url?.let { SafeImageLoader.load(it, 96, 96) }
    }
    Box(
        modifier = Modifier.size(32.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Until a bitmap arrives, or when none does, the first three characters of the label are
        // shown uppercased with Locale.ROOT, so the result does not depend on the device locale.
        // For example, Bundesliga gives BUN.
        bitmap?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit,
            )
        } ?: LocalizedText(
            text = label.take(3).uppercase(Locale.ROOT),
            fontSize = LocalAppearanceTokens.current.typography.sp(10),
            color = LocalAppearanceTokens.current.colors.secondaryText,
            maxLines = 1,
        )
    }
}

/**
 * Exits at once when nothing has changed. Otherwise it opens a confirm popup under the id
 * sports-discard, whose confirm action discards and exits, and hands the Cancel button's requester
 * to the popup host.
 */
internal fun leave(
    hasChanges: Boolean,
    onExit: () -> Unit,
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    cancelFocusRequester: FocusRequester,
    settings: SportsHubSettings,
    draftState: MutableState<SportsHubSettings>,
) {
    if (!hasChanges) {
        onExit()
        return
    }
    onOpenPopup(
        "sports-discard",
        SettingsPopupSpec.Confirm(
            "Discard sports changes?",
            "Your saved preferences will stay unchanged.",
            "Discard",
        ) {
            discardSportsChanges(settings, onExit, draftState)
        },
        cancelFocusRequester,
    )
}

internal fun setSport(sportState: MutableState<SportsGenreOption>, sport: SportsGenreOption) {
    sportState.value = sport
}

internal fun setShowMatching(showMatchingState: MutableState<Boolean>, open: Boolean) {
    showMatchingState.value = open
}

/**
 * Resets the draft to the sanitized saved settings before exiting, so if the panel stays composed
 * it shows the saved values instead of the abandoned edits.
 */
internal fun discardSportsChanges(
    settings: SportsHubSettings,
    onExit: () -> Unit,
    draftState: MutableState<SportsHubSettings>,
) {
    draftState.value = settings.sanitized()
    onExit()
}

/**
 * Reads the sport state when called, so it targets whichever sport is selected at that moment. A
 * sport without a requester is skipped by the safe call.
 */
internal fun focusSelectedSport(
    sportFocusRequesters: Map<String, FocusRequester>,
    selectedSportState: MutableState<SportsGenreOption>,
) {
    sportFocusRequesters[selectedSportState.value.value]?.requestFocusSafely()
}

/**
 * Seeds the popup with the current query and caps it at 80 characters. On confirm it writes the
 * query state, which refilters the leagues and recreates the grid through its key.
 */
internal fun openLeagueSearchPopup(
    onOpenPopup: (String, SettingsPopupSpec, FocusRequester) -> Unit,
    searchFocusRequester: FocusRequester,
    leagueQueryState: MutableState<String>,
) {
    onOpenPopup(
        "sports-editor-search",
        SettingsPopupSpec.ShortText(
            title = "Search leagues",
            initialValue = leagueQueryState.value,
            maximumLength = 80,
            onConfirm = { leagueQueryState.value = it },
        ),
        searchFocusRequester,
    )
}

/**
 * Replaces the current sport's selection with every option value in list order. An empty option
 * list writes an empty set.
 */
internal fun selectAllLeagues(
    leagueOptions: List<SportsLeagueOption>,
    draftState: MutableState<SportsHubSettings>,
    selectedSportState: MutableState<SportsGenreOption>,
) {
    draftState.value = draftState.value.withSelectedLeagueValues(
        selectedSportState.value.value,
        leagueOptions.mapTo(LinkedHashSet()) { it.value },
    )
}
