/*
 * Collects context menu items in a list and renders them in the order they were added.
 * addItem$default wraps an item's key function, the host, an optional content lambda and a click
 * action into a composable lambda and appends it. renderItems opens a restart group and invokes
 * every stored item with the colors, or skips to the group end when shouldExecute declines.
 */
package ui.contextmenu;

import com.nordavex.nerdypopcorn.ui.settings.SettingsPopupBodyLambda;

import composable.ComposableLambdaImpl;

import functions.Action;
import functions.IndexedKeyFunction;
import functions.ThreeArgFunction;

import lambdas.VodLibraryScreenLauncher;

import runtime.Composer;
import runtime.ComposerImpl;
import runtime.ScopeUpdateRecord;

import state.ItemList;

public final class ContextMenuHost {

    public final ItemList items = new ItemList();

    public static void addItem$default(ContextMenuHost contextMenuHost, IndexedKeyFunction indexedKeyFunction, ComposableLambdaImpl composableLambdaImpl, Action action, int mask) {
        // When bit 8 of mask is set, the passed lambda is dropped and null is stored in its place.
        if ((mask & 8) != 0) {
            composableLambdaImpl = null;
        }
        contextMenuHost.items.add(new ComposableLambdaImpl(-1789283891, true, new SettingsPopupBodyLambda(indexedKeyFunction, contextMenuHost, composableLambdaImpl, action)));
    }

    public final void renderItems(ContextMenuColors colors, Composer composer, int changed) {
        ComposerImpl composerImpl = (ComposerImpl) composer;
        composerImpl.startRestartGroup(-798501095);
        // Changed colors set 4 and unchanged colors set 2; the host sets 32 or 16. If both are
        // unchanged and changed is 0, dirty is 18, so (dirty & 19) != 18 is false.
        int dirty = changed | (composerImpl.changed(colors) ? 4 : 2) | (composerImpl.changed(this) ? 32 : 16);
        if (composerImpl.shouldExecute(dirty & 1, (dirty & 19) != 18)) {
            ItemList itemList = this.items;
            int size = itemList.size();
            for (int index = 0; index < size; index++) {
                ((ThreeArgFunction) itemList.get(index)).invoke(colors, composerImpl, Integer.valueOf(dirty & 14));
            }
        } else {
            composerImpl.skipToGroupEnd();
        }
        ScopeUpdateRecord scopeUpdateRecord = composerImpl.endRestartGroup();
        if (scopeUpdateRecord != null) {
            scopeUpdateRecord.updateBlock = new VodLibraryScreenLauncher(this, colors, changed, 9);
        }
    }
}
