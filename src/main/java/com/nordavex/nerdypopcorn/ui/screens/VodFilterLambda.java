/*
 * Renders one of three menu rows through a single jb.e_2 class: a VOD sort option, a VOD grid
 * filter option or the live TV channel list menu. The option and owner slots are held as Object
 * and cast by kind in invoke. The five actions, the enabled flag and flags keep fixed types and
 * are passed to the target in the same order for every kind.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import com.nordavex.nerdypopcorn.settings.MenuSettings;

public final class VodFilterLambda implements jb.e_2 {
    public final int kind;

    public final Object option;
    public final boolean enabled;
    public final jb.a_2 firstAction;
    public final jb.a_2 secondAction;
    public final jb.a_2 thirdAction;
    public final jb.a_2 fourthAction;
    public final jb.a_2 fifthAction;
    public final Object owner;
    public final int flags;

    /**
     * This is the only constructor that sets kind 2. It stores the sixth action in owner, which
     * invoke casts to jb.a_2 for the channel list menu.
     */
    public VodFilterLambda(MenuSettings menuSettings, boolean enabled, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, jb.a_2 action6, int flags) {
        this.kind = 2;
        this.option = menuSettings;
        this.enabled = enabled;
        this.firstAction = action;
        this.secondAction = action2;
        this.thirdAction = action3;
        this.fourthAction = action4;
        this.fifthAction = action5;
        this.owner = action6;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Kind 0 casts option to VodSortOption and kind 1 casts it to VodGridFilterOption; both
        // cast owner to m1.y_2 and pass it third. Any other kind takes the channel list path and
        // passes owner after the five actions.
        switch (this.kind) {
            case 0:
                return VodLibraryScreenKt.sortOptionItem((VodSortOption) this.option, this.enabled, (m1.y_2) this.owner, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.flags, (r0.k_2) composer, ((Integer) changed).intValue());
            case 1:
                return VodLibraryScreenKt.gridFilterOptionItem((VodGridFilterOption) this.option, this.enabled, (m1.y_2) this.owner, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.flags, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return LiveTvScreenKt.channelListMenu((MenuSettings) this.option, this.enabled, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, (jb.a_2) this.owner, this.flags, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * kind comes last, and option must match it: a VodSortOption for 0, a VodGridFilterOption for
     * 1. This constructor puts an m1.y_2 in owner, and the default branch would cast owner to
     * jb.a_2 and throw ClassCastException, so kind 2 is built with the MenuSettings constructor
     * instead.
     */
    public VodFilterLambda(Object obj, boolean enabled, m1.y_2 focusRequester, jb.a_2 action, jb.a_2 action2, jb.a_2 action3, jb.a_2 action4, jb.a_2 action5, int flags, int kind) {
        this.kind = kind;
        this.option = obj;
        this.enabled = enabled;
        this.owner = focusRequester;
        this.firstAction = action;
        this.secondAction = action2;
        this.thirdAction = action3;
        this.fourthAction = action4;
        this.fifthAction = action5;
        this.flags = flags;
    }

}
