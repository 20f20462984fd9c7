package com.nordavex.nerdypopcorn.ui.settings;

import com.nordavex.nerdypopcorn.settings.MenuButtonLayout;

import java.util.Map;

/**
 * Two constructors set the variant, and the slots hold different types per variant: in variant 1,
 * second and third are Strings and fifth a composable.
 */
public final class SettingsPopupRenderer implements jb.f_2 {
    // Selects which composable row this instance renders; set by the constructor used.
    public final int variant;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final int index;
    public final Object fifth;
    public final m1.y_2 focusTarget;
    public final Object sixth;

    public SettingsPopupRenderer(MenuButtonLayout first, Map second, r0.a1_2 third, SettingsPopupSpec.MenuButtonReorder fourth, int index, f1.u_2 fifth, m1.y_2 focusTarget,
            m1.y_2 sixth) {
        variant = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.index = index;
        this.fifth = fifth;
        this.focusTarget = focusTarget;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        // The changed flags arrive boxed and are unboxed; a null there throws. Variant 0 passes
        // fourth and fifth as reorder spec and focus requester, variant 1 as callback and
        // composable.
        switch (variant) {
            case 0:
                return SettingsPopupKt.menuButtonReorderRow((MenuButtonLayout) first, (Map) second, (r0.a1_2) third, (SettingsPopupSpec.MenuButtonReorder) fourth, index, (f1.u_2) fifth, focusTarget, (m1.y_2) sixth, (y.b_2) scope, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return SettingsSchemaRendererKt.settingsSchemaRowItemContent((SettingItem) first, (String) second, focusTarget, (String) third, index, (jb.c_2) fourth, (jb.f_2) fifth, (jb.a_2) sixth, (y.b_2) scope, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * Selects variant 1, the schema row item renderer.
     */
    public SettingsPopupRenderer(SettingItem first, String second, m1.y_2 focusTarget, String third, int index, jb.c_2 fourth, jb.f_2 fifth, jb.a_2 sixth) {
        variant = 1;
        this.first = first;
        this.second = second;
        this.focusTarget = focusTarget;
        this.third = third;
        this.index = index;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }
}
