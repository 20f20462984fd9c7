/*
 * Replaces a placeholder category name with the cached name when the id and content type match and
 * the cached name is real.
 */
package com.nordavex.nerdypopcorn.data

import com.nordavex.nerdypopcorn.domain.VodCategory

fun VodCategory.hasPlaceholderName(): Boolean =
    name.isBlank() || name == id || name == "Category $id"

fun VodCategory.recoverCategoryName(cached: VodCategory?): VodCategory =
    if (cached != null &&
        cached.id == id &&
        cached.contentType == contentType &&
        hasPlaceholderName() &&
        !cached.hasPlaceholderName()
    ) {
        copy(name = cached.name)
    } else {
        this
    }
