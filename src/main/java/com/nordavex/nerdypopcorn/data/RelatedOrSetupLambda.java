/*
 * Serves two unrelated callbacks through shared untyped fields. Case 0 ranks a related-content
 * candidate against a VOD item, and the default applies backup settings during managed setup sync.
 * The meaning of item, identity, lookup and seen depends on caseIndex, so constructor arguments
 * must match the chosen index.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.backup.ParsedBackup;
import com.nordavex.nerdypopcorn.domain.VodCatalogItem;
import com.nordavex.nerdypopcorn.settings.AppSettings;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class RelatedOrSetupLambda implements kotlin.jvm.functions.Function1 {
    public final int caseIndex;
    public final Object item;
    public final Object identity;
    public final Map lookup;
    /**
     * Declared as Serializable so one field can hold either the LinkedHashSet of case 0 or the
     * String key of the default case.
     */
    public final Serializable seen;

    public RelatedOrSetupLambda(Object item, Object identity, Map lookup, Serializable seen, int caseIndex) {
        this.caseIndex = caseIndex;
        this.item = item;
        this.identity = identity;
        this.lookup = lookup;
        this.seen = seen;
    }

    @Override
    public final Object invoke(Object input) {
        switch (caseIndex) {
            case 0:
                // lookup is cast to LinkedHashMap and seen to LinkedHashSet, so this index
                // requires those concrete types.
                return VodRelatedContentKt.rankRelatedCandidate((VodCatalogItem) this.item, (VodRelatedCanonicalIdentity) this.identity, (LinkedHashMap) lookup, (LinkedHashSet) this.seen, (VodRelatedRankCandidate) input);
            default:
                // Here item is the ParsedBackup, identity the current AppSettings and seen a
                // String key. lookup goes on as a plain Map, without the LinkedHashMap cast used
                // in case 0.
                ParsedBackup backup = (ParsedBackup) this.item;
                AppSettings currentSettings = (AppSettings) this.identity;
                String key = (String) this.seen;
                AppSettings settings = (AppSettings) input;
                return ManagedSetupSyncCoordinator.applyBackupSettings(backup, currentSettings, lookup, key, settings);
        }
    }
}
