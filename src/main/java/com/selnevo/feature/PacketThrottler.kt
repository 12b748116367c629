/*
 * intercept is called for each outbound packet and either lets it through or appends it to a FIFO
 * queue. The queue belongs to one connection, remembered through a weak reference. tick resets the
 * per-tick count and drains up to the budget from that queue. Both run under the same lock and
 * share the queue, the counter and the flushing flag. The backlog is discarded whenever the
 * remembered connection changes, is gone, is closed or leaves the play phase.
 */
package com.selnevo.feature

import com.selnevo.config.SelneVoConfig
import java.lang.ref.WeakReference
import kotlin.jvm.JvmStatic
import net.minecraft.class_2535
import net.minecraft.class_2596
import net.minecraft.class_2793
import net.minecraft.class_2803
import net.minecraft.class_2817
import net.minecraft.class_2827
import net.minecraft.class_2828
import net.minecraft.class_2856
import net.minecraft.class_2935
import net.minecraft.class_634
import net.minecraft.class_6374
import net.minecraft.class_8590
import net.minecraft.class_8591
import net.minecraft.class_9091

/**
 * Caps outbound client packets per tick while in the play phase.
 *
 * Packets beyond the per-tick budget are queued and sent on later ticks.
 * Exempt packets bypass the queue entirely (see [intercept]).
 */
object PacketThrottler {

    /** Safety valve: at this size the whole queue is sent at once. */
    private const val MAX_QUEUE_SIZE = 200

    /** Exact packet classes that are never queued. */
    private val EXEMPT: Set<Class<*>> = setOf(
        class_2827::class.java, class_6374::class.java, class_2935::class.java,
        class_2817::class.java, class_2803::class.java, class_2856::class.java,
        class_9091::class.java, class_2793::class.java, class_8590::class.java,
        class_8591::class.java,
    )

    /** Guards the queue and the per-tick counters. */
    private val lock = Any()
    /**
     * Queued packets in send order. All of them belong to the connection held in connectionRef.
     */
    private val queue = ArrayDeque<class_2596<*>>()
    private var packetsThisTick = 0
    /**
     * This is true only while flush is sending. intercept then returns false, so a packet sent
     * from the queue is not queued again if sending passes back through intercept.
     */
    private var flushing = false

    /**
     * Returns true if the packet was queued instead of sent. A changed connection
     * is a new session, so the queue is cleared for it.
     */
    @JvmStatic
    fun intercept(packet: class_2596<*>, connection: class_2535): Boolean {
        val cfg = SelneVoConfig.get()
        if (!cfg.modEnabled || !cfg.packetThrottleEnabled) {
            // Switched off with a backlog still queued: it goes out ahead of this packet
            synchronized(lock) {
                if (!flushing && connection === connectionRef?.get() && connection.method_10744() is class_634) flush(connection, Int.MAX_VALUE)
            }
            return false
        }
        // Only play-phase traffic is throttled.
        if (connection.method_10744() !is class_634) return false
        synchronized(lock) {
            if (flushing) return false
            // These packets send the backlog first and then go out directly
            if (packet is class_8591 || packet is class_2793) {
                // Drain first so a later tick can't flush the backlog after this one
                if (connection === connectionRef?.get()) flush(connection, Int.MAX_VALUE)
                // Returning false lets the caller send this packet itself, after the drained
                // backlog. A packet on another connection goes out without any draining.
                return false
            }
            // Only exact classes match, so a subclass of an exempt packet is still throttled.
            if (EXEMPT.contains(packet.javaClass)) return false

            if (connection !== connectionRef?.get()) {
                queue.clear()
                // The weak reference keeps the throttler from holding a dropped connection
                // reachable.
                connectionRef = WeakReference(connection)
            }

            // Queue directly behind any backlog, otherwise packets would jump it
            if (queue.isEmpty()) {
                // Example with maxPacketsPerTick 10: the first ten packets of a tick go out, and
                // the eleventh pushes the count to 11 and is queued. While the backlog lasts,
                // every later packet is queued without being counted.
                packetsThisTick++
                if (packetsThisTick <= cfg.maxPacketsPerTick) {
                    return false
                }
            }

            if (queue.size >= MAX_QUEUE_SIZE) {
                // The whole backlog goes out before this packet, which the caller then sends, so
                // the order is kept.
                flush(connection, Int.MAX_VALUE)
                return false
            }
            // Drop a queued move that the new packet would overwrite anyway
            if (packet is class_2828) {
                val last = queue.lastOrNull()
                // Only the last queued entry is compared, so a move separated from the new one by
                // another packet stays queued.
                if (last is class_2828 && supersedes(packet, last)) queue.removeLast()
            }
            queue.addLast(packet)
            return true
        }
    }

    /**
     * The connection the current queue belongs to, null before the first throttled packet.
     */
    private var connectionRef: WeakReference<class_2535>? = null

    /**
     * Resets the per-tick count and sends up to the configured budget of queued
     * packets; the packets sent count against this tick's budget.
     */
    @JvmStatic
    fun tick() {
        synchronized(lock) {
            packetsThisTick = 0
            if (queue.isEmpty()) return
            val connection = connectionRef?.get()
            // A lost, closed or no longer play-phase connection discards the backlog instead of
            // sending it.
            if (connection == null || !connection.method_10758() || connection.method_10744() !is class_634) {
                queue.clear()
                return
            }
            val cfg = SelneVoConfig.get()
            val budget = if (cfg.modEnabled && cfg.packetThrottleEnabled)
                // If throttling was switched off while packets were queued, the whole backlog goes
                // out in this tick.
                cfg.maxPacketsPerTick else Int.MAX_VALUE
            // Packets drained here use up this tick's budget. For example, 4 sent from the queue
            // leave 6 direct sends when the limit is 10.
            packetsThisTick = flush(connection, budget)
        }
    }

    private fun flush(connection: class_2535, budget: Int): Int {
        flushing = true
        try {
            var sent = 0
            while (sent < budget) {
                // Sending stops at the budget or when the queue is empty, and the method returns
                // how many were sent.
                val next = queue.removeFirstOrNull() ?: return sent
                connection.method_10743(next)
                sent++
            }
            return sent
        } finally {
            // The reset sits in finally, so a throwing send does not leave intercept passing
            // everything through.
            flushing = false
        }
    }

    /** True if [newer] covers the same state change as [older], so the latter can be dropped. */
    private fun supersedes(newer: class_2828, older: class_2828): Boolean =
        (newer.method_36171() || !older.method_36171())
            && (newer.method_36172() || !older.method_36172())
}
