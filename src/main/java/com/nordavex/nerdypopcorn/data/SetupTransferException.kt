/*
 * Unchecked exception for setup transfer failures that carries only a message.
 */
package com.nordavex.nerdypopcorn.data

class SetupTransferException(message: String) : RuntimeException(message)
