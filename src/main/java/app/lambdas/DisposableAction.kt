/*
 * Implements DisposableHandle; dispose undoes one kind of registration, chosen by kind, using
 * target and argument as the owner and the registered item. Kinds cover removing a registry entry,
 * releasing the resources held for an Outcome, removing a transform, detaching an observer, and
 * removing a child group or a marker. Any other kind lowers a view's attach count. Kind 0 undoes
 * the entry that CapturedLambda id 0 builds, and kind 2 removes a transform that CapturedLambda's
 * last branch would otherwise run.
 */
package app.lambdas

import android.content.ContentProviderClient
import android.content.res.TypedArray
import android.drm.DrmManagerClient
import android.media.MediaDrm
import android.media.MediaMetadataRetriever
import android.view.View
import androidx.media3.exoplayer.mediacodec.f_2
import closing.Scope
import editing.SupportHolder
import editing.TransformScope
import handlers.HandlerBundle
import outcome.Outcome
import runtime.DisposableHandle
import tracking.ItemHolder
import tracking.ItemInfo
import tracking.TrackedItem
import tracking.Tracker
import tracking.TrackerGroup
import views.ViewAttachment
import viewsupport.ViewCallbacks
import viewsupport.ViewListeners
import java.util.concurrent.ExecutorService

/** Dispose actions, picked by [kind], that release what [target] holds for [argument]. */
class DisposableAction(
    val kind: Int,
    val target: Any?,
    val argument: Any?,
) : DisposableHandle {
    @Suppress("UNCHECKED_CAST")
    override fun dispose() {
        when (kind) {
            0 -> (target as RegisteredEntry).registry.unregister(argument)
            1 -> {
                val state = target as Outcome
                val callbacks = argument as HandlerBundle
                // When a primary is present, only the primary handler is released, and the scopes
                // and closeables are left alone.
                if (state.primary != null) {
                    callbacks.primaryHandler.release()
                } else {
                    // With neither primary nor secondary set, dispose throws
                    // IllegalStateException.
                    if (state.secondary == null) {
                        error("Unreachable")
                    }
                    val resources = callbacks.resources
                    val scopes = resources.scopes
                    val closeables = resources.closeables
                    // Each kind of held resource is released in its own way; anything else is rejected.
                    for (closeable in closeables) {
                        // Types are tested in order, so an object that is AutoCloseable is closed
                        // even if it also matches a later type. An unlisted type throws
                        // IllegalArgumentException, which leaves it and any later closeables
                        // unreleased and the list uncleared.
                        when (closeable) {
                            is AutoCloseable -> closeable.close()
                            is ExecutorService -> f_2.v(closeable)
                            is TypedArray -> closeable.recycle()
                            is MediaMetadataRetriever -> closeable.release()
                            is MediaDrm -> closeable.release()
                            is DrmManagerClient -> closeable.release()
                            is ContentProviderClient -> closeable.release()
                            else -> throw IllegalArgumentException()
                        }
                    }
                    // Clearing after the loop means a second dispose finds nothing left to
                    // release.
                    closeables.clear()
                    for (i in 0 until scopes.size) {
                        (scopes[i] as Scope).clear()
                    }
                    scopes.clear()
                }
            }
            2 -> (target as SupportHolder).transforms.remove(argument as (TransformScope) -> Unit)
            3 -> (target as Tracker).observers.detach(argument as TrackedItem)
            4 -> (target as TrackerGroup).children.remove(argument as TrackerGroup)
            5 -> {
                val group = target as TrackerGroup
                // Removes nothing when the holder's state has no ItemInfo.
                val value = (argument as ItemHolder).state.value as ItemInfo?
                if (value != null) {
                    group.markers.remove(value.marker)
                }
            }
            else -> {
                val attachment = target as ViewAttachment
                val view = argument as View
                // Listener, callback and attach listener are removed only when the count drops to
                // zero. With a count of 2, one dispose leaves 1 and everything stays attached.
                if (--attachment.attachCount == 0) {
                    ViewListeners.setListener(view, null)
                    ViewCallbacks.setCallback(view, null)
                    view.removeOnAttachStateChangeListener(attachment.attachListener)
                }
            }
        }
    }
}
