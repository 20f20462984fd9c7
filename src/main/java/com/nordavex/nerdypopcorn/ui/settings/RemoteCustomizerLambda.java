package com.nordavex.nerdypopcorn.ui.settings;

import java.util.List;
import java.util.Map;

/**
 * Kind 0 handles row selection, and any other kind handles a row move. Both receive every captured
 * value in the same order.
 */
public final class RemoteCustomizerLambda implements jb.a_2 {
    public final int kind;
    public final RemoteCustomizerRow row;
    public final List list;
    public final r0.a1_2 scope;
    public final List focusList;
    public final y.w_2 selection;
    public final Map map;
    public final ub.y_2 focusPolicy;
    public final r0.a1_2 focusState;

    /**
     * Fields are stored under different names than the parameters. The coroutineScope parameter
     * goes into focusPolicy and scopeState into scope.
     */
    public RemoteCustomizerLambda(RemoteCustomizerRow remoteCustomizerRow, List list, r0.a1_2 scopeState, List focusList, y.w_2 selection, Map map, ub.y_2 coroutineScope, r0.a1_2 focusState, int kind) {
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
                return RemoteCustomizationSettingsPopupKt.onRemoteCustomizerRowSelected(this.row, this.list, this.scope, this.focusList, this.selection, this.map, this.focusPolicy, this.focusState);
            default:
                return RemoteCustomizationSettingsPopupKt.onRemoteCustomizerRowMoved(this.row, this.list, this.scope, this.focusList, this.selection, this.map, this.focusPolicy, this.focusState);
        }
    }
}
