package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens;

/**
 * This class merges two composable popup bodies that share nine captured values. The
 * remoteCustomizer and editor slots change meaning with caseIndex.
 */
public final class CustomThemeContentLambda implements jb.e_2 {
    // Selects which of the merged lambda bodies runs.
    public final int caseIndex;
    public final AppearanceTokens tokens;
    public final r0.a1_2 state;
    public final Object remoteCustomizer;
    public final jb.a_2 onClick;
    public final r0.a1_2 primaryState;
    public final r0.a1_2 secondaryState;
    public final r0.a1_2 tertiaryState;
    public final long color;
    public final Object editor;

    public CustomThemeContentLambda(AppearanceTokens tokens, r0.a1_2 state, SettingsPopupSpec.RemoteCustomizer remoteCustomizer,
            jb.a_2 onClick, r0.a1_2 primaryState, r0.a1_2 secondaryState, r0.a1_2 tertiaryState, long color,
            r0.a1_2 editorState) {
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
        switch (this.caseIndex) {
            case 0:
                {
                    SettingsPopupSpec.CustomThemeEditor editor = (SettingsPopupSpec.CustomThemeEditor) this.editor;
                    // In case 0, the remoteCustomizer slot holds the onDismiss callback and the
                    // editor slot holds the CustomThemeEditor spec.
                    jb.a_2 onDismiss = (jb.a_2) this.remoteCustomizer;
                    return CustomThemeSettingsPopupKt.d0(this.tokens, this.state, this.onClick, this.primaryState, editor,
                            this.color, onDismiss, this.secondaryState, this.tertiaryState, (r0.k_2) composer,
                            (Integer) changed);
                }
            default:
                {
                    // In case 1, the remoteCustomizer slot holds the spec, and the editor slot
                    // holds a state holder.
                    SettingsPopupSpec.RemoteCustomizer remoteCustomizer = (SettingsPopupSpec.RemoteCustomizer) this.remoteCustomizer;
                    r0.a1_2 editorState = (r0.a1_2) this.editor;
                    return RemoteCustomizationSettingsPopupKt.renderPopupBody(this.tokens, this.state, remoteCustomizer,
                            this.onClick, this.primaryState, this.secondaryState, this.tertiaryState, this.color,
                            editorState, (r0.k_2) composer, (Integer) changed);
                }
        }
    }

    /**
     * This constructor always selects case 0. It reuses remoteCustomizer for onDismiss and editor
     * for the spec, so reordering those assignments would break the casts in case 0.
     */
    public CustomThemeContentLambda(AppearanceTokens tokens, r0.a1_2 state, jb.a_2 onClick, r0.a1_2 primaryState,
            SettingsPopupSpec.CustomThemeEditor editor, long color, jb.a_2 onDismiss, r0.a1_2 secondaryState,
            r0.a1_2 tertiaryState) {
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
