/*
 * Pairs a category id with the name shown for it.
 */
package com.nordavex.nerdypopcorn.ui.screens

internal data class CategoryManagerItem(
    val id: String,
    val name: String,
)
