/*
 * One Function1 class serves many UI callbacks that share a single MutableState, and the
 * constructor's kind picks the body. Some kinds write their argument into the state: a focus flag,
 * a tab value, a list or layout coordinates. Others read a function out of the state and call it,
 * and the rest pass the state and argument to lambdas in the overlay and guide screens. Kinds 1 to
 * 7, 10 and the default return what their body yields; the rest return Unit.
 */
package com.nordavex.nerdypopcorn.multiplaylist.ui;

import androidx.compose.ui.focus.FocusState;

import app.lambdas.d0_2;

import androidx.compose.runtime.MutableState;

import com.nordavex.nerdypopcorn.ui.components.LiveTrackControl;
import com.nordavex.nerdypopcorn.ui.components.LiveTvSelectOverlayKt;
import com.nordavex.nerdypopcorn.ui.components.VodPlayerOverlayKt;
import com.nordavex.nerdypopcorn.ui.screens.guide.GuidePlaylistDrawerKt;

import androidx.compose.ui.layout.LayoutCoordinates;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;


import n0.j_2;

import androidx.compose.ui.geometry.Offset;

import androidx.compose.runtime.DisposableEffectScope;

import s2.g_2;

public final class MultiPlaylistStateCallback implements Function1 {
    public final MutableState state;
    // Selects which of the lambda bodies this instance runs.
    public final int kind;

    public MultiPlaylistStateCallback(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0) {
        Object result;
        switch (this.kind) {
            case 0:
                // Kind 0 mirrors whether the observed element currently holds focus.
                this.state.setValue(((FocusState) p0).isFocused());
                result = Unit.INSTANCE;
                break;
            case 1:
                // Kinds 1 to 7 only unpack the argument and return what the named lambda returns.
                result = LiveTvSelectOverlayKt.overlayEntry$lambda$11$0$0$0((String) p0, this.state);
                break;
            case 2:
                result = LiveTvSelectOverlayKt.TrackControlGrid$lambda$6$0$0$1$0(this.state, (LiveTrackControl) p0);
                break;
            case 3:
                result = VodPlayerOverlayKt.VodPlayerOverlay$lambda$116$lambda$109$lambda$100$lambda$98(this.state, ((Boolean) p0).booleanValue());
                break;
            case 4:
                result = VodPlayerOverlayKt.SearchTermDialog$lambda$72$0$0$0$0$0$0$0$0$0$0$0$0$1(this.state, ((Boolean) p0).booleanValue());
                break;
            case 5:
                result = VodPlayerOverlayKt.onFocusChanged$lambda$0((String) p0, this.state);
                break;
            case 6:
                result = VodPlayerOverlayKt.onFocusChanged$lambda$1(this.state, (FocusState) p0);
                break;
            case 7:
                result = GuidePlaylistDrawerKt.onFocusChanged$lambda$1(this.state, (FocusState) p0);
                break;
            case 8:
                j_2 tab = (j_2) p0;
                g_2 tabValue = tab.c ? tab.b : tab.a;
                this.state.setValue(tabValue);
                result = Unit.INSTANCE;
                break;
            case 9:
                // Kind 9 tolerates a null state: the selection is then dropped, and Unit is still
                // returned.
                List selected = (List) p0;
                MutableState targetState = this.state;
                if (targetState != null) {
                    targetState.setValue(selected);
                }
                result = Unit.INSTANCE;
                break;
            case 10:
                // Kind 10 is a DisposableEffect body; the scope goes unused, and the returned
                // d0_2, built with the state, serves as the effect's result.
                DisposableEffectScope scope = (DisposableEffectScope) p0;
                result = new d0_2(5, this.state);
                break;
            case 11:
                // Kind 11 reads the function from the state on every call, so storing a new one
                // takes effect at once; the state must hold a Function1 or the cast fails.
                MutableState callbackState = this.state;
                Offset event = (Offset) p0;
                ((Function1) callbackState.getValue()).invoke(event);
                result = Unit.INSTANCE;
                break;
            case 12:
                // Kinds 12, 13 and 14 have identical bodies, each storing the latest layout
                // coordinates.
                this.state.setValue((LayoutCoordinates) p0);
                result = Unit.INSTANCE;
                break;
            case 13:
                this.state.setValue((LayoutCoordinates) p0);
                result = Unit.INSTANCE;
                break;
            case 14:
                this.state.setValue((LayoutCoordinates) p0);
                result = Unit.INSTANCE;
                break;
            default:
                // Every kind above 14, and any negative kind, lands here, passing the Float to the
                // Function1 held in the state and returning its result.
                Float amount = (Float) p0;
                result = ((Function1) this.state.getValue()).invoke(amount);
                break;
        }
        return result;
    }
}
