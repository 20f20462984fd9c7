/*
 * Bundles many unrelated zero-argument actions into one function type: the kind passed to the
 * constructor picks a branch, and that branch casts the payload to the type it needs and runs
 * against it. Most branches call into other code and return its result or Unit, while a few return
 * the cast payload itself. One branch drives dispatchPending, a loop that hands each pending
 * element of every scope map to that map's callback. The instance holds no mutable state of its
 * own, but a payload of the wrong type for its kind throws ClassCastException.
 */
package app.coroutine

import app.lambdas.p1_2

import android.app.ActivityOptions
import android.app.PendingIntent
import android.app.RemoteAction
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.os.Build
import android.util.Log
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager

import com.nordavex.nerdypopcorn.NerdyPopcornApplication
import com.nordavex.nerdypopcorn.multiepg.ui.sourceListSettings
import com.nordavex.nerdypopcorn.multiepg.ui.xtreamSourceSettings
import com.nordavex.nerdypopcorn.xtream.XtreamSource

import app.support.y1_2

import java.io.File

import q.o1_2
import q.z1_2

/**
 * kind is read on every invoke, and any value outside 0 to 28, including a negative one, falls
 * through to the last branch, which treats the payload as a list.
 */
class SwitchCallable(@JvmField val kind: Int, @JvmField val payload: Any?) : () -> Any? {
    /**
     * Under observer.g it sets observer.c, so a nested call that finds c already set skips the
     * walk; c is cleared in finally so a throwing callback does not leave it set. The whole pass
     * repeats while observer.b() returns true, and a call that skipped the walk still checks b()
     * before returning Unit.
     */
    private fun dispatchPending(): Any? {
        val observer = payload as f1.a0_2
        do {
            synchronized(observer.g) {
                if (!observer.c) {
                    observer.c = true
                    try {
                        val scopeMaps = observer.f
                        val content = scopeMaps.m
                        val size = scopeMaps.o
                        for (position in 0 until size) {
                            val scopeMap = content[position] as f1.z_2
                            val invalidated = scopeMap.g
                            val onChanged = scopeMap.a_3
                            val elements = invalidated.b
                            val metadata = invalidated.a
                            // Each long in metadata holds eight one-byte slot markers; with fewer
                            // than two longs lastGroup is negative and the set is not walked,
                            // though invalidated.b() still runs.
                            val lastGroup = metadata.size - 2
                            // Walks every occupied slot of the set's metadata groups.
                            if (lastGroup >= 0) {
                                var group = 0
                                while (true) {
                                    var word = metadata[group]
                                    // The mask test sets a byte's high bit only when that byte has
                                    // bit 7 set and bit 0 clear, so a word of eight 0x80 bytes
                                    // equals the mask and the group is skipped without visiting
                                    // its slots.
                                    if (((word.inv() shl 7) and word and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                        // For an earlier group, group minus lastGroup is negative,
                                        // its inverse is non-negative and the shift gives 0, so
                                        // all 8 slots are read; at group equal to lastGroup the
                                        // inverse is -1, the shift gives 1 and only 7 slots are
                                        // read.
                                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                        for (slot in 0 until slotCount) {
                                            // A marker byte below 128, with its high bit clear,
                                            // marks an occupied slot; its element sits at group
                                            // times 8 plus slot, so slot 3 of group 2 is element
                                            // 19.
                                            if ((word and 0xffL) < 128L) {
                                                onChanged.invoke(elements[(group shl 3) + slot])
                                            }
                                            word = word shr 8
                                        }
                                        if (slotCount != 8) {
                                            break
                                        }
                                    }
                                    // Reached both after a skipped group and after a full one, so
                                    // the last group ends the loop either way.
                                    if (group == lastGroup) {
                                        break
                                    }
                                    group++
                                }
                            }
                            invalidated.b()
                        }
                    } finally {
                        observer.c = false
                    }
                }
            }
        } while (observer.b())
        return Unit
    }

    override fun invoke(): Any? {
        return when (kind) {
            // The removal holds ActiveFiles.lock, so it cannot interleave with other code that
            // locks the same object; removing a path that is not present changes nothing.
            0 -> {
            run {
                val file = payload as File
                synchronized(ActiveFiles.lock) {
                    ActiveFiles.paths.remove(file.absolutePath)
                }
                Unit
            }

            }
                // Kinds 1, 7 and 11 only check the payload's type and return it unchanged.
                1 -> {
                    payload as n1.c_2
                }
                2 -> {
                run {
                    val operation = payload as b8.o_2
                    k8.b_2.a(operation)
                    Unit
                }

                }
                // On API 34 and above e8.a_2.b(context).cancelAll() runs first; then every job id
                // from e8.c_2.f is passed to e8.c_2.c, and a null or empty list skips that loop.
                3 -> {
                run {
                    val workManager = payload as b8.r_2
                    val database = workManager.h
                    val context = workManager.f
                    val tag = e8.c_2.r
                    if (Build.VERSION.SDK_INT >= 34) {
                        e8.a_2.b(context).cancelAll()
                    }

                    val systemService = context.getSystemService("jobscheduler") as JobScheduler?
                    val list = e8.c_2.f(context, systemService)
                    if (list != null && !list.isEmpty()) {
                        for (value in list) {
                            e8.c_2.c(systemService, (value as JobInfo).id)
                        }
                    }
                    val workSpecDao = database.u()
                    val workDatabase = workSpecDao.a
                    workDatabase.b()
                    val statement = workSpecDao.n
                    val compiled = statement.a()
                    // compiled.a() runs between workDatabase.c() and p(), with k() in the inner
                    // finally and statement.d(compiled) in the outer one, so both run even if the
                    // statement throws; b8.i_2.b is reached only after that.
                    try {
                        workDatabase.c()
                        try {
                            compiled.a()
                            workDatabase.p()
                        } finally {
                            workDatabase.k()
                        }
                    } finally {
                        statement.d(compiled)
                    }
                    b8.i_2.b(workManager.g, database, workManager.j)
                    Unit
                }

                }
                4 -> {
                run {
                    c.x_2(payload as c.z_2)
                }

                }
                5 -> {
                run {
                    val handles = payload as c3.b_2
                    val offsetState = handles.o
                    // Skips the unset offset marker and offsets rejected by the check.
                    if (((offsetState.value as n1.e_2).a == 9205357640488583168L) || n1.e_2.c((offsetState.value as n1.e_2).a)) {
                        null
                    } else {
                        handles.m.b((offsetState.value as n1.e_2).a)
                    }
                }

                }
                6 -> {
                run {
                    NerdyPopcornApplication.createAppContainer(payload as NerdyPopcornApplication)
                }

                }
                7 -> {
                    payload as s2.g_2
                }
                8 -> {
                run {
                    (payload as d0.z0_2).d()
                }

                }
                9 -> {
                run {
                    y1_2(payload as s.g1_2, 0.0f)
                }

                }
                10 -> {
            run {
                val clipboard = payload as e3.k_2
                e3.j_2(clipboard.b())
            }

            }
                11 -> {
                    payload as d3.o_2
                }
                12 -> {
                run {
                    val file = (payload as p1_2).invoke() as File
                    // The extension is the text after the last dot, so settings.preferences_pb
                    // passes while settings.pb or a name with no dot throws IllegalStateException.
                    if (file.extension != "preferences_pb") {
                        val value = "File extension for file: " + file + " does not match required extension for Preferences file: preferences_pb"
                        throw IllegalStateException(value.toString())
                    }
                    file.absoluteFile
                }

                }
                13 -> {
                run {
                    val holder = payload as e1.b_2
                    val saver = holder.m
                    // A null holder.p throws IllegalArgumentException before the saver is called.
                    val value = holder.p ?: throw IllegalArgumentException("Value should be initialized")
                    saver.b(holder, value)
                }

                }
                14 -> {
                run {
                    val provider = (payload as e1.j_2).o
                    // A null provider yields null; otherwise the bundle is passed to it.b and
                    // returned only when it is not empty, so an empty one also yields null.
                    provider?.let {
                        val bundle = w7.a_2.e(*emptyArray())
                        it.b(bundle)
                        bundle.takeIf { saved -> !saved.isEmpty }
                    }
                }

                }
                15 -> {
                    dispatchPending()
                }
                16 -> {
                run {
                    (payload as k0.e_2).I()
                }

                }
                17 -> {
                run {
                    (payload as g0.g_2).close()
                    Unit
                }

                }
                18 -> {
                run {
                    val pendingIntent = (payload as RemoteAction).actionIntent
                    if (Build.VERSION.SDK_INT >= 34) {
                        try {
                            val options = d7.b0_2.f(ActivityOptions.makeBasic())
                            // Only API 34 and above sends with an options bundle. A cancelled
                            // intent is logged on every API level.
                            val bundle = options.toBundle()
                            pendingIntent.send(bundle)
                        } catch (error: PendingIntent.CanceledException) {
                            Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + error)
                        }
                    } else {
                        try {
                            pendingIntent.send()
                        } catch (error: PendingIntent.CanceledException) {
                            Log.e("TextClassification", "error sending pendingIntent: " + pendingIntent + " error: " + error)
                        }
                    }
                    Unit
                }

                }
                19 -> {
                run {
                    val node = payload as j0.k_2
                    if (node.z) {
                        val parent = j0.i_2.b(node)
                        parent
                    } else {
                        g0.c_2.b
                    }
                }

                }
                20 -> {
                    // Casting to a non-null InputMethodManager throws if the service lookup
                    // returns null.
                    val systemService = ((payload as m0.k_2).m as View).context.getSystemService("input_method") as InputMethodManager
                    systemService
                }
                21 -> {
                run {
                    val session = payload as m0.s_2
                    BaseInputConnection(session.a, false)
                }

                }
                22 -> {
                run {
                    val owner = payload as m7.g_2
                    val lifecycle = owner.lifecycle
                    lifecycle.a(m7.b_2(owner, 0))
                    Unit
                }

                }
                // Kinds 23 and 24 clear one field, then call h2.k_2.n, m and l in that order, and
                // return true.
                23 -> {
                run {
                    val node = payload as n0.k_2
                    node.P = null
                    h2.k_2.n(node)
                    h2.k_2.m(node)
                    h2.k_2.l(node)
                    java.lang.Boolean.TRUE
                }

            }
            24 -> {
                run {
                    val node = payload as n0.o_2
                    node.L = null
                    h2.k_2.n(node)
                    h2.k_2.m(node)
                    h2.k_2.l(node)
                    java.lang.Boolean.TRUE
                }

            }
            25 -> {
                o.d_2.j((payload as ub.y_2).m())
            }
            26 -> {
                val node = payload as q.g1_2
                val firstState = node.B
                // With B.g() at 5, C.g() at 3 and A0() at 10 the result is 15.0; when B.g() is not
                // greater, null is returned.
                if (firstState.g() > node.C.g()) {
                    (node.H.value as q.d1_2)

                    val firstValue = firstState.g()
                    val sum = node.A0() + firstValue
                    sum.toFloat()
                } else {
                    null
                }
            }
            27 -> {
                val node = payload as z1_2
                val bounds = h2.k_2.h(node, o1_2.a) as q.j_2?
                node.L = bounds
                var rect: q.i_2? = null
                if (bounds != null) {
                    rect = q.i_2(bounds.a, bounds.b, bounds.c, bounds.d)
                }
                node.M = rect
                Unit
            }
            28 -> {
                xtreamSourceSettings(payload as XtreamSource)
            }
            else -> {
                sourceListSettings(payload as List<*>)
            }
        }
    }
}
