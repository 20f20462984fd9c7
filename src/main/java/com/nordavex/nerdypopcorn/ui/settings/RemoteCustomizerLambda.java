/*
 * Binds a remote-customizer row and the popup's list, focus and scroll state into a no-argument
 * callback that moves focus one row away from that row. Both kinds pass the same eight values to
 * moveRemoteCustomizerFocus and differ only in direction, so all focus logic lives in that
 * function.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection;
import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

import java.util.List;
import java.util.Map;

/**
 * Kind 0 moves focus up from the row, and any other kind moves it down. Both receive every
 * captured value in the same order.
 */
public final class RemoteCustomizerLambda implements Function0 {
    public final int kind;
    public final RemoteCustomizerRow row;
    public final List list;
    /**
     * Despite its name, this is a MutableState; it is passed to moveRemoteCustomizerFocus as the
     * third argument.
     */
    public final MutableState scope;
    public final List focusList;
    public final LazyListState selection;
    public final Map map;
    /**
     * The caller's CoroutineScope, passed as the seventh argument.
     */
    public final CoroutineScope focusPolicy;
    public final MutableState focusState;

    public RemoteCustomizerLambda(RemoteCustomizerRow remoteCustomizerRow, List list, MutableState scopeState, List focusList, LazyListState selection, Map map, CoroutineScope coroutineScope, MutableState focusState, int kind) {
        this.kind = kind;
        this.row = remoteCustomizerRow;
        this.list = list;
        this.scope = scopeState;
        this.focusList = focusList;
        this.selection = selection;
        this.map = map;
        this.focusPolicy = coroutineScope;
        this.focusState = focusState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The row id is read at invoke time, not at construction.
                RemoteCustomizationSettingsPopupKt.moveRemoteCustomizerFocus(this.row.getId(), this.list, this.scope, this.focusList, this.selection, this.map, this.focusPolicy, this.focusState, VerticalFocusDirection.Up);
                return Unit.INSTANCE;
            // Negative kinds also land here and move focus down.
            default:
                RemoteCustomizationSettingsPopupKt.moveRemoteCustomizerFocus(this.row.getId(), this.list, this.scope, this.focusList, this.selection, this.map, this.focusPolicy, this.focusState, VerticalFocusDirection.Down);
                return Unit.INSTANCE;
        }
    }
}
