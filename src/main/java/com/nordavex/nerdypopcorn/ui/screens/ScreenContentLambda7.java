/*
 * Serves three three-argument content blocks through one jb.f_2 class: a recording action, a
 * playlist item in settings and a movie detail item. Each constructor fixes kind and fills the six
 * Object slots with its own types. invoke casts the slots back and forwards them with the call's
 * scope, composer and changed values. What a slot holds therefore depends entirely on which
 * constructor built the instance.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import y.b_2;
import y.w_2;

public final class ScreenContentLambda7 implements jb.f_2 {
    public final int kind;

    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // Kind 0 expects a w.s_2 scope, and kinds 1 and 2 expect a y.b_2 scope. changed is cast to
        // Integer before it is passed on, so a wrong scope, composer or changed type throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
                // The slots are not passed in numeric order: second (a focus requester) becomes
                // the fourth argument, after third and fourth.
                return RecordingsScreenKt.recordingActionContent((NerdyTvDesignTokens) this.first, (RecordingLibraryAction) this.third, (jb.a_2) this.fourth, (m1.y_2) this.second, (jb.a_2) this.fifth, (m1.y_2) this.sixth, (w.s_2) scope, (r0.k_2) composer, (Integer) changed);
            case 1:
                return SettingsPlaylistDialogsKt.playlistItemContent((List) this.first, (SettingsViewModel) this.third, (List) this.fourth, (r0.a1_2) this.fifth, (ub.y_2) this.second, (w_2) this.sixth, (b_2) scope, (r0.k_2) composer, (Integer) changed);
            default:
                return VodLibraryScreenKt.movieDetailItemContent((VodDetailState.Movie) this.first, (m1.y_2) this.second, (jb.c_2) this.third, (jb.a_2) this.fourth, (r0.a1_2) this.fifth, (m1.y_2) this.sixth, (b_2) scope, (r0.k_2) composer, (Integer) changed);
        }
    }

    /**
     * Kind 0 constructor. The first m1.y_2 goes into second and the later one into sixth, the
     * positions that invoke reads.
     */
    public ScreenContentLambda7(NerdyTvDesignTokens nerdyTvDesignTokens, RecordingLibraryAction recordingLibraryAction, jb.a_2 action, m1.y_2 focusRequester, jb.a_2 action2, m1.y_2 focusRequester2) {
        this.kind = 0;
        this.first = nerdyTvDesignTokens;
        this.third = recordingLibraryAction;
        this.fourth = action;
        this.second = focusRequester;
        this.fifth = action2;
        this.sixth = focusRequester2;
    }

    /**
     * Kind 1 constructor. The coroutine scope is held in second and the list state in sixth;
     * invoke passes the scope as the fifth argument and the list state last.
     */
    public ScreenContentLambda7(List list, SettingsViewModel settingsViewModel, List list2, r0.a1_2 mutableObjectState, ub.y_2 coroutineScope, w_2 listState) {
        this.kind = 1;
        this.first = list;
        this.third = settingsViewModel;
        this.fourth = list2;
        this.fifth = mutableObjectState;
        this.second = coroutineScope;
        this.sixth = listState;
    }

    /**
     * Kind 2 constructor. Its slots are stored and passed in plain order, first through sixth.
     */
    public ScreenContentLambda7(VodDetailState.Movie movie, m1.y_2 focusRequester, jb.c_2 callback, jb.a_2 action, r0.a1_2 mutableObjectState, m1.y_2 focusRequester2) {
        this.kind = 2;
        this.first = movie;
        this.second = focusRequester;
        this.third = callback;
        this.fourth = action;
        this.fifth = mutableObjectState;
        this.sixth = focusRequester2;
    }

}
