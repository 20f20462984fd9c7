/*
 * Carries a group's source id, category id, name and custom flag together.
 */
package com.nordavex.nerdypopcorn.ui.screens

data class GuideManagedGroupContext(
    val sourceId: String,
    val categoryId: String,
    val name: String,
    val isCustom: Boolean
)
