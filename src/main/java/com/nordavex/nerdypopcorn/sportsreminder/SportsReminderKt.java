package com.nordavex.nerdypopcorn.sportsreminder;

public final class SportsReminderKt {
    /**
     * The reminder lead time used when none is given, in minutes. For example, an event at 20:00
     * gives a reminder at 19:55.
     */
    public static final int DEFAULT_SPORTS_REMINDER_LEAD_MINUTES = 5;
    /**
     * The auto-tune countdown is 10,000 ms, which is ten seconds.
     */
    public static final long SPORTS_AUTO_TUNE_COUNTDOWN_MILLIS = 10000L;

    /**
     * These status strings are compared as exact lowercase values, so any change must match the
     * stored or received text.
     */
    public static final String STATUS_CANCELLED = "cancelled";
    public static final String STATUS_ENDED = "ended";
    public static final String STATUS_LIVE = "live";
    public static final String STATUS_POSTPONED = "postponed";
    public static final String STATUS_RESCHEDULED = "rescheduled";
    public static final String STATUS_UPCOMING = "upcoming";
}
