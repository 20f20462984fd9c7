/*
 * Wraps an index, a list or event group, and an action into a no-argument jb.a_2. kind chooses one
 * of two guide index actions or the sports event group action.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;

public final class SportsEventLambda implements jb.a_2 {
    public final int kind;

    public final int index;
    public final Object items;
    public final jb.a_2 action;

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GuideScreenKt.guideIndexAction0(this.index, (List) this.items, this.action);
            case 1:
                return GuideScreenKt.guideIndexAction1(this.index, (List) this.items, this.action);
            default:
                return SportsScreenKt.sportsEventGroupAction((SportsEventGroup) this.items, this.index, this.action);
        }
    }

    /**
     * The kind 0 and kind 1 constructors differ only in argument order. (index, action, list)
     * builds guideIndexAction0, while (index, list, action) builds guideIndexAction1, so swapping
     * the last two arguments at a call site changes which action runs.
     */
    public SportsEventLambda(int index, jb.a_2 action, List list) {
        this.kind = 0;
        this.index = index;
        this.action = action;
        this.items = list;
    }

    public SportsEventLambda(int index, List list, jb.a_2 action) {
        this.kind = 1;
        this.index = index;
        this.items = list;
        this.action = action;
    }

    /**
     * Kind 2 stores the event group in items, which invoke casts back to SportsEventGroup.
     */
    public SportsEventLambda(SportsEventGroup sportsEventGroup, int index, jb.a_2 action) {
        this.kind = 2;
        this.items = sportsEventGroup;
        this.index = index;
        this.action = action;
    }

}
