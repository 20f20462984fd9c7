/*
 * Renders one row of a settings popup or schema list as a three-argument lambda. The constructor
 * used fixes the variant: the MenuButtonLayout constructor sets 0 and draws a menu button reorder
 * row, and the SettingItem constructor sets 1 and draws a settings schema row item. Both
 * constructors fill the same untyped fields, which invoke casts back to the types the matching
 * constructor accepted. The scope and changed arguments are ignored, and 0 is passed as the last
 * argument.
 */
package com.nordavex.nerdypopcorn.ui.settings;

import kotlin.Unit;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.snapshots.SnapshotStateList;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function3;

import com.nordavex.nerdypopcorn.settings.MenuButtonLayout;

import java.util.Map;

public final class SettingsPopupRenderer implements Function3 {
    // Selects which composable row this instance renders; set by the constructor used.
    public final int variant;
    /**
     * These Object fields hold different types per variant; for example, second is a Map for 0 and
     * a String for 1. They are only meaningful in the invoke branch that matches the constructor
     * used.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    /**
     * index and focusTarget are typed because both variants use them with the same type.
     */
    public final int index;
    public final Object fifth;
    public final FocusRequester focusTarget;
    public final Object sixth;

    public SettingsPopupRenderer(MenuButtonLayout first, Map second, MutableState third, SettingsPopupSpec.MenuButtonReorder fourth, int index, SnapshotStateList fifth, FocusRequester focusTarget,
            FocusRequester sixth) {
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
        switch (variant) {
            case 0:
                SettingsPopupKt.menuButtonReorderRow((MenuButtonLayout) first, (Map) second, (MutableState) third, (SettingsPopupSpec.MenuButtonReorder) fourth, index, (SnapshotStateList) fifth, focusTarget, (FocusRequester) sixth, (Composer) composer, 0);
                return Unit.INSTANCE;
            default:
                // The argument order for the schema row follows the SettingItem constructor's
                // parameter order, with focusTarget third, rather than the field declaration
                // order.
                SettingsSchemaRendererKt.settingsSchemaRowItem((SettingItem) first, (String) second, focusTarget, (String) third, index, (Function1) fourth, (Function3) fifth, (Function0) sixth, (Composer) composer, 0);
                return Unit.INSTANCE;
        }
    }

    public SettingsPopupRenderer(SettingItem first, String second, FocusRequester focusTarget, String third, int index, Function1 fourth, Function3 fifth, Function0 sixth) {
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
