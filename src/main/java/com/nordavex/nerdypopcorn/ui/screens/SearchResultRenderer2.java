/*
 * Carries one search result's data: strings, a SearchResultVisualStyle, a m1.y_2, seven jb.a_2
 * callbacks and three ints. On invoke it passes all of it, plus the r0.k_2 and Integer it
 * receives, to one of three SearchScreenKt.searchResultContent functions chosen by kind. All three
 * targets get the same argument list in the same order, so the variants differ only in which
 * function runs.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class SearchResultRenderer2 implements jb.e_2 {
    /**
     * Supplied as the last constructor argument. Values 0 and 1 pick their own variant, and any
     * other value, negative included, picks searchResultContent2.
     */
    public final int kind;
    public final String title;
    public final String subtitle;
    public final String posterUrl;
    public final String backdropUrl;
    public final String description;
    public final String ratingText;
    public final SearchResultVisualStyle visualStyle;
    public final String badgeText;
    public final m1.y_2 modifier;
    /**
     * These seven callbacks share one type, so the compiler cannot tell them apart. Their order
     * here, in the constructor and in each of the three calls must stay matched.
     */
    public final jb.a_2 onTap;
    public final jb.a_2 onLongPress;
    public final jb.a_2 onFocus;
    public final jb.a_2 onBlur;
    public final jb.a_2 onMenu;
    public final jb.a_2 onSelect;
    public final jb.a_2 onDismiss;
    /**
     * These three fields also share the int type, so the same ordering caution applies.
     */
    public final int widthDp;
    public final int heightDp;
    public final int spacingDp;

    /**
     * Stores every argument unchanged, with no null checks and no defaults filled in.
     */
    public SearchResultRenderer2(String title, String subtitle, String posterUrl, String backdropUrl, String description, String ratingText, SearchResultVisualStyle searchResultVisualStyle, String badgeText, m1.y_2 modifier, jb.a_2 onTap, jb.a_2 onLongPress, jb.a_2 onFocus, jb.a_2 onBlur, jb.a_2 onMenu, jb.a_2 onSelect, jb.a_2 onDismiss, int widthDp, int heightDp, int spacingDp, int kind) {
        this.kind = kind;
        this.title = title;
        this.subtitle = subtitle;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
        this.description = description;
        this.ratingText = ratingText;
        this.visualStyle = searchResultVisualStyle;
        this.badgeText = badgeText;
        this.modifier = modifier;
        this.onTap = onTap;
        this.onLongPress = onLongPress;
        this.onFocus = onFocus;
        this.onBlur = onBlur;
        this.onMenu = onMenu;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
        this.spacingDp = spacingDp;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        // Unboxed before the switch, so a null or non-Integer changed fails for every kind, not
        // just one.
        int intValue = ((Integer) changed).intValue();
        switch (this.kind) {
            case 0:
                return SearchScreenKt.searchResultContent0(this.title, this.subtitle, this.posterUrl, this.backdropUrl, this.description, this.ratingText, this.visualStyle, this.badgeText, this.modifier, this.onTap, this.onLongPress, this.onFocus, this.onBlur, this.onMenu, this.onSelect, this.onDismiss, this.widthDp, this.heightDp, this.spacingDp, (r0.k_2) composerArg, intValue);
            case 1:
                return SearchScreenKt.searchResultContent1(this.title, this.subtitle, this.posterUrl, this.backdropUrl, this.description, this.ratingText, this.visualStyle, this.badgeText, this.modifier, this.onTap, this.onLongPress, this.onFocus, this.onBlur, this.onMenu, this.onSelect, this.onDismiss, this.widthDp, this.heightDp, this.spacingDp, (r0.k_2) composerArg, intValue);
            default:
                return SearchScreenKt.searchResultContent2(this.title, this.subtitle, this.posterUrl, this.backdropUrl, this.description, this.ratingText, this.visualStyle, this.badgeText, this.modifier, this.onTap, this.onLongPress, this.onFocus, this.onBlur, this.onMenu, this.onSelect, this.onDismiss, this.widthDp, this.heightDp, this.spacingDp, (r0.k_2) composerArg, intValue);
        }
    }
}
