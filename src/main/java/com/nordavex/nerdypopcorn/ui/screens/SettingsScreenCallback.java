package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.AppUpdateRepository;
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.settings.SettingsCategory;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import java.util.List;
import java.util.Map;

/**
 * Captures every dependency the settings screen content needs and forwards them, together with the
 * argument invoke receives, to SettingsScreenKt.i0 in one fixed order. Adding or reordering a
 * parameter of i0 means changing the constructor, the fields and this call together.
 */
public final class SettingsScreenCallback implements jb.c_2 {

    public final SettingsCategory category;

    public final SettingsUiState settingsState;

    public final XtreamLoginUiState loginState;

    public final XtreamLoginViewModel loginViewModel;

    public final SettingsViewModel settingsViewModel;

    public final m1.y_2 focusRequester;

    public final String label;

    public final int mode;

    public final jb.c_2 onBack;

    public final jb.f_2 onAction;

    public final jb.a_2 onClick;

    public final List items;

    public final PlaybackSurfaceCompatibilityController surfaceController;

    public final jb.a_2 onDismiss;

    public final RecordingRepository recordingRepository;

    public final Map values;

    public final jb.a_2 onConfirm;

    public final jb.c_2 onSelect;

    public final jb.c_2 onToggle;

    public final jb.c_2 onChange;

    public final jb.c_2 onReset;

    /**
     * Declared as a different type from the a1 holders, although the constructor parameter name
     * suggests a mutable state. The constructor assigns the a1-typed argument to it.
     */
    public final r0.p2_2 firstFlow;

    public final r0.p2_2 secondFlow;

    public final r0.p2_2 thirdFlow;

    public final r0.a1_2 firstState;

    public final r0.a1_2 secondState;

    public final ub.y_2 scope;

    public final r0.a1_2 thirdState;

    public final AppUpdateRepository updateRepository;

    /**
     * The parameter order matches the argument order of i0, except that the final scope argument
     * is supplied at call time.
     */
    public SettingsScreenCallback(SettingsCategory settingsCategory, SettingsUiState settingsUiState, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel, SettingsViewModel settingsViewModel, m1.y_2 focusRequester, String str, int mode, jb.c_2 oneArgCallback, jb.f_2 threeArgFunction, jb.a_2 action, List list, PlaybackSurfaceCompatibilityController playbackSurfaceCompatibilityController, jb.a_2 action2, RecordingRepository recordingRepository, Map map, jb.a_2 action3, jb.c_2 oneArgCallback2, jb.c_2 oneArgCallback3, jb.c_2 oneArgCallback4, jb.c_2 oneArgCallback5, r0.a1_2 mutableObjectState, r0.a1_2 mutableObjectState2, r0.a1_2 mutableObjectState3, r0.a1_2 mutableObjectState4, r0.a1_2 mutableObjectState5, ub.y_2 coroutineScope, r0.a1_2 mutableObjectState6, AppUpdateRepository appUpdateRepository) {
        this.category = settingsCategory;
        this.settingsState = settingsUiState;
        this.loginState = xtreamLoginUiState;
        this.loginViewModel = xtreamLoginViewModel;
        this.settingsViewModel = settingsViewModel;
        this.focusRequester = focusRequester;
        this.label = str;
        this.mode = mode;
        this.onBack = oneArgCallback;
        this.onAction = threeArgFunction;
        this.onClick = action;
        this.items = list;
        this.surfaceController = playbackSurfaceCompatibilityController;
        this.onDismiss = action2;
        this.recordingRepository = recordingRepository;
        this.values = map;
        this.onConfirm = action3;
        this.onSelect = oneArgCallback2;
        this.onToggle = oneArgCallback3;
        this.onChange = oneArgCallback4;
        this.onReset = oneArgCallback5;
        this.firstFlow = mutableObjectState;
        this.secondFlow = mutableObjectState2;
        this.thirdFlow = mutableObjectState3;
        this.firstState = mutableObjectState4;
        this.secondState = mutableObjectState5;
        this.scope = coroutineScope;
        this.thirdState = mutableObjectState6;
        this.updateRepository = appUpdateRepository;
    }

    @Override
    public final Object invoke(Object obj) {
        return SettingsScreenKt.i0(this.category, this.settingsState, this.loginState, this.loginViewModel, this.settingsViewModel, this.focusRequester, this.label, this.mode, this.onBack, this.onAction, this.onClick, this.items, this.surfaceController, this.onDismiss, this.recordingRepository, this.values, this.onConfirm, this.onSelect, this.onToggle, this.onChange, this.onReset, this.firstFlow, this.secondFlow, this.thirdFlow, this.firstState, this.secondState, this.scope, this.thirdState, this.updateRepository, (y.q_2) obj);
    }
}
