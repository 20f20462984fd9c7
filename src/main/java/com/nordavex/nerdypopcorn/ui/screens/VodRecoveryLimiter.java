/*
 * Rate-limits recovery attempts for stalled video: recordRecoveryAttempt enforces a cooldown
 * between attempts and a cap per time window, recordHealthyPlayback clears the count after a long
 * enough stable stretch, and resetForNewStream clears it at once. The state lives in plain fields
 * with no locking.
 */
package com.nordavex.nerdypopcorn.ui.screens;

public final class VodRecoveryLimiter {
    public static final int $stable = 8;
    private final long cooldownMillis;
    private final long windowMillis;
    private final int maxAttemptsPerWindow;
    private final long stableResetMillis;
    /**
     * 0 here and in lastAttemptAtMillis means not started; the checks below rely on that.
     */
    private long windowStartedAtMillis;
    private long lastAttemptAtMillis;
    private int attemptsInWindow;
    /**
     * Makes MaxAttemptsReached appear once per window; later refusals in the same window come back
     * as Cooldown.
     */
    private boolean exhaustedReported;

    public VodRecoveryLimiter(long cooldownMillis, long windowMillis, int maxAttemptsPerWindow, long stableResetMillis) {
        this.cooldownMillis = cooldownMillis;
        this.windowMillis = windowMillis;
        this.maxAttemptsPerWindow = maxAttemptsPerWindow;
        this.stableResetMillis = stableResetMillis;
    }

    /**
     * With cooldown 5000, window 60000 and max 3, calls at 1000, 6000 and 11000 are Allowed 1 to
     * 3, a call at 16000 gives MaxAttemptsReached(3), and one at 21000 gives Cooldown(40000, 3);
     * refused calls leave lastAttemptAtMillis alone.
     */
    public final VideoStallRecoveryDecision recordRecoveryAttempt(long nowMillis) {
        long lastAttempt = this.lastAttemptAtMillis;
        if (lastAttempt > 0 && nowMillis - lastAttempt < this.cooldownMillis) {
            return new VideoStallRecoveryDecision.Cooldown((this.cooldownMillis - (nowMillis - this.lastAttemptAtMillis)) >= 0 ? (this.cooldownMillis - (nowMillis - this.lastAttemptAtMillis)) : 0, this.attemptsInWindow);
        }
        if (this.windowStartedAtMillis == 0 || nowMillis - this.windowStartedAtMillis >= this.windowMillis) {
            this.windowStartedAtMillis = nowMillis;
            this.attemptsInWindow = 0;
            this.exhaustedReported = false;
        }
        if (this.attemptsInWindow >= this.maxAttemptsPerWindow) {
            if (this.exhaustedReported) {
                return new VideoStallRecoveryDecision.Cooldown((this.windowMillis - (nowMillis - this.windowStartedAtMillis)) >= 0 ? (this.windowMillis - (nowMillis - this.windowStartedAtMillis)) : 0, this.attemptsInWindow);
            }
            this.exhaustedReported = true;
            return new VideoStallRecoveryDecision.MaxAttemptsReached(this.attemptsInWindow);
        }
        this.attemptsInWindow++;
        this.lastAttemptAtMillis = nowMillis;
        return new VideoStallRecoveryDecision.Allowed(this.attemptsInWindow);
    }

    /**
     * Resets only after an attempt has been made and stableResetMillis have passed since that
     * attempt.
     */
    public final void recordHealthyPlayback(long nowMillis) {
        long lastAttempt = this.lastAttemptAtMillis;
        if (lastAttempt > 0 && nowMillis - lastAttempt >= this.stableResetMillis) {
            resetForNewStream();
        }
    }

    public final void resetForNewStream() {
        this.windowStartedAtMillis = 0L;
        this.lastAttemptAtMillis = 0L;
        this.attemptsInWindow = 0;
        this.exhaustedReported = false;
    }
}
