/*
 * A reload listener hands the resource manager to schedule, which collects the matching texture
 * identifiers and stores an iterator over them. tick then loads up to 48 of them per call until
 * the iterator runs out, and records the totals. cancel drops the iterator, so tick does nothing
 * until a later reload schedules again.
 */
package com.selnevo.feature

import com.selnevo.SelneVo
import com.selnevo.config.SelneVoConfig
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3264
import net.minecraft.class_3300

/**
 * Pre-caches the Pokemon texture pool in small tick slices after resource reloads,
 * so the first view of a Pokemon hits a warm cache instead of decoding on the render thread.
 * Shiny textures are skipped.
 */
object ModelPreloader {

    private const val TEXTURES_PER_TICK = 48

    /**
     * Only the first reload is gated by precacheOnStartup, and later reloads skip that check.
     */
    private var firstLoad = true
    private var pending: Iterator<class_2960>? = null
    private var loaded = 0
    private var failed = 0
    private var startTime = 0L

    /** Statistics from the last completed preload. */
    var lastCount = -1; private set
    /**
     * A value of -1 in lastCount and lastMs means no preload has finished yet. A cancelled preload
     * leaves both unchanged.
     */
    var lastMs = -1L; private set

    fun registerReloadListener() {
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
            object : SimpleSynchronousResourceReloadListener {
                override fun getFabricId(): class_2960 = class_2960.method_60655(SelneVo.MOD_ID, "model_preloader")

                override fun method_14491(manager: class_3300) = schedule(manager)
            }
        )
    }

    internal fun schedule(resourceManager: class_3300) {
        // This is cleared first, so any unfinished preload from the previous reload is abandoned
        // even when this call returns early.
        pending = null
        val cfg = SelneVoConfig.get()

        if (firstLoad) {
            firstLoad = false
            if (!cfg.precacheOnStartup) return
        }
        if (!cfg.modEnabled || !cfg.precacheEnabled) return
        if (LowMemoryMode.shouldUnloadTextures()) return

        // A path is kept only if it ends in .png and does not contain _shiny. The keys are copied
        // into a list, so the iterator does not depend on the returned map.
        val textures = resourceManager
            .method_14488("textures/pokemon") { it.method_12832().endsWith(".png") && !it.method_12832().contains("_shiny") }
            .keys
            .toList()

        if (textures.isEmpty()) return

        SelneVo.LOGGER.info("[SelneVo] Pre-caching {} Pokemon textures...", textures.size)
        pending = textures.iterator()
        loaded = 0
        failed = 0
        startTime = System.currentTimeMillis()
    }

    /**
     * Stop an in-progress preload. Textures loaded so far stay registered.
     */
    fun cancel() {
        if (pending == null) return
        pending = null
        SelneVo.LOGGER.info("[SelneVo] Pre-caching stopped to save memory ({} textures loaded)", loaded)
    }

    fun tick() {
        val iter = pending ?: return
        val manager = class_310.method_1551().method_1531()
        var budget = TEXTURES_PER_TICK

        // The post-decrement gives exactly 48 iterations, and a failing texture counts as failed
        // while the loop goes on. Example: 1000 textures finish on the 21st tick, which loads the
        // last 40.
        while (budget-- > 0 && iter.hasNext()) {
            try {
                manager.method_4619(iter.next())
                loaded++
            } catch (_: Exception) {
                failed++
            }
        }

        // This is checked in the same call as the last load, so completion is recorded without an
        // extra empty tick.
        if (!iter.hasNext()) {
            pending = null
            val elapsed = System.currentTimeMillis() - startTime
            lastCount = loaded
            lastMs = elapsed
            SelneVo.LOGGER.info("[SelneVo] Pre-cached {} textures in {}ms ({} failed)", loaded, elapsed, failed)
        }
    }
}
