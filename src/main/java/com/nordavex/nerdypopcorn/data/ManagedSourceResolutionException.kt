/*
 * Extends IllegalStateException, so handlers for that type also catch these failures.
 */
package com.nordavex.nerdypopcorn.data

internal class ManagedSourceResolutionException(
    message: String
) : IllegalStateException(message)
