/*
 * Lets one jb.e_2 class render either a source-edit dialog in settings or a movie detail screen in
 * the VOD library. Two constructors each fix kind and store seventeen values. The typed fields
 * (the two booleans, state, focusRequester, onBack, onChange and onClick) keep one type for both
 * kinds, while the ten Object fields carry different types per kind. invoke casts those Object
 * fields back to the types its kind stored and forwards everything, plus the composer and changed
 * values, to the matching content method.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.MovieDetail;
import com.nordavex.nerdypopcorn.domain.VodPlaybackProgress;
import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;
import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.w_2;

public final class SettingsDialogLambda2 implements jb.e_2 {
    /**
     * 0 means the source-edit dialog. Any other value means the movie detail content; the second
     * constructor sets it to 1.
     */
    public final int kind;

    public final Object title;
    public final m1.y_2 focusRequester;
    public final Object details;
    public final Object uiState;
    public final boolean enabled;
    public final jb.e_2 onClick;
    public final Object handler;
    public final jb.c_2 onBack;
    public final Object source;
    public final jb.c_2 onChange;
    public final boolean selected;
    public final Object target;
    public final Object holder;
    public final Object model;
    public final Object targets;
    public final r0.a1_2 state;
    public final Object tag;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                // For the dialog, tag is cast to m1.k_2 and holder to SettingsUiState. These casts
                // hold only because the kind 0 constructor placed exactly those types in those
                // slots.
                return SettingsPlaylistDialogsKt.sourceEditDialogContent((AppearanceTokens) this.title, this.state, this.enabled, (i2.j2) this.details, (XtreamLoginUiState) this.uiState, (XtreamLoginViewModel) this.handler, (XtreamSource) this.source, (w_2) this.target, (SettingsUiState) this.holder, this.selected, (SettingsViewModel) this.model, this.onBack, this.onChange, this.onClick, (SourceEditFocusTargets) this.targets, (m1.k_2) this.tag, this.focusRequester, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                // For the movie detail, handler is read back as a jb.e_2 and tag as a String.
                // composer must be an r0.k_2 and changed a non-null Integer, or the call throws.
                return VodLibraryScreenKt.movieDetailContent((MovieDetail) this.title, this.focusRequester, (VodPlaybackProgress.Movie) this.details, (VodDetailState.Movie) this.uiState, this.enabled, this.onClick, (jb.e_2) this.handler, this.onBack, (jb.a_2) this.source, this.onChange, this.selected, (jb.a_2) this.target, (m1.y_2) this.holder, (jb.a_2) this.model, (jb.a_2) this.targets, this.state, (String) this.tag, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Kind 0 constructor. Its parameters arrive in the same order that sourceEditDialogContent
     * takes them, so each argument maps straight to the same position in that call. The focus
     * handle is kept in tag.
     */
    public SettingsDialogLambda2(AppearanceTokens appearanceTokens, r0.a1_2 mutableObjectState, boolean enabled, i2.j2 details, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel, XtreamSource xtreamSource, w_2 listState, SettingsUiState settingsUiState, boolean selected, SettingsViewModel settingsViewModel, jb.c_2 onBack, jb.c_2 onChange, jb.e_2 onClick, SourceEditFocusTargets sourceEditFocusTargets, m1.k_2 focusHandle, m1.y_2 focusRequester) {
        this.kind = 0;
        this.title = appearanceTokens;
        this.state = mutableObjectState;
        this.enabled = enabled;
        this.details = details;
        this.uiState = xtreamLoginUiState;
        this.handler = xtreamLoginViewModel;
        this.source = xtreamSource;
        this.target = listState;
        this.holder = settingsUiState;
        this.selected = selected;
        this.model = settingsViewModel;
        this.onBack = onBack;
        this.onChange = onChange;
        this.onClick = onClick;
        this.targets = sourceEditFocusTargets;
        this.tag = focusHandle;
        this.focusRequester = focusRequester;
    }

    /**
     * Kind 1 constructor. Its parameter order also matches the movieDetailContent call, with the
     * second focus requester kept in holder and the string in tag.
     */
    public SettingsDialogLambda2(MovieDetail movieDetail, m1.y_2 focusRequester, VodPlaybackProgress.Movie movie, VodDetailState.Movie movie2, boolean enabled, jb.e_2 onClick, jb.e_2 handler, jb.c_2 onBack, jb.a_2 action, jb.c_2 onChange, boolean selected, jb.a_2 action2, m1.y_2 focusRequester2, jb.a_2 action3, jb.a_2 action4, r0.a1_2 mutableObjectState, String str) {
        this.kind = 1;
        this.title = movieDetail;
        this.focusRequester = focusRequester;
        this.details = movie;
        this.uiState = movie2;
        this.enabled = enabled;
        this.onClick = onClick;
        this.handler = handler;
        this.onBack = onBack;
        this.source = action;
        this.onChange = onChange;
        this.selected = selected;
        this.target = action2;
        this.holder = focusRequester2;
        this.model = action3;
        this.targets = action4;
        this.state = mutableObjectState;
        this.tag = str;
    }

}
