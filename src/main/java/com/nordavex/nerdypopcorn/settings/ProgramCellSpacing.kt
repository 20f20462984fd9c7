/*
 * Three plain gap steps, and the constants carry no pixel values themselves.
 */
package com.nordavex.nerdypopcorn.settings

/**
 * Gap between guide programme cells.
 */
enum class ProgramCellSpacing {
    Tight,
    Medium,
    Wide,
}
