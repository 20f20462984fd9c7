/*
 * Adapts callbacks for DefaultVodRepository into one-argument functions. The repository is
 * captured at construction, and invoke forwards the call-time argument to one of twenty-seven
 * repository methods picked by kind. Kinds 0 to 9 route progress from direct and streaming movie
 * or series home loads, carrying XtreamCatalogReadProgress, VodWriteProgress or a boxed reading
 * count. Kinds 10 onward update the repository with maps, lists, states and sort orders, or
 * publish progress.
 */
package com.nordavex.nerdypopcorn.data;

import com.nordavex.nerdypopcorn.domain.VodCatalogSort;
import com.nordavex.nerdypopcorn.xtream.XtreamCatalogReadProgress;

import java.util.List;
import java.util.Map;

import jb.c_2;

public final class VodRepositoryDispatcher implements c_2 {
    /**
     * Captured once per instance; every branch passes it as the first argument.
     */
    public final int kind;
    public final DefaultVodRepository repository;

    public VodRepositoryDispatcher(DefaultVodRepository repository, int kind) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override // jb.c_2
    public final Object invoke(Object argument) {
        switch (this.kind) {
            case 0:
                return DefaultVodRepository$loadDirectMovieHomeAttempt$2$directRows$1.reportCatalogProgress(this.repository, (XtreamCatalogReadProgress) argument);
            case 1:
                return DefaultVodRepository$loadDirectSeriesHomeAttempt$2$directRows$1.reportSeriesCatalogProgress(this.repository, (XtreamCatalogReadProgress) argument);
            case 2:
                return DefaultVodRepository$loadMoviesForContext$12.reportMovieWriteProgress(this.repository, (VodWriteProgress) argument);
            case 3:
                return DefaultVodRepository$loadSeriesForContext$12.reportSeriesWriteProgress(this.repository, (VodWriteProgress) argument);
            case 4:
                return DefaultVodRepository$loadStreamingM3uMovieHome$result$1.reportMovieCatalogWriteProgress(this.repository, (VodWriteProgress) argument);
            case 5:
                // The boxed Integer count is unboxed here, so a null argument throws
                // NullPointerException before the method runs; kinds 7, 17 and 20 share this rule.
                return DefaultVodRepository$loadStreamingM3uMovieHome$result$1$3.reportMovieReadingProgress(this.repository, ((Integer) argument).intValue());
            case 6:
                return DefaultVodRepository$loadStreamingM3uSeriesHome$result$1.publishSeriesWriteProgress(this.repository, (VodWriteProgress) argument);
            case 7:
                return DefaultVodRepository$loadStreamingM3uSeriesHome$result$1$3.reportSeriesReadingProgress(this.repository, ((Integer) argument).intValue());
            case 8:
                return DefaultVodRepository$loadStreamingXtreamMovieHome$result$1.publishMovieWriteProgress(this.repository, (VodWriteProgress) argument);
            case 9:
                return DefaultVodRepository$loadStreamingXtreamSeriesHome$result$1.publishSeriesWriteProgress(this.repository, (VodWriteProgress) argument);
            case 10:
                // Kinds 10 to 26 call top-level repository methods rather than load-specific ones,
                // and several take the same argument type. The kind alone therefore decides
                // whether a map is applied, merged, stored or updated.
                return DefaultVodRepository.applyMap(this.repository, (Map) argument);
            case 11:
                return DefaultVodRepository.reportWriteProgress(this.repository, (VodWriteProgress) argument);
            case 12:
                return DefaultVodRepository.acceptState(this.repository, (ub.d1_2) argument);
            case 13:
                return DefaultVodRepository.applyList(this.repository, (List) argument);
            case 14:
                return DefaultVodRepository.mergeMap(this.repository, (Map) argument);
            case 15:
                return DefaultVodRepository.applySort(this.repository, (VodCatalogSort) argument);
            case 16:
                return DefaultVodRepository.storeMap(this.repository, (Map) argument);
            case 17:
                return DefaultVodRepository.reportReadingProgress(this.repository, ((Integer) argument).intValue());
            case 18:
                return DefaultVodRepository.reportCatalogReadProgress(this.repository, (XtreamCatalogReadProgress) argument);
            case 19:
                return DefaultVodRepository.publishCatalogReadProgress(this.repository, (XtreamCatalogReadProgress) argument);
            case 20:
                return DefaultVodRepository.publishReadingProgress(this.repository, ((Integer) argument).intValue());
            case 21:
                return DefaultVodRepository.publishWriteProgress(this.repository, (VodWriteProgress) argument);
            case 22:
                return DefaultVodRepository.updateWriteProgress(this.repository, (VodWriteProgress) argument);
            case 23:
                return DefaultVodRepository.applyState(this.repository, (ub.d1_2) argument);
            case 24:
                return DefaultVodRepository.storeList(this.repository, (List) argument);
            case 25:
                return DefaultVodRepository.updateMap(this.repository, (Map) argument);
            // Kind 26 and any value outside 0 to 25 store the sort order.
            default:
                return DefaultVodRepository.storeSort(this.repository, (VodCatalogSort) argument);
        }
    }
}
