/*
 * Delays one of five content calls until invoke gets two arguments, reusing the same ten slots for
 * all of them. The LiveTimeshiftUiState constructor sets kind 0 for
 * LiveTimeshiftControlsOverlayKt.timeshiftControlsContent, and the constructor with a p_2 third
 * parameter sets kind 1 for NerdyTvComponentsKt.labeledActionsContent. The y_2 constructor sets
 * kind 4, which reaches SearchScreenKt.searchHeaderContent through the default branch. The
 * constructor that takes kind directly stores arguments in the order kind 2,
 * PinUnlockOverlayKt.pinUnlockContent, and kind 3, GuideScreenKt.guideMessageContent, read them.
 * Each branch casts the slots back and adds firstInt, secondInt and the two invoke arguments at
 * the end.
 */
package com.nordavex.nerdypopcorn.ui.components;

import com.nordavex.nerdypopcorn.player.LiveTimeshiftUiState;
import com.nordavex.nerdypopcorn.ui.screens.GuideScreenKt;
import com.nordavex.nerdypopcorn.ui.screens.SearchScreenKt;

import h1.p_2;

import jb.a_2;
import jb.c_2;
import jb.e_2;

import m1.y_2;

import r0.k_2;

public final class TimeshiftOverlayLambda implements e_2 {
    // Selects which content function invoke forwards to.
    public final int kind;
    /**
     * state, actionC to actionF and modifier are Object because their class depends on kind;
     * actionA and actionB are a_2 in every constructor.
     */
    public final Object state;
    public final a_2 actionA;
    public final a_2 actionB;
    public final Object actionC;
    public final Object actionD;
    public final Object actionE;
    public final Object actionF;
    public final Object modifier;
    public final int firstInt;
    public final int secondInt;

    /**
     * Sets kind 4, handled by the default branch; actionF holds the second String, modifier holds
     * a y_2, and the five a_2 actions follow them into the call in A to E order.
     */
    public TimeshiftOverlayLambda(String state, String actionF, y_2 modifier, a_2 actionA, a_2 actionB, a_2 actionC, a_2 actionD, a_2 actionE, int firstInt, int secondInt) {
        this.kind = 4;
        this.state = state;
        this.actionF = actionF;
        this.modifier = modifier;
        this.actionA = actionA;
        this.actionB = actionB;
        this.actionC = actionC;
        this.actionD = actionD;
        this.actionE = actionE;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Sets kind 1, and the kind 1 branch reads the slots back in exactly this parameter order, so
     * the call mirrors this argument list.
     */
    public TimeshiftOverlayLambda(String state, String actionC, p_2 modifier, String actionD, String actionE, a_2 actionA, String actionF, a_2 actionB, int firstInt, int secondInt) {
        this.kind = 1;
        this.state = state;
        this.actionC = actionC;
        this.modifier = modifier;
        this.actionD = actionD;
        this.actionE = actionE;
        this.actionA = actionA;
        this.actionF = actionF;
        this.actionB = actionB;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * For kind 2, actionE must be a String and actionF a c_2; for kind 3 both must be y_2, and a
     * mismatch throws ClassCastException only when invoke runs.
     */
    public TimeshiftOverlayLambda(String state, String actionC, String actionD, Object actionE, Object actionF, a_2 actionA, a_2 actionB, p_2 modifier, int firstInt, int secondInt, int kind) {
        this.kind = kind;
        this.state = state;
        this.actionC = actionC;
        this.actionD = actionD;
        this.actionE = actionE;
        this.actionF = actionF;
        this.actionA = actionA;
        this.actionB = actionB;
        this.modifier = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    /**
     * Sets kind 0; each action goes into its own letter slot and reaches timeshiftControlsContent
     * in A to F order, before modifier.
     */
    public TimeshiftOverlayLambda(LiveTimeshiftUiState state, a_2 actionA, a_2 actionB, a_2 actionC, a_2 actionD, a_2 actionE, a_2 actionF, p_2 modifier, int firstInt, int secondInt) {
        this.kind = 0;
        this.state = state;
        this.actionA = actionA;
        this.actionB = actionB;
        this.actionC = actionC;
        this.actionD = actionD;
        this.actionE = actionE;
        this.actionF = actionF;
        this.modifier = modifier;
        this.firstInt = firstInt;
        this.secondInt = secondInt;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                LiveTimeshiftUiState state = (LiveTimeshiftUiState) this.state;
                // actionA and actionB need no cast because their fields are already a_2.
                a_2 actionC = (a_2) this.actionC;
                a_2 actionD = (a_2) this.actionD;
                a_2 actionE = (a_2) this.actionE;
                a_2 actionF = (a_2) this.actionF;
                p_2 modifier = (p_2) this.modifier;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return LiveTimeshiftControlsOverlayKt.timeshiftControlsContent(state, actionA, actionB, actionC, actionD, actionE, actionF, modifier, firstInt, secondInt, composer, changed);
            }
            case 1: {
                String state = (String) this.state;
                String actionAction = (String) this.actionC;
                p_2 modifier = (p_2) this.modifier;
                String actionActionDetail = (String) this.actionD;
                String statusLabel = (String) this.actionE;
                String actionActionLabel = (String) this.actionF;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return NerdyTvComponentsKt.labeledActionsContent(state, actionAction, modifier, actionActionDetail, statusLabel, actionA, actionActionLabel, actionB, firstInt, secondInt, composer, changed);
            }
            case 2: {
                String state = (String) this.state;
                String icon = (String) this.actionC;
                String title = (String) this.actionD;
                String message = (String) this.actionE;
                c_2 field = (c_2) this.actionF;
                a_2 value = this.actionA;
                a_2 error = this.actionB;
                // Here modifier is passed eighth, after the two a_2 actions.
                p_2 inputVisibilityTransformation = (p_2) this.modifier;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return PinUnlockOverlayKt.pinUnlockContent(state, icon, title, message, field, value, error, inputVisibilityTransformation, firstInt, secondInt, composer, changed);
            }
            case 3: {
                String state = (String) this.state;
                String title = (String) this.actionC;
                String subtitle = (String) this.actionD;
                y_2 details = (y_2) this.actionE;
                y_2 statusCode = (y_2) this.actionF;
                p_2 icon = (p_2) this.modifier;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                // actionA and actionB sit between the two y_2 values and the p_2 taken from
                // modifier.
                return GuideScreenKt.guideMessageContent(state, title, subtitle, details, statusCode, actionA, actionB, icon, firstInt, secondInt, composer, changed);
            }
            default: {
                String state = (String) this.state;
                // query comes from actionF and the y_2 from modifier, where the kind 4 constructor
                // put them.
                String query = (String) this.actionF;
                y_2 focusTarget = (y_2) this.modifier;
                a_2 actionC = (a_2) this.actionC;
                a_2 actionD = (a_2) this.actionD;
                a_2 actionE = (a_2) this.actionE;
                k_2 composer = (k_2) composerArg;
                int changed = (Integer) changedArg;
                return SearchScreenKt.searchHeaderContent(state, query, focusTarget, actionA, actionB, actionC, actionD, actionE, firstInt, secondInt, composer, changed);
            }
        }
    }
}
