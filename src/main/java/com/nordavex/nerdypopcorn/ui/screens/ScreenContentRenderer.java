/*
 * Routes a three-argument call to one of three static content functions, with kind fixed by the
 * constructor used: 0 for the LiveTvRepository constructor, 2 for the list-and-design-tokens
 * constructor and 1 for the RecordingJob constructor. Eight untyped slots plus callback hold the
 * captured values. Each branch casts them back and appends the three call arguments: the first is
 * cast to a different type per branch, the second to r0.k_2 and the third to Integer.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.LiveTvRepository;
import com.nordavex.nerdypopcorn.recording.RecordingJob;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import r0.p2_2;

import w.u_2;

import y.b_2;
import y.w_2;

public final class ScreenContentRenderer implements jb.f_2 {
    // Selects which target the call is routed to.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    /**
     * For kinds 0 and 2 this holds a jb.c_2 handler, but for kind 1 it holds a jb.a_2 action, and
     * invoke casts it to match.
     */
    public final wa.c_2 callback;
    public final Object seventh;
    public final Object eighth;

    public ScreenContentRenderer(List items, Map entries, m1.y_2 focusRequester, jb.a_2 action, ub.y_2 scope, LiveTvRepository repository, jb.c_2 handler, p2_2 state, FavoritesContentRow row) {
        this.kind = 0;
        this.first = items;
        this.second = entries;
        // For kind 0 the slots are shuffled: scope goes in third, repository in fourth, action in
        // fifth and focusRequester in sixth. Case 0 passes them to favoritesRowItem in the
        // constructor's order, not slot order.
        this.sixth = focusRequester;
        this.fifth = action;
        this.third = scope;
        this.fourth = repository;
        this.callback = handler;
        this.seventh = state;
        this.eighth = row;
    }

    public ScreenContentRenderer(List items, NerdyTvDesignTokens designTokens, AppearanceTokens appearance, w_2 listState, String label, List entries, r0.y0_2 intState, r0.z0_2 flagState, jb.c_2 handler) {
        this.kind = 2;
        this.first = items;
        this.second = designTokens;
        // Kind 2 also shuffles, putting appearance in sixth, listState in fifth, label in third
        // and entries in fourth. The default branch undoes this when calling sportsSectionContent.
        this.sixth = appearance;
        this.fifth = listState;
        this.third = label;
        this.fourth = entries;
        this.seventh = intState;
        this.eighth = flagState;
        this.callback = handler;
    }

    public ScreenContentRenderer(NerdyTvDesignTokens designTokens, RecordingJob job, SimpleDateFormat dateFormat, String label, jb.a_2 firstAction, m1.y_2 focusRequester, jb.a_2 secondAction, jb.a_2 thirdAction, jb.a_2 fourthAction) {
        this.kind = 1;
        this.first = designTokens;
        this.second = job;
        this.third = dateFormat;
        this.fourth = label;
        this.fifth = firstAction;
        this.sixth = focusRequester;
        this.callback = secondAction;
        this.seventh = thirdAction;
        this.eighth = fourthAction;
    }

    @Override
    public final Object invoke(Object args, Object args3, Object index) {
        switch (kind) {
            case 0: {
                return FavoritesScreenKt.favoritesRowItem(((List) first), ((Map) second), ((m1.y_2) sixth), ((jb.a_2) fifth), ((ub.y_2) third), ((LiveTvRepository) fourth), ((jb.c_2) callback), ((p2_2) seventh), ((FavoritesContentRow) eighth), ((b_2) args), ((r0.k_2) args3), ((Integer) index));
            }
            case 1: {
                return RecordingsScreenKt.recordingJobItem(((NerdyTvDesignTokens) first), ((RecordingJob) second), ((SimpleDateFormat) third), ((String) fourth), ((jb.a_2) fifth), ((m1.y_2) sixth), ((jb.a_2) callback), ((jb.a_2) seventh), ((jb.a_2) eighth), ((w.s_2) args), ((r0.k_2) args3), ((Integer) index));
            }
            // Handles kind 2 and any other value that is not 0 or 1.
            default: {
                return SportsScreenKt.sportsSectionContent(((List) first), ((NerdyTvDesignTokens) second), ((AppearanceTokens) sixth), ((w_2) fifth), ((String) third), ((List) fourth), ((r0.y0_2) seventh), ((r0.z0_2) eighth), ((jb.c_2) callback), ((u_2) args), ((r0.k_2) args3), ((Integer) index));
            }
        }
    }
}
