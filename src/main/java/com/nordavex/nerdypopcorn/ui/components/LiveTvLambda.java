/*
 * Serves two composable calls through one two-argument invoke. The constructor overload used sets
 * kind, and invoke casts the shared Object fields back to that overload's types before calling
 * SportsScreenKt.sportsInfoRow or LiveTvSelectOverlayKt.audioOffsetEditor, with $composer and
 * $changed appended.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;

import r0.k_2;

public final class LiveTvLambda implements jb.e_2 {
    // 0 for the live TV audio offset editor, 1 for the sports info row
    public final int kind;
    public final int count;
    /**
     * These four are typed as Object because the two constructors fill them with different types:
     * four Strings for kind 1, or an m1.y_2 followed by three jb.a_2 values for kind 0.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final h1.p_2 modifier;
    public final int rows;
    public final int columns;

    /**
     * The String overload sets kind 1, so invoke reaches sportsInfoRow through the default branch.
     */
    public LiveTvLambda(
        String first,
        String second,
        String third,
        String fourth,
        int count,
        h1.p_2 modifier,
        int rows,
        int columns
    ) {
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.count = count;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * This overload is told apart by its leading int; it sets kind 0, so invoke reaches
     * audioOffsetEditor.
     */
    public LiveTvLambda(
        int count,
        m1.y_2 first,
        jb.a_2 second,
        jb.a_2 third,
        jb.a_2 fourth,
        h1.p_2 modifier,
        int rows,
        int columns
    ) {
        this.kind = 0;
        this.count = count;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // The casts here hold because each constructor sets kind together with matching field
        // types. An added overload that broke that pairing would make these casts throw
        // ClassCastException.
        switch (this.kind) {
            default:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return SportsScreenKt.sportsInfoRow(
                    (String) this.first,
                    (String) this.second,
                    (String) this.third,
                    (String) this.fourth,
                    this.count,
                    this.modifier,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            case 0:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return LiveTvSelectOverlayKt.audioOffsetEditor(
                    this.count,
                    (m1.y_2) this.first,
                    (jb.a_2) this.second,
                    (jb.a_2) this.third,
                    (jb.a_2) this.fourth,
                    this.modifier,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
        }
    }
}
