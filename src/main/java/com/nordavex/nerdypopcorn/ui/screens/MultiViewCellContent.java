/*
 * Captures the arguments for a multi-view cell and, when invoked with a composer and an int,
 * forwards them to one of two targets chosen by kind. Kind 0 is set by the constructor taking a
 * List and calls PlayerScreenKt.MultiViewCell. Kind 1 is set by the constructor taking an s2.g_2,
 * calls d0.u0_2.i and returns wa.o_2.a. The two constructors store different types in the same
 * Object fields, and invoke casts them back according to kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.PlaybackSettings;

import java.util.List;
import java.util.Map;

import s2.n0_2;

public final class MultiViewCellContent implements jb.e_2 {
    /**
     * presentation, cameraProvider and cameraId are Object because their type depends on kind. For
     * kind 0 they hold a MultiViewPresentation, the item List and the PlaybackSettings. For kind 1
     * they hold an n0_2, an s2.g_2 and a w2.d_2.
     */
    public final Object presentation;
    public final Map itemMap;
    public final Object cameraId;
    public final jb.c_2 cameraInitListener;
    public final Object cameraProvider;
    public final int index;
    public final boolean primaryFlag;
    public final jb.c_2 secondListener;
    public final int kind;
    public final boolean secondaryFlag;
    public final int count;
    /**
     * changedFlags and defaultFlags are int values handed through to the target. Kind 1 alters
     * changedFlags before use, while kind 0 passes both as captured.
     */
    public final int changedFlags;
    public final int defaultFlags;
    public final h1.p_2 modifier;
    public final int brightnessPercent;

    /**
     * Fixes kind to 1. The argument order follows d0.u0_2.i rather than the kind 0 constructor,
     * and the two overloads are told apart by their parameter types, starting with h1.p_2 versus
     * int.
     */
    public MultiViewCellContent(h1.p_2 modifier, s2.g_2 cameraProvider, jb.c_2 oneArgCallback, boolean primaryFlag, Map map, n0_2 presentation, int index, boolean secondaryFlag, int count, int brightnessPercent, w2.d_2 cameraId, jb.c_2 oneArgCallback2, int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.modifier = modifier;
        this.cameraProvider = cameraProvider;
        this.cameraInitListener = oneArgCallback;
        this.primaryFlag = primaryFlag;
        this.itemMap = map;
        this.presentation = presentation;
        this.index = index;
        this.secondaryFlag = secondaryFlag;
        this.count = count;
        this.brightnessPercent = brightnessPercent;
        this.cameraId = cameraId;
        this.secondListener = oneArgCallback2;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                List items = (List) this.cameraProvider;
                MultiViewPresentation presentation = (MultiViewPresentation) this.presentation;
                PlaybackSettings settings = (PlaybackSettings) this.cameraId;
                r0.k_2 composer = (r0.k_2) obj;
                // Unboxes obj2, so a null second argument throws NullPointerException here. The
                // value goes to MultiViewCell as its last parameter, next to the captured flags.
                int intValue = (Integer) obj2;
                return PlayerScreenKt.MultiViewCell(this.index, items, this.itemMap, presentation, this.count, this.primaryFlag, this.secondaryFlag, settings, this.cameraInitListener, this.secondListener, this.modifier, this.brightnessPercent, this.changedFlags, this.defaultFlags, composer, intValue);
            default:
                s2.g_2 items2 = (s2.g_2) this.cameraProvider;
                n0_2 presentation2 = (n0_2) this.presentation;
                w2.d_2 settings2 = (w2.d_2) this.cameraId;
                r0.k_2 composer2 = (r0.k_2) obj;
                ((Integer) obj2).getClass();
                // Sets bit 0 of the captured changedFlags before it goes through r0.r_2.O. For
                // example, a captured 6 becomes 7, while defaultFlags goes through O without that
                // bit added.
                int changed = this.changedFlags | 1;
                int defaults = this.defaultFlags;
                d0.u0_2.i(this.modifier, items2, this.cameraInitListener, this.primaryFlag, this.itemMap, presentation2, this.index, this.secondaryFlag, this.count, this.brightnessPercent, settings2, this.secondListener, composer2, r0.r_2.O(changed), r0.r_2.O(defaults));
                return wa.o_2.a;
        }
    }

    /**
     * Fixes kind to 0. The List lands in cameraProvider and the PlaybackSettings in cameraId, the
     * slots the kind 0 branch casts back.
     */
    public MultiViewCellContent(int index, List list, Map map, MultiViewPresentation multiViewPresentation, int count, boolean primaryFlag, boolean secondaryFlag, PlaybackSettings playbackSettings, jb.c_2 oneArgCallback, jb.c_2 oneArgCallback2, h1.p_2 modifier, int brightnessPercent, int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.index = index;
        this.cameraProvider = list;
        this.itemMap = map;
        this.presentation = multiViewPresentation;
        this.count = count;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
        this.cameraId = playbackSettings;
        this.cameraInitListener = oneArgCallback;
        this.secondListener = oneArgCallback2;
        this.modifier = modifier;
        this.brightnessPercent = brightnessPercent;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }
}
