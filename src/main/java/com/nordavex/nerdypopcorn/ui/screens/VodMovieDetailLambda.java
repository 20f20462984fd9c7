/*
 * Captures what a VOD movie detail handler needs, a coroutine scope, a navigation state, a
 * repository, three callbacks, the category, a grid state, the content type and twelve further
 * mutable states, and exposes it as a two-argument function invoked with a MovieDetail and a
 * VodPlaybackProgress.Movie. The case index picks one of two VodLibraryScreenKt handlers; both
 * receive the twenty-one captured values in the same order, followed by the two call arguments.
 * Since the state objects are shared, changes a handler makes to them are visible to whoever
 * created them.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.MutableState;

import com.nordavex.nerdypopcorn.data.VodRepository;
import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.VodCategory;
import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class VodMovieDetailLambda implements Function2 {
    public final int caseIndex;
    /**
     * Typed CoroutineScope and passed as the first handler argument.
     */
    public final CoroutineScope contentState;
    public final MutableState navigationState;
    public final VodRepository vodRepository;
    public final Function1 callbackA;
    public final Function2 callbackB;
    public final Function2 callbackC;
    public final VodCategory category;
    /**
     * Typed LazyGridState; passed as the eighth handler argument, between category and
     * contentType.
     */
    public final LazyGridState playerState;
    public final VodContentType contentType;
    /**
     * state1 to state12 are forwarded in numeric order right after contentType; the constructor
     * and both calls must keep that order aligned, since all share the MutableState type and a
     * swap would still compile.
     */
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;

    public VodMovieDetailLambda(CoroutineScope contentState, MutableState navigationState, VodRepository vodRepository,
            Function1 callbackA, Function2 callbackB, Function2 callbackC, VodCategory category,
            LazyGridState playerState, VodContentType contentType, MutableState state1, MutableState state2,
            MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7,
            MutableState state8, MutableState state9, MutableState state10, MutableState state11,
            MutableState state12, int caseIndex) {
        this.caseIndex = caseIndex;
        this.contentState = contentState;
        this.navigationState = navigationState;
        this.vodRepository = vodRepository;
        this.callbackA = callbackA;
        this.callbackB = callbackB;
        this.callbackC = callbackC;
        this.category = category;
        this.playerState = playerState;
        this.contentType = contentType;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
    }

    @Override
    public final Object invoke(Object detailArg, Object movieArg) {
        // Both arguments are cast before the switch, so a wrong type throws ClassCastException
        // whichever handler is selected; null passes the casts.
        MovieDetail movieDetail = (MovieDetail) detailArg;
        VodPlaybackProgress.Movie movie = (VodPlaybackProgress.Movie) movieArg;
        switch (this.caseIndex) {
            case 0:
                return VodLibraryScreenKt.firstMovieDetailHandler(this.contentState, this.navigationState,
                        this.vodRepository, this.callbackA, this.callbackB, this.callbackC, this.category,
                        this.playerState, this.contentType, this.state1, this.state2, this.state3, this.state4,
                        this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11,
                        this.state12, movieDetail, movie);
            // Every index other than 0 uses the second handler.
            default:
                return VodLibraryScreenKt.secondMovieDetailHandler(this.contentState, this.navigationState,
                        this.vodRepository, this.callbackA, this.callbackB, this.callbackC, this.category,
                        this.playerState, this.contentType, this.state1, this.state2, this.state3, this.state4,
                        this.state5, this.state6, this.state7, this.state8, this.state9, this.state10, this.state11,
                        this.state12, movieDetail, movie);
        }
    }
}
