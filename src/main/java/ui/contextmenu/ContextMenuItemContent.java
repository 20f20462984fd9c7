/*
 * Captured arguments for one context menu item, replayed as a composable call. invoke passes the
 * composer it receives, together with the label, enabled flag, colors, text style, content lambda
 * and click action stored at construction, to ContextMenuItem.ItemContent, then returns Unit.
 */
package ui.contextmenu;

import core.Unit;

import functions.Action;
import functions.IndexedKeyFunction;
import functions.ThreeArgFunction;

import runtime.ComposeRecomposer;
import runtime.Composer;

import uicore.FilterCriteria;

public final class ContextMenuItemContent implements IndexedKeyFunction {
    public final ContextMenuColors $colors;
    public final ThreeArgFunction $content;
    public final int $$changed;
    public final boolean $enabled;
    public final String $label;
    public final Action $onClick;
    public final FilterCriteria $textStyle;

    public ContextMenuItemContent(String label, boolean enabled, ContextMenuColors contextMenuColors, FilterCriteria filterCriteria, ThreeArgFunction threeArgFunction, Action action, int changed) {
        this.$label = label;
        this.$enabled = enabled;
        this.$colors = contextMenuColors;
        this.$textStyle = filterCriteria;
        this.$content = threeArgFunction;
        this.$onClick = action;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        // composerArg must be a Composer, or the cast fails.
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        String label = this.$label;
        boolean enabled = this.$enabled;
        ContextMenuColors contextMenuColors = this.$colors;
        FilterCriteria filterCriteria = this.$textStyle;
        ThreeArgFunction threeArgFunction = this.$content;
        Action action = this.$onClick;
        // The flags come from construction, not from changedArg: bit 1 is ORed into the captured
        // value before updateChangedFlags adjusts it.
        int updatedChanged = ComposeRecomposer.updateChangedFlags(this.$$changed | 1);
        ContextMenuItem.ItemContent(label, enabled, contextMenuColors, filterCriteria, threeArgFunction, action, composer, updatedChanged);
        return Unit.INSTANCE;
    }
}
