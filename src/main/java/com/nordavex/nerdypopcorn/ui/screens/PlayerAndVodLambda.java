/*
 * Shares one jb.c_2 shape between a player work effect and a VOD category selection. Both captured
 * objects are stored as Object and cast by kind when the callback is invoked.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.data.AppWorkCoordinator;
import com.nordavex.nerdypopcorn.domain.VodCategory;

import r0.a0_2;

public final class PlayerAndVodLambda implements jb.c_2 {
    public final int kind;

    public final Object first;
    public final Object second;
    public final boolean enabled;

    @Override
    public final Object invoke(Object value) {
        // Kind 0 needs first to be an AppWorkCoordinator, second an n4.d1_2 and the argument an
        // r0.a0_2. Any other kind needs a jb.a_2, a jb.c_2 and a VodCategory. Otherwise a
        // ClassCastException is thrown.
        switch (this.kind) {
            case 0:
                return PlayerScreenKt.playerWorkEffect(this.enabled, (AppWorkCoordinator) this.first, (n4.d1_2) this.second, (a0_2) value);
            default:
                return VodLibraryScreenKt.categorySelected(this.enabled, (jb.a_2) this.first, (jb.c_2) this.second, (VodCategory) value);
        }
    }

    public PlayerAndVodLambda(int kind, Object obj, Object obj2, boolean enabled) {
        this.kind = kind;
        this.enabled = enabled;
        this.first = obj;
        this.second = obj2;
    }

}
