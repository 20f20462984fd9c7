/*
 * Packs the arguments of one of three custom-theme composables so the call can be replayed later
 * as a two-argument function that takes a Composer and an Integer. Each constructor fixes kind and
 * stores its values in shared Object fields, and invoke casts them back by kind: kind 0 draws the
 * color chooser, kind 1 the editor and kind 2 the name editor. A value stored under the wrong kind
 * fails with a ClassCastException only when invoke runs, not at construction.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import com.nordavex.nerdypopcorn.settings.AppearanceSettings;

public final class CustomThemeLambda implements Function2 {
    public final int kind;
    public final long colorArgb;
    /**
     * Holds the AppearanceSettings for kinds 0 and 1, but the name-change callback for kind 2.
     */
    public final Object appearance;
    public final Function1 onPick;
    public final Function0 onDone;
    /**
     * Holds the editor screen for kind 0, the close callback for kind 1 and the name String for
     * kind 2.
     */
    public final Object target;
    /**
     * Not a position: invoke ORs it with 1 and passes the result through updateChangedFlags as the
     * composable's flags, so 6 becomes 7 and 7 stays 7.
     */
    public final int index;

    public CustomThemeLambda(long colorArgb, AppearanceSettings appearanceSettings, Function1 onPick, Function0 onDone, Function0 onClose, int index) {
        this.kind = 1;
        this.colorArgb = colorArgb;
        this.appearance = appearanceSettings;
        this.onPick = onPick;
        this.onDone = onDone;
        this.target = onClose;
        this.index = index;
    }

    public CustomThemeLambda(long colorArgb, String name, Function1 onPick, Function1 onNameChange, Function0 onDone, int index) {
        this.kind = 2;
        this.colorArgb = colorArgb;
        this.target = name;
        this.onPick = onPick;
        this.appearance = onNameChange;
        this.onDone = onDone;
        this.index = index;
    }

    public CustomThemeLambda(long colorArgb, CustomThemeEditorScreen customThemeEditorScreen, AppearanceSettings appearanceSettings, Function1 onPick, Function0 onDone, int index) {
        this.kind = 0;
        this.colorArgb = colorArgb;
        this.target = customThemeEditorScreen;
        this.appearance = appearanceSettings;
        this.onPick = onPick;
        this.onDone = onDone;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0: {
                Composer $composer = (Composer) composerArg;
                // The caller's Integer is unboxed but never used; the flags come from index
                // instead.
                int changed = ((Integer) changedArg).intValue();
                CustomThemeSettingsPopupKt.CustomThemeColorChooser(this.colorArgb, (CustomThemeEditorScreen) this.target, (AppearanceSettings) this.appearance, this.onPick, this.onDone, $composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            }
            case 1: {
                Composer $composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                CustomThemeSettingsPopupKt.CustomThemeEditor(this.colorArgb, (AppearanceSettings) this.appearance, this.onPick, this.onDone, (Function0) this.target, $composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            }
            default: {
                Composer $composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                CustomThemeSettingsPopupKt.CustomThemeNameEditor(this.colorArgb, (String) this.target, this.onPick, (Function1) this.appearance, this.onDone, $composer, RecomposeScopeImplKt.updateChangedFlags(this.index | 1));
                return Unit.INSTANCE;
            }
        }
    }
}
