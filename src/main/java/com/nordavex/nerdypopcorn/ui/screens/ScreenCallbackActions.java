/*
 * Pairs one captured MutableObjectState with an index. When called with a single argument, it
 * casts that argument to the type the chosen function expects and passes it, with the state, to a
 * FavoritesScreenKt, GuideScreenKt, LiveTvScreenKt or PlayerScreenKt function. It returns that
 * function's result. Every call on one instance passes the same state holder, so whichever
 * function runs acts on that shared holder.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Channel;
import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;

import java.io.IOException;

import focus.FocusState;
import functions.OneArgCallback;
import state.GuideEvent;
import state.MutableObjectState;

// Passes its argument, together with the captured state, to one of the screen callbacks chosen by index.
public final class ScreenCallbackActions implements OneArgCallback {

    /**
     * 0 to 28 select specific cases. 29 and every other value reach the PlayerScreenKt default,
     * which expects a FocusState argument.
     */
    public final int index;
    public final MutableObjectState state;

    public ScreenCallbackActions(MutableObjectState state, int i) {
        this.index = i;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument type depends on the index: Boolean for 0; FocusState for 1, 3, 5, 15, 27,
        // 28 and the default; ContinueWatchingItem for 2; IOException for 4, 7, 8, 11 to 14, 16
        // and 22 to 24; String for 6, 9, 17, 19, 21 and 25; GuideChannelGroupTarget for 10;
        // Channel for 18 and 20; and GuideEvent for 26. Any mismatch throws ClassCastException.
        switch (this.index) {
            case 0:
                // Unboxes with booleanValue, so a null argument throws NullPointerException here.
                // In the other cases a null passes the cast and reaches the callee.
                return FavoritesScreenKt.EpisodeActionsDialog$lambda$100$lambda$34$lambda$32(this.state, ((Boolean) obj).booleanValue());
            case 1:
                return FavoritesScreenKt.EpisodeActionsDialog$lambda$100$lambda$30$lambda$28(this.state, (FocusState) obj);
            case 2:
                return FavoritesScreenKt.EpisodeActionsDialog$lambda$110$lambda$106$lambda$103(this.state, (ContinueWatchingItem) obj);
            case 3:
                return FavoritesScreenKt.EpisodeActionsDialog$lambda$53$lambda$27$lambda$24(this.state, (FocusState) obj);
            case 4:
                return GuideScreenKt.LoadingIndicator$lambda$41$lambda$26(this.state, (IOException) obj);
            case 5:
                return GuideScreenKt.onGuideItemFocusChanged(this.state, (FocusState) obj);
            case 6:
                // In the String cases 6, 9, 17, 19, 21 and 25 the argument comes before the state
                // in the call. Case 20 shares the PressedSelectIcon prefix but keeps the state
                // first and takes a Channel.
                return GuideScreenKt.PressedSelectIcon$lambda$47$lambda$46((String) obj, this.state);
            case 7:
                return GuideScreenKt.onGuideError(this.state, (IOException) obj);
            case 8:
                return GuideScreenKt.onGuideRequestError(this.state, (IOException) obj);
            case 9:
                return GuideScreenKt.PressedSelectIcon$lambda$23$lambda$22((String) obj, this.state);
            case 10:
                return GuideScreenKt.GroupListItem(this.state, (GuideChannelGroupTarget) obj);
            case 11:
                return GuideScreenKt.onGuideUpdateError(this.state, (IOException) obj);
            case 12:
                return GuideScreenKt.onBufferNextButtonClick(this.state, (IOException) obj);
            case 13:
                return GuideScreenKt.onBufferStopButtonClick(this.state, (IOException) obj);
            case 14:
                return GuideScreenKt.onGuideReadError(this.state, (IOException) obj);
            case 15:
                return GuideScreenKt.KeyToolsGuideChannelItemFocus(this.state, (FocusState) obj);
            case 16:
                return GuideScreenKt.BufferingScreen(this.state, (IOException) obj);
            case 17:
                return GuideScreenKt.PressedSelectIcon$lambda$11$lambda$10((String) obj, this.state);
            case 18:
                return GuideScreenKt.onGuideChannelSelected(this.state, (Channel) obj);
            case 19:
                return GuideScreenKt.PressedSelectIcon$lambda$17$lambda$16((String) obj, this.state);
            case 20:
                return GuideScreenKt.PressedSelectIcon$lambda$29$lambda$28(this.state, (Channel) obj);
            case 21:
                return GuideScreenKt.PressedSelectIcon$lambda$5$lambda$4((String) obj, this.state);
            case 22:
                return GuideScreenKt.onBufferNextButtonClick$lambda$2(this.state, (IOException) obj);
            case 23:
                return GuideScreenKt.GuideChannelItem$lambda$28$lambda$25(this.state, (IOException) obj);
            case 24:
                return GuideScreenKt.onGuideStreamError(this.state, (IOException) obj);
            case 25:
                return GuideScreenKt.PressedSelectIcon$lambda$35$lambda$34((String) obj, this.state);
            case 26:
                return GuideScreenKt.onGuideEvent(this.state, (GuideEvent) obj);
            case 27:
                return LiveTvScreenKt.onChannelRowFocusChanged(this.state, (FocusState) obj);
            case 28:
                return LiveTvScreenKt.LiveTvCategoryItem$lambda$24(this.state, (FocusState) obj);
            default:
                return PlayerScreenKt.OverlayButton$lambda$35$lambda$30(this.state, (FocusState) obj);
        }
    }
}
