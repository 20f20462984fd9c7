/*
 * Captures the sports screen's working set and, on a no-argument invoke, passes all of it to one
 * of two SportsScreenKt handlers. That set includes the reminder repository and lock, state
 * holders for events, loading, errors and dialogs, the live TV repository, the launcher, grid
 * state and league focus data. The variant chosen at construction decides whether onGroupSelected
 * or onGroupConfirmed runs. Both receive the same arguments in the same order. Fields are final
 * references to what the caller passed, and nothing is copied here.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.content.Context;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.settings.AppSettings;
import com.nordavex.nerdypopcorn.sportsreminder.SportsReminderRepository;

import java.util.List;
import java.util.Map;
import java.util.Set;

import z.v_2;

public final class SportsScreenLambda2 implements jb.a_2 {
    // Selects which lambda body invoke() runs.
    public final int f$switching;
    public final SportsEventGroup group;
    public final ub.y_2 deleteScope;
    public final SportsReminderRepository reminderRepository;
    public final r0.a1_2 remindersState;
    public final dc.a_2 reminderLock;
    public final r0.a1_2 eventsState;
    public final r0.a1_2 loadingState;
    public final r0.a1_2 errorState;
    public final LiveTvRepository liveTvRepository;
    public final Set reminderKeys;
    public final String sportId;
    public final AppSettings settings;
    public final r0.a1_2 channelsState;
    public final Context context;
    public final d.h_2 launcher;
    public final r0.a1_2 selectedEventState;
    public final r0.a1_2 dialogState;
    public final r0.a1_2 channelPickerState;
    public final r0.a1_2 matchingChannelsState;
    public final r0.a1_2 playbackState;
    public final List leagues;
    public final jb.c_2 onPlay;
    public final v_2 gridState;
    public final r0.a1_2 expandedState;
    public final r0.a1_2 focusedEventState;
    public final r0.a1_2 scrollTargetState;
    /**
     * group, leagueGroup and previousGroup share one type, as do many r0.a1_2 fields. Two of them
     * swapped in a constructor call would route a value to the wrong parameter without any type
     * error.
     */
    public final SportsEventGroup leagueGroup;
    public final m1.y_2 leagueFocusRequester;
    public final SportsEventGroup previousGroup;
    public final m1.y_2 previousFocusRequester;
    public final r0.a1_2 sortState;
    public final Map leagueChannels;
    public final SportsLeagueGridLayout layout;

    /**
     * Takes thirty-three captured values plus the variant and stores each unchanged, with no
     * validation. A null argument reaches the handlers as is.
     */
    public SportsScreenLambda2(SportsEventGroup group, ub.y_2 deleteScope, SportsReminderRepository reminderRepository,
            r0.a1_2 remindersState, dc.a_2 reminderLock, r0.a1_2 eventsState, r0.a1_2 loadingState,
            r0.a1_2 errorState, LiveTvRepository liveTvRepository, Set reminderKeys, String sportId,
            AppSettings settings, r0.a1_2 channelsState, Context context, d.h_2 launcher,
            r0.a1_2 selectedEventState, r0.a1_2 dialogState, r0.a1_2 channelPickerState,
            r0.a1_2 matchingChannelsState, r0.a1_2 playbackState, List leagues, jb.c_2 onPlay, v_2 gridState,
            r0.a1_2 expandedState, r0.a1_2 focusedEventState, r0.a1_2 scrollTargetState,
            SportsEventGroup leagueGroup, m1.y_2 leagueFocusRequester, SportsEventGroup previousGroup,
            m1.y_2 previousFocusRequester, r0.a1_2 sortState, Map leagueChannels, SportsLeagueGridLayout layout,
            int variant) {
        this.f$switching = variant;
        this.group = group;
        this.deleteScope = deleteScope;
        this.reminderRepository = reminderRepository;
        this.remindersState = remindersState;
        this.reminderLock = reminderLock;
        this.eventsState = eventsState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.liveTvRepository = liveTvRepository;
        this.reminderKeys = reminderKeys;
        this.sportId = sportId;
        this.settings = settings;
        this.channelsState = channelsState;
        this.context = context;
        this.launcher = launcher;
        this.selectedEventState = selectedEventState;
        this.dialogState = dialogState;
        this.channelPickerState = channelPickerState;
        this.matchingChannelsState = matchingChannelsState;
        this.playbackState = playbackState;
        this.leagues = leagues;
        this.onPlay = onPlay;
        this.gridState = gridState;
        this.expandedState = expandedState;
        this.focusedEventState = focusedEventState;
        this.scrollTargetState = scrollTargetState;
        this.leagueGroup = leagueGroup;
        this.leagueFocusRequester = leagueFocusRequester;
        this.previousGroup = previousGroup;
        this.previousFocusRequester = previousFocusRequester;
        this.sortState = sortState;
        this.leagueChannels = leagueChannels;
        this.layout = layout;
    }

    @Override
    public final Object invoke() {
        switch (this.f$switching) {
            case 0:
                // The argument order matches the field declaration order exactly in both branches.
                // Adding a field means adding it to the constructor, the field list and both calls
                // at the same position.
                return SportsScreenKt.onGroupSelected(this.group, this.deleteScope, this.reminderRepository,
                        this.remindersState, this.reminderLock, this.eventsState, this.loadingState, this.errorState,
                        this.liveTvRepository, this.reminderKeys, this.sportId, this.settings, this.channelsState,
                        this.context, this.launcher, this.selectedEventState, this.dialogState,
                        this.channelPickerState, this.matchingChannelsState, this.playbackState, this.leagues,
                        this.onPlay, this.gridState, this.expandedState, this.focusedEventState,
                        this.scrollTargetState, this.leagueGroup, this.leagueFocusRequester, this.previousGroup,
                        this.previousFocusRequester, this.sortState, this.leagueChannels, this.layout);
            default:
                // Any variant other than 0, such as 1 or -1, runs onGroupConfirmed with the
                // identical argument list.
                return SportsScreenKt.onGroupConfirmed(this.group, this.deleteScope, this.reminderRepository,
                        this.remindersState, this.reminderLock, this.eventsState, this.loadingState, this.errorState,
                        this.liveTvRepository, this.reminderKeys, this.sportId, this.settings, this.channelsState,
                        this.context, this.launcher, this.selectedEventState, this.dialogState,
                        this.channelPickerState, this.matchingChannelsState, this.playbackState, this.leagues,
                        this.onPlay, this.gridState, this.expandedState, this.focusedEventState,
                        this.scrollTargetState, this.leagueGroup, this.leagueFocusRequester, this.previousGroup,
                        this.previousFocusRequester, this.sortState, this.leagueChannels, this.layout);
        }
    }
}
