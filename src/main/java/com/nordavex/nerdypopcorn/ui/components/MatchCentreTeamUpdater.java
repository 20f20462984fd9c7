/*
 * Forwards a two-argument call to one of five text composables, chosen by kind. Each receives the
 * same text, modifier, subtitle and two ints, plus $composer and $changed. Four targets live in
 * NerdyTvComponentsKt and the fallback in SportsSpotlightVisualsKt. The two constructors only
 * accept modifier and subtitle in different orders and fill the same fields, so the order used
 * does not affect invoke.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.ui.screens.SportsSpotlightVisualsKt;

import r0.k_2;

public final class MatchCentreTeamUpdater implements jb.e_2 {
    // Selects which text composable this shared lambda class calls
    public final int kind;
    public final String text;
    public final h1.p_2 modifier;
    public final String subtitle;
    public final int rows;
    public final int columns;

    /**
     * This modifier-before-subtitle overload stores exactly the same fields as the overload at the
     * end of the class.
     */
    public MatchCentreTeamUpdater(String text, h1.p_2 modifier, String subtitle, int rows, int columns, int kind) {
        this.kind = kind;
        this.text = text;
        this.modifier = modifier;
        this.subtitle = subtitle;
        this.rows = rows;
        this.columns = columns;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        final k_2 $composer;
        final int $changed;
        // Java matches cases by value, not position, so the default branch placed second still
        // runs only for kinds other than 0, 1, 2 and 3. For example, kind 4 or -1 reaches
        // spotlightTextPanel, while kind 1 reaches textCard further down.
        switch (this.kind) {
            case 0:
                // Each branch casts p0 to k_2 and unboxes p1 into an int, so a null p1 throws
                // NullPointerException before any composable runs.
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return NerdyTvComponentsKt.textPanel(
                    this.text,
                    this.modifier,
                    this.subtitle,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            default:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return SportsSpotlightVisualsKt.spotlightTextPanel(
                    this.text,
                    this.modifier,
                    this.subtitle,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            case 2:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return NerdyTvComponentsKt.textSection(
                    this.text,
                    this.modifier,
                    this.subtitle,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            case 3:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return NerdyTvComponentsKt.textTile(
                    this.text,
                    this.modifier,
                    this.subtitle,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
            case 1:
                $composer = (k_2) p0;
                $changed = (Integer) p1;
                return NerdyTvComponentsKt.textCard(
                    this.text,
                    this.modifier,
                    this.subtitle,
                    this.rows,
                    this.columns,
                    $composer,
                    $changed
                );
        }
    }

    /**
     * Java picks the overload from argument types, so callers cannot confuse the two. In this one,
     * though, text and subtitle are adjacent Strings and can be swapped without a compile error.
     */
    public MatchCentreTeamUpdater(String text, String subtitle, h1.p_2 modifier, int rows, int columns, int kind) {
        this.kind = kind;
        this.text = text;
        this.subtitle = subtitle;
        this.modifier = modifier;
        this.rows = rows;
        this.columns = columns;
    }
}
