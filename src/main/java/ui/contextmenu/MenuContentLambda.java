/*
 * Composable body for one menu item. It records which arguments changed since the last composition
 * and then calls ContextMenuItem.ItemContent with a plain modifier, or skips to the group end.
 * Each argument owns a slot of bits in the changed flags; the caller's bits take precedence, and
 * only slots the caller left empty are filled from the composer's comparison.
 */
package ui.contextmenu;

import core.Unit;

import functions.Action;
import functions.SevenArgFunction;
import functions.ThreeArgFunction;

import runtime.Composer;
import runtime.ComposerImpl;

import uicore.ModifierCompanion;

public final class MenuContentLambda implements SevenArgFunction {
    @Override
    public final Object invoke(Object labelArg, Boolean enabledArg, Object colorsArg, Object contentArg, Object onClickArg, Object composerArg, Integer changedArg) {
        String label = (String) labelArg;
        boolean enabled = enabledArg;
        ContextMenuColors colors = (ContextMenuColors) colorsArg;
        ThreeArgFunction content = (ThreeArgFunction) contentArg;
        Action onClick = (Action) onClickArg;
        Composer composer = (Composer) composerArg;
        int changed = changedArg;
        ModifierCompanion modifierCompanion = ModifierCompanion.INSTANCE;
        int dirty = changed;
        if ((changed & 6) == 0) {
            dirty = (((ComposerImpl) composer).changed(modifierCompanion) ? 4 : 2) | changed;
        }
        if ((changed & 48) == 0) {
            // In the label slot (mask 48), when the caller left the slot at 0, a changed label
            // sets 32 and an unchanged label sets 16.
            dirty |= ((ComposerImpl) composer).changed(label) ? 32 : 16;
        }
        if ((changed & 384) == 0) {
            dirty |= ((ComposerImpl) composer).changedBoolean(enabled) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            dirty |= ((ComposerImpl) composer).changed(colors) ? 2048 : 1024;
        }
        if ((changed & 24576) == 0) {
            dirty |= ((ComposerImpl) composer).changedInstance(content) ? 16384 : 8192;
        }
        if ((changed & 196608) == 0) {
            dirty |= ((ComposerImpl) composer).changedInstance(onClick) ? 131072 : 65536;
        }
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 599187) != 599186)) {
            // The slots are moved into ItemContent's argument order. Label, enabled and colors
            // shift down three bits into bits 1 to 9, the modifier shifts up nine bits into bits
            // 10 to 12, and content and onClick keep their bits.
            ContextMenuItem.ItemContent(label, enabled, colors, modifierCompanion, content, onClick, composer, ((dirty >> 3) & 1022) | ((dirty << 9) & 7168) | (dirty & 57344) | (dirty & 458752));
        } else {
            composerImpl.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
