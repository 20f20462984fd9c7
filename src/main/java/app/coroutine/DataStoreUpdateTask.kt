/*
 * Applies one transform to a shared value before a data store finishes initializing. Under the
 * mutex it rejects calls once the initialized flag is set, runs the transform on the cached value,
 * and writes and caches the result only when it differs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package app.coroutine

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.sync.Mutex

import androidx.datastore.core.DataStoreImpl

class DataStoreUpdateTask(
    @JvmField val mutex: Mutex,
    @JvmField val initialized: Ref.BooleanRef,
    @JvmField val state: Ref.ObjectRef<Any?>,
    @JvmField val store: DataStoreImpl<Any?>,
) {
    suspend fun updateData(
        transform: suspend (Any?) -> Any?
    ): Any? {
        mutex.lock()
            try {
                    if (initialized.element) {
                        throw IllegalStateException("InitializerApi.updateData should not be called after initialization is complete.")
                    }

                    val newData = transform.invoke(state.element)
                    // An equal result skips the write, so the store is not touched and the cached
                    // value stays as it was.
                    if (newData != state.element) {
                        store.writeData(newData, false)
                        state.element = newData
                    }

                    return state.element
            } finally {
                mutex.unlock()
            }
    }
}
