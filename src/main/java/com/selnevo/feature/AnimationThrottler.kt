/*
 * Lets Pokemon at a distance animate only every few frames and holds their last pose in between.
 * The caller runs beforeAnimate before an entity's animation and afterAnimate after it. When
 * beforeAnimate returns false the animation runs, and afterAnimate then stores each part's values
 * into that entity's PoseCache. On skipped frames those values are written back onto the same
 * parts. Caches are keyed by entity id, pruned by cleanup against the level and wiped by clear.
 */
package com.selnevo.feature

import com.selnevo.config.SelneVoConfig
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1297
import net.minecraft.class_1937
import net.minecraft.class_310
import net.minecraft.class_4184
import net.minecraft.class_630
import kotlin.jvm.JvmStatic
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Throttles Pokemon model animation by distance from the camera. On frames that are skipped, the
 * last captured pose is restored onto the model parts instead of running the animation.
 */
object AnimationThrottler {
    /** Last captured pose of one entity's model parts. */
    private class PoseCache {
        /**
         * Counts beforeAnimate calls for this entity. The count taken modulo the interval chooses
         * which frames animate.
         */
        var frame = 0
        /**
         * Only afterAnimate sets this, so restore never runs before a full pose has been captured
         * for the current part map.
         */
        var valid = false
        // The part map last seen for this entity, compared by identity to detect a new rig.
        var parts: Map<String, class_630>? = null
        val bones = HashMap<String, FloatArray>() // pitch,yaw,roll, x,y,z, scaleX,Y,Z, visible
    }
    // Pose caches keyed by entity id.
    private val caches = HashMap<Int, PoseCache>()
    private var lastCleanupTick = 0L

    /**
     * @return true to SKIP animating this entity this frame, after restoring its last pose.
     */
    @JvmStatic
    fun beforeAnimate(entity: class_1297, parts: Map<String, class_630>?): Boolean {
        val interval = intervalFor(entity)
        // An interval of 1 means the entity animates every frame. The cache is dropped then, so a
        // later throttled phase starts fresh instead of restoring a stale pose.
        if (interval <= 1 || parts == null) {
            caches.remove(entity.method_5628())
            return false
        }
        val cache = caches.getOrPut(entity.method_5628(), ::PoseCache)
        if (cache.parts !== parts) {
            // New rig: no pose to restore yet, so animate normally until one is captured.
            cache.parts = parts
            cache.valid = false
            cache.bones.clear()
        }
        val cacheFrame = cache.frame++
        // The count before the increment decides. With interval 4, counts 0, 4 and 8 animate while
        // 1-3 and 5-7 restore, so one frame in four runs. An invalid cache forces animation so
        // that a pose can be captured.
        if (!cache.valid || cacheFrame % interval == 0) return false
        restore(cache, parts)
        return true
    }

    /** Captures the pose just produced by the animation so skipped frames can restore it. */
    @JvmStatic
    fun afterAnimate(entity: class_1297, parts: Map<String, class_630>?) {
        if (parts == null) return
        // With no cache, beforeAnimate dropped or never created one for this entity, so
        // unthrottled entities are never captured.
        val cache = caches[entity.method_5628()] ?: return
        // A pose from a different part map is not stored, which keeps bones tied to the rig held
        // in cache.parts.
        if (cache.parts !== parts) return
        parts.forEach { (name, part) ->
            val t = cache.bones.getOrPut(name) { FloatArray(10) }
            t[0] = part.field_3654; t[1] = part.field_3675; t[2] = part.field_3674
            t[3] = part.field_3657; t[4] = part.field_3656; t[5] = part.field_3655
            t[6] = part.field_37938; t[7] = part.field_37939; t[8] = part.field_37940
            // Visibility is stored as 1 or 0 so the whole pose fits in one float array.
            t[9] = if (part.field_3665) 1f else 0f
        }
        cache.valid = true
    }

    private fun restore(cache: PoseCache, parts: Map<String, class_630>) {
        parts.forEach { (name, part) ->
            val t = cache.bones[name] ?: return@forEach
            part.field_3654 = t[0]; part.field_3675 = t[1]; part.field_3674 = t[2]
            part.field_3657 = t[3]; part.field_3656 = t[4]; part.field_3655 = t[5]
            part.field_37938 = t[6]; part.field_37939 = t[7]; part.field_37940 = t[8]
            part.field_3665 = t[9] != 0f
        }
    }

    /** @return 1 to always animate, otherwise the number of frames between animation updates. */
    private fun intervalFor(entity: class_1297): Int {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.animThrottleEnabled) return 1
        // Only Pokemon are throttled.
        if (entity !is PokemonEntity) return 1
        val maxInterval = config.animThrottleMaxInterval
        // With a maximum of 1 or less there is nothing to throttle.
        if (maxInterval <= 1) return 1

        // Offsets are measured from the camera position, and the same offsets are reused for the
        // behind-camera test.
        val camera = class_310.method_1551().field_1773.method_19418()
        val camPos = camera.method_19326()
        val dx = entity.method_23317() - camPos.field_1352
        val dy = entity.method_23318() - camPos.field_1351
        val dz = entity.method_23321() - camPos.field_1350
        val distanceSq = dx * dx + dy * dy + dz * dz
        val start = config.animThrottleDistance
        // Within animThrottleDistance the entity animates every frame.
        if (distanceSq < start * start) return 1

        // Pokemon behind the camera get the longest interval.
        if (config.freezeOutOfFov && isBehindCamera(dx, dy, dz, camera)) return maxInterval

        // Ramp toward maxInterval instead of stepping, so a Pokemon crossing the range does not pop.
        val t = ((sqrt(distanceSq) - start) / start).coerceIn(0.0, 1.0)
        // t is the distance past start as a fraction of start, and it reaches 1 at twice start.
        // Example: start 16, maxInterval 8, distance 24 gives t = 0.5 and interval 2 + round(0.5 *
        // 6) = 5. The smallest throttled interval is 2.
        return 2 + ((t * (maxInterval - 2)).roundToInt())
    }

    /** True when the offset points away from the camera's look direction. */
    private fun isBehindCamera(dx: Double, dy: Double, dz: Double, camera: class_4184): Boolean {
        val look = camera.method_19335()
        // A negative dot product of the look vector and the offset means the entity lies more than
        // 90 degrees from the view direction.
        return look.x() * dx + look.y() * dy + look.z() * dz < 0
    }

    /** Drops caches of entities no longer present in [level], at most once every 100 ticks. */
    fun cleanup(level: class_1937) {
        val now = level.method_8510()
        // If world time has fallen below lastCleanupTick, the prune runs at once and resets the
        // baseline.
        if (now >= lastCleanupTick && now - lastCleanupTick < 100) return
        lastCleanupTick = now
        // Ids the level no longer resolves to an entity are removed. An entity that stops
        // animating never reaches the removal in beforeAnimate, so its cache is only freed here.
        caches.keys.removeIf { level.method_8469(it) == null }
    }

    fun clear() {
        caches.clear()
        // With lastCleanupTick at 0, the next cleanup does nothing until world time reaches 100.
        lastCleanupTick = 0
    }

}
