/*
 * Wires the client side together at startup: it registers the command, logs addon and memory
 * facts, registers the preloader's reload listener and session statistics, then hooks one
 * end-of-tick callback. Each tick runs the feature ticks in a fixed order. It then compares
 * client.field_1687 by identity against lastLevel, calls onLevelChanged on any difference, and
 * stores the new value. lastLevel is the only state kept here, and only that tick callback reads
 * or writes it.
 */
package com.selnevo

import com.selnevo.command.SelneVoCommand
import com.selnevo.config.SelneVoConfig
import com.selnevo.feature.AddonCulling
import com.selnevo.feature.AnimationThrottler
import com.selnevo.feature.LowMemoryMode
import com.selnevo.feature.MemoryGuard
import com.selnevo.feature.ModelPreloader
import com.selnevo.feature.PacketThrottler
import com.selnevo.feature.RenderLeakFix
import com.selnevo.feature.SessionStats
import com.selnevo.feature.TextureUnloader
import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents
import net.minecraft.class_310
import net.minecraft.class_638

/**
 * SelneVo client-side entry point.
 */
object SelneVoClient : ClientModInitializer {

    /**
     * Holds the field_1687 value seen on the previous tick. It is null before the first tick and
     * whenever no level was present, so the first non-null value counts as an entry rather than a
     * departure.
     */
    private var lastLevel: class_638? = null

    override fun onInitializeClient() {
        SelneVo.LOGGER.info("[SelneVo] Client initializing...")

        // Register the in-game command.
        SelneVoCommand.register()

        // Log detected Cobblemon addons and take stock of system memory.
        SelneVo.LOGGER.info("[SelneVo] Cobblemon addons detected: {}", AddonCulling.detectedAddons())
        // Sizes are shown in MiB by integer division, so 3,221,225,472 bytes logs as 3072 and any
        // remainder is dropped.
        SelneVo.LOGGER.info("[SelneVo] Low memory mode: {} (system RAM {} MB, Java heap {} MB)",
            if (LowMemoryMode.isActive()) "ON" else "off",
            LowMemoryMode.systemRamBytes / (1024 * 1024),
            LowMemoryMode.heapBytes / (1024 * 1024))

        // Register the model preloader's resource reload listener.
        ModelPreloader.registerReloadListener()

        // Session statistics tracking.
        SessionStats.register()

        ClientTickEvents.END_CLIENT_TICK.register(ClientTickEvents.EndTick { client: class_310 ->
            PacketThrottler.tick()
            ModelPreloader.tick()
            TextureUnloader.tick()
            MemoryGuard.tick(client)
            SessionStats.tick(client)

            // On level transitions, clear throttling state and potentially purge leaks.
            val level = client.field_1687
            // Uses identity comparison, so a new level object counts as a change even if it equals
            // the old one. Going from a level to null also triggers onLevelChanged, with left
            // true.
            if (level !== lastLevel) {
                // Tells onLevelChanged whether a level existed before: null to a level passes
                // false, while a level to null or to another level passes true.
                onLevelChanged(client, lastLevel != null)
                lastLevel = level
            }

            // Runs on every tick while a level exists, after the change check, so on a new level
            // it runs only after AnimationThrottler.clear.
            if (level != null) {
                AnimationThrottler.cleanup(level)
            }
        })
    }

    /** Handles a change (or entry) of the active level. */
    private fun onLevelChanged(client: class_310, left: Boolean) {
        // Reset per-level throttle tracking.
        AnimationThrottler.clear()
        // Reset memory guard state so the new level is evaluated fresh.
        MemoryGuard.reset()

        // left is false only when lastLevel was null. The resets above still run on first entry,
        // but RenderLeakFix and texture release are skipped.
        if (!left) return  // first entry — no leak to clear yet

        // Leaving a level: drop renderer caches left over from it.
        RenderLeakFix.clear(client)

        // Release texture data no longer needed, when Low Memory Mode asks for it.
        val cfg = SelneVoConfig.get()
        // Texture release needs both the global modEnabled switch and LowMemoryMode's answer. Here
        // releaseUnusedFor gets 0, whereas the memory command passes 20.
        if (cfg.modEnabled && LowMemoryMode.shouldUnloadTextures()) {
            TextureUnloader.releaseUnusedFor(0)
        }
    }
}
