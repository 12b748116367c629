/*
 * Treats the machine as weak when total physical RAM is at most 8.5 GiB or the JVM's max heap is
 * under 3 GiB, and turns that into texture-unload settings. Low-memory mode applies only when
 * lowMemoryAuto is set and the machine is weak. It then forces the unloader on and caps the unload
 * interval at 2 minutes.
 */
package com.selnevo.feature

import com.selnevo.config.SelneVoConfig
import java.lang.management.ManagementFactory

/**
 * Detects a weak machine (limited system RAM or a small JVM heap) and exposes the
 * "low memory" profile as effective flags for the texture unload system.
 */
object LowMemoryMode {
    private const val GIB = 1024L * 1024L * 1024L

    /** Machines with at most this much system RAM (8.5 GiB) count as weak. */
    private const val MAX_SYSTEM_RAM = 8 * GIB + GIB / 2

    /** A max heap below this counts as weak. */
    private const val MIN_HEAP = 3 * GIB

    // Upper bound for the unload interval in minutes while low-memory mode is active.
    private const val UNLOAD_MINUTES = 2

    /** Physical RAM in bytes, cached. Falls back to Long.MAX_VALUE if the JVM can't report it. */
    val systemRamBytes: Long by lazy {
        // Total memory size needs the com.sun extension of the bean. Without it, the
        // Long.MAX_VALUE fallback makes the RAM test always fail, which leaves only the heap test.
        val os = ManagementFactory.getOperatingSystemMXBean()
        (os as? com.sun.management.OperatingSystemMXBean)?.totalMemorySize ?: Long.MAX_VALUE
    }

    /** Max JVM heap in bytes (-Xmx). */
    val heapBytes: Long get() = Runtime.getRuntime().maxMemory()

    /** A weak machine: either system RAM or heap is under its limit. */
    fun isWeakMachine(): Boolean = systemRamBytes <= MAX_SYSTEM_RAM || heapBytes < MIN_HEAP

    /** True if the "low memory" profile applies under the current config and machine. */
    fun isActive(): Boolean = SelneVoConfig.get().lowMemoryAuto && isWeakMachine()

    /** True if the texture unloader should run, either by config or because low-memory mode is active. */
    fun shouldUnloadTextures(): Boolean =
        SelneVoConfig.get().textureUnloadEnabled || isActive()

    /**
     * Effective texture-unload interval in minutes, honoring a user-configured interval.
     */
    fun unloadMinutes(): Int {
        val cfg = SelneVoConfig.get().textureUnloadMinutes
        // Low-memory mode can shorten the interval but never lengthen it: a configured 5 becomes
        // 2, while a configured 1 stays 1.
        return if (isActive()) minOf(cfg, UNLOAD_MINUTES) else cfg
    }

}
