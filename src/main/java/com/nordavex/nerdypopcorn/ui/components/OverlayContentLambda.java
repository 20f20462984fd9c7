/*
 * Stores the arguments of two choice-card composables in one Function2, so either can be
 * re-invoked with a Composer and a changed-flags int. Tag 0 replays
 * LiveTvSelectOverlayKt.recordingChoiceCard and tag 1 replays SportsScreenKt.sportsChoiceCard.
 * Both take fourteen values, but the two constructors fill the same fields from different
 * parameter positions. Only trailingContent is untyped, because it holds a String for tag 0 and an
 * a_2 for tag 1.
 */
package com.nordavex.nerdypopcorn.ui.components;

import androidx.compose.runtime.Composer;

import com.nordavex.nerdypopcorn.ui.screens.SportsScreenKt;

import h1.p_2;

import jb.a_2;

import kotlin.jvm.functions.Function2;

import m1.y_2;

public final class OverlayContentLambda implements Function2 {
    // Selects which composable this shared lambda restarts.
    public final int arguments;
    public final boolean selected;
    public final boolean enabled;
    public final y_2 textStyle;
    public final a_2 onClick;
    public final a_2 onLongClick;
    public final a_2 onFocus;
    public final a_2 onDismiss;
    public final a_2 leadingContent;
    /**
     * invoke casts this to String for tag 0 and to a_2 otherwise, so the stored type must agree
     * with the tag set by the constructor.
     */
    public final Object trailingContent;
    /**
     * index, value and offerBrandedInputFieldState are forwarded unchanged as the last three ints
     * before the Composer in both branches.
     */
    public final int index;
    public final int value;
    public final int offerBrandedInputFieldState;
    public final p_2 modifier;
    public final String title;

    /**
     * Tag 1: modifier arrives second and trailingContent last among the lambdas, mirroring
     * sportsChoiceCard's parameter order.
     */
    public OverlayContentLambda(String title, p_2 modifier, boolean selected, boolean enabled, y_2 textStyle, a_2 onClick, a_2 onLongClick, a_2 onFocus, a_2 onDismiss, a_2 leadingContent, a_2 trailingContent, int index, int value, int offerBrandedInputFieldState) {
        this.arguments = 1;
        this.title = title;
        this.modifier = modifier;
        this.selected = selected;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onFocus = onFocus;
        this.onDismiss = onDismiss;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.index = index;
        this.value = value;
        this.offerBrandedInputFieldState = offerBrandedInputFieldState;
    }

    /**
     * Tag 0: the second String lands in trailingContent, and modifier comes after onDismiss,
     * mirroring recordingChoiceCard's order rather than sportsChoiceCard's.
     */
    public OverlayContentLambda(String title, String trailingContent, boolean selected, boolean enabled, y_2 textStyle, a_2 onClick, a_2 onLongClick, a_2 onFocus, a_2 onDismiss, p_2 modifier, a_2 leadingContent, int index, int value, int offerBrandedInputFieldState) {
        this.arguments = 0;
        this.title = title;
        this.trailingContent = trailingContent;
        this.selected = selected;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.onClick = onClick;
        this.onLongClick = onLongClick;
        this.onFocus = onFocus;
        this.onDismiss = onDismiss;
        this.modifier = modifier;
        this.leadingContent = leadingContent;
        this.index = index;
        this.value = value;
        this.offerBrandedInputFieldState = offerBrandedInputFieldState;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Only tags 0 and 1 are ever assigned, so default serves tag 1.
        switch(this.arguments) {
            case 0:
                return LiveTvSelectOverlayKt.recordingChoiceCard(((String)this.title), ((String)this.trailingContent), this.selected, this.enabled, this.textStyle, this.onClick, this.onLongClick, this.onFocus, this.onDismiss, this.modifier, this.leadingContent, this.index, this.value, this.offerBrandedInputFieldState, ((Composer)composer), ((int)(((Integer)changed))));
            default:
                return SportsScreenKt.sportsChoiceCard(this.title, this.modifier, this.selected, this.enabled, this.textStyle, this.onClick, this.onLongClick, this.onFocus, this.onDismiss, this.leadingContent, ((a_2)this.trailingContent), this.index, this.value, this.offerBrandedInputFieldState, ((Composer)composer), ((int)(((Integer)changed))));
        }
    }
}
