/*
 * Calls one of three SportsScreenKt functions when invoked with no arguments, handing each the
 * same thirty-nine captured values in the same order. Kind 0 selects sportsScreenWide, kind 1
 * selects sportsScreenCompact and every other kind selects sportsScreenStandard. The instance only
 * holds and forwards these references and reads none of them itself. Every field is final, so each
 * invocation passes the same objects that were given to the constructor.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.domain.EpgRepository;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.util.List;
import java.util.Map;
import java.util.Set;

import z.v_2;

/** Zero-arg sports screen lambda; kind selects the layout variant. */
public final class SportsScreenLambda3 implements jb.a_2 {
    /**
     * Set once from the last constructor parameter. Values other than 0 and 1, negative ones
     * included, fall through to the standard variant.
     */
    public final int kind;

    /**
     * Three captures share the type SportsEventGroup: game, panelAnchor and flowStartupGuard. They
     * are told apart only by their position in the constructor and in each call.
     */
    public final SportsEventGroup game;
    /**
     * selectedSportId and selectedTimeIndex both have type r0.y0_2, so the compiler cannot catch a
     * swap between them.
     */
    public final r0.y0_2 selectedSportId;
    public final jb.c_2 onSelectSportId;
    public final r0.y0_2 selectedTimeIndex;
    /**
     * selectedDate is the first of eighteen captures typed r0.a1_2. A transposed pair among them
     * compiles and is passed on silently, so their order needs care at every call.
     */
    public final r0.a1_2 selectedDate;
    public final r0.a1_2 selectedTimeText;
    public final v_2 listState;
    public final r0.a1_2 guideContentLayout;
    public final r0.a1_2 focusedEventIndex;
    public final r0.a1_2 leagueOptions;
    public final r0.z0_2 canGoBack;
    public final r0.a1_2 expandedCategory;
    public final r0.a1_2 selectedCategory;
    public final r0.a1_2 leagueRailFocus;
    public final r0.a1_2 eventsScrollFocus;
    public final r0.a1_2 standardContentFocus;
    public final r0.a1_2 standardMatchFocus;
    public final r0.a1_2 standardVenueFocus;
    public final r0.a1_2 standardStatusFocus;
    public final r0.a1_2 standardOddsFocus;
    /**
     * The only String and boolean captures, passed as the twenty-first and twenty-second
     * arguments.
     */
    public final String event;
    public final boolean enabled;
    public final ub.y_2 filterFocusIndex;
    public final EpgRepository filterFocusTick;
    public final dc.a_2 compactFilterFocusIndex;
    public final r0.a1_2 compactActiveFilterIndex;
    public final r0.a1_2 compactNavigationArmed;
    public final r0.a1_2 activeLeagueIndexes;
    public final LiveTvRepository focusRequested;
    public final Set collapsibleLeagues;
    public final AppSettings savedSports;
    public final List dismissToken;
    public final SportsEventGroup panelAnchor;
    /**
     * areaIdle and standardLeagueRailFocus are both m1.y_2 and can be swapped without a compile
     * error.
     */
    public final m1.y_2 areaIdle;
    public final SportsEventGroup flowStartupGuard;
    public final m1.y_2 standardLeagueRailFocus;
    public final r0.a1_2 standardLeagueListState;
    public final Map canBack;
    public final SportsLeagueGridLayout listLazyScope;

    /**
     * Parameter order matches field order and the argument order of all three targets, with kind
     * appended at the end. A capture added or moved must be changed here, in the field list and in
     * all three calls together.
     */
    public SportsScreenLambda3(SportsEventGroup game, r0.y0_2 selectedSportId, jb.c_2 onSelectSportId, r0.y0_2 selectedTimeIndex, r0.a1_2 selectedDate, r0.a1_2 selectedTimeText, v_2 listState, r0.a1_2 guideContentLayout, r0.a1_2 focusedEventIndex, r0.a1_2 leagueOptions, r0.z0_2 canGoBack, r0.a1_2 expandedCategory, r0.a1_2 selectedCategory, r0.a1_2 leagueRailFocus, r0.a1_2 eventsScrollFocus, r0.a1_2 standardContentFocus, r0.a1_2 standardMatchFocus, r0.a1_2 standardVenueFocus, r0.a1_2 standardStatusFocus, r0.a1_2 standardOddsFocus, String event, boolean enabled, ub.y_2 filterFocusIndex, EpgRepository filterFocusTick, dc.a_2 compactFilterFocusIndex, r0.a1_2 compactActiveFilterIndex, r0.a1_2 compactNavigationArmed, r0.a1_2 activeLeagueIndexes, LiveTvRepository focusRequested, Set collapsibleLeagues, AppSettings savedSports, List dismissToken, SportsEventGroup panelAnchor, m1.y_2 areaIdle, SportsEventGroup flowStartupGuard, m1.y_2 standardLeagueRailFocus, r0.a1_2 standardLeagueListState, Map canBack, SportsLeagueGridLayout listLazyScope, int kind) {
        this.kind = kind;
        // Plain assignment with no null or range checks, so a null passed here reaches the target
        // function unchanged.
        this.game = game; this.selectedSportId = selectedSportId; this.onSelectSportId = onSelectSportId; this.selectedTimeIndex = selectedTimeIndex; this.selectedDate = selectedDate; this.selectedTimeText = selectedTimeText; this.listState = listState; this.guideContentLayout = guideContentLayout; this.focusedEventIndex = focusedEventIndex; this.leagueOptions = leagueOptions; this.canGoBack = canGoBack; this.expandedCategory = expandedCategory; this.selectedCategory = selectedCategory; this.leagueRailFocus = leagueRailFocus; this.eventsScrollFocus = eventsScrollFocus; this.standardContentFocus = standardContentFocus; this.standardMatchFocus = standardMatchFocus; this.standardVenueFocus = standardVenueFocus; this.standardStatusFocus = standardStatusFocus; this.standardOddsFocus = standardOddsFocus; this.event = event; this.enabled = enabled; this.filterFocusIndex = filterFocusIndex; this.filterFocusTick = filterFocusTick; this.compactFilterFocusIndex = compactFilterFocusIndex; this.compactActiveFilterIndex = compactActiveFilterIndex; this.compactNavigationArmed = compactNavigationArmed; this.activeLeagueIndexes = activeLeagueIndexes; this.focusRequested = focusRequested; this.collapsibleLeagues = collapsibleLeagues; this.savedSports = savedSports; this.dismissToken = dismissToken; this.panelAnchor = panelAnchor; this.areaIdle = areaIdle; this.flowStartupGuard = flowStartupGuard; this.standardLeagueRailFocus = standardLeagueRailFocus; this.standardLeagueListState = standardLeagueListState; this.canBack = canBack; this.listLazyScope = listLazyScope;
    }

    @Override
    public final Object invoke() {
        // Worked example: kind 1 calls sportsScreenCompact, while kind 2 or -1 matches neither
        // case and calls sportsScreenStandard.
        switch (this.kind) {
            case 0:
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.sportsScreenWide(game, selectedSportId, onSelectSportId, selectedTimeIndex, selectedDate, selectedTimeText, listState, guideContentLayout, focusedEventIndex, leagueOptions, canGoBack, expandedCategory, selectedCategory, leagueRailFocus, eventsScrollFocus, standardContentFocus, standardMatchFocus, standardVenueFocus, standardStatusFocus, standardOddsFocus, event, enabled, filterFocusIndex, filterFocusTick, compactFilterFocusIndex, compactActiveFilterIndex, compactNavigationArmed, activeLeagueIndexes, focusRequested, collapsibleLeagues, savedSports, dismissToken, panelAnchor, areaIdle, flowStartupGuard, standardLeagueRailFocus, standardLeagueListState, canBack, listLazyScope);
            case 1:
                return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.sportsScreenCompact(game, selectedSportId, onSelectSportId, selectedTimeIndex, selectedDate, selectedTimeText, listState, guideContentLayout, focusedEventIndex, leagueOptions, canGoBack, expandedCategory, selectedCategory, leagueRailFocus, eventsScrollFocus, standardContentFocus, standardMatchFocus, standardVenueFocus, standardStatusFocus, standardOddsFocus, event, enabled, filterFocusIndex, filterFocusTick, compactFilterFocusIndex, compactActiveFilterIndex, compactNavigationArmed, activeLeagueIndexes, focusRequested, collapsibleLeagues, savedSports, dismissToken, panelAnchor, areaIdle, flowStartupGuard, standardLeagueRailFocus, standardLeagueListState, canBack, listLazyScope);
        }
        // The fallback for any kind except 0 and 1. It uses the same argument list as the two
        // cases above.
        return com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt.sportsScreenStandard(game, selectedSportId, onSelectSportId, selectedTimeIndex, selectedDate, selectedTimeText, listState, guideContentLayout, focusedEventIndex, leagueOptions, canGoBack, expandedCategory, selectedCategory, leagueRailFocus, eventsScrollFocus, standardContentFocus, standardMatchFocus, standardVenueFocus, standardStatusFocus, standardOddsFocus, event, enabled, filterFocusIndex, filterFocusTick, compactFilterFocusIndex, compactActiveFilterIndex, compactNavigationArmed, activeLeagueIndexes, focusRequested, collapsibleLeagues, savedSports, dismissToken, panelAnchor, areaIdle, flowStartupGuard, standardLeagueRailFocus, standardLeagueListState, canBack, listLazyScope);
    }
}
