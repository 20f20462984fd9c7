/*
 * Holds the arguments for one of two screen-item calls and replays them when invoked with a r0.k_2
 * and an Integer. The constructor used fixes kind. The one taking a f2.h_2 and an ImageRequestType
 * sets 0 and later forwards to FavoritesScreenKt.favoritesImage. The one taking an extra String
 * and a jb.a_2 sets 1 and forwards to VodLibraryScreenKt.vodLibraryItem. Two Object fields are
 * shared by both shapes, so what they hold depends on kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.image.SafeImageLoader;

public final class ContentItemRenderer implements jb.e_2 {
    /**
     * Only the constructors set this, to 0 or 1. It decides how scaleOrText and requestOrAction
     * are cast in invoke.
     */
    public final int kind;
    public final String text;
    public final String secondaryText;
    public final h1.p_2 modifier;
    /**
     * Holds the f2.h_2 when kind is 0 and the extra String when kind is 1.
     */
    public final Object scaleOrText;
    public final int width;
    public final int height;
    /**
     * Holds the ImageRequestType when kind is 0 and the jb.a_2 when kind is 1.
     */
    public final Object requestOrAction;
    public final boolean flag;
    public final int changed;
    public final int defaults;

    public ContentItemRenderer(String text, String secondaryText, h1.p_2 modifier, f2.h_2 contentScale, int width, int height, SafeImageLoader.ImageRequestType imageRequestType, boolean flag, int changed, int defaults) {
        this.kind = 0;
        this.text = text;
        this.secondaryText = secondaryText;
        this.modifier = modifier;
        this.scaleOrText = contentScale;
        this.width = width;
        this.height = height;
        this.requestOrAction = imageRequestType;
        this.flag = flag;
        this.changed = changed;
        this.defaults = defaults;
    }

    public ContentItemRenderer(String text, String secondaryText, boolean flag, h1.p_2 modifier, int width, int height, String extraText, jb.a_2 action, int changed, int defaults) {
        this.kind = 1;
        this.text = text;
        this.secondaryText = secondaryText;
        this.flag = flag;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.scaleOrText = extraText;
        this.requestOrAction = action;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        // changedArg is unboxed before the switch, so a null or non-Integer value throws here for
        // either kind.
        int intValue = ((Integer) changedArg).intValue();
        r0.k_2 composer = (r0.k_2) composerArg;
        switch (kind) {
            case 0:
                return FavoritesScreenKt.favoritesImage(this.text, this.secondaryText, this.modifier, (f2.h_2) this.scaleOrText, this.width, this.height, (SafeImageLoader.ImageRequestType) this.requestOrAction, this.flag, this.changed, this.defaults, composer, intValue);
            // Every kind other than 0 comes here. Since only 0 or 1 is ever stored, this serves
            // kind 1, whose casts match what the second constructor stored.
            default:
                return VodLibraryScreenKt.vodLibraryItem(this.text, this.secondaryText, this.flag, this.modifier, this.width, this.height, (String) this.scaleOrText, (jb.a_2) this.requestOrAction, this.changed, this.defaults, composer, intValue);
        }
    }
}
