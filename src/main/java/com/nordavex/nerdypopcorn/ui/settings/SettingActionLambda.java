/*
 * Wraps a setting action into up and down focus callbacks: kind 0 moves focus up and every other
 * kind moves it down. Both go through actionListRequestWrappedFocus with the same list, focus
 * requester, map and action id. For a disabled action, either call does nothing and still returns
 * Unit.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;
import com.nordavex.nerdypopcorn.ui.focus.VerticalFocusDirection;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;

import java.util.List;
import java.util.Map;

public final class SettingActionLambda implements Function0 {
    public final int kind;
    public final SettingAction action;
    public final List list;
    public final FocusRequester state;
    public final Map map;

    public SettingActionLambda(SettingAction settingAction, List list, FocusRequester focusRequester, Map map, int kind) {
        this.kind = kind;
        this.action = settingAction;
        this.list = list;
        this.state = focusRequester;
        this.map = map;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // getEnabled is read on each invoke rather than at construction.
                if (this.action.getEnabled()) {
                    SettingsPopupKt.actionListRequestWrappedFocus(this.list, this.state, this.map, this.action.getId(), VerticalFocusDirection.Up);
                }
                return Unit.INSTANCE;
            default:
                if (this.action.getEnabled()) {
                    SettingsPopupKt.actionListRequestWrappedFocus(this.list, this.state, this.map, this.action.getId(), VerticalFocusDirection.Down);
                }
                return Unit.INSTANCE;
        }
    }
}
