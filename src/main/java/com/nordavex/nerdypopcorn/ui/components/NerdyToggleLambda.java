/*
 * Provides toggle-option content through a four-argument invoke. The first two arguments, a w.s_2
 * and a Boolean, are passed on, and the last two are $composer and $changed. The constructor used
 * sets kind and the type of content, selecting between NerdyTvComponentsKt.toggleItemContent and
 * PlayerOverlayKt.toggleOptionContent.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.theme.NerdyTvDesignTokens;

import r0.k_2;

public final class NerdyToggleLambda implements jb.g_2 {
    // 0 for the components variant, 1 for the player overlay variant
    public final int kind;
    public final boolean selected;
    public final NerdyTvDesignTokens designTokens;
    /**
     * content is an e3.o_2 for kind 0 or a String for kind 1.
     */
    public final Object content;
    public final String title;

    public NerdyToggleLambda(boolean selected, NerdyTvDesignTokens designTokens, e3.o_2 content, String title) {
        this.kind = 0;
        this.selected = selected;
        this.designTokens = designTokens;
        this.content = content;
        this.title = title;
    }

    /**
     * Takes two String parameters, title then content, so swapping them at a call site compiles
     * but passes the title as content.
     */
    public NerdyToggleLambda(boolean selected, NerdyTvDesignTokens designTokens, String title, String content) {
        this.kind = 1;
        this.selected = selected;
        this.designTokens = designTokens;
        this.title = title;
        this.content = content;
    }

    @Override
    public final Object invoke(Object p0, Object p1, Object p2, Object p3) {
        final k_2 $composer;
        final int $changed;
        // Kind 0 passes content before title to toggleItemContent; the other branch passes title
        // before content to toggleOptionContent.
        switch (this.kind) {
            default:
                // $composer and $changed come from p2 and p3. p1 is unboxed with booleanValue, so
                // a null p1 throws NullPointerException.
                $composer = (k_2) p2;
                $changed = (Integer) p3;
                return PlayerOverlayKt.toggleOptionContent(
                    this.selected,
                    this.designTokens,
                    this.title,
                    (String) this.content,
                    (w.s_2) p0,
                    ((Boolean) p1).booleanValue(),
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p2;
                $changed = (Integer) p3;
                return NerdyTvComponentsKt.toggleItemContent(
                    this.selected,
                    this.designTokens,
                    (e3.o_2) this.content,
                    this.title,
                    (w.s_2) p0,
                    ((Boolean) p1).booleanValue(),
                    $composer,
                    $changed
                );
        }
    }
}
