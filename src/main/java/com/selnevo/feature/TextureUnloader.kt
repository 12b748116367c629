/*
 * Records the tick at which each location under the Pokemon texture prefix was last used, and
 * forgets those idle too long. tick, called once per tick, advances the shared counter and, every
 * 600 ticks, runs releaseUnusedFor when the config and LowMemoryMode allow it. Each dropped
 * location leaves the map and is passed to method_4615.
 */
package com.selnevo.feature

import com.selnevo.SelneVo
import com.selnevo.config.SelneVoConfig
import com.mojang.blaze3d.systems.RenderSystem
import kotlin.jvm.JvmStatic
import net.minecraft.class_2960
import net.minecraft.class_310

object TextureUnloader {

    private class Usage(var lastTick: Long)

    private val usage = HashMap<class_2960, Usage>()
    private var now = 0L
    private var nextSweep = SWEEP_INTERVAL_TICKS.toLong()

    private const val SWEEP_INTERVAL_TICKS = 600
    private const val POKEMON_TEXTURE_PREFIX = "textures/pokemon/"

    @JvmStatic
    fun onTextureUsed(location: class_2960) {
        val path = location.method_12832()
        if (!path.startsWith(POKEMON_TEXTURE_PREFIX)) return
        // Calls from other threads are ignored, so this method writes the unsynchronized map only
        // from the render thread.
        if (!RenderSystem.isOnRenderThread()) return
        val entry = usage[location]
        if (entry != null) entry.lastTick = now else usage[location] = Usage(now)
    }

    fun tick() {
        now++
        if (now < nextSweep) return
        // Scheduling from now keeps sweeps 600 ticks apart: the sweep at tick 600 sets the next
        // one to 1200.
        nextSweep = now + SWEEP_INTERVAL_TICKS

        val config = SelneVoConfig.get()
        if (!config.modEnabled || !LowMemoryMode.shouldUnloadTextures()) return

        // minutes -> ticks (20 ticks per second)
        val released = releaseUnusedFor(LowMemoryMode.unloadMinutes() * 60L * 20L)
        if (released > 0) {
            SelneVo.LOGGER.debug("[SelneVo] Released {} unused Pokemon textures", released)
        }
    }

    fun releaseUnusedFor(ticks: Long): Int {
        val textureManager = class_310.method_1551().method_1531()
        var released = 0
        val iterator = usage.entries.iterator()
        while (iterator.hasNext()) {
            val (location, entry) = iterator.next()
            // With 5 minutes, ticks is 6000, so an entry last seen at tick 1000 goes once now
            // reaches 7000.
            if (now - entry.lastTick >= ticks) {
                iterator.remove()
                textureManager.method_4615(location)
                released++
            }
        }
        return released
    }

    fun loadedCount(): Int = usage.size
}
