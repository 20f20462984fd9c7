package com.nordavex.nerdypopcorn.data

/**
 * One step of the startup screen: the headline, the status line below it and a detail such as the
 * playlist name. Background steps keep the app usable while they run.
 */
data class StartupLoadingProgress(
    val title: String,
    val debugStatus: String,
    val debugDetail: String,
    val background: Boolean = false,
)
