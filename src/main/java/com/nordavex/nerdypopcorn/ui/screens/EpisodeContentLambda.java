/*
 * Stores the arguments of a screen call so that it can run later through a two-argument invoke,
 * which receives an r0.k_2 and an Integer. Two constructors fill the same fields. The first always
 * sets branch 0 and forwards to GuideScreenKt.L; the second sets branch 1 and forwards to
 * VodLibraryScreenKt.r. Several shared fields are typed Object, so what a field holds depends on
 * which constructor ran, and invoke casts each one back to the type that constructor stored.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

public final class EpisodeContentLambda implements jb.e_2 {
    // Selects which screen function this lambda forwards to.
    public final int branch;
    /**
     * Holds the GuideUiState in branch 0 and the SeriesDetail in branch 1, which is why it is
     * typed Object.
     */
    public final Object seriesDetail;
    public final Object episode;
    public final boolean autoPlay;
    public final Object progress;
    public final Object stateHolder;
    public final wa.c_2 scrollState;
    public final jb.a_2 onAction1;
    public final jb.a_2 onAction2;
    public final jb.a_2 onAction3;
    public final jb.a_2 onAction4;
    public final jb.a_2 onAction5;
    public final jb.a_2 onAction6;
    /**
     * In branch 0, width comes from the int given right after the GuideUiState. In branch 1 it is
     * the first of the three trailing ints. invoke passes it in the matching position for each
     * target: second for L, thirteenth for r.
     */
    public final int width;
    public final int height;
    public final int index;
    /**
     * Builds the branch 0 form. The last three of its nine actions are kept in progress,
     * stateHolder and scrollState, fields this branch otherwise leaves unused.
     */
    public EpisodeContentLambda(GuideUiState guideUiState, int i, String str, boolean z, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, jb.a_2 action6, jb.a_2 action7, jb.a_2 action8, jb.a_2 action9, int i2, int i3) {
        this.branch = 0;
        this.seriesDetail = guideUiState;
        this.width = i;
        this.episode = str;
        this.autoPlay = z;
        this.onAction1 = action;
        this.onAction2 = action2;
        this.onAction3 = action3;
        this.onAction4 = action4;
        this.onAction5 = action5;
        this.onAction6 = action6;
        this.progress = action7;
        this.stateHolder = action8;
        this.scrollState = action9;
        this.height = i2;
        this.index = i3;
    }

    /**
     * Builds the branch 1 form. The episode, progress, m1.y_2 and jb.c_2 values go into the
     * loosely typed fields, and the six actions go into onAction1 to onAction6.
     */
    public EpisodeContentLambda(SeriesDetail seriesDetail, Episode episode, boolean z, VodPlaybackProgress.Episode episode2, m1.y_2 focusRequester, jb.c_2 oneArgCallback, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, jb.a_2 action6, int i, int i2, int i3) {
        this.branch = 1;
        this.seriesDetail = seriesDetail;
        this.episode = episode;
        this.autoPlay = z;
        this.progress = episode2;
        this.stateHolder = focusRequester;
        this.scrollState = oneArgCallback;
        this.onAction1 = action;
        this.onAction2 = action2;
        this.onAction3 = action3;
        this.onAction4 = action4;
        this.onAction5 = action5;
        this.onAction6 = action6;
        this.width = i;
        this.height = i2;
        this.index = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
            // Any branch value other than 0 takes the default path. The second argument is
            // unboxed, so a null Integer throws before the screen function is called.
            switch (this.branch) {
                case 0:
                    // These casts must mirror the first constructor's assignments. If a field is
                    // used differently here than there, the mismatch appears only as a
                    // ClassCastException when invoke runs.
                    GuideUiState guideUiState = (GuideUiState) this.seriesDetail;
                    String str = (String) this.episode;
                    jb.a_2 action = (jb.a_2) this.progress;
                    jb.a_2 action2 = (jb.a_2) this.stateHolder;
                    jb.a_2 action3 = (jb.a_2) this.scrollState;
                    r0.k_2 composer = (r0.k_2) obj;
                    int changed = ((Integer) obj2).intValue();
                    // The argument order differs from the field order. progress, stateHolder and
                    // scrollState go in as the seventh to ninth actions after onAction6, followed
                    // by height and index, then the composer and the changed flags.
                    return GuideScreenKt.L(guideUiState, this.width, str, this.autoPlay, this.onAction1, this.onAction2, this.onAction3, this.onAction4, this.onAction5, this.onAction6, action, action2, action3, this.height, this.index, composer, changed);
                default:
                    SeriesDetail seriesDetail = (SeriesDetail) this.seriesDetail;
                    Episode episode = (Episode) this.episode;
                    VodPlaybackProgress.Episode episode2 = (VodPlaybackProgress.Episode) this.progress;
                    m1.y_2 focusRequester = (m1.y_2) this.stateHolder;
                    jb.c_2 oneArgCallback = (jb.c_2) this.scrollState;
                    r0.k_2 composer2 = (r0.k_2) obj;
                    int changed2 = ((Integer) obj2).intValue();
                    return VodLibraryScreenKt.r(seriesDetail, episode, this.autoPlay, episode2, focusRequester, oneArgCallback, this.onAction1, this.onAction2, this.onAction3, this.onAction4, this.onAction5, this.onAction6, this.width, this.height, this.index, composer2, changed2);
            }
        }
}
