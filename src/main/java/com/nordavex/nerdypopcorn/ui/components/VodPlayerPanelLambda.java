/*
 * Captures twenty values for one subtitle menu group: lists, texts, callbacks, a source, a scope,
 * a state holder, a subtitle language, design tokens and a flag. On each one-argument call it
 * passes them, with the argument cast to q_2, to VodPlayerOverlayKt.composeSubtitleMenuGroup.
 * There is no kind switch, so every call follows this one path and returns that function's result.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.domain.OnlineSubtitleLanguage;
import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import java.util.List;

import jb.c_2;

import r0.a1_2;

import y.q_2;
import y.w_2;

public final class VodPlayerPanelLambda implements c_2 {
    public final List items;
    public final List secondaryItems;
    public final boolean expanded;
    public final String label;
    public final String hint;
    public final List options;
    public final jb.a_2 onAction;
    public final List groups;
    public final ub.y_2 source;
    public final w_2 scope;
    public final a1_2 state;
    public final OnlineSubtitleLanguage language;
    public final String key;
    public final jb.a_2 onCancel;
    public final String title;
    public final jb.a_2 onPrimary;
    public final jb.a_2 onSecondary;
    public final NerdyTvDesignTokens designTokens;
    public final c_2 leading;
    public final c_2 trailing;

    /**
     * Parameters are grouped by type: four Strings, four Lists, four jb.a_2 callbacks and two c_2
     * values. Two of the same type can be swapped at a call site without a compile error.
     */
    public VodPlayerPanelLambda(
        OnlineSubtitleLanguage language,
        NerdyTvDesignTokens designTokens,
        String label,
        String hint,
        String key,
        String title,
        List items,
        List secondaryItems,
        List options,
        List groups,
        jb.a_2 onAction,
        jb.a_2 onCancel,
        jb.a_2 onPrimary,
        jb.a_2 onSecondary,
        c_2 leading,
        c_2 trailing,
        a1_2 state,
        ub.y_2 source,
        w_2 scope,
        boolean expanded
    ) {
        // Field order matches the argument order of composeSubtitleMenuGroup, not the
        // constructor's. For example, items, the seventh constructor parameter, is the first
        // argument there, and expanded, the last constructor parameter, is the third.
        this.items = items;
        this.secondaryItems = secondaryItems;
        this.expanded = expanded;
        this.label = label;
        this.hint = hint;
        this.options = options;
        this.onAction = onAction;
        this.groups = groups;
        this.source = source;
        this.scope = scope;
        this.state = state;
        this.language = language;
        this.key = key;
        this.onCancel = onCancel;
        this.title = title;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.designTokens = designTokens;
        this.leading = leading;
        this.trailing = trailing;
    }

    @Override
    public final Object invoke(Object p0) {
        final q_2 $this$item;
        // The argument is cast without a check and passed last; a value other than a q_2 throws
        // ClassCastException.
        $this$item = (q_2) p0;
        return VodPlayerOverlayKt.composeSubtitleMenuGroup(
            this.items,
            this.secondaryItems,
            this.expanded,
            this.label,
            this.hint,
            this.options,
            this.onAction,
            this.groups,
            this.source,
            this.scope,
            this.state,
            this.language,
            this.key,
            this.onCancel,
            this.title,
            this.onPrimary,
            this.onSecondary,
            this.designTokens,
            this.leading,
            this.trailing,
            $this$item
        );
    }
}
