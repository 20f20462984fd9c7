/*
 * Turns one track or item argument into a call on one of three handler functions, with every other
 * argument captured in fields when the object is built. Kind 0 passes an AudioTrackSelectionInfo
 * to LiveTvSelectOverlayKt.onAudioTrackOptionSelected, and kind 1 passes a SubtitleTrackInfo to
 * onSubtitleTrackOptionSelected. Any other kind passes a q_2 item to
 * MultiPlaylistVodCategorySidePanelKt.categoryListContent. The first constructor stores a1_2
 * values and takes kind from the caller, while the second stores the differently typed values the
 * default branch reads. All fields are final, so one instance always forwards the same captured
 * references.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.multiplaylist.ui.MultiPlaylistVodCategorySidePanelKt;
import com.nordavex.nerdypopcorn.player.AudioTrackSelectionInfo;
import com.nordavex.nerdypopcorn.player.SubtitleTrackInfo;

import java.util.List;

import f1.x_2;

import jb.c_2;

import r0.a1_2;

import ub.y_2;

import y.q_2;
import y.w_2;

public final class AudioSubtitleSelectLambda implements c_2 {
    // Selects which handler invoke forwards to.
    public final int kind;
    /**
     * Handed unchanged to whichever handler runs, as its tracks or list argument; nothing here
     * reads or checks it.
     */
    public final List tracks;
    /**
     * Typed Object because it holds an a1_2 for kinds 0 and 1 and a String for the default kind,
     * and each branch casts it back.
     */
    public final Object text;
    public final boolean flagA;
    public final boolean flagB;
    /**
     * stateC through stateG are Object for the same reason: the first constructor stores a1_2
     * values and the second stores x_2, y_2, w_2 and c_2 values, which invoke casts per kind.
     */
    public final Object stateC;
    public final c_2 inner;
    public final Object stateD;
    public final Object stateE;
    public final Object stateF;
    public final Object stateG;
    public final a1_2 stateA;
    public final a1_2 stateB;

    /**
     * Every value stored here is a1_2, so the casts in invoke succeed only for kinds 0 and 1; the
     * default branch expects a String in text and an x_2 in stateC, which holds only if they are
     * null.
     */
    public AudioSubtitleSelectLambda(c_2 inner, boolean flagA, boolean flagB, a1_2 stateA, a1_2 stateB, a1_2 text, List tracks, a1_2 stateC, a1_2 stateD, a1_2 stateE, a1_2 stateF, a1_2 stateG, int kind) {
        this.kind = kind;
        this.inner = inner;
        this.flagA = flagA;
        this.flagB = flagB;
        this.stateA = stateA;
        this.stateB = stateB;
        this.text = text;
        this.tracks = tracks;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }

    /**
     * Always builds a kind 2 instance, which invoke routes to the default branch, as it would any
     * value other than 0 or 1.
     */
    public AudioSubtitleSelectLambda(x_2 stateC, String text, List tracks, c_2 inner, c_2 stateF, c_2 stateG, a1_2 stateA, a1_2 stateB, y_2 stateD, w_2 stateE, boolean flagA, boolean flagB) {
        this.kind = 2;
        this.tracks = tracks;
        this.text = text;
        this.flagA = flagA;
        this.flagB = flagB;
        this.stateC = stateC;
        this.inner = inner;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
        this.stateA = stateA;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke(Object track) {
        // A track of the wrong class throws ClassCastException at its cast, before any handler
        // runs.
        switch (kind) {
            case 0: {
                a1_2 videoState = (a1_2) this.text;
                a1_2 audioState = (a1_2) this.stateC;
                a1_2 currentState = (a1_2) this.stateD;
                a1_2 audioOptionsState = (a1_2) this.stateE;
                a1_2 subtitleOptionsState = (a1_2) this.stateF;
                a1_2 audioErrorState = (a1_2) this.stateG;
                AudioTrackSelectionInfo option = (AudioTrackSelectionInfo) track;
                return LiveTvSelectOverlayKt.onAudioTrackOptionSelected(inner, this.flagA, flagB, stateA, stateB, videoState, tracks, audioState, currentState, audioOptionsState, subtitleOptionsState, audioErrorState, option);
            }
            case 1: {
                a1_2 videoState = (a1_2) this.text;
                a1_2 audioState = (a1_2) this.stateC;
                a1_2 currentState = (a1_2) this.stateD;
                a1_2 audioOptionsState = (a1_2) this.stateE;
                a1_2 subtitleOptionsState = (a1_2) this.stateF;
                a1_2 audioErrorState = (a1_2) this.stateG;
                SubtitleTrackInfo option = (SubtitleTrackInfo) track;
                return LiveTvSelectOverlayKt.onSubtitleTrackOptionSelected(inner, this.flagA, flagB, stateA, stateB, videoState, tracks, audioState, currentState, audioOptionsState, subtitleOptionsState, audioErrorState, option);
            }
            default: {
                String focusedKey = (String) this.text;
                x_2 tabState = (x_2) this.stateC;
                y_2 scope = (y_2) this.stateD;
                w_2 listState = (w_2) this.stateE;
                c_2 focusKeysAdd = (c_2) this.stateF;
                c_2 keysRemove = (c_2) this.stateG;
                // stateB goes in after stateA here, and tracks moves to the front of the call
                // instead of sitting after videoState as in kinds 0 and 1.
                a1_2 itemState = stateB;
                q_2 item = (q_2) track;
                return MultiPlaylistVodCategorySidePanelKt.categoryListContent(tracks, focusedKey, flagA, flagB, tabState, inner, scope, listState, focusKeysAdd, keysRemove, stateA, itemState, item);
            }
        }
    }
}
