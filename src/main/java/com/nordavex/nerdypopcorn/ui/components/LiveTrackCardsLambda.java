/*
 * Carries the arguments for one of two composable calls and replays them when invoked with a
 * Composer and an Integer. Each constructor fixes the mode and decides what the untyped fields
 * first, second and third hold: a List and two LiveTrackControl values for mode 0, and two Strings
 * and a Set for mode 1. invoke casts those fields back according to mode, so the casts succeed
 * only because each constructor pairs its mode with matching types.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;

import java.util.List;
import java.util.Set;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LiveTrackCardsLambda implements Function2 {
    public final int mode;
    /**
     * Holds a List in mode 0 and a String in mode 1.
     */
    public final Object first;
    /**
     * Holds a LiveTrackControl in mode 0 and a String in mode 1.
     */
    public final Object second;
    public final List list;
    /**
     * Holds a LiveTrackControl in mode 0 and a Set in mode 1.
     */
    public final Object third;
    public final Function1 callback;
    public final Function0 action;
    public final int index;
    public final Modifier modifier;
    public final int changedFlags;
    public final int defaultFlags;

    /**
     * The first list goes to the list field and the second to first. This keeps them in order,
     * because showOverlay receives this.list before first.
     */
    public LiveTrackCardsLambda(List list, List list2, LiveTrackControl liveTrackControl, LiveTrackControl liveTrackControl2, int index, Function1 callback, Function0 action, Modifier modifier, int changedFlags, int defaultFlags) {
        this.mode = 0;
        this.list = list;
        this.first = list2;
        this.second = liveTrackControl;
        this.third = liveTrackControl2;
        this.index = index;
        this.callback = callback;
        this.action = action;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    public LiveTrackCardsLambda(String str, String str2, List list, Set set, Function1 callback, Function0 action, int index, Modifier modifier, int changedFlags, int defaultFlags) {
        this.mode = 1;
        this.first = str;
        this.second = str2;
        this.list = list;
        this.third = set;
        this.callback = callback;
        this.action = action;
        this.index = index;
        this.modifier = modifier;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int changed = (Integer)obj2;
        switch (this.mode) {
            case 0:
                return LiveTrackControlCardsOverlayKt.showOverlay(this.list, (List)this.first, (LiveTrackControl)this.second, (LiveTrackControl)this.third, this.index, this.callback, this.action, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, changed);
            default:
                // The int index is passed after action here, matching the mode 1 constructor order
                // rather than the mode 0 one.
                return GuideScreenKt.guideSelectionList((String)this.first, (String)this.second, this.list, (Set)this.third, this.callback, this.action, this.index, this.modifier, this.changedFlags, this.defaultFlags, (Composer)obj, changed);
        }
    }
}
