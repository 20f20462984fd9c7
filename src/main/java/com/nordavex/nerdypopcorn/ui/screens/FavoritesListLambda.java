/*
 * Holds the eight inputs of a favorites section so that a two-argument jb.e_2 can render it later.
 * When invoke runs, kind chooses between two FavoritesScreenKt content methods that take the same
 * argument list.
 */
package com.nordavex.nerdypopcorn.ui.screens;

import java.util.List;
import java.util.Map;

public final class FavoritesListLambda implements jb.e_2 {
    /**
     * 0 selects favoritesSectionContent0; any other value selects favoritesSectionContent1.
     */
    public final int kind;

    public final String title;
    public final List items;
    public final Map lookup;
    public final long id;
    public final m1.y_2 modifier;
    public final jb.a_2 onClick;
    public final jb.c_2 onLongClick;
    public final int index;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0:
                return FavoritesScreenKt.favoritesSectionContent0(this.title, this.items, this.lookup, this.id, this.modifier, this.onClick, this.onLongClick, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
            default:
                return FavoritesScreenKt.favoritesSectionContent1(this.title, this.items, this.lookup, this.id, this.modifier, this.onClick, this.onLongClick, this.index, (r0.k_2) composer, ((Integer) changed).intValue());
        }
    }

    /**
     * The focusRequester argument is stored in the field named modifier and is handed on in that
     * position.
     */
    public FavoritesListLambda(String str, List list, Map map, long id, m1.y_2 focusRequester, jb.a_2 action, jb.c_2 callback, int index, int kind) {
        this.kind = kind;
        this.title = str;
        this.items = list;
        this.lookup = map;
        this.id = id;
        this.modifier = focusRequester;
        this.onClick = action;
        this.onLongClick = callback;
        this.index = index;
    }

}
