/*
 * Keeps a float, an image and two int values, then forwards them with the two invoke arguments to
 * one of three functions chosen by kind. Kind 0 goes to
 * FullScreenLiveTvInfoOverlayKt.programProgressBarComposable, kind 1 to
 * LiveTvSelectOverlayKt.programProgressBar, and any other value to
 * SportsScreenKt.recomposeSportsBitmap. The fields are final, so each call passes the same
 * captured values.
 */
package com.nordavex.nerdypopcorn.ui.components;

import android.graphics.Bitmap;

import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;

import r0.k_2;

public final class ImageOverlayContent implements jb.e_2 {
    // Selects which composable invoke restarts
    public final int kind;
    public final float size;
    public final Object image;
    public final int changed;
    public final int changedBits;
    
    /**
     * Suits only kinds 0 and 1. Here image arrives as h1.p_2, and with any other kind invoke would
     * cast it to Bitmap and throw ClassCastException.
     */
    public ImageOverlayContent(final float size, final h1.p_2 image, final int changed, final int changedBits, final int kind) {
        this.kind = kind;
        this.size = size;
        this.image = image;
        this.changed = changed;
        this.changedBits = changedBits;
    }
    
    @Override
    public final Object invoke(final Object o, final Object o2) {
        switch (this.kind) {
            case 0: {
                return FullScreenLiveTvInfoOverlayKt.programProgressBarComposable(this.size, (h1.p_2) this.image, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            case 1: {
                return LiveTvSelectOverlayKt.programProgressBar(this.size, (h1.p_2) this.image, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
            default: {
                return SportsScreenKt.recomposeSportsBitmap((Bitmap) this.image, this.size, this.changed, this.changedBits, (k_2) o, (Integer) o2);
            }
        }
    }
    
    /**
     * Always sets kind 2, so invoke takes the default branch, where image is cast back to Bitmap.
     */
    public ImageOverlayContent(final Bitmap image, final float size, final int changed, final int changedBits) {
        this.kind = 2;
        this.image = image;
        this.size = size;
        this.changed = changed;
        this.changedBits = changedBits;
    }
}
