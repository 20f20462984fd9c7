package com.nordavex.nerdypopcorn.ui.settings;

/**
 * Zero-argument callback that applies one reorder step to the menu button list and its state
 * holder, all captured at construction.
 */
public final class SettingsPopupReorderThunk implements jb.a_2 {
    public final f1.u_2 menuButtons;
    public final SettingsPopupSpec.MenuButtonReorder reorder;
    public final r0.a1_2 state;
    // Selects which call invoke() makes.
    public final int kind;

    public SettingsPopupReorderThunk(f1.u_2 menuButtons, SettingsPopupSpec.MenuButtonReorder menuButtonReorder, r0.a1_2 state, int i) {
        this.kind = i;
        this.menuButtons = menuButtons;
        this.reorder = menuButtonReorder;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        return switch (this.kind) {
            case 0 -> SettingsPopupKt.moveMenuButtonUp(this.menuButtons, this.reorder, this.state);
            case 1 -> SettingsPopupKt.moveMenuButtonDown(this.menuButtons, this.reorder, this.state);
            // Any kind other than 0 or 1 resets the entire order, not just one button.
            default -> SettingsPopupKt.resetMenuButtonOrder(this.menuButtons, this.reorder, this.state);
        };
    }
}
