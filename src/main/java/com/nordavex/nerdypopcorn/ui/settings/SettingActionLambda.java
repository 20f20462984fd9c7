package com.nordavex.nerdypopcorn.ui.settings;

import java.util.List;
import java.util.Map;

/**
 * Kind 0 handles a click on the setting action, and any other kind a focus event. Both share the
 * captured list, state and map.
 */
public final class SettingActionLambda implements jb.a_2 {
    public final int kind;
    public final SettingAction action;
    public final List list;
    public final m1.y_2 state;
    public final Map map;

    public SettingActionLambda(SettingAction settingAction, List list, m1.y_2 focusRequester, Map map, int kind) {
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
                return SettingsPopupKt.onSettingActionClick(this.action, this.list, this.state, this.map);
            default:
                return SettingsPopupKt.onSettingActionFocus(this.action, this.list, this.state, this.map);
        }
    }
}
