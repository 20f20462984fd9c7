/*
 * Captures the full set of values for a VOD subtitle menu: screen state, texts, lists, callbacks,
 * a playback source, a subtitle language, design tokens, a flag and a state holder. On each
 * two-argument call it passes all twenty, followed by $composer and $changed, to
 * VodPlayerOverlayKt.subtitleMenuPanel. There is no kind switch, so every call takes the same
 * path.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import jb.c_2;

import r0.a1_2;
import r0.k_2;

import y.w_2;

public final class VodPlayerOverlayContent implements jb.e_2 {
    public final w_2 screenState;
    public final String title;
    public final String subtitle;
    public final List items;
    public final jb.a_2 onSelect;
    public final List options;
    public final ub.y_2 playbackSource;
    public final OnlineSubtitleLanguage language;
    public final boolean enabled;
    public final String label;
    public final jb.a_2 onDismiss;
    public final String key;
    public final jb.a_2 onConfirm;
    public final List tracks;
    public final jb.a_2 onBack;
    public final List extras;
    public final NerdyTvDesignTokens designTokens;
    public final c_2 content;
    public final c_2 trailing;
    public final a1_2 state;

    /**
     * Parameters are grouped by type: four Strings, four Lists, four jb.a_2 callbacks and two c_2
     * values. Swapping two of the same type at a call site therefore compiles without error.
     */
    public VodPlayerOverlayContent(
        OnlineSubtitleLanguage language,
        NerdyTvDesignTokens designTokens,
        String title,
        String subtitle,
        String label,
        String key,
        List items,
        List options,
        List tracks,
        List extras,
        jb.a_2 onSelect,
        jb.a_2 onDismiss,
        jb.a_2 onConfirm,
        jb.a_2 onBack,
        c_2 content,
        c_2 trailing,
        a1_2 state,
        ub.y_2 playbackSource,
        w_2 screenState,
        boolean enabled
    ) {
        // Assignments follow field order, which is the order later passed to subtitleMenuPanel,
        // not the constructor's parameter order.
        this.screenState = screenState;
        this.title = title;
        this.subtitle = subtitle;
        this.items = items;
        this.onSelect = onSelect;
        this.options = options;
        this.playbackSource = playbackSource;
        this.language = language;
        this.enabled = enabled;
        this.label = label;
        this.onDismiss = onDismiss;
        this.key = key;
        this.onConfirm = onConfirm;
        this.tracks = tracks;
        this.onBack = onBack;
        this.extras = extras;
        this.designTokens = designTokens;
        this.content = content;
        this.trailing = trailing;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer = (k_2) p0;
        // p1 is unboxed into an int, so a null p1 throws NullPointerException before the panel is
        // reached.
        final int $changed = (Integer) p1;
        // For example, label, the third String given to the constructor, becomes the tenth
        // argument here, right after enabled.
        return VodPlayerOverlayKt.subtitleMenuPanel(
            this.screenState,
            this.title,
            this.subtitle,
            this.items,
            this.onSelect,
            this.options,
            this.playbackSource,
            this.language,
            this.enabled,
            this.label,
            this.onDismiss,
            this.key,
            this.onConfirm,
            this.tracks,
            this.onBack,
            this.extras,
            this.designTokens,
            this.content,
            this.trailing,
            this.state,
            $composer,
            $changed
        );
    }
}
