/*
 * Defines genre filter choices, each with a display label and a list of lowercase terms. All is
 * the only constant with an empty term list. Some filters also list related genres: Action
 * includes adventure, Horror includes thriller, and Comedy includes sitcom.
 */
package com.nordavex.nerdypopcorn.domain;

import java.util.List;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import kotlin.collections.CollectionsKt;

public enum VodGenreFilter {
    All("All", CollectionsKt.emptyList()),
    Action("Action", CollectionsKt.listOf(new String[]{"action", "adventure"})),
    Comedy("Comedy", CollectionsKt.listOf(new String[]{"comedy", "sitcom"})),
    Drama("Drama", CollectionsKt.listOf("drama")),
    Documentary("Documentary", CollectionsKt.listOf(new String[]{"documentary", "docuseries"})),
    KidsFamily("Kids/Family", CollectionsKt.listOf(new String[]{"kids", "family", "children"})),
    Horror("Horror", CollectionsKt.listOf(new String[]{"horror", "thriller"})),
    SciFi("Sci-Fi", CollectionsKt.listOf(new String[]{"sci-fi", "sci fi", "science fiction", "scifi"})),
    Sport("Sport", CollectionsKt.listOf(new String[]{"sport", "sports"})),
    Crime("Crime", CollectionsKt.listOf("crime")),
    Romance("Romance", CollectionsKt.listOf("romance")),
    Fantasy("Fantasy", CollectionsKt.listOf("fantasy")),
    Animation("Animation", CollectionsKt.listOf(new String[]{"animation", "animated"})),
    Reality("Reality", CollectionsKt.listOf("reality"));

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;
    /**
     * The terms include several spellings of one genre, such as "sci-fi", "sci fi", "science
     * fiction" and "scifi". No term appears under two constants, so a given term maps to at most
     * one filter.
     */
    private final List<String> terms;

    VodGenreFilter(String label, List<String> terms) {
        this.label = label;
        this.terms = terms;
    }

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }

    public final List<String> getTerms() {
        return this.terms;
    }
}
