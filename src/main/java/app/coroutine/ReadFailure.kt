/*
 * Datastore State for a failed read: bytesRead goes to State's constructor, and readException
 * keeps the error.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE", "EXPOSED_SUPER_CLASS")

package app.coroutine

import androidx.datastore.core.State

class ReadFailure(bytesRead: Int, val readException: Throwable) : State<Any?>(bytesRead)
