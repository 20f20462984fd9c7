/*
 * Packs many small callbacks into one class: each interface method casts target to the type it
 * needs and forwards the call, and accept, apply, c, create, h and invoke choose their branch by
 * kind, sending any unlisted kind to their last branch. Methods a, b, d, e, f, g and i ignore kind
 * entirely.
 */
package app.playback.media

import app.lambdas.r1_2

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.RemoteException

import b7.d2
import b7.f2_2
import b7.h2_2
import b7.l2_2
import b7.s2_2

import com.nordavex.nerdypopcorn.MainActivity
import com.nordavex.nerdypopcorn.player.PlaybackAddressHealthStore
import com.nordavex.nerdypopcorn.player.createConnectionHealthListener

import n4.b1_2
import n4.e1_2
import n4.n1_2
import n4.s0_2
import n4.s1_2
import n4.x0_2
import n4.y1_2
import n4.z0_2

import o8.k1_2
import o8.m0_2
import o8.p1_2
import o8.w1_2

import r0.a1_2

// Single callback object whose behaviour is selected by [kind].
class CallbackAdapter : q4.i_2, j3.j_2, b7.k0_2, f2_2, d2, n8.j_2, p7.a_2, g.b_2, nc.p_2, n5.l_2, k1_2, q4.p_2 {
    val kind: Int
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Only player reaches the target consumer; session is unused.
     */
    override fun a(player: l2_2, session: b7.y_2) { (target as q4.i_2).accept(player) }

    override fun accept(event: Any?) {
        when (kind) {
            0 -> {
                val payload = target as ReceivedEvent
                (event as EventReceiver).receive(payload)
            }
            4 -> {
                val parameters = target as x0_2
                (event as l2_2).setPlaybackParameters(parameters)
            }
            19 -> {
                val holder = target as o6.h_2
                val ev = event as o6.a_2
                val pkt = o6.g_2(ev.b, m.b_2.u(ev.c, ev.a))
                holder.c.add(pkt)
                // Every packet is queued in c, but it is forwarded to g only when j holds that
                // fixed value or the event's d is at or past j.
                if (holder.j == -9223372036854775807L || ev.d >= holder.j) {
                    holder.g(pkt)
                }
            }
            else -> (target as o8.j0_2).c(event as o6.a_2)
        }
    }

    override fun apply(input: Any?): Any? = when (kind) {
        8 -> {
            val loader = target as j8.l_2
            var img = input as Bitmap
            val h = img.height
            val w = img.width
            val crop = loader.o as s8.a_2
            // When crop.a holds for the larger side, each side for which crop.a also holds loses
            // one pixel; otherwise the bitmap is returned unchanged and not shared.
            if (crop.a(Math.max(h, w))) {
                val scaledHeight = if (crop.a(h)) h - 1 else h
                img = Bitmap.createScaledBitmap(img, if (crop.a(w)) w - 1 else w, scaledHeight, true)
                if (Build.VERSION.SDK_INT >= 31) img = img.asShared()
            }
            img
        }
        else -> {
            val config = target as androidx.media3.exoplayer.mediacodec.b0_2
            var img = input as Bitmap
            var bm = img
            val max = config.n
            // Fits the bitmap inside an n-by-n box and keeps its aspect ratio: with n 1024 and a
            // 2048x1024 bitmap the ratios are 0.5 and 1.0, the smaller one wins, and the result is
            // 1024x512.
            if (img.width > max || img.height > max) {
                val widthRatio = max.toFloat() / bm.width
                val heightRatio = max.toFloat() / bm.height
                val scale = Math.min(widthRatio, heightRatio)
                bm = Bitmap.createScaledBitmap(bm, (bm.width * scale).toInt(), (bm.height * scale).toInt(), true)
            }
            // Unlike kind 8, this branch returns a shared bitmap on API 31 and above even when no
            // scaling happened.
            if (Build.VERSION.SDK_INT >= 31) bm.asShared() else bm
        }
    }

    @Throws(RemoteException::class)
    override fun b(cb: b7.x_2, flags: Int) { cb.a(flags, target as z0_2) }

    override fun c(path: Any?) {
        when (kind) {
            // Kind 12 hands the picked Uri to MainActivity; other kinds unwrap a1_2.value as a
            // one-argument function and pass path to it.
            12 -> MainActivity.onRecordingDestinationPicked(target as MainActivity, path as Uri)
            else -> ((target as a1_2).value as (Any?) -> Any?).invoke(path)
        }
    }

    override fun create(args: nc.e_2): nc.q_2 {
        // Any other kind returns target itself and ignores args.
        if (kind == 13) return createConnectionHealthListener(target as PlaybackAddressHealthStore, args as rc.i_2)
        return target as nc.q_2
    }

    override fun d(controller: Int, activity: n1_2, value: IntArray): w1_2 {
        val parser = target as n5.j_2
        val list = m0_2.j()
        // Adds one element per index below activity.a_3, so value must hold at least that many
        // entries.
        for (resolver in 0 until activity.a_3) {
            list.c(n5.g_2(controller, activity, resolver, parser, value[resolver]))
        }
        return list.f()
    }

    override fun e(lookup: Any?, finished: Any?): Any? {
        val input = o8.s_2.w(
            finished as List<*>,
            m0.k_2((target as p1_2).r, lookup)
        )
        return input
    }

    override fun f(result: ka.a_2): p7.b_2 {
        val i = result.b as String?
        val v = result.f as r1_2
        // A null or empty name is rejected before q7.g_2 is called.
        if (i == null || i.length == 0) throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        return q7.g_2(target as Context, i, v, true, true)
    }

    override fun g(args: j3.i_2): Any {
        val dep = target as b7.l0_2
        // The action is handed to dep.o.post and the string is returned without waiting for it.
        dep.o.post(ActionFactory(11, dep, args))
        return "onPlayRequested"
    }

    override fun h(source: b7.l0_2, pausePlayback: b7.y_2, dbgThreadCheck: Int): Any = when (kind) {
        5 -> {
            val target = target as d2
            // Nothing happens when source.j() is true, yet the method still returns t8.w_2.n.
            if (!source.j()) {
                target.a(source.t, pausePlayback)
                h2_2.m(source, pausePlayback, dbgThreadCheck, s2_2(0))
            }
            t8.w_2.n
        }
        3 -> source.l(pausePlayback, target as m0_2)
        else -> {
            val future = source.e.onSetRating(source.k, source.s(pausePlayback), target as e1_2)
            a.a_2.s(future, "Callback.onSetRating must return non-null future")
            future
        }
    }

    fun i() {
        val obj = target as (Any?, Any?) -> Any?
        synchronized(f1.o_2.c) {
            f1.o_2.h = xa.m_2.T0(f1.o_2.h as List<*>, obj)
        }
    }

    override fun invoke(listener: Any?) {
        // Kinds 24 to 28 each map to one listener callback; any other kind reports a video size.
        when (kind) {
            24 -> {
                val parameters = target as s1_2
                (listener as b1_2).onTrackSelectionParametersChanged(parameters)
            }
            25 -> {
                val attributes = target as n4.e_2
                (listener as b1_2).onAudioAttributesChanged(attributes)
            }
            26 -> {
                val cues = target as p4.c_2
                (listener as b1_2).onCues(cues)
            }
            27 -> {
                val holder = target as v4.p_2
                (listener as b1_2).onMediaMetadataChanged(holder.m.R)
            }
            28 -> {
                val metadata = target as s0_2
                (listener as b1_2).onMetadata(metadata)
            }
            else -> {
                val size = target as y1_2
                (listener as b1_2).onVideoSizeChanged(size)
            }
        }
    }
}
