/*
 * Draws a full-width strip BORDER_WIDTH high in the menu's icon color, with VERTICAL_PADDING
 * passed as its padding, or skips to the group end when shouldExecute declines. Only the colors
 * argument is tracked; when the caller left its slot empty, the composer decides whether the
 * colors changed.
 */
package ui.contextmenu;

import core.Unit;

import foundation.SizeModifiers;

import functions.ThreeArgFunction;

import graphics.ShapeProvider;

import layout.BoxLayout;
import layout.ColumnModifier;
import layout.WeightModifiers;

import runtime.Composer;
import runtime.ComposerImpl;

import uicore.ModifierCompanion;

public final class MenuIconLambda implements ThreeArgFunction {
    @Override
    public final Object invoke(Object colorsArg, Object composerArg, Object changedArg) {
        ContextMenuColors contextMenuColors = (ContextMenuColors) colorsArg;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty = (((ComposerImpl) composer).changed(contextMenuColors) ? 4 : 2) | changed;
        }
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            // The modifier is built in the order written: padding, full width, fixed height, then
            // a background in iconColor with the default shape, before BoxLayout lays it out.
            BoxLayout.layout(SizeModifiers.background(WeightModifiers.height(WeightModifiers.fillWidth(ColumnModifier.padding(ModifierCompanion.INSTANCE, 0.0f, ContextMenuDefaults.VERTICAL_PADDING, 1), 1.0f), ContextMenuDefaults.BORDER_WIDTH), contextMenuColors.iconColor, ShapeProvider.DEFAULT_SHAPE), composer, 0);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
