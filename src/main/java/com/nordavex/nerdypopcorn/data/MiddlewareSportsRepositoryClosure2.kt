/*
 * Implements a suspend function from a string that always returns null.
 */
package com.nordavex.nerdypopcorn.data

internal class MiddlewareSportsRepositoryClosure2 : suspend (String) -> Any? {
    override suspend fun invoke(value: String): Any? = null
}
