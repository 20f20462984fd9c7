/*
 * Captures the full settings screen context: repositories, UI and login state, label and value
 * maps, focus data, the view models, many callbacks and actions, and layout integers. When invoked
 * with a composer and an integer, it forwards all of them to one of four settings panel functions
 * chosen by mode. Mode 0 builds SettingsPanel, 1 BuildSettingsDetailPanel, 2 SettingsDetailPanel
 * and any other value SettingsOverviewPanel. Every branch passes the same thirty-nine captured
 * values in the same order, followed by the composer and the unboxed integer. Adding or reordering
 * a field therefore means changing the constructor and all four calls together.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.AppUpdateRepository;
import com.nordavex.nerdypopcorn.player.PlaybackSurfaceCompatibilityController;
import com.nordavex.nerdypopcorn.recording.RecordingRepository;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginUiState;
import com.nordavex.nerdypopcorn.xtream.XtreamLoginViewModel;

import java.util.List;
import java.util.Map;

import h1.FilterCriteria;
import jb.Action;
import jb.IndexedKeyFunction;
import jb.OneArgCallback;
import jb.ThreeArgFunction;
import m1.FocusRequester;
import r0.Composer;

public final class SettingsScreenLambda2 implements IndexedKeyFunction {
    public final RecordingRepository recordingRepository;
    public final SettingsUiState settingsState;
    public final XtreamLoginUiState loginState;
    /**
     * The maps and the items list are held by reference, not copied, so a panel sees whatever
     * their owner has put in them by the time invoke runs.
     */
    public final Map labelMap;
    public final Map valueMap;
    public final List items;
    public final PlaybackSurfaceCompatibilityController compatibilityController;
    public final FocusRequester playerState;
    public final int focusIndex;
    public final SettingsFocusArea focusArea;
    public final boolean enabled;
    public final String title;
    public final int count;
    public final SettingsViewModel settingsViewModel;
    public final XtreamLoginViewModel loginViewModel;
    public final OneArgCallback onSelect;
    public final OneArgCallback onToggle;
    public final OneArgCallback onLongPress;
    public final OneArgCallback onFocus;
    /**
     * A three-argument function carried through unchanged; this class never calls it, only
     * forwards it.
     */
    public final ThreeArgFunction dialogLauncher;
    public final Action onBack;
    public final Action onConfirm;
    public final Action onDismiss;
    public final Action onOpen;
    public final OneArgCallback onFilter;
    public final OneArgCallback onSort;
    public final AppUpdateRepository appUpdateRepository;
    public final OneArgCallback onUpdate;
    public final OneArgCallback onRetry;
    /**
     * The only long among the captured values; it is passed on without narrowing, so it keeps its
     * full range.
     */
    public final long delayMillis;
    public final Action onAction;
    public final Action onSecondary;
    public final FilterCriteria spec;
    public final int columnCount;
    public final int rowCount;
    public final int spacing;
    public final int padding;
    /**
     * Like the other layout integers these are forwarded untouched, with no ordering or range
     * check here; a startIndex of 5 with an endIndex of 2 reaches the panel as given.
     */
    public final int startIndex;
    public final int endIndex;
    public final int mode;

    /**
     * Each parameter is copied straight into the field of the same name, and mode is stored first.
     * The final modifier on loginViewModel only forbids reassigning that parameter inside this
     * constructor.
     */
    public SettingsScreenLambda2(RecordingRepository recordingRepository, SettingsUiState settingsState, XtreamLoginUiState loginState, Map labelMap, Map valueMap, List items, PlaybackSurfaceCompatibilityController compatibilityController, FocusRequester playerState, int focusIndex, SettingsFocusArea focusArea, boolean enabled, String title, int count, SettingsViewModel settingsViewModel, final XtreamLoginViewModel loginViewModel, OneArgCallback onSelect, OneArgCallback onToggle, OneArgCallback onLongPress, OneArgCallback onFocus, ThreeArgFunction dialogLauncher, Action onBack, Action onConfirm, Action onDismiss, Action onOpen, OneArgCallback onFilter, OneArgCallback onSort, AppUpdateRepository appUpdateRepository, OneArgCallback onUpdate, OneArgCallback onRetry, long delayMillis, Action onAction, Action onSecondary, FilterCriteria spec, int columnCount, int rowCount, int spacing, int padding, int startIndex, int endIndex, int mode) {
        this.mode = mode;
        this.recordingRepository = recordingRepository;
        this.settingsState = settingsState;
        this.loginState = loginState;
        this.labelMap = labelMap;
        this.valueMap = valueMap;
        this.items = items;
        this.compatibilityController = compatibilityController;
        this.playerState = playerState;
        this.focusIndex = focusIndex;
        this.focusArea = focusArea;
        this.enabled = enabled;
        this.title = title;
        this.count = count;
        this.settingsViewModel = settingsViewModel;
        this.loginViewModel = loginViewModel;
        this.onSelect = onSelect;
        this.onToggle = onToggle;
        this.onLongPress = onLongPress;
        this.onFocus = onFocus;
        this.dialogLauncher = dialogLauncher;
        this.onBack = onBack;
        this.onConfirm = onConfirm;
        this.onDismiss = onDismiss;
        this.onOpen = onOpen;
        this.onFilter = onFilter;
        this.onSort = onSort;
        this.appUpdateRepository = appUpdateRepository;
        this.onUpdate = onUpdate;
        this.onRetry = onRetry;
        this.delayMillis = delayMillis;
        this.onAction = onAction;
        this.onSecondary = onSecondary;
        this.spec = spec;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.spacing = spacing;
        this.padding = padding;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
    }

    @Override
    public final Object invoke(Object composer, Object bitmask) {
        int mode = this.mode;
        // The composer is cast once before the switch, so a wrong type throws ClassCastException
        // before mode is examined. The integer is unboxed inside each branch, where a null one
        // throws NullPointerException.
        Composer currentComposer = (Composer) composer;

        // For example mode 2 calls SettingsDetailPanel, while mode 4 or -1 falls to the default
        // and calls SettingsOverviewPanel.
        switch (mode) {
            case 0 -> {
                int changed = (Integer) bitmask;
                return SettingsScreenKt.SettingsPanel(this.recordingRepository, this.settingsState, this.loginState, this.labelMap, this.valueMap, this.items, this.compatibilityController, this.playerState, this.focusIndex, this.focusArea, this.enabled, this.title, this.count, this.settingsViewModel, this.loginViewModel, this.onSelect, this.onToggle, this.onLongPress, this.onFocus, this.dialogLauncher, this.onBack, this.onConfirm, this.onDismiss, this.onOpen, this.onFilter, this.onSort, this.appUpdateRepository, this.onUpdate, this.onRetry, this.delayMillis, this.onAction, this.onSecondary, this.spec, this.columnCount, this.rowCount, this.spacing, this.padding, this.startIndex, this.endIndex, currentComposer, changed);
            }
            case 1 -> {
                int changed = (Integer) bitmask;
                return SettingsScreenKt.BuildSettingsDetailPanel(this.recordingRepository, this.settingsState, this.loginState, this.labelMap, this.valueMap, this.items, this.compatibilityController, this.playerState, this.focusIndex, this.focusArea, this.enabled, this.title, this.count, this.settingsViewModel, this.loginViewModel, this.onSelect, this.onToggle, this.onLongPress, this.onFocus, this.dialogLauncher, this.onBack, this.onConfirm, this.onDismiss, this.onOpen, this.onFilter, this.onSort, this.appUpdateRepository, this.onUpdate, this.onRetry, this.delayMillis, this.onAction, this.onSecondary, this.spec, this.columnCount, this.rowCount, this.spacing, this.padding, this.startIndex, this.endIndex, currentComposer, changed);
            }
            case 2 -> {
                int changed = (Integer) bitmask;
                return SettingsScreenKt.SettingsDetailPanel(this.recordingRepository, this.settingsState, this.loginState, this.labelMap, this.valueMap, this.items, this.compatibilityController, this.playerState, this.focusIndex, this.focusArea, this.enabled, this.title, this.count, this.settingsViewModel, this.loginViewModel, this.onSelect, this.onToggle, this.onLongPress, this.onFocus, this.dialogLauncher, this.onBack, this.onConfirm, this.onDismiss, this.onOpen, this.onFilter, this.onSort, this.appUpdateRepository, this.onUpdate, this.onRetry, this.delayMillis, this.onAction, this.onSecondary, this.spec, this.columnCount, this.rowCount, this.spacing, this.padding, this.startIndex, this.endIndex, currentComposer, changed);
            }
            default -> {
                int changed = (Integer) bitmask;
                return SettingsScreenKt.SettingsOverviewPanel(this.recordingRepository, this.settingsState, this.loginState, this.labelMap, this.valueMap, this.items, this.compatibilityController, this.playerState, this.focusIndex, this.focusArea, this.enabled, this.title, this.count, this.settingsViewModel, this.loginViewModel, this.onSelect, this.onToggle, this.onLongPress, this.onFocus, this.dialogLauncher, this.onBack, this.onConfirm, this.onDismiss, this.onOpen, this.onFilter, this.onSort, this.appUpdateRepository, this.onUpdate, this.onRetry, this.delayMillis, this.onAction, this.onSecondary, this.spec, this.columnCount, this.rowCount, this.spacing, this.padding, this.startIndex, this.endIndex, currentComposer, changed);
            }
        }
    }
}
