/*
 * Two plain constants that mark where an organised Live TV category came from.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Provider categories come from the playlist; Custom ones are made by the user.
 */
enum class LiveTvOrganizedCategoryType {
    Provider,
    Custom,
}
