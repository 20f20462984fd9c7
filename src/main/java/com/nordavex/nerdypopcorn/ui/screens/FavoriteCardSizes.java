/*
 * Supplies fixed favorites-card dimensions as float constants, set once in the static initializer
 * and read through getters on a stateless singleton.
 */
package com.nordavex.nerdypopcorn.ui.screens;

final class FavoriteCardSizes {
    public static final FavoriteCardSizes INSTANCE;
    private static final float ChannelWidth;
    private static final float ChannelHeight;
    private static final float PosterWidth;
    /**
     * The poster image is 108 wide, 4 less than the 112 poster slot.
     */
    private static final float PosterImageWidth;
    private static final float PosterImageHeight;
    /**
     * The card height equals PosterImageHeight; there is no separate card value to tune.
     */
    private static final float PosterCardHeight;
    private static final float CompactPosterWidth;
    private static final float CompactPosterImageWidth;
    /**
     * The compact image is 86x124, close to the full poster image's 108x156 ratio of about 0.69.
     */
    private static final float CompactPosterImageHeight;
    private static final float ContinueWidth;
    private static final float ContinueHeight;
    private static final float SportsWidth;
    private static final float SportsHeight;

    /**
     * With a private constructor, INSTANCE is the only instance, and it carries nothing because
     * every getter reads a static field.
     */
    private FavoriteCardSizes() {
    }

    public final float getChannelWidth_D9Ej5fM() {
        return ChannelWidth;
    }

    public final float getChannelHeight_D9Ej5fM() {
        return ChannelHeight;
    }

    public final float getPosterWidth_D9Ej5fM() {
        return PosterWidth;
    }

    public final float getPosterImageWidth_D9Ej5fM() {
        return PosterImageWidth;
    }

    public final float getPosterImageHeight_D9Ej5fM() {
        return PosterImageHeight;
    }

    public final float getPosterCardHeight_D9Ej5fM() {
        return PosterCardHeight;
    }

    public final float getCompactPosterWidth_D9Ej5fM() {
        return CompactPosterWidth;
    }

    public final float getCompactPosterImageWidth_D9Ej5fM() {
        return CompactPosterImageWidth;
    }

    public final float getCompactPosterImageHeight_D9Ej5fM() {
        return CompactPosterImageHeight;
    }

    public final float getContinueWidth_D9Ej5fM() {
        return ContinueWidth;
    }

    public final float getContinueHeight_D9Ej5fM() {
        return ContinueHeight;
    }

    public final float getSportsWidth_D9Ej5fM() {
        return SportsWidth;
    }

    public final float getSportsHeight_D9Ej5fM() {
        return SportsHeight;
    }

    static {
        INSTANCE = new FavoriteCardSizes();
        // Integer literals are widened to float; each value is fixed once the class loads.
        ChannelWidth = (float) 230;
        ChannelHeight = (float) 126;
        PosterWidth = (float) 112;
        PosterImageWidth = (float) 108;
        PosterImageHeight = (float) 156;
        // Placed after PosterImageHeight is assigned, since a blank static final cannot be read
        // before its assignment; the result is 156.
        PosterCardHeight = PosterImageHeight;
        CompactPosterWidth = (float) 86;
        // Copies CompactPosterWidth, so changing that width also changes the compact image width.
        CompactPosterImageWidth = CompactPosterWidth;
        CompactPosterImageHeight = (float) 124;
        ContinueWidth = (float) 198;
        ContinueHeight = (float) 94;
        SportsWidth = (float) 210;
        SportsHeight = (float) 112;
    }
}
