/*
 * Wraps one FocusRequester and a kind code into a no-argument function. Calling invoke forwards
 * the requester to one of thirty static focus functions and returns whatever that function
 * returns. The targets are spread over the sports reminder, live playback status, live sports
 * select, track control card, live TV select and player overlay files. Both fields are final, so
 * each instance always calls the same target.
 */
package com.nordavex.nerdypopcorn.sportsreminder;

import com.nordavex.nerdypopcorn.ui.components.LivePlaybackStatusOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.LiveSportsSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.LiveTrackControlCardsOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.PlayerOverlayKt;

import androidx.compose.ui.focus.FocusRequester;

/**
 * Implements Kotlin's raw Function0, so an instance can go anywhere a zero-argument lambda is
 * expected, and invoke returns Object.
 */
public final class LiveOverlayThunk implements kotlin.jvm.functions.Function0 {

    /**
     * Selects the target in invoke: each value from 0 to 28 maps to one named function, and any
     * other value, including negatives, reaches the default seek-bar branch.
     */
    public final int kind;

    /**
     * The requester that every branch receives; it is passed on as given, with no null check here.
     */
    public final FocusRequester state;

    public LiveOverlayThunk(FocusRequester state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Each case returns at once, so exactly one target runs per call. For example, kind 20
        // calls requestGuideFocus, while kind 29 and kind 100 both reach requestSeekBarFocus.
        switch (this.kind) {
            case 0:
                return SportsReminderOverlaysKt.requestFocusOn$lambda$15(this.state);
            case 1:
                return LivePlaybackStatusOverlayKt.requestOverlayFocus(this.state);
            case 2:
                return LivePlaybackStatusOverlayKt.requestStatusFocus(this.state);
            case 3:
                return LivePlaybackStatusOverlayKt.requestDetailsFocus(this.state);
            case 4:
                return LivePlaybackStatusOverlayKt.requestActionsFocus(this.state);
            case 5:
                return LivePlaybackStatusOverlayKt.requestProgressFocus(this.state);
            case 6:
                return LivePlaybackStatusOverlayKt.requestStopFocus(this.state);
            case 7:
                return LivePlaybackStatusOverlayKt.requestRetryFocus(this.state);
            case 8:
                return LivePlaybackStatusOverlayKt.requestBackFocus(this.state);
            case 9:
                return LiveSportsSelectOverlayKt.requestSelectFocus(this.state);
            case 10:
                return LiveSportsSelectOverlayKt.requestSportsBackFocus(this.state);
            case 11:
                return LiveTrackControlCardsOverlayKt.requestAudioCardFocus(this.state);
            case 12:
                return LiveTrackControlCardsOverlayKt.requestSubtitleCardFocus(this.state);
            case 13:
                return LiveTrackControlCardsOverlayKt.requestPickerFocus(this.state);
            case 14:
                return LiveTrackControlCardsOverlayKt.requestPanelFocus(this.state);
            case 15:
                return LiveTrackControlCardsOverlayKt.requestTrackFocus(this.state);
            case 16:
                return LiveTrackControlCardsOverlayKt.requestCardFocus(this.state);
            case 17:
                return LiveTvSelectOverlayKt.requestChannelListFocus(this.state);
            case 18:
                return LiveTvSelectOverlayKt.requestCategoryListFocus(this.state);
            case 19:
                return LiveTvSelectOverlayKt.requestProgramFocus(this.state);
            case 20:
                return LiveTvSelectOverlayKt.requestGuideFocus(this.state);
            case 21:
                return LiveTvSelectOverlayKt.requestOptionsFocus(this.state);
            case 22:
                return LiveTvSelectOverlayKt.requestSearchFocus(this.state);
            case 23:
                return LiveTvSelectOverlayKt.requestFavoritesFocus(this.state);
            case 24:
                return LiveTvSelectOverlayKt.requestPreviewFocus(this.state);
            case 25:
                return LiveTvSelectOverlayKt.requestSkipForwardFocus(this.state);
            case 26:
                return LiveTvSelectOverlayKt.requestHeaderFocus(this.state);
            case 27:
                return PlayerOverlayKt.requestControlsFocus(this.state);
            case 28:
                return PlayerOverlayKt.requestReloadFocus(this.state);
            // Any kind outside 0 to 28 lands here, so a new target needs its own case above this
            // one.
            default:
                return PlayerOverlayKt.requestSeekBarFocus(this.state);
        }
    }
}
