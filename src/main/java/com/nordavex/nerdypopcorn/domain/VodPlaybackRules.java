/*
 * Derives boolean playback rules and a watch status from a VodPlaybackProgress record. Five of the
 * methods only delegate to another method here, so a change to a core rule also changes its alias.
 * isCompleted and isResumable share the 0.9 threshold, and isResumable also returns false for
 * removed, non-eligible or watched records.
 */
package com.nordavex.nerdypopcorn.domain;

public abstract class VodPlaybackRules {

    static {
        // Reading VodPlaybackProgress.Companion forces that class to initialize when this class
        // does.
        VodPlaybackProgress.Companion companion = VodPlaybackProgress.Companion;
    }

    public static final boolean canContinueWatching(VodPlaybackProgress vodplaybackprogress) {
        return isResumable(vodplaybackprogress);
    }

    /**
     * Returns true when the record is marked watched or its position is at least 5000 ms. For
     * example, an unwatched item at 4999 ms returns false and at 5000 ms returns true.
     */
    public static final boolean hasMeaningfulProgress(VodPlaybackProgress vodplaybackprogress) {
        boolean iswatched;
        boolean result;

        iswatched = true;
        result = iswatched;
        if (!vodplaybackprogress.isWatched()) {
            if (vodplaybackprogress.getPlaybackPositionMillis() >= 5000L) {
                result = iswatched;
            }
            else {
                result = false;
            }
        }
        return result;
    }

    public static final boolean hasStarted(VodPlaybackProgress vodplaybackprogress) {
        return hasMeaningfulProgress(vodplaybackprogress);
    }

    public static final boolean isCompleted(VodPlaybackProgress vodplaybackprogress) {
        // Requires a positive total duration, so an item with zero duration is never completed
        // however high its percentage.
        return vodplaybackprogress.getTotalDurationMillis() > 0L && vodplaybackprogress.getPercentageWatched() >= 0.9F;
    }

    public static final boolean isFinished(VodPlaybackProgress vodplaybackprogress) {
        return isCompleted(vodplaybackprogress);
    }

    public static final boolean isHistoryEligible(VodPlaybackProgress vodplaybackprogress) {
        // Unlike isResumable, this ignores removedFromHistory and the 0.9 threshold.
        return vodplaybackprogress.isHistoryEligible() && !vodplaybackprogress.isWatched();
    }

    /**
     * Removed, not eligible and watched records are each rejected before progress is weighed. For
     * example, an eligible, unwatched item with 100000 ms duration and 0.95 watched returns false
     * because it counts as completed.
     */
    public static final boolean isResumable(VodPlaybackProgress vodplaybackprogress) {
        if (vodplaybackprogress.getRemovedFromHistory()) {
            return false;
        }
        else if (!vodplaybackprogress.isHistoryEligible()) {
            return false;
        }
        else if (vodplaybackprogress.isWatched()) {
            return false;
        }
        else {
            // Without a known duration the item stays resumable.
            return vodplaybackprogress.getTotalDurationMillis() <= 0L || vodplaybackprogress.getPercentageWatched() < 0.9F;
        }
    }

    public static final VodWatchStatus getStatus(VodPlaybackProgress vodplaybackprogress) {
        return getWatchStatus(vodplaybackprogress);
    }

    public static final VodWatchStatus getWatchStatus(VodPlaybackProgress vodplaybackprogress) {
        VodWatchStatus status;

        // Watched takes priority over isInProgress, so a record flagged as both reports Watched.
        if (vodplaybackprogress.isWatched()) {
            status = VodWatchStatus.Watched;
        }
        else if (vodplaybackprogress.isInProgress()) {
            status = VodWatchStatus.InProgress;
        }
        else {
            status = VodWatchStatus.Unwatched;
        }
        return status;
    }

    public static final boolean isTrackable(VodPlaybackProgress vodplaybackprogress) {
        return isHistoryEligible(vodplaybackprogress);
    }
}
