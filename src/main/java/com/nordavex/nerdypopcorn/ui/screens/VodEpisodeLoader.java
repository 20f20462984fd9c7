/*
 * Three-argument callback for VOD series episodes. It captures a y_2 scope, a VodRepository, the
 * category and content type, several callbacks and many a1_2 state holders. It passes them all on
 * together with a SeriesDetail, an Episode and a VodPlaybackProgress.Episode. Mode picks between
 * loadEpisodeDetails and loadEpisodeProgress, which take the same twenty-one captured values in
 * the constructor's parameter order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.Episode;
import com.nordavex.nerdypopcorn.domain.SeriesDetail;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import jb.c_2;
import jb.e_2;
import jb.f_2;
import r0.a1_2;
import ub.y_2;
import z.v_2;

public final class VodEpisodeLoader implements f_2 {
    // Selects which episode handler invoke() forwards to.
    public final int mode;
    public final e_2 onPlay;
    public final a1_2 progressState;
    public final VodRepository repository;
    public final e_2 onSelect;
    public final a1_2 dialogState;
    public final VodContentType contentType;
    public final VodCategory category;
    public final a1_2 menuState;
    public final a1_2 focusState;
    public final v_2 callback;
    public final a1_2 state;
    public final a1_2 pageState;
    public final a1_2 scrollState;
    public final a1_2 filterState;
    public final y_2 scope;
    public final a1_2 pagingState;
    public final a1_2 loadingState;
    public final a1_2 sortState;
    public final a1_2 errorState;
    public final c_2 onLoad;
    public final a1_2 selectionState;

    /**
     * mode is the last parameter; the other twenty-one values are stored one to one in the order
     * both load functions receive them.
     */
    public VodEpisodeLoader(y_2 scope, a1_2 state, VodRepository repository, c_2 onLoad, e_2 onSelect, e_2 onPlay, VodCategory category, v_2 callback, VodContentType contentType, a1_2 filterState, a1_2 sortState, a1_2 pageState, a1_2 loadingState, a1_2 errorState, a1_2 selectionState, a1_2 pagingState, a1_2 focusState, a1_2 scrollState, a1_2 menuState, a1_2 dialogState, a1_2 progressState, int mode) {
        this.mode = mode;
        this.scope = scope;
        this.state = state;
        this.repository = repository;
        this.onLoad = onLoad;
        this.onSelect = onSelect;
        this.onPlay = onPlay;
        this.category = category;
        this.callback = callback;
        this.contentType = contentType;
        this.filterState = filterState;
        this.sortState = sortState;
        this.pageState = pageState;
        this.loadingState = loadingState;
        this.errorState = errorState;
        this.selectionState = selectionState;
        this.pagingState = pagingState;
        this.focusState = focusState;
        this.scrollState = scrollState;
        this.menuState = menuState;
        this.dialogState = dialogState;
        this.progressState = progressState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.mode) {
            case 0:
                // The three arguments are cast in turn to SeriesDetail, Episode and
                // VodPlaybackProgress.Episode, so passing them in another order fails a cast,
                // while a null argument passes through unchanged.
                return VodLibraryScreenKt.loadEpisodeDetails(this.scope, this.state, this.repository, this.onLoad, this.onSelect, this.onPlay, this.category, this.callback, this.contentType, this.filterState, this.sortState, this.pageState, this.loadingState, this.errorState, this.selectionState, this.pagingState, this.focusState, this.scrollState, this.menuState, this.dialogState, this.progressState, (SeriesDetail)obj, (Episode)obj2, (VodPlaybackProgress.Episode)obj3);
            default:
                // This call has the same argument list as the mode-0 branch, so a newly captured
                // value has to be added to both calls.
                return VodLibraryScreenKt.loadEpisodeProgress(this.scope, this.state, this.repository, this.onLoad, this.onSelect, this.onPlay, this.category, this.callback, this.contentType, this.filterState, this.sortState, this.pageState, this.loadingState, this.errorState, this.selectionState, this.pagingState, this.focusState, this.scrollState, this.menuState, this.dialogState, this.progressState, (SeriesDetail)obj, (Episode)obj2, (VodPlaybackProgress.Episode)obj3);
        }
    }
}
