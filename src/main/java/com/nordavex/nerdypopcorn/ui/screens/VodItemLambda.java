/*
 * Wraps one state holder and, on a one-argument invoke, passes it with the argument to
 * VodItemClick for mode 0 or to VodTypeClick for any other mode.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.VodCatalogItem;

import jb.OneArgCallback;
import m1.LazyItemInfo;
import r0.MutableObjectState;

public final class VodItemLambda implements OneArgCallback {
    public final int mode;
    public final MutableObjectState state;

    public VodItemLambda(MutableObjectState state, int mode) {
        this.mode = mode;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is cast per branch: mode 0 needs a VodCatalogItem and other modes a
        // LazyItemInfo, so a mismatch throws ClassCastException.
        switch (this.mode) {
            case 0 -> {
                return VodLibraryScreenKt.VodItemClick(this.state, (VodCatalogItem) obj);
            }
            default -> {
                return VodLibraryScreenKt.VodTypeClick(this.state, (LazyItemInfo) obj);
            }
        }
    }
}
