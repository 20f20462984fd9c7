/*
 * Backs four one-argument callbacks of the recordings and VOD library screens with one jb.c_2
 * class: a recording list builder, a catalog item selection, an item focus change handler and a
 * movie detail list builder. Each of the four constructors fixes kind and spreads its seven values
 * across the five Object slots, the typed state field and extra. invoke casts the slots back by
 * kind and adds the incoming argument last. A slot holds a different type in each kind, so a
 * constructor and its matching invoke branch must be edited together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.VodProgressRepository;
import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.ui.components.TvSelectLongPress;

public final class VodLibraryLambda implements jb.c_2 {
    public final int kind;

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final r0.a1_2 state;
    public final Object extra;

    @Override
    public final Object invoke(Object value) {
        // The incoming value is a y.q_2 for kinds 0 and 3, a VodCatalogItem for kind 1 and an
        // m1.c0_2 for kind 2; any other type throws ClassCastException.
        switch (this.kind) {
            case 0:
                // The slots are read out of numeric order: fifth (the action) is passed before
                // state and fourth.
                return RecordingsScreenKt.recordingListContent((r0.p2_2) this.first, (f1.x_2) this.second, (RecordingJob) this.third, (jb.a_2) this.fifth, this.state, (r0.a1_2) this.fourth, (r0.a1_2) this.extra, (y.q_2) value);
            case 1:
                return VodLibraryScreenKt.catalogItemSelected((String) this.first, (ub.y_2) this.second, this.state, (VodCategory) this.third, (r0.a1_2) this.fourth, (VodProgressRepository) this.fifth, (r0.a1_2) this.extra, (VodCatalogItem) value);
            case 2:
                // fifth is passed before third here. This matches the kind 2 constructor, which
                // stores its first action in fifth and its second in third.
                return VodLibraryScreenKt.itemFocusChanged((jb.c_2) this.first, (m1.y_2) this.second, (jb.a_2) this.fifth, (jb.a_2) this.third, (TvSelectLongPress) this.extra, this.state, (r0.a1_2) this.fourth, (m1.c0_2) value);
            default:
                return VodLibraryScreenKt.movieDetailListContent((VodDetailState.Movie) this.first, (MovieDetail) this.second, (m1.y_2) this.third, (jb.c_2) this.fourth, (jb.a_2) this.fifth, this.state, (m1.y_2) this.extra, (y.q_2) value);
        }
    }

    /**
     * Kind 3 constructor. Its arguments keep the same order in the movieDetailListContent call.
     */
    public VodLibraryLambda(VodDetailState.Movie movie, MovieDetail movieDetail, m1.y_2 focusRequester, jb.c_2 callback, jb.a_2 action, r0.a1_2 mutableObjectState, m1.y_2 focusRequester2) {
        this.kind = 3;
        this.first = movie;
        this.second = movieDetail;
        this.third = focusRequester;
        this.fourth = callback;
        this.fifth = action;
        this.state = mutableObjectState;
        this.extra = focusRequester2;
    }

    /**
     * Kind 1 constructor. The string and the coroutine scope go to first and second, and the three
     * mutable states go to state, fourth and extra.
     */
    public VodLibraryLambda(String str, ub.y_2 coroutineScope, r0.a1_2 mutableObjectState, VodCategory vodCategory, r0.a1_2 mutableObjectState2, VodProgressRepository vodProgressRepository, r0.a1_2 mutableObjectState3) {
        this.kind = 1;
        this.first = str;
        this.second = coroutineScope;
        this.state = mutableObjectState;
        this.third = vodCategory;
        this.fourth = mutableObjectState2;
        this.fifth = vodProgressRepository;
        this.extra = mutableObjectState3;
    }

    /**
     * Kind 2 constructor. The first action goes to fifth and the second to third, so their order
     * in the itemFocusChanged call matches this parameter list.
     */
    public VodLibraryLambda(jb.c_2 callback, m1.y_2 focusRequester, jb.a_2 action, jb.a_2 action2, TvSelectLongPress tvSelectLongPress, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2) {
        this.kind = 2;
        this.first = callback;
        this.second = focusRequester;
        this.fifth = action;
        this.third = action2;
        this.extra = tvSelectLongPress;
        this.state = mutableObjectState;
        this.fourth = mutableObjectState2;
    }

    /**
     * Kind 0 constructor. Its first mutable state sits in first, and the other three sit in state,
     * fourth and extra. They are passed to recordingListContent in that order, after the action.
     */
    public VodLibraryLambda(r0.a1_2 mutableObjectState, f1.x_2 recordingFilter, RecordingJob recordingJob, jb.a_2 action, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4) {
        this.kind = 0;
        this.first = mutableObjectState;
        this.second = recordingFilter;
        this.third = recordingJob;
        this.fifth = action;
        this.state = mutableObjectState2;
        this.fourth = mutableObjectState3;
        this.extra = mutableObjectState4;
    }

}
