/*
 * Holds a GuideManagedGroupContext and an item list. When invoked, it passes both to
 * GuideScreenKt.onManagedGroupApply for kind 0, or to onManagedGroupReset for any other kind, for
 * example 1.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class GuideManagedGroupAction implements jb.a_2 {
    public final int kind;
    public final GuideManagedGroupContext context;
    public final List items;

    public GuideManagedGroupAction(GuideManagedGroupContext context, List items, int kind) {
        this.kind = kind;
        this.context = context;
        this.items = items;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuideScreenKt.onManagedGroupApply(this.context, this.items);
            default:
                return GuideScreenKt.onManagedGroupReset(this.context, this.items);
        }
    }
}
