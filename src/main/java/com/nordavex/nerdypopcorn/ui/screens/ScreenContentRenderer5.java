/*
 * Two-argument composable holder that captures a title, a subtitle and a count, and renders one of
 * seven contents from the favorites, guide, settings support, VOD and login screens. Every branch
 * unpacks the same composer and Integer pair and passes the three captured values in the same
 * order, so only the target function differs by mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import jb.e_2;
import r0.k_2;

public final class ScreenContentRenderer5 implements e_2 {
    // Selects which screen content is rendered.
    public final int mode;
    public final String title;
    public final String subtitle;
    public final int count;

    /**
     * mode is stored as given with no range check: values 0 to 5 pick a named branch, and anything
     * else picks the login header.
     */
    public ScreenContentRenderer5(String title, String subtitle, int count, int mode) {
        this.mode = mode;
        this.title = title;
        this.subtitle = subtitle;
        this.count = count;
    }

    @Override
    public final Object invoke(Object c0, Object c1) {
        switch (this.mode) {
            case 0: {
                k_2 composer = (k_2)c0;
                // Unboxing the Integer argument throws on null, as it does in every branch.
                int changed = (Integer)c1;
                return FavoritesScreenKt.FavoritesContentHeader(this.title, this.subtitle, this.count, composer, changed);
            }
            case 1: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return FavoritesScreenKt.FavoritesContentFooter(this.title, this.subtitle, this.count, composer, changed);
            }
            case 2: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return GuideScreenKt.GuideContentHeader(this.title, this.subtitle, this.count, composer, changed);
            }
            case 3: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return SettingsSupportDialogsKt.SupportDialogContent(this.title, this.subtitle, this.count, composer, changed);
            }
            case 4: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return VodLibraryScreenKt.VodContentHeader(this.title, this.subtitle, this.count, composer, changed);
            }
            case 5: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return VodLibraryScreenKt.VodContentFooter(this.title, this.subtitle, this.count, composer, changed);
            }
            // Mode 6 and any out-of-range value, negative ones included, land here.
            default: {
                k_2 composer = (k_2)c0;
                int changed = (Integer)c1;
                return XtreamLoginScreenKt.LoginContentHeader(this.title, this.subtitle, this.count, composer, changed);
            }
        }
    }
}
