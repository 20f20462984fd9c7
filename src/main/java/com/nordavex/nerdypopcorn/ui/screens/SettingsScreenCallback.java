/*
 * No value is computed here. Each constructor argument goes into a final field, and every invoke
 * hands those same references on. What the called function sees can therefore change between calls
 * only through the contents of the State and MutableState holders, the list, the map or the view
 * models, never through the fields themselves. The value returned by settingsDetailListContent is
 * discarded.
 */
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
 * list scope invoke receives, to SettingsScreenKt.settingsDetailListContent in one fixed order.
 * Adding or reordering a parameter of it means changing the constructor, the fields and this call
 * together.
 */
public final class SettingsScreenCallback implements kotlin.jvm.functions.Function1 {

    /**
     * Passed right after the list scope; whatever depends on the category is decided by the called
     * function, not here.
     */
    public final SettingsCategory category;

    public final SettingsUiState settingsState;

    public final XtreamLoginUiState loginState;

    public final XtreamLoginViewModel loginViewModel;

    public final SettingsViewModel settingsViewModel;

    public final androidx.compose.ui.focus.FocusRequester focusRequester;

    public final String label;

    /**
     * Forwarded unchanged right after label. As a plain int it stays fixed for the life of this
     * object, unlike the values inside the holder fields.
     */
    public final int mode;

    /**
     * The five Function1 fields onBack, onSelect, onToggle, onChange and onReset share one type,
     * as do the three Function0 fields. Exchanging two of them in the constructor or in invoke
     * still compiles but wires up the wrong callback.
     */
    public final kotlin.jvm.functions.Function1 onBack;

    public final kotlin.jvm.functions.Function3 onAction;

    public final kotlin.jvm.functions.Function0 onClick;

    /**
     * The same List reference is forwarded on each call, so changes made to that list before a
     * later invoke are visible to the called function.
     */
    public final List items;

    public final PlaybackSurfaceCompatibilityController surfaceController;

    public final kotlin.jvm.functions.Function0 onDismiss;

    public final RecordingRepository recordingRepository;

    public final Map values;

    public final kotlin.jvm.functions.Function0 onConfirm;

    public final kotlin.jvm.functions.Function1 onSelect;

    public final kotlin.jvm.functions.Function1 onToggle;

    public final kotlin.jvm.functions.Function1 onChange;

    public final kotlin.jvm.functions.Function1 onReset;

    /**
     * Read-only holders: the collected recording destination, SMB draft and saved-password flag.
     */
    public final androidx.compose.runtime.State firstFlow;

    public final androidx.compose.runtime.State secondFlow;

    public final androidx.compose.runtime.State thirdFlow;

    /**
     * Typed MutableState rather than State, so the type lets the called function write these three
     * holders as well as read them.
     */
    public final androidx.compose.runtime.MutableState firstState;

    public final androidx.compose.runtime.MutableState secondState;

    /**
     * Forwarded for the called function's use; nothing in this class launches work on it.
     */
    public final kotlinx.coroutines.CoroutineScope scope;

    public final androidx.compose.runtime.MutableState thirdState;

    public final AppUpdateRepository updateRepository;

    /**
     * The parameter order matches the argument order of settingsDetailListContent, except that the
     * list scope is supplied at call time.
     */
    public SettingsScreenCallback(SettingsCategory settingsCategory, SettingsUiState settingsUiState, XtreamLoginUiState xtreamLoginUiState, XtreamLoginViewModel xtreamLoginViewModel, SettingsViewModel settingsViewModel, androidx.compose.ui.focus.FocusRequester focusRequester, String str, int mode, kotlin.jvm.functions.Function1 oneArgCallback, kotlin.jvm.functions.Function3 threeArgFunction, kotlin.jvm.functions.Function0 action, List list, PlaybackSurfaceCompatibilityController playbackSurfaceCompatibilityController, kotlin.jvm.functions.Function0 action2, RecordingRepository recordingRepository, Map map, kotlin.jvm.functions.Function0 action3, kotlin.jvm.functions.Function1 oneArgCallback2, kotlin.jvm.functions.Function1 oneArgCallback3, kotlin.jvm.functions.Function1 oneArgCallback4, kotlin.jvm.functions.Function1 oneArgCallback5, androidx.compose.runtime.State mutableObjectState, androidx.compose.runtime.State mutableObjectState2, androidx.compose.runtime.State mutableObjectState3, androidx.compose.runtime.MutableState mutableObjectState4, androidx.compose.runtime.MutableState mutableObjectState5, kotlinx.coroutines.CoroutineScope coroutineScope, androidx.compose.runtime.MutableState mutableObjectState6, AppUpdateRepository appUpdateRepository) {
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

    /**
     * Casts the argument to LazyListScope, so any other type throws ClassCastException before
     * anything is forwarded. The call's result is dropped, and kotlin.Unit.INSTANCE is returned
     * every time.
     */
    @Override
    public final Object invoke(Object obj) {
        SettingsScreenKt.settingsDetailListContent((androidx.compose.foundation.lazy.LazyListScope) obj, this.category, this.settingsState, this.loginState, this.loginViewModel, this.settingsViewModel, this.focusRequester, this.label, this.mode, this.onBack, this.onAction, this.onClick, this.items, this.surfaceController, this.onDismiss, this.recordingRepository, this.values, this.onConfirm, this.onSelect, this.onToggle, this.onChange, this.onReset, this.firstFlow, this.secondFlow, this.thirdFlow, this.firstState, this.secondState, this.scope, this.thirdState, this.updateRepository);
        return kotlin.Unit.INSTANCE;
    }
}
