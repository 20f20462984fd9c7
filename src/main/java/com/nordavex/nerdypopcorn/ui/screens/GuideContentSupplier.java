/*
 * Captures a large snapshot of guide screen values and runs one of two guide functions when
 * invoked with no arguments, returning that function's result. Both functions receive the same 37
 * captured values in the same order, so the constructor's parameter order, the field list and both
 * call sites must change together. Plain values such as the two millisecond times, the query and
 * the selected group are fixed when the instance is built. The fields ending in State are passed
 * through as the same objects, so both functions work on objects that other code can also hold.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.player.PlaybackRequest;
import com.nordavex.nerdypopcorn.settings.RemoteControlSettings;

import java.util.List;

import y.w_2;

/** Captures the guide screen state and runs one of two guide actions, chosen by {@code variant}. */
public final class GuideContentSupplier implements jb.a_2 {
    public final int variant;
    public final jb.a_2 onBack;
    public final jb.a_2 onOpenSettings;
    public final RemoteControlSettings remoteControlSettings;
    public final jb.a_2 onRefresh;
    public final r0.a1_2 pendingChannelState;
    /**
     * Both lists are raw, so their element types are not checked here and are only relied on
     * inside the called functions.
     */
    public final List channels;
    public final jb.e_2 onPlayChannel;
    public final GuideUiState uiState;
    public final r0.a1_2 focusedChannelState;
    public final r0.a1_2 focusedProgramState;
    public final w_2 listState;
    public final List visiblePrograms;
    public final Channel currentChannel;
    public final Channel previousChannel;
    /**
     * The time is read when this instance is built, not when invoke runs, so a supplier that is
     * kept for a while passes an older value.
     */
    public final long nowMillis;
    public final PlaybackRequest playbackRequest;
    public final String searchQuery;
    /**
     * Passed in the same position to both functions, right after the search query.
     */
    public final long windowStartMillis;
    public final String selectedGroup;
    public final r0.z0_2 focusedRowIndexState;
    public final r0.a1_2 optionsMenuState;
    public final r0.a1_2 programDetailsState;
    public final r0.a1_2 recordingDialogState;
    public final r0.a1_2 reminderDialogState;
    public final r0.a1_2 groupPickerState;
    public final r0.z0_2 groupIndexState;
    public final r0.a1_2 searchState;
    public final r0.a1_2 dayState;
    public final r0.a1_2 timeState;
    public final r0.a1_2 filterState;
    public final r0.z0_2 filterIndexState;
    public final r0.a1_2 zapState;
    public final r0.a1_2 overlayState;
    public final r0.a1_2 messageState;
    public final r0.a1_2 errorState;
    public final r0.a1_2 infoState;
    public final r0.z0_2 infoIndexState;

    /**
     * The parameters follow the field order, with variant added last. Nothing is validated here,
     * so null or mismatched values only show up once one of the guide functions uses them.
     */
    public GuideContentSupplier(jb.a_2 onBack, jb.a_2 onOpenSettings, RemoteControlSettings remoteControlSettings, jb.a_2 onRefresh, r0.a1_2 pendingChannelState, List channels, jb.e_2 onPlayChannel, GuideUiState uiState, r0.a1_2 focusedChannelState, r0.a1_2 focusedProgramState, w_2 listState, List visiblePrograms, Channel currentChannel, Channel previousChannel, long nowMillis, PlaybackRequest playbackRequest, String searchQuery, long windowStartMillis, String selectedGroup, r0.z0_2 focusedRowIndexState, r0.a1_2 optionsMenuState, r0.a1_2 programDetailsState, r0.a1_2 recordingDialogState, r0.a1_2 reminderDialogState, r0.a1_2 groupPickerState, r0.z0_2 groupIndexState, r0.a1_2 searchState, r0.a1_2 dayState, r0.a1_2 timeState, r0.a1_2 filterState, r0.z0_2 filterIndexState, r0.a1_2 zapState, r0.a1_2 overlayState, r0.a1_2 messageState, r0.a1_2 errorState, r0.a1_2 infoState, r0.z0_2 infoIndexState, int variant) {
        // Every field is final, so changing any captured value requires building a new supplier.
        this.variant = variant;
        this.onBack = onBack;
        this.onOpenSettings = onOpenSettings;
        this.remoteControlSettings = remoteControlSettings;
        this.onRefresh = onRefresh;
        this.pendingChannelState = pendingChannelState;
        this.channels = channels;
        this.onPlayChannel = onPlayChannel;
        this.uiState = uiState;
        this.focusedChannelState = focusedChannelState;
        this.focusedProgramState = focusedProgramState;
        this.listState = listState;
        this.visiblePrograms = visiblePrograms;
        this.currentChannel = currentChannel;
        this.previousChannel = previousChannel;
        this.nowMillis = nowMillis;
        this.playbackRequest = playbackRequest;
        this.searchQuery = searchQuery;
        this.windowStartMillis = windowStartMillis;
        this.selectedGroup = selectedGroup;
        this.focusedRowIndexState = focusedRowIndexState;
        this.optionsMenuState = optionsMenuState;
        this.programDetailsState = programDetailsState;
        this.recordingDialogState = recordingDialogState;
        this.reminderDialogState = reminderDialogState;
        this.groupPickerState = groupPickerState;
        this.groupIndexState = groupIndexState;
        this.searchState = searchState;
        this.dayState = dayState;
        this.timeState = timeState;
        this.filterState = filterState;
        this.filterIndexState = filterIndexState;
        this.zapState = zapState;
        this.overlayState = overlayState;
        this.messageState = messageState;
        this.errorState = errorState;
        this.infoState = infoState;
        this.infoIndexState = infoIndexState;
    }

    @Override
    public final Object invoke() {
        // Variant 0 runs the main guide action, and any other value runs the alternate one. Apart
        // from the function called, the two branches are identical.
        switch (variant) {
            case 0:
                return GuideScreenKt.runGuideAction(onBack, onOpenSettings, remoteControlSettings, onRefresh, pendingChannelState, channels, onPlayChannel, uiState, focusedChannelState, focusedProgramState, listState, visiblePrograms, currentChannel, previousChannel, nowMillis, playbackRequest, searchQuery, windowStartMillis, selectedGroup, focusedRowIndexState, optionsMenuState, programDetailsState, recordingDialogState, reminderDialogState, groupPickerState, groupIndexState, searchState, dayState, timeState, filterState, filterIndexState, zapState, overlayState, messageState, errorState, infoState, infoIndexState);
            default:
                // The argument list matches the call above one for one, so a field added to one
                // call must be added to the other in the same position.
                return GuideScreenKt.runGuideAlternateAction(onBack, onOpenSettings, remoteControlSettings, onRefresh, pendingChannelState, channels, onPlayChannel, uiState, focusedChannelState, focusedProgramState, listState, visiblePrograms, currentChannel, previousChannel, nowMillis, playbackRequest, searchQuery, windowStartMillis, selectedGroup, focusedRowIndexState, optionsMenuState, programDetailsState, recordingDialogState, reminderDialogState, groupPickerState, groupIndexState, searchState, dayState, timeState, filterState, filterIndexState, zapState, overlayState, messageState, errorState, infoState, infoIndexState);
        }
    }
}
