/*
 * Bundles the arguments of three composables into one Function2, so the chosen one can be replayed
 * with a Composer and a changed-flags int. A constructor sets the tag to 0, 1 or 2 and fills the
 * shared fields. invoke switches on the tag, casts each field back, and forwards width and height
 * as the last two values before the Composer.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.ui.screens.HomeEveningVisualsKt;
import com.nordavex.nerdypopcorn.ui.screens.LiveTvScreenKt;

import h1.p_2;

import jb.a_2;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class HomeEveningTopRowContent implements Function2 {
    // Selects which composable this shared lambda restarts.
    public final int arguments;
    /**
     * title, subtitle, state and modifier change type by variant: title is a String for tags 0 and
     * 2 but a Function3 for tag 1, so a cast only succeeds for the tag that stored it.
     */
    public final Object title;
    public final Object subtitle;
    public final boolean focused;
    public final Object state;
    public final Object modifier;
    /**
     * width and height are passed through unchanged in every branch and are not interpreted here.
     */
    public final int width;
    public final int height;

    /**
     * Tag 0, replayed by NerdyPassiveStatusOverlayKt.overlayRecomposed in the same argument order;
     * state holds an o1.t.
     */
    public HomeEveningTopRowContent(String title, String subtitle, boolean focused, o1.t state, p_2 modifier, int width, int height) {
        this.arguments = 0;
        this.title = title;
        this.subtitle = subtitle;
        this.focused = focused;
        this.state = state;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
    }

    /**
     * Tag 1, replayed by HomeEveningVisualsKt.homeEveningTopRow; subtitle holds a Function2 and
     * modifier a Function1 in this variant.
     */
    public HomeEveningTopRowContent(boolean focused, Function3 title, Function2 subtitle, a_2 state, Function1 modifier, int width, int height) {
        this.arguments = 1;
        this.focused = focused;
        this.title = title;
        this.subtitle = subtitle;
        this.state = state;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
    }

    /**
     * Tag 2, replayed by LiveTvScreenKt.categoryRow; subtitle and state both hold a_2 values, and
     * the constructor order matches categoryRow's parameter order.
     */
    public HomeEveningTopRowContent(String title, boolean focused, p_2 modifier, a_2 subtitle, a_2 state, int width, int height) {
        this.arguments = 2;
        this.title = title;
        this.focused = focused;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.state = state;
        this.width = width;
        this.height = height;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Only tags 0 to 2 are assigned, so the default branch serves tag 2.
        switch(this.arguments) {
            case 0:
                return NerdyPassiveStatusOverlayKt.overlayRecomposed(((String)this.title), ((String)this.subtitle), this.focused, ((o1.t)this.state), ((p_2)this.modifier), this.width, this.height, ((Composer)composer), ((int)(((Integer)changed))));
            case 1:
                return HomeEveningVisualsKt.homeEveningTopRow(this.focused, ((Function3)this.title), ((Function2)this.subtitle), ((a_2)this.state), ((Function1)this.modifier), this.width, this.height, ((Composer)composer), ((int)(((Integer)changed))));
            default:
                return LiveTvScreenKt.categoryRow(((String)this.title), this.focused, ((p_2)this.modifier), ((a_2)this.subtitle), ((a_2)this.state), this.width, this.height, ((Composer)composer), ((int)(((Integer)changed))));
        }
    }
}
