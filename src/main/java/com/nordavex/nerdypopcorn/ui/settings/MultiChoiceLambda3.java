package com.nordavex.nerdypopcorn.ui.settings;

import java.util.List;

/**
 * Kind 0 renders the modal content and any other kind the BoxWithConstraints content. Both get the
 * same captured arguments.
 */
public final class MultiChoiceLambda3 implements jb.f_2 {
    public final int kind;
    public final List list;
    /**
     * Passed through unchanged to both content functions.
     */
    public final boolean allowEmpty;
    public final SettingsPopupSpec.MultiChoice choice;
    public final f1.x_2 state;
    public final boolean enabled;

    public MultiChoiceLambda3(List list, boolean allowEmpty, SettingsPopupSpec.MultiChoice multiChoice, f1.x_2 choiceState, boolean enabled, int kind) {
        this.kind = kind;
        this.list = list;
        this.allowEmpty = allowEmpty;
        this.choice = multiChoice;
        this.state = choiceState;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                y.b_2 modalContent = (y.b_2) scopeArg;
                r0.k_2 $composer = (r0.k_2) composerArg;
                int $changed = ((Integer) changedArg).intValue();
                return SettingsPopupKt.multiChoiceModalContent(this.list, this.allowEmpty, this.choice, this.state, this.enabled, modalContent, $composer, $changed);
            }
            default: {
                y.b_2 $this$BoxWithConstraints = (y.b_2) scopeArg;
                r0.k_2 composer = (r0.k_2) composerArg;
                int changed = ((Integer) changedArg).intValue();
                return SettingsPopupKt.multiChoiceBoxContent(this.list, this.allowEmpty, this.choice, this.state, this.enabled, $this$BoxWithConstraints, composer, changed);
            }
        }
    }
}
