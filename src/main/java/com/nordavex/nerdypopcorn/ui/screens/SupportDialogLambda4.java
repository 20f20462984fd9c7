/*
 * Forwards a three-argument call to one of seven SettingsSupportDialogsKt functions picked by
 * kind, always placing the captured XtreamSource first. Kinds 0 to 5 each have their own target,
 * and every other value falls back to sourceDialogBody.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.xtream.XtreamSource;

import y.b_2;

/** Three-arg source dialog lambda; kind selects the dialog part. */
public final class SupportDialogLambda4 implements jb.f_2 {
    public final int kind;
    /**
     * The only capture; the same reference goes to whichever target kind selects.
     */
    public final XtreamSource xtreamSource;

    public SupportDialogLambda4(XtreamSource xtreamSource, int kind) {
        this.kind = kind;
        this.xtreamSource = xtreamSource;
    }

    @Override
    public final Object invoke(Object pA, Object pB, Object pC) {
        // Every target takes the same argument shape, so kinds differ only in the function called.
        // pA must be a b_2, pB an r0.k_2 and pC an Integer, or the casts throw.
        switch (this.kind) {
            case 0:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogTitle(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 1:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogSubtitle(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 2:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogFooter(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 3:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogActions(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 4:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogDetails(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
            case 5:
                return
                com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.SourceDetailsHeader(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
        }
        // Reached for kind 6 and for any value outside 0 to 5, such as 9.
        return
        com.nordavex.nerdypopcorn.ui.screens.SettingsSupportDialogsKt.sourceDialogBody(xtreamSource, (b_2) pA, (r0.k_2) pB, (Integer) pC);
    }
}
