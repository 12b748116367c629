/*
 * Samples heap usage every 20th call to tick and keeps the last 15 readings in a ring buffer. Once
 * the window is full, each sample judges the smallest reading against the maximum heap. At or
 * above HIGH it cancels ModelPreloader, releases textures through TextureUnloader and clears
 * AnimationThrottler, and at CRITICAL it can also lower render distance. The log line, the
 * messages and the reductions each have their own cooldown counted in ticks. The allocation advice
 * is built once, on the first enabled tick that has a player.
 */
package com.selnevo.feature

import com.selnevo.SelneVo
import com.selnevo.config.SelneVoConfig
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * Watches heap usage while ingame and reacts before the JVM gets desperate:
 * freeing textures and an early warning, then — if memory gets tight — a render
 * distance reduction. Also advises once if the heap does not fit the system RAM.
 */
object MemoryGuard {

    private const val MIB = 1024L * 1024
    private const val GIB = 1024L * 1024 * 1024

    private const val SAMPLE_INTERVAL_TICKS = 20   // one sample per second
    private const val WINDOW_SAMPLES = 15          // judge usage over ~15 seconds
    private const val HIGH = 0.85                  // warn
    private const val CRITICAL = 0.92              // reduce render distance
    private const val MIN_RENDER_DISTANCE = 6
    private const val RENDER_DISTANCE_STEP = 2
    private const val REDUCE_COOLDOWN_TICKS = 600L // min 30s between reductions
    private const val WARN_COOLDOWN_TICKS = 6000L  // warn at most every 5 minutes
    private const val PRESSURE_UNLOAD_TICKS = 200L

    /**
     * Ring buffer of used-heap readings in bytes. sampleIndex is the next slot to write, and
     * sampleCount is how many readings were taken since the last restart, capped at
     * WINDOW_SAMPLES.
     */
    private val samples = LongArray(WINDOW_SAMPLES)
    private var sampleCount = 0
    private var sampleIndex = 0
    private var ticks = 0L
    /**
     * This and lastWarn start one cooldown in the past, so the first reduction or warning can fire
     * as soon as a judged sample qualifies, even at tick 0.
     */
    private var lastReduce = -REDUCE_COOLDOWN_TICKS
    private var lastWarn = -WARN_COOLDOWN_TICKS
    private var adviceShown = false

    /**
     * Only the counters are reset and old readings stay in samples. Judging starts on the 16th new
     * sample, and 16 writes overwrite all 15 slots, so no old reading is ever judged.
     */
    fun reset() {
        sampleCount = 0
        sampleIndex = 0
    }

    fun tick(mc: class_310) {
        // ticks advances even while the guard is disabled or no player is present, so cooldowns
        // keep running in real ticks.
        ticks++
        val cfg = SelneVoConfig.get()
        if (!cfg.modEnabled || !cfg.memoryGuardEnabled) return
        val player = mc.field_1724 ?: return

        // The flag is set before the advice is built, so the advice is attempted exactly once,
        // even when allocationAdvice returns null.
        if (!adviceShown) {
            adviceShown = true
            allocationAdvice()?.let { player.method_43496(it) }
        }

        if (ticks % SAMPLE_INTERVAL_TICKS != 0L) return
        val rt = Runtime.getRuntime()
        samples[sampleIndex] = rt.totalMemory() - rt.freeMemory()
        sampleIndex = (sampleIndex + 1) % WINDOW_SAMPLES
        // The first 15 samples after a restart only fill the window, so the first judgement comes
        // with the 16th sample, 320 ticks in.
        if (sampleCount < WINDOW_SAMPLES) {
            sampleCount++
            return
        }

        // The lowest usage over the sampling window approximates the live (non-garbage) heap.
        val live = samples.min()
        val max = rt.maxMemory()
        // Example: a lowest reading of 3.5 GiB against a 4 GiB max gives 0.875, which frees memory
        // but stays below CRITICAL. A reading of 3.7 GiB gives about 0.925 and may also lower
        // render distance.
        val usedShare = live.toDouble() / max

        if (usedShare < HIGH) return

        // Under pressure: stop preloading and free unused textures and animation state.
        ModelPreloader.cancel()
        val freed = TextureUnloader.releaseUnusedFor(PRESSURE_UNLOAD_TICKS)
        AnimationThrottler.clear()
        // The freeing above runs on every judged sample at or above HIGH, but the log line and the
        // message run only once per WARN_COOLDOWN_TICKS.
        if (ticks - lastWarn >= WARN_COOLDOWN_TICKS) {
            lastWarn = ticks
            SelneVo.LOGGER.warn(
                "[SelneVo] Memory almost full: {} / {} MB live, freed {} Pokemon textures",
                live / MIB, max / MIB, freed
            )
            player.method_43496(
                class_2561.method_43469(
                    "selnevo.memory.pressure",
                    live / MIB, max / MIB, recommendedGb()
                ).method_27692(class_124.field_1065)
            )
        }
        if (usedShare >= CRITICAL && cfg.memoryGuardRenderDistance
            && ticks - lastReduce >= REDUCE_COOLDOWN_TICKS
        ) {
            // The cooldown starts even if reduceRenderDistance finds the distance already at the
            // minimum and changes nothing.
            lastReduce = ticks
            reduceRenderDistance(mc)
        }
    }

    private fun reduceRenderDistance(mc: class_310) {
        val option = mc.field_1690.method_42503()
        val current = option.method_41753()
        if (current <= MIN_RENDER_DISTANCE) return
        // Example: 12 becomes 10, while 7 becomes 6 rather than 5, so the result never drops below
        // MIN_RENDER_DISTANCE.
        val reduced = maxOf(MIN_RENDER_DISTANCE, current - RENDER_DISTANCE_STEP)
        option.method_41748(reduced)
        mc.field_1690.method_1643()
        sampleCount = 0             // re-measure after the change takes effect
        SelneVo.LOGGER.warn(
            "[SelneVo] Memory critical: render distance lowered {} -> {}",
            current, reduced
        )
        mc.field_1724?.method_43496(
            class_2561.method_43469("selnevo.memory.render_distance", current, reduced)
                .method_27692(class_124.field_1061)
        )
    }

    /** 3 GB / 4 GB / 5 GB / 6 GB, depending on the system RAM. */
    fun recommendedGb(): Int {
        val ram = LowMemoryMode.systemRamBytes
        return when {
            // The bounds sit half a GiB above 6, 8 and 12 GiB. A system reporting 8192 MiB gets 4,
            // and one with 16 GiB gets 6.
            ram <= 6_656L * MIB -> 3
            ram <= 8_704L * MIB -> 4
            ram <= 12_800L * MIB -> 5
            else -> 6
        }
    }

    private fun allocationAdvice(): class_2561? {
        val ram = LowMemoryMode.systemRamBytes
        val heap = LowMemoryMode.heapBytes
        val recommended = recommendedGb()
        val heapGb = "%.1f".format(heap.toDouble() / GIB)
        return when {
            // Too little means below the recommendation minus 512 MiB, for example under 3.5 GiB
            // when 4 is recommended.
            heap < GIB * recommended - 512 * MIB ->
                class_2561.method_43469("selnevo.memory.too_little", heapGb, recommended)
            // Too much needs three things: a RAM size other than Long.MAX_VALUE, less than 3 GiB
            // left beside the heap, and a heap more than 512 MiB over the recommendation. For
            // example, a 14 GiB heap on 16 GiB RAM with 6 recommended qualifies.
            ram != Long.MAX_VALUE && heap > ram - 3 * GIB && heap > GIB * recommended + 512 * MIB ->
                class_2561.method_43469("selnevo.memory.too_much", heapGb, ram / GIB, recommended)
            else -> null
        }?.method_27692(class_124.field_1054)
    }
}
