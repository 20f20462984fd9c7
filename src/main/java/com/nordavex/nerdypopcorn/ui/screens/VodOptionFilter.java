/*
 * Four-argument composable holder that captures an option, AppearanceTokens and a boolean, and
 * renders the option either as a sort option item or as a grid filter option item, depending on
 * mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

import jb.g_2;
import r0.k_2;
import w.s_2;

public final class VodOptionFilter implements g_2 {
    // Selects whether a sort option or a grid filter option is rendered.
    public final int mode;
    public final AppearanceTokens tokens;
    public final Object target;
    public final boolean enabled;

    /**
     * options is stored as target, the AppearanceTokens parameter as tokens and the boolean as
     * enabled. target must be a VodSortOption for mode 0 and a VodGridFilterOption for any other
     * mode.
     */
    public VodOptionFilter(Object options, AppearanceTokens enabled, boolean selected, int mode) {
        this.mode = mode;
        this.target = options;
        this.tokens = enabled;
        this.enabled = selected;
    }

    @Override
    public final Object invoke(Object c0, Object c1, Object c2, Object c3) {
        switch (this.mode) {
            case 0: {
                VodSortOption target = (VodSortOption)this.target;
                s_2 modifier = (s_2)c0;
                // The captured enabled flag is fixed at construction, while selected comes from
                // each call; both reach the item, and a null Boolean throws on unboxing.
                boolean selected = (Boolean)c1;
                k_2 composer = (k_2)c2;
                int changed = (Integer)c3;
                return VodLibraryScreenKt.SortOptionItem(target, this.tokens, this.enabled, modifier, selected, composer, changed);
            }
            default: {
                VodGridFilterOption target = (VodGridFilterOption)this.target;
                s_2 modifier = (s_2)c0;
                boolean selected = (Boolean)c1;
                k_2 composer = (k_2)c2;
                int changed = (Integer)c3;
                return VodLibraryScreenKt.FilterOptionItem(target, this.tokens, this.enabled, modifier, selected, composer, changed);
            }
        }
    }
}
