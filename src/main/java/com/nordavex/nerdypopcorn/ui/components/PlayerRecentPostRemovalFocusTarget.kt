package com.nordavex.nerdypopcorn.ui.components

/**
 * Describes which recent-posts item should receive focus after an entry is removed.
 */
data class PlayerRecentPostRemovalFocusTarget(
    /** Channel id of the recent-post entry being removed. */
    val removedChannelId: String,
    /** Channel id of the recent-post entry to focus after removal, if any. */
    val targetChannelId: String?,
    /** Index to focus after removal, if any. */
    val targetIndex: Int?,
    /** Why this target was selected. */
    val reason: String,
    /** Size of the recent-posts list before removal. */
    val sizeBefore: Int,
    /** Size of the recent-posts list after removal. */
    val sizeAfter: Int
)
