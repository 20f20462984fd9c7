/*
 * Serves two menus through one two-argument invoke. The constructor used sets kind, and invoke
 * casts the stored payload and callbacks back before calling LiveTvSelectOverlayKt.removalPrompt
 * or VodPlayerOverlayKt.audioTrackMenuContent, with $composer and $changed appended.
 */
package com.nordavex.nerdypopcorn.ui.components;

import java.util.List;

import r0.k_2;

import wa.c_2;

public final class LiveTvSelectLambda implements jb.e_2 {
    // 0 for the live TV removal prompt, 1 for the VOD audio track menu
    public final int kind;
    public final String title;
    /**
     * Holds an m1.y_2 for kind 0 or a List for kind 1, and invoke casts it back to match.
     */
    public final Object payload;
    public final jb.a_2 onClick;
    public final c_2 onSelect;
    public final h1.p_2 modifier;
    public final int rows;
    public final int columns;

    /**
     * This is the kind 0 overload: title comes first and payload is an m1.y_2.
     */
    public LiveTvSelectLambda(
        String title,
        m1.y_2 payload,
        jb.a_2 onClick,
        jb.a_2 onSelect,
        h1.p_2 modifier,
        int rows,
        int columns
    ) {
        this.kind = 0;
        this.title = title;
        this.payload = payload;
        this.onClick = onClick;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * This is the kind 1 overload, told apart by its leading List; title here is the second
     * parameter, not the first.
     */
    public LiveTvSelectLambda(
        List payload,
        String title,
        jb.c_2 onSelect,
        jb.a_2 onClick,
        h1.p_2 modifier,
        int rows,
        int columns
    ) {
        this.kind = 1;
        this.payload = payload;
        this.title = title;
        this.onSelect = onSelect;
        this.onClick = onClick;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // Kind 0 reaches removalPrompt with onSelect cast to jb.a_2. Any other kind reaches
        // audioTrackMenuContent with onSelect cast to jb.c_2 and payload cast to List. Argument
        // order differs between the two: removalPrompt gets onClick before onSelect, while
        // audioTrackMenuContent gets onSelect before onClick.
        switch (this.kind) {
            default:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return VodPlayerOverlayKt.audioTrackMenuContent(
                    (List) this.payload,
                    this.title,
                    (jb.c_2) this.onSelect,
                    this.onClick,
                    this.modifier,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return LiveTvSelectOverlayKt.removalPrompt(
                    this.title,
                    (m1.y_2) this.payload,
                    this.onClick,
                    (jb.a_2) this.onSelect,
                    this.modifier,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
        }
    }
}
