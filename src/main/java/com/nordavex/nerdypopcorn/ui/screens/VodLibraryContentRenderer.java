/*
 * Carries a sort option, an m1.y_2 scope, five jb.a_2 values, a float, a flag and two indices. On
 * a two-argument call with composer and changed, it forwards all eleven, unchanged and in
 * declaration order, to either the sort option button or the list item function. It adds no logic
 * of its own. Any change to those functions' parameter lists must be mirrored here and at the
 * construction sites.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Composes the sort option content selected by kind.
public final class VodLibraryContentRenderer implements jb.e_2 {
    public final int kind;
    public final VodSortOption sortOption;
    public final m1.y_2 scope;
    public final jb.a_2 onFirst;
    public final jb.a_2 onSecond;
    public final jb.a_2 onThird;
    public final jb.a_2 onFourth;
    public final jb.a_2 onFifth;
    /**
     * These values are stored as given and never inspected here, only passed on.
     */
    public final float fraction;
    public final boolean flag;
    public final int firstIndex;
    public final int secondIndex;

    public VodLibraryContentRenderer(VodSortOption sortOption, m1.y_2 scope, jb.a_2 onFirst, jb.a_2 onSecond, jb.a_2 onThird, jb.a_2 onFourth, jb.a_2 onFifth, float fraction, boolean flag, int firstIndex, int secondIndex, int kind) {
        this.kind = kind;
        this.sortOption = sortOption;
        this.scope = scope;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onThird = onThird;
        this.onFourth = onFourth;
        this.onFifth = onFifth;
        this.fraction = fraction;
        this.flag = flag;
        this.firstIndex = firstIndex;
        this.secondIndex = secondIndex;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Kind 0 draws sortOptionButton, and any other kind draws sortOptionListItem.
        switch (this.kind) {
            case 0: {
                r0.k_2 c = (r0.k_2) composer;
                // A value that is not an Integer fails the cast, and a null changed throws
                // NullPointerException when unboxed.
                int ch = (Integer) changed;
                return VodLibraryScreenKt.sortOptionButton(this.sortOption, this.scope, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onFifth, this.fraction, this.flag, this.firstIndex, this.secondIndex, c, ch);
            }
            default: {
                r0.k_2 c = (r0.k_2) composer;
                int ch = (Integer) changed;
                return VodLibraryScreenKt.sortOptionListItem(this.sortOption, this.scope, this.onFirst, this.onSecond, this.onThird, this.onFourth, this.onFifth, this.fraction, this.flag, this.firstIndex, this.secondIndex, c, ch);
            }
        }
    }
}
