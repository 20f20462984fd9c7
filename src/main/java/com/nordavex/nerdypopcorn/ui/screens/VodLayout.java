/*
 * Holds the fixed sizes, spacings and two counts used by the VOD screens, behind one shared
 * instance whose getters each return a single constant. Several values are defined in terms of
 * others, so changing a base value such as CardSpacing, PosterImageHeight or PosterCardWidth also
 * moves every size aliased to it. Nothing is computed at run time, and no value can change after
 * class loading.
 */
package com.nordavex.nerdypopcorn.ui.screens;

final class VodLayout {
    /**
     * The only instance, since the constructor is private; callers read sizes through
     * VodLayout.INSTANCE.
     */
    public static final VodLayout INSTANCE = new VodLayout();
    /**
     * The float values carry no unit in this class; they are stored and returned as plain numbers.
     */
    private static final float ScreenHorizontalPadding = 12;
    private static final float ScreenVerticalPadding = 8;
    private static final float SectionSpacing = 6;
    private static final float RowSpacing = 10;
    private static final float CardSpacing = 4;
    private static final float CardInnerPadding = 2;
    /**
     * Poster text spacing equals the card inner padding, 2, and follows it if that changes.
     */
    private static final float PosterTextSpacing = CardInnerPadding;
    private static final float BottomPadding = 32;
    private static final float BrowseHeroHeight = 184;
    private static final float ViewAllHeroHeight = BrowseHeroHeight;
    /**
     * HeroHeight, ViewAllHeroHeight and BrowseHeroHeight all resolve to 184, so the three heroes
     * always share one height.
     */
    private static final float HeroHeight = ViewAllHeroHeight;
    private static final float HeroPadding = 24;
    private static final float HeroInternalSpacing = 16;
    private static final float PremiumVodHeroPosterWidth = 116;
    private static final float PremiumVodCompactHeroPosterWidth = 82;
    private static final int CarouselPreviewItemLimit = 14;
    /**
     * The card is 112 wide and its poster image 108, leaving 4, which equals CardInnerPadding on
     * each side; keep these three values in step.
     */
    private static final float PosterCardWidth = 112;
    /**
     * The card is 198 high and its image 156, so 42 of the card's height lies outside the image.
     */
    private static final float PosterCardHeight = 198;
    private static final float PosterImageWidth = 108;
    private static final float PosterImageHeight = 156;
    /**
     * Premium cards take the image height, 156, not the 198 card height.
     */
    private static final float PremiumPosterCardHeight = PosterImageHeight;
    private static final float PremiumPosterSpacing = CardSpacing;
    private static final float PremiumPosterFocusSpacing = 0;
    /**
     * Grid cells are at least one poster card wide, 112; five fallback columns of that width add
     * up to 560.
     */
    private static final float GridCellMinWidth = PosterCardWidth;
    private static final float ContinueCardWidth = 168;
    private static final float ContinueCardHeight = 94;
    /**
     * Detail hero heights are 190 plain, 330 cinematic and 300 for the series cinematic variant;
     * they are independent values, not aliases.
     */
    private static final float DetailHeroHeight = 190;
    private static final float CinematicDetailHeroHeight = 330;
    private static final float SeriesCinematicDetailHeroHeight = 300;
    private static final float CinematicDetailTextWidth = 590;
    private static final float CinematicDetailPosterWidth = 142;
    private static final float CinematicDetailPosterHeight = 212;
    private static final float CinematicDetailPosterSpacing = 20;
    private static final float MovieDetailPosterWidth = 86;
    private static final float MovieDetailPosterHeight = 128;
    private static final float EpisodeCarouselCardWidth = 252;
    /**
     * Episode card height reuses the cinematic detail poster width, 142, not a height, so changing
     * that poster width also resizes these cards.
     */
    private static final float EpisodeCarouselCardHeight = CinematicDetailPosterWidth;
    /**
     * Grid cards have the same 198 height as poster cards.
     */
    private static final float GridCardHeight = PosterCardHeight;
    /**
     * Public and without a getter, unlike the rest, so other code reads
     * VodLayout.GridFallbackColumns directly.
     */
    public static final int GridFallbackColumns = 5;
    private static final float SortMenuTopPadding = 58;

    private VodLayout() {
    }

    /**
     * Each getter returns its constant unchanged, so aliased getters such as getHeroHeight and
     * getBrowseHeroHeight always agree.
     */
    public final float getScreenHorizontalPadding_D9Ej5fM() {
        return ScreenHorizontalPadding;
    }

    public final float getScreenVerticalPadding_D9Ej5fM() {
        return ScreenVerticalPadding;
    }

    public final float getSectionSpacing_D9Ej5fM() {
        return SectionSpacing;
    }

    public final float getRowSpacing_D9Ej5fM() {
        return RowSpacing;
    }

    public final float getCardSpacing_D9Ej5fM() {
        return CardSpacing;
    }

    public final float getCardInnerPadding_D9Ej5fM() {
        return CardInnerPadding;
    }

    public final float getPosterTextSpacing_D9Ej5fM() {
        return PosterTextSpacing;
    }

    public final float getBottomPadding_D9Ej5fM() {
        return BottomPadding;
    }

    public final float getBrowseHeroHeight_D9Ej5fM() {
        return BrowseHeroHeight;
    }

    public final float getViewAllHeroHeight_D9Ej5fM() {
        return ViewAllHeroHeight;
    }

    public final float getHeroHeight_D9Ej5fM() {
        return HeroHeight;
    }

    public final float getHeroPadding_D9Ej5fM() {
        return HeroPadding;
    }

    public final float getHeroInternalSpacing_D9Ej5fM() {
        return HeroInternalSpacing;
    }

    public final float getPremiumVodHeroPosterWidth_D9Ej5fM() {
        return PremiumVodHeroPosterWidth;
    }

    public final float getPremiumVodCompactHeroPosterWidth_D9Ej5fM() {
        return PremiumVodCompactHeroPosterWidth;
    }

    public final int getCarouselPreviewItemLimit() {
        return CarouselPreviewItemLimit;
    }

    public final float getPosterCardWidth_D9Ej5fM() {
        return PosterCardWidth;
    }

    public final float getPosterCardHeight_D9Ej5fM() {
        return PosterCardHeight;
    }

    public final float getPosterImageWidth_D9Ej5fM() {
        return PosterImageWidth;
    }

    public final float getPosterImageHeight_D9Ej5fM() {
        return PosterImageHeight;
    }

    public final float getPremiumPosterCardHeight_D9Ej5fM() {
        return PremiumPosterCardHeight;
    }

    public final float getPremiumPosterSpacing_D9Ej5fM() {
        return PremiumPosterSpacing;
    }

    public final float getPremiumPosterFocusSpacing_D9Ej5fM() {
        return PremiumPosterFocusSpacing;
    }

    public final float getGridCellMinWidth_D9Ej5fM() {
        return GridCellMinWidth;
    }

    public final float getContinueCardWidth_D9Ej5fM() {
        return ContinueCardWidth;
    }

    public final float getContinueCardHeight_D9Ej5fM() {
        return ContinueCardHeight;
    }

    public final float getDetailHeroHeight_D9Ej5fM() {
        return DetailHeroHeight;
    }

    public final float getCinematicDetailHeroHeight_D9Ej5fM() {
        return CinematicDetailHeroHeight;
    }

    public final float getSeriesCinematicDetailHeroHeight_D9Ej5fM() {
        return SeriesCinematicDetailHeroHeight;
    }

    public final float getCinematicDetailTextWidth_D9Ej5fM() {
        return CinematicDetailTextWidth;
    }

    public final float getCinematicDetailPosterWidth_D9Ej5fM() {
        return CinematicDetailPosterWidth;
    }

    public final float getCinematicDetailPosterHeight_D9Ej5fM() {
        return CinematicDetailPosterHeight;
    }

    public final float getCinematicDetailPosterSpacing_D9Ej5fM() {
        return CinematicDetailPosterSpacing;
    }

    public final float getMovieDetailPosterWidth_D9Ej5fM() {
        return MovieDetailPosterWidth;
    }

    public final float getMovieDetailPosterHeight_D9Ej5fM() {
        return MovieDetailPosterHeight;
    }

    public final float getEpisodeCarouselCardWidth_D9Ej5fM() {
        return EpisodeCarouselCardWidth;
    }

    public final float getEpisodeCarouselCardHeight_D9Ej5fM() {
        return EpisodeCarouselCardHeight;
    }

    public final float getGridCardHeight_D9Ej5fM() {
        return GridCardHeight;
    }

    public final float getSortMenuTopPadding_D9Ej5fM() {
        return SortMenuTopPadding;
    }
}
