package com.nordavex.nerdypopcorn.ui.screens

/** State of a manual playlist or EPG refresh started from Settings. */
enum class SourceRefreshStatus {
    Idle,
    Loading,
    Success,
    Failure,
}
