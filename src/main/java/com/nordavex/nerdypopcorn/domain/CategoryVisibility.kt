/*
 * Decides whether an item stays listed given the set of hidden category ids, as a plain function
 * and as a String? extension.
 */
package com.nordavex.nerdypopcorn.domain

/** An item outside every hidden category stays listed; an item without a category always does. */
fun isVisibleOutsideHiddenCategories(categoryId: String?, hiddenCategoryIds: Set<String>): Boolean =
    categoryId == null || categoryId !in hiddenCategoryIds

/**
 * Both functions would compile to the same static (String, Set) signature in this file's class, so
 * the extension needs its own JVM name.
 */
@JvmName("categoryIsVisibleOutsideHiddenCategories")
fun String?.isVisibleOutsideHiddenCategories(hiddenCategoryIds: Set<String>): Boolean =
    isVisibleOutsideHiddenCategories(this, hiddenCategoryIds)
