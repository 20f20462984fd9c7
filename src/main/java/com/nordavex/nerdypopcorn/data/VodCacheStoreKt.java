/*
 * Totals VOD items across categories by combining cached item lists with a map of per-category
 * counts. Aggregate category ids are removed from both maps before anything is summed, and a
 * reported count replaces the cached list size for its category.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodModelsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class VodCacheStoreKt {
    static final <T> int cachedCategoryAwareItemCount(Map<String, ? extends List<? extends T>> map, Map<String, Integer> categoryCounts) {
        Map<String, List<? extends T>> cachedCategories = new LinkedHashMap<>();
        for (Map.Entry<String, ? extends List<? extends T>> entry : map.entrySet()) {
            if (!VodModelsKt.isVodAggregateCategoryId(entry.getKey())) {
                cachedCategories.put(entry.getKey(), entry.getValue());
            }
        }
        // With no counts the result is just the sum of cached list sizes; an empty cache then
        // gives 0.
        if (categoryCounts.isEmpty()) {
            Iterator<List<? extends T>> it = cachedCategories.values().iterator();
            int cachedTotal = 0;
            while (it.hasNext()) {
                cachedTotal += it.next().size();
            }
            return cachedTotal;
        }
        // Prefer the reported count per category, falling back to the cached item count.
        Set<String> cachedKeys = new LinkedHashSet<>();
        Iterator<Map.Entry<String, List<? extends T>>> entries = cachedCategories.entrySet().iterator();
        int total = 0;
        while (entries.hasNext()) {
            Map.Entry<String, List<? extends T>> entry = entries.next();
            String key = entry.getKey();
            List<? extends T> items = entry.getValue();
            // Every cached non-aggregate key is recorded, even without a reported count, so the
            // pass below never adds that category again.
            cachedKeys.add(key);
            Integer count = categoryCounts.get(key);
            // A reported count wins even when smaller than the list: 40 cached items with a count
            // of 120 add 120, and 40 with a count of 10 add 10.
            total += count != null ? count.intValue() : items.size();
        }
        // Add reported counts of non-aggregate categories that are not cached.
        Iterable<Map.Entry<String, Integer>> countEntries = categoryCounts.entrySet();
        Collection<Map.Entry<String, Integer>> concreteCounts = new ArrayList<>();
        for (Map.Entry<String, Integer> countEntry : countEntries) {
            if (!VodModelsKt.isVodAggregateCategoryId(countEntry.getKey())) {
                concreteCounts.add(countEntry);
            }
        }
        List<Map.Entry<String, Integer>> uncachedCounts = new ArrayList<>();
        for (Map.Entry<String, Integer> countEntry : concreteCounts) {
            // Example: cache {a: 3 items}, counts {a: 5, b: 7} gives 5 from the loop above plus 7
            // here, a total of 12, since b has no cached list.
            if (!cachedKeys.contains(countEntry.getKey())) {
                uncachedCounts.add(countEntry);
            }
        }
        for (Map.Entry<String, Integer> countEntry : uncachedCounts) {
            total += countEntry.getValue().intValue();
        }
        return total;
    }
}
