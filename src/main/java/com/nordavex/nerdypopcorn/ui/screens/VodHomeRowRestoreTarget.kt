package com.nordavex.nerdypopcorn.ui.screens

/** Row key plus the lazy list index used to restore a home row. */
data class VodHomeRowRestoreTarget(val rowKey: String, val lazyIndex: Int)
