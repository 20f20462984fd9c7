/*
 * Packs the arguments of four unrelated composables into one Function2, so the chosen one can be
 * re-invoked later with a Composer and a changed-flags int. Each constructor fixes the arguments
 * tag (0 to 3) and stores its parameters in shared fields whose names need not match their role in
 * that variant. invoke switches on the tag, casts the fields back and forwards them in the order
 * that composable expects. The two trailing ints pass through unchanged in every variant.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.ui.screens.PlayerScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SettingsScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SportsEventGroup;
import com.nordavex.nerdypopcorn.ui.screens.SportsSpotlightVisualsKt;

import h1.p_2;

import jb.a_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import m1.y_2;

import y.w_2;

public final class HeroContentUpdater implements Function2 {
    // Selects which composable this shared lambda restarts.
    public final int arguments;
    /**
     * label, onAction, subtitle, footer and group change type by variant: label is a String for
     * tags 0 and 3 but a p_2 for tag 1 and a w_2 for tag 2. Each cast in invoke is only valid for
     * the tag set by the matching constructor.
     */
    public final Object label;
    public final Object onAction;
    public final Object subtitle;
    public final Object footer;
    public final Object group;
    /**
     * Both ints are forwarded untouched as the last two values before the Composer in every
     * branch; nothing here reads them.
     */
    public final int offerPagedSportsChannel;
    public final int offerPagedMatrixState;
    /**
     * enabled and selected keep one type across variants, so invoke passes them without casts.
     */
    public final boolean enabled;
    public final boolean selected;

    /**
     * Tag 1, replayed by PlayerScreenKt.playerControlButton with the same argument order as this
     * constructor; footer holds a Function3 here.
     */
    public HeroContentUpdater(boolean enabled, boolean selected, y_2 group, a_2 onAction, a_2 subtitle, p_2 label, Function3 footer, int offerPagedSportsChannel, int offerPagedMatrixState) {
        this.arguments = 1;
        this.enabled = enabled;
        this.selected = selected;
        this.group = group;
        this.onAction = onAction;
        this.subtitle = subtitle;
        this.label = label;
        this.footer = footer;
        this.offerPagedSportsChannel = offerPagedSportsChannel;
        this.offerPagedMatrixState = offerPagedMatrixState;
    }

    /**
     * Tag 0, replayed by VodPlayerOverlayKt.subtitleMenuItemContent; here label is the String
     * title and footer holds an a_2 rather than a function type.
     */
    public HeroContentUpdater(String label, boolean enabled, y_2 group, a_2 onAction, boolean selected, a_2 subtitle, a_2 footer, int offerPagedSportsChannel, int offerPagedMatrixState) {
        this.arguments = 0;
        this.label = label;
        this.enabled = enabled;
        this.group = group;
        this.onAction = onAction;
        this.selected = selected;
        this.subtitle = subtitle;
        this.footer = footer;
        this.offerPagedSportsChannel = offerPagedSportsChannel;
        this.offerPagedMatrixState = offerPagedMatrixState;
    }

    /**
     * Tag 2, replayed by SettingsScreenKt.settingsDetailListItem; group holds the SettingsCategory
     * and footer a Function1.
     */
    public HeroContentUpdater(w_2 label, SettingsCategory group, boolean enabled, boolean selected, a_2 onAction, p_2 subtitle, Function1 footer, int offerPagedSportsChannel, int offerPagedMatrixState) {
        this.arguments = 2;
        this.label = label;
        this.group = group;
        this.enabled = enabled;
        this.selected = selected;
        this.onAction = onAction;
        this.subtitle = subtitle;
        this.footer = footer;
        this.offerPagedSportsChannel = offerPagedSportsChannel;
        this.offerPagedMatrixState = offerPagedMatrixState;
    }

    /**
     * Tag 3, reached through the default branch of invoke; onAction holds a boxed Integer that is
     * cast but never unboxed, so a null value passes through as null.
     */
    public HeroContentUpdater(SportsEventGroup group, String label, Integer onAction, boolean enabled, boolean selected, String subtitle, String footer, int offerPagedSportsChannel, int offerPagedMatrixState) {
        this.arguments = 3;
        this.group = group;
        this.label = label;
        this.onAction = onAction;
        this.enabled = enabled;
        this.selected = selected;
        this.subtitle = subtitle;
        this.footer = footer;
        this.offerPagedSportsChannel = offerPagedSportsChannel;
        this.offerPagedMatrixState = offerPagedMatrixState;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Only tags 0 to 3 are ever assigned, and the default branch serves tag 3.
        switch(this.arguments) {
            case 0:
                // changed is cast to Integer and unboxed, so it must be a non-null Integer in
                // every branch.
                return VodPlayerOverlayKt.subtitleMenuItemContent(((String)this.label), this.enabled, ((y_2)this.group), ((a_2)this.onAction), this.selected, ((a_2)this.subtitle), ((a_2)this.footer), this.offerPagedSportsChannel, this.offerPagedMatrixState, ((Composer)composer), ((int)(((Integer)changed))));
            case 1:
                return PlayerScreenKt.playerControlButton(this.enabled, this.selected, ((y_2)this.group), ((a_2)this.onAction), ((a_2)this.subtitle), ((p_2)this.label), ((Function3)this.footer), this.offerPagedSportsChannel, this.offerPagedMatrixState, ((Composer)composer), ((int)(((Integer)changed))));
            case 2:
                return SettingsScreenKt.settingsDetailListItem(((w_2)this.label), ((SettingsCategory)this.group), this.enabled, this.selected, ((a_2)this.onAction), ((p_2)this.subtitle), ((Function1)this.footer), this.offerPagedSportsChannel, this.offerPagedMatrixState, ((Composer)composer), ((int)(((Integer)changed))));
            default:
                return SportsSpotlightVisualsKt.sportsSpotlightHeroEntry(((SportsEventGroup)this.group), ((String)this.label), ((Integer)this.onAction), this.enabled, this.selected, ((String)this.subtitle), ((String)this.footer), this.offerPagedSportsChannel, this.offerPagedMatrixState, ((Composer)composer), ((int)(((Integer)changed))));
        }
    }
}
