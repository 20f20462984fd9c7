/*
 * Captures ten values and later passes them, in constructor order, to one of two ten-argument
 * functions. One applies a batch VOD category delta to the SQLite cache, and the other is
 * resetScreenState in NerdyPopcornAppKt. The constructor used fixes caseIndex, so the field types
 * always match the casts made in invoke.
 */
package com.nordavex.nerdypopcorn.data;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.nordavex.nerdypopcorn.domain.VodContentType;
import com.nordavex.nerdypopcorn.ui.NerdyPopcornAppKt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class VodCacheStoreAction implements jb.a_2 {
    public final int caseIndex;
    /**
     * Left untyped so both constructors can share the same fields; their roles depend on
     * caseIndex.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;
    public final Object seventh;
    public final Object eighth;
    public final Object ninth;
    public final Object tenth;

    /**
     * Case 0 takes the delta's lists and maps, then the database, a String, the store, the content
     * type and two prepared SQLiteStatements, in the order applyCategoryDeltaBatch takes them.
     */
    public VodCacheStoreAction(List first, LinkedHashMap second, Map third, LinkedHashMap fourth, SQLiteDatabase fifth, String sixth, SqliteVodCacheStore seventh, VodContentType eighth, SQLiteStatement ninth, SQLiteStatement tenth) {
        caseIndex = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
    }

    /**
     * Case 1 takes eight values of one type and two of another and forwards them unchanged.
     */
    public VodCacheStoreAction(r0.a1_2 first, r0.a1_2 second, r0.a1_2 third, r0.a1_2 fourth, r0.a1_2 fifth, r0.a1_2 sixth, r0.a1_2 seventh, r0.a1_2 eighth, r0.z0_2 ninth, r0.z0_2 tenth) {
        caseIndex = 1;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
    }

    @Override
    public final Object invoke() {
        switch (caseIndex) {
            case 0:
                // These casts mirror the first constructor's parameter types, so they cannot fail
                // for objects built through it; null values pass through as null.
                return SqliteVodCacheStore.applyCategoryDeltaBatch((List) first, (LinkedHashMap) second, (Map) third, (LinkedHashMap) fourth, (SQLiteDatabase) fifth, (String) sixth, (SqliteVodCacheStore) seventh, (VodContentType) eighth, (SQLiteStatement) ninth, (SQLiteStatement) tenth);
            default:
                return NerdyPopcornAppKt.resetScreenState((r0.a1_2) first, (r0.a1_2) second, (r0.a1_2) third, (r0.a1_2) fourth, (r0.a1_2) fifth, (r0.a1_2) sixth, (r0.a1_2) seventh, (r0.a1_2) eighth, (r0.z0_2) ninth, (r0.z0_2) tenth);
        }
    }
}
