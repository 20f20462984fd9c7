package com.nordavex.nerdypopcorn.ui.settings;

/**
 * Shares one class between two composable bodies; kind selects which one runs. Any kind other than
 * 0 renders the list content, so a new kind needs its own case.
 */
public final class SettingsPopupLambda3 implements jb.f_2 {
    public final int kind;
    public final m1.y_2 state;
    public final r0.a1_2 scope;
    public final f1.u_2 colors;
    public final SettingsPopupSpec.MenuButtonReorder reorder;
    public final m1.y_2 selection;
    public final m1.y_2 commit;

    public SettingsPopupLambda3(m1.y_2 state, r0.a1_2 scope, f1.u_2 colors, SettingsPopupSpec.MenuButtonReorder reorder, m1.y_2 selection, m1.y_2 commit, int kind) {
        this.kind = kind;
        this.state = state;
        this.scope = scope;
        this.colors = colors;
        this.reorder = reorder;
        this.selection = selection;
        this.commit = commit;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // Both branches pass the captured values in the same order. Only the target function
        // differs, so the constructor argument order must match both.
        switch (this.kind) {
            case 0: {
                y.b_2 $this$BoxWithConstraints = (y.b_2) scopeArg;
                r0.k_2 composer = (r0.k_2) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return SettingsPopupKt.menuButtonReorderPopupContent(this.state, this.scope, this.colors, this.reorder, this.selection, this.commit, $this$BoxWithConstraints, composer, changed);
            }
            default: {
                y.b_2 boxScope = (y.b_2) scopeArg;
                r0.k_2 composer = (r0.k_2) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return SettingsPopupKt.menuButtonReorderListContent(this.state, this.scope, this.colors, this.reorder, this.selection, this.commit, boxScope, composer, changed);
            }
        }
    }
}
