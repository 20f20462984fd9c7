/*
 * Supplies the body of two settings dialogs as a composable two-argument callback: caseIndex 0
 * renders the custom theme editor dialog content and 1 renders the remote customizer dialog
 * content. Both constructors capture the appearance tokens, three MutableState values, a click
 * callback and a color. They reuse the remoteCustomizer and editor fields for different types per
 * case, and invoke casts these back according to caseIndex.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

public final class CustomThemeContentLambda implements Function2 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    public final AppearanceTokens tokens;
    public final MutableState state;
    /**
     * Holds the RemoteCustomizer spec for case 1 but the onDismiss callback for case 0.
     */
    public final Object remoteCustomizer;
    public final Function0 onClick;
    public final MutableState primaryState;
    public final MutableState secondaryState;
    public final MutableState tertiaryState;
    public final long color;
    /**
     * Holds the editorState MutableState for case 1 but the CustomThemeEditor spec for case 0.
     */
    public final Object editor;

    public CustomThemeContentLambda(AppearanceTokens tokens, MutableState state, SettingsPopupSpec.RemoteCustomizer remoteCustomizer,
            Function0 onClick, MutableState primaryState, MutableState secondaryState, MutableState tertiaryState, long color,
            MutableState editorState) {
        this.caseIndex = 1;
        this.tokens = tokens;
        this.state = state;
        this.remoteCustomizer = remoteCustomizer;
        this.onClick = onClick;
        this.primaryState = primaryState;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
        this.color = color;
        this.editor = editorState;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Any index other than 0 takes the remote customizer branch; only the two constructors set
        // caseIndex, to 0 or 1.
        switch (this.caseIndex) {
            case 0:
                {
                    SettingsPopupSpec.CustomThemeEditor editor = (SettingsPopupSpec.CustomThemeEditor) this.editor;
                    Function0 onDismiss = (Function0) this.remoteCustomizer;
                    // The editor content takes its arguments in a different order from the remote
                    // content, with color and onDismiss placed between the editor spec and the
                    // secondary and tertiary states. The mapping from fields to parameters here
                    // has to follow that signature, and each call passes 0 as the changed mask.
                    CustomThemeSettingsPopupKt.customThemeDialogContent(this.tokens, this.state, this.onClick, this.primaryState, editor,
                            this.color, onDismiss, this.secondaryState, this.tertiaryState, (Composer) composer, 0);
                    return Unit.INSTANCE;
                }
            default:
                {
                    SettingsPopupSpec.RemoteCustomizer remoteCustomizer = (SettingsPopupSpec.RemoteCustomizer) this.remoteCustomizer;
                    MutableState editorState = (MutableState) this.editor;
                    RemoteCustomizationSettingsPopupKt.remoteCustomizerDialogContent(this.tokens, this.state, remoteCustomizer,
                            this.onClick, this.primaryState, this.secondaryState, this.tertiaryState, this.color,
                            editorState, (Composer) composer, 0);
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Editor-dialog constructor: stores onDismiss in remoteCustomizer and the spec in editor,
     * giving case 0 its layout.
     */
    public CustomThemeContentLambda(AppearanceTokens tokens, MutableState state, Function0 onClick, MutableState primaryState,
            SettingsPopupSpec.CustomThemeEditor editor, long color, Function0 onDismiss, MutableState secondaryState,
            MutableState tertiaryState) {
        this.caseIndex = 0;
        this.tokens = tokens;
        this.state = state;
        this.onClick = onClick;
        this.primaryState = primaryState;
        this.editor = editor;
        this.color = color;
        this.remoteCustomizer = onDismiss;
        this.secondaryState = secondaryState;
        this.tertiaryState = tertiaryState;
    }
}
