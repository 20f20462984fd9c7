/*
 * Holds the arguments for one of three screen content functions (guide dialog, search dialog, VOD
 * library selection) and forwards them, plus invoke's two arguments, to the chosen one. Each
 * constructor fixes the variant and packs its own parameters into the shared fields, so what a
 * field holds depends on which constructor ran. invoke() casts each field back to the type that
 * variant's function expects. The field-to-parameter mapping in a constructor and in its switch
 * branch must therefore be changed together, or a cast will fail at run time.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.domain.ContinueWatchingItem;

import java.util.List;
import java.util.Set;

public final class DialogContentBuilder implements jb.e_2 {
    // Selects which screen function invoke() forwards to; the other fields hold that variant's arguments.
    public final int variant;
    public final Object subject;
    public final Object detail;
    public final wa.c_2 firstCallback;
    public final wa.c_2 secondCallback;
    public final jb.a_2 firstAction;
    public final jb.a_2 secondAction;
    public final Object label;
    public final Object entries;
    public final Object selection;
    public final Object content;
    public final Object modifier;
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Variant 0: the list goes to entries, the set to selection and the third string to label, so
     * invoke() can hand them to guideDialogContent in that function's order; the three trailing
     * ints pass through unchanged.
     */
    public DialogContentBuilder(String str, String str2, List list, Set set, String str3, jb.c_2 oneArgCallback, jb.c_2 oneArgCallback2, jb.a_2 action, jb.a_2 action2, Object obj, h1.p_2 modifier, int i, int i2, int i3) {
        this.variant = 0;
        this.subject = str;
        this.detail = str2;
        this.entries = list;
        this.selection = set;
        this.label = str3;
        this.firstCallback = oneArgCallback;
        this.secondCallback = oneArgCallback2;
        this.firstAction = action;
        this.secondAction = action2;
        this.content = obj;
        this.modifier = modifier;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    /**
     * Variant 1: entries holds the m1.y_2 value, and the seven actions fill firstAction,
     * secondAction, selection, firstCallback, secondCallback, content and modifier in that order,
     * which is the order searchDialogContent receives them.
     */
    public DialogContentBuilder(String str, String str2, String str3, m1.y_2 focusRequester, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, jb.a_2 action6, jb.a_2 action7, int i, int i2, int i3) {
        this.variant = 1;
        this.subject = str;
        this.detail = str2;
        this.label = str3;
        this.entries = focusRequester;
        this.firstAction = action;
        this.secondAction = action2;
        this.selection = action3;
        this.firstCallback = action4;
        this.secondCallback = action5;
        this.content = action6;
        this.modifier = action7;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    /**
     * Variant 2: subject holds the item and detail the m1.y_2 value; actions three to seven go
     * into label, entries, selection, content and modifier.
     */
    public DialogContentBuilder(ContinueWatchingItem continueWatchingItem, m1.y_2 focusRequester, jb.c_2 oneArgCallback, jb.c_2 oneArgCallback2, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, jb.a_2 action6, jb.a_2 action7, int i, int i2, int i3) {
        this.variant = 2;
        this.subject = continueWatchingItem;
        this.detail = focusRequester;
        this.firstCallback = oneArgCallback;
        this.secondCallback = oneArgCallback2;
        this.firstAction = action;
        this.secondAction = action2;
        this.label = action3;
        this.entries = action4;
        this.selection = action5;
        this.content = action6;
        this.modifier = action7;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The same field can hold different types per variant: selection is a Set in variant 0 but
        // a jb.a_2 in variants 1 and 2, so each branch must cast it to what its constructor
        // stored. Only the third constructor sets variant 2, which is the only value reaching the
        // default branch.
        switch (this.variant) {
            case 0:
                return GuideScreenKt.guideDialogContent((String) this.subject, (String) this.detail, (List) this.entries, (Set) this.selection, (String) this.label, (jb.c_2) this.firstCallback, (jb.c_2) this.secondCallback, this.firstAction, this.secondAction, this.content, (h1.p_2) this.modifier, this.changed, this.changed1, this.defaults, (r0.k_2) obj, (Integer) obj2);
            case 1:
                return SearchScreenKt.searchDialogContent((String) this.subject, (String) this.detail, (String) this.label, (m1.y_2) this.entries, this.firstAction, this.secondAction, (jb.a_2) this.selection, (jb.a_2) this.firstCallback, (jb.a_2) this.secondCallback, (jb.a_2) this.content, (jb.a_2) this.modifier, this.changed, this.changed1, this.defaults, (r0.k_2) obj, (Integer) obj2);
            default:
                return VodLibraryScreenKt.vodLibrarySelectionContent((ContinueWatchingItem) this.subject, (m1.y_2) this.detail, (jb.c_2) this.firstCallback, (jb.c_2) this.secondCallback, this.firstAction, this.secondAction, (jb.a_2) this.label, (jb.a_2) this.entries, (jb.a_2) this.selection, (jb.a_2) this.content, (jb.a_2) this.modifier, this.changed, this.changed1, this.defaults, (r0.k_2) obj, (Integer) obj2);
        }
    }
}
