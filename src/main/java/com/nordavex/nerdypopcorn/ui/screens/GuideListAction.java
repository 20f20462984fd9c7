/*
 * Keeps a list and, on invoke, returns GuideScreenKt.entryCount of it when kind is 0, or
 * GuideScreenKt.lastEntryIndex of it for any other kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

import jb.a_2;

public final class GuideListAction implements a_2 {
    public final int kind;
    public final List entries;

    public GuideListAction(List entries, int kind) {
        this.kind = kind;
        this.entries = entries;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuideScreenKt.entryCount(this.entries);
            default:
                return GuideScreenKt.lastEntryIndex(this.entries);
        }
    }
}
