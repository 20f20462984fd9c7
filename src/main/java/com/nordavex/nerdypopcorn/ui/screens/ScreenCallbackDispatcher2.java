/*
 * Stores up to eight values in generically named Object fields. On a three-argument call with
 * scope, composer and changed, it casts them back and forwards them to one search or settings
 * dialog content function. The field names do not describe what each kind keeps in them: tokens,
 * for instance, holds a String for kind 0, an r0.a1_2 for kind 1, a SettingsViewModel for kind 2
 * and a List for kinds 3 and 4. Two constructors fix the kind. The third takes it as an argument
 * and is the only route to kind 2, kind 3 and the default branch.
 */
package com.nordavex.nerdypopcorn.ui.screens;

// Forwards three-argument composable content to the screen function selected by kind.
public final class ScreenCallbackDispatcher2 implements jb.f_2 {
    public final int kind;
    public final Object state;
    public final Object target;
    public final Object tokens;
    public final Object query;
    public final Object filter;
    public final Object onDismiss;
    public final Object onSelect;
    public final Object stateHolder;

    /**
     * Fixes kind 1 for the playlist settings dialog. The invoke method reads the fields back in
     * the order onSelect, state, target, tokens, query, filter, onDismiss, stateHolder.
     */
    public ScreenCallbackDispatcher2(m1.y_2 onSelect, r0.a1_2 state, SettingsViewModel target, r0.a1_2 tokens, java.util.Map query, ub.y_2 filter, r0.a1_2 onDismiss, y.w_2 stateHolder) {
        this.kind = 1;
        this.onSelect = onSelect;
        this.state = state;
        this.target = target;
        this.tokens = tokens;
        this.query = query;
        this.filter = filter;
        this.onDismiss = onDismiss;
        this.stateHolder = stateHolder;
    }

    /**
     * Takes the kind explicitly. State must be an Enum and filter a List. For kind 2, kind 3 or
     * any higher value, state must also match the type that branch casts it to:
     * ManagedCategoryScope, RemoteAction or RemoteContext.
     */
    public ScreenCallbackDispatcher2(Enum state, Object target, Object tokens, Object query, java.util.List filter, Object onDismiss, Object onSelect, Object stateHolder, int kind) {
        this.kind = kind;
        this.state = state;
        this.target = target;
        this.tokens = tokens;
        this.query = query;
        this.filter = filter;
        this.onDismiss = onDismiss;
        this.onSelect = onSelect;
        this.stateHolder = stateHolder;
    }

    /**
     * Fixes kind 0. Its parameters appear in the order searchFavoriteActionContent receives them,
     * so onSelect comes before onDismiss.
     */
    public ScreenCallbackDispatcher2(com.nordavex.nerdypopcorn.ui.screens.SearchFavoriteActionTarget state, com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens target, String tokens, String query, jb.a_2 filter, m1.y_2 onSelect, jb.a_2 onDismiss, m1.y_2 stateHolder) {
        this.kind = 0;
        this.state = state;
        this.target = target;
        this.tokens = tokens;
        this.query = query;
        this.filter = filter;
        this.onSelect = onSelect;
        this.onDismiss = onDismiss;
        this.stateHolder = stateHolder;
    }

    @Override
    public Object invoke(Object scope, Object composer, Object changed) {
        // Every branch casts each field at call time. A value stored for one kind and read under
        // another therefore fails here with ClassCastException, not at construction.
        switch (this.kind) {
            case 0: {
                return SearchScreenKt.searchFavoriteActionContent((com.nordavex.nerdypopcorn.ui.screens.SearchFavoriteActionTarget) this.state, (com.nordavex.nerdypopcorn.ui.theme.AppearanceTokens) this.target, (String) this.tokens, (String) this.query, (jb.a_2) this.filter, (m1.y_2) this.onSelect, (jb.a_2) this.onDismiss, (m1.y_2) this.stateHolder, (w.s_2) scope, (r0.k_2) composer, (Integer) changed);
            }
            // Scope is cast to w.s_2 for kind 0 and to y.b_2 for every other kind.
            case 1: {
                return SettingsPlaylistDialogsKt.playlistSettingsDialogContent((m1.y_2) this.onSelect, (r0.a1_2) this.state, (SettingsViewModel) this.target, (r0.a1_2) this.tokens, (java.util.Map) this.query, (ub.y_2) this.filter, (r0.a1_2) this.onDismiss, (y.w_2) this.stateHolder, (y.b_2) scope, (r0.k_2) composer, (Integer) changed);
            }
            // Kinds 2, 3 and 4 all pass eight values, but the types per field differ. In kind 2,
            // onDismiss holds an r0.a1_2 and onSelect a ub.y_2, while kinds 3 and 4 keep a ub.y_2
            // in onDismiss and a y.w_2 in onSelect.
            case 2: {
                return SettingsPlaylistDialogsKt.managedCategoryDialogContent((ManagedCategoryScope) this.state, (java.util.List) this.target, (SettingsViewModel) this.tokens, (java.util.List) this.query, (java.util.List) this.filter, (r0.a1_2) this.onDismiss, (ub.y_2) this.onSelect, (y.w_2) this.stateHolder, (y.b_2) scope, (r0.k_2) composer, (Integer) changed);
            }
            case 3: {
                return SettingsSupportDialogsKt.remoteActionPickerEntry((com.nordavex.nerdypopcorn.settings.RemoteAction) this.state, (com.nordavex.nerdypopcorn.settings.RemoteAction) this.target, (java.util.List) this.tokens, (SettingsViewModel) this.query, (java.util.List) this.filter, (ub.y_2) this.onDismiss, (y.w_2) this.onSelect, (r0.a1_2) this.stateHolder, (y.b_2) scope, (r0.k_2) composer, (Integer) changed);
            }
            // Shares every argument position and type with kind 3 except state, which must be a
            // RemoteContext here.
            default: {
                return SettingsSupportDialogsKt.remoteContextPickerEntry((com.nordavex.nerdypopcorn.settings.RemoteContext) this.state, (com.nordavex.nerdypopcorn.settings.RemoteAction) this.target, (java.util.List) this.tokens, (SettingsViewModel) this.query, (java.util.List) this.filter, (ub.y_2) this.onDismiss, (y.w_2) this.onSelect, (r0.a1_2) this.stateHolder, (y.b_2) scope, (r0.k_2) composer, (Integer) changed);
            }
        }
    }
}
