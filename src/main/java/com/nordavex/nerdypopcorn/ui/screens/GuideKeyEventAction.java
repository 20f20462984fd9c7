/*
 * Defers one guide key handler until invoke is called. The constructor captures the focused index,
 * key event, callback, list state, UI state, rows, selected key and a mutable-state value. The
 * kind then chooses which of four static handlers on GuideScreenKt$GuideContent$28$1$1 receives
 * them. All four handlers take the same eight arguments in the same order.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import android.view.KeyEvent;

import java.util.List;

import y.w_2;

public final class GuideKeyEventAction implements jb.a_2 {
    public final int kind;
    public final int focusedIndex;
    public final KeyEvent keyEvent;
    public final jb.c_2 callback;
    public final w_2 listState;
    public final GuideUiState uiState;
    public final List rows;
    public final String selectedKey;
    public final r0.a1_2 mutableState;

    /**
     * kind is the last parameter but is stored first. The constructor copies references only, so
     * the rows list and the state objects are the caller's own instances, not snapshots.
     */
    public GuideKeyEventAction(int focusedIndex, KeyEvent keyEvent, jb.c_2 callback, w_2 listState, GuideUiState uiState, List rows, String selectedKey, r0.a1_2 mutableState, int kind) {
        this.kind = kind;
        this.focusedIndex = focusedIndex;
        this.keyEvent = keyEvent;
        this.callback = callback;
        this.listState = listState;
        this.uiState = uiState;
        this.rows = rows;
        this.selectedKey = selectedKey;
        this.mutableState = mutableState;
    }

    @Override
    public final Object invoke() {
        // 0, 1 and 2 select handleGuideKeyUp, handleGuideKeyDown and handleGuideKeyLeft. Any other
        // value, such as 3 or 7, reaches handleGuideKeyRight.
        switch (this.kind) {
            case 0:
                return GuideScreenKt$GuideContent$28$1$1.handleGuideKeyUp(this.focusedIndex, this.keyEvent, this.callback, this.listState, this.uiState, this.rows, this.selectedKey, this.mutableState);
            case 1:
                return GuideScreenKt$GuideContent$28$1$1.handleGuideKeyDown(this.focusedIndex, this.keyEvent, this.callback, this.listState, this.uiState, this.rows, this.selectedKey, this.mutableState);
            case 2:
                return GuideScreenKt$GuideContent$28$1$1.handleGuideKeyLeft(this.focusedIndex, this.keyEvent, this.callback, this.listState, this.uiState, this.rows, this.selectedKey, this.mutableState);
            default:
                return GuideScreenKt$GuideContent$28$1$1.handleGuideKeyRight(this.focusedIndex, this.keyEvent, this.callback, this.listState, this.uiState, this.rows, this.selectedKey, this.mutableState);
        }
    }
}
