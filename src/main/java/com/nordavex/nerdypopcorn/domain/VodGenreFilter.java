package com.nordavex.nerdypopcorn.domain;

import j8.f_2;

import java.util.List;

import db.a_2;
import vc.d_2;

import xa.t;

/**
 * Genre filters whose terms are lowercase substrings matched against an item's genre text.
 */
public enum VodGenreFilter {
    /**
     * All carries an empty term list, so it adds no genre condition.
     */
    All("All", t.m),
    Action("Action", f_2.M(new String[]{"action", "adventure"})),
    Comedy("Comedy", f_2.M(new String[]{"comedy", "sitcom"})),
    Drama("Drama", f_2.L("drama")),
    Documentary("Documentary", f_2.M(new String[]{"documentary", "docuseries"})),
    KidsFamily("Kids/Family", f_2.M(new String[]{"kids", "family", "children"})),
    Horror("Horror", f_2.M(new String[]{"horror", "thriller"})),
    /**
     * Lists several spellings so that variants like "sci fi" and "scifi" both match.
     */
    SciFi("Sci-Fi", f_2.M(new String[]{"sci-fi", "sci fi", "science fiction", "scifi"})),
    Sport("Sport", f_2.M(new String[]{"sport", "sports"})),
    Crime("Crime", f_2.L("crime")),
    Romance("Romance", f_2.L("romance")),
    Fantasy("Fantasy", f_2.L("fantasy")),
    Animation("Animation", f_2.M(new String[]{"animation", "animated"})),
    Reality("Reality", f_2.L("reality"));

    private static final a_2 $ENTRIES = d_2.p(values());
    private final String label;
    private final List<String> terms;

    VodGenreFilter(String label, List<String> terms) {
        this.label = label;
        this.terms = terms;
    }

    public static a_2 getEntries() {
        return $ENTRIES;
    }

    public final String getLabel() {
        return this.label;
    }

    public final List<String> getTerms() {
        return this.terms;
    }
}
