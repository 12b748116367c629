package com.selnevo.feature

import com.selnevo.config.SelneVoConfig
import net.minecraft.class_1297
import net.minecraft.class_310
import net.minecraft.class_630
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

/**
 * Simple distance based LOD: picks a level per entity from its camera distance and hides minor
 * bones by name. The name decisions are cached per bone name in [hideAtMedium] / [hideAtLow].
 */
object LodManager {

    enum class LodLevel { FULL, MEDIUM, LOW }

    /**
     * The level set by computeAndSetLod is read later by applyBoneVisibility on the same thread.
     * clearLod resets it to FULL.
     */
    private val CURRENT_LOD = ThreadLocal.withInitial { LodLevel.FULL }

    @JvmStatic
    fun getCurrentLod(): LodLevel = CURRENT_LOD.get()

    @JvmStatic
    fun clearLod() = CURRENT_LOD.set(LodLevel.FULL)

    /**
     * Compute the entity's LOD level based on its distance from the camera.
     */
    @JvmStatic
    fun computeAndSetLod(entity: class_1297) {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.lodEnabled) {
            CURRENT_LOD.set(LodLevel.FULL)
            return
        }

        val camPos = class_310.method_1551().field_1773.method_19418().method_19326()
        val dx = entity.method_23317() - camPos.field_1352
        val dy = entity.method_23318() - camPos.field_1351
        val dz = entity.method_23321() - camPos.field_1350
        val distSq = dx * dx + dy * dy + dz * dz

        val level = when {
            // toLong keeps the squared threshold from overflowing Int. LOW is tested first so the
            // farther band wins. For example, lodMediumDistance 32 means MEDIUM beyond 1024
            // squared blocks.
            distSq > config.lodLowDistance.toLong() * config.lodLowDistance -> LodLevel.LOW
            distSq > config.lodMediumDistance.toLong() * config.lodMediumDistance -> LodLevel.MEDIUM
            else -> LodLevel.FULL
        }
        CURRENT_LOD.set(level)
    }

    /**
     * Hide minor bones of the given parts according to the current LOD level.
     */
    @JvmStatic
    fun applyBoneVisibility(parts: Map<String, class_630>?) {
        if (parts == null) return
        val lod = CURRENT_LOD.get()
        if (lod == LodLevel.FULL) return

        for ((name, part) in parts) {
            // This method only turns visibility off and never back on.
            if (!part.field_3665) continue
            if (shouldHide(name, part, lod)) {
                part.field_3665 = false
            }
        }
    }

    // Cache:
    private val hideAtMedium = HashMap<String, Boolean>()
    private val hideAtLow = HashMap<String, Boolean>()
    private val hasChildren = WeakHashMap<class_630, Boolean>()

    private fun shouldHide(name: String, part: class_630, lod: LodLevel): Boolean {
        val hideByName = when (lod) {
            LodLevel.FULL -> return false
            // Decisions are cached by bone name alone, so each name is only pattern-matched once
            // per level.
            LodLevel.MEDIUM -> hideAtMedium.getOrPut(name) {
                containsAnyIgnoreCase(name, SMALL_BONE_PATTERNS)
            }
            LodLevel.LOW -> hideAtLow.getOrPut(name) {
                // Hide all bones that don't match any of the major patterns
                !containsAnyIgnoreCase(name, MAJOR_BONE_PATTERNS)
            }
        }
        if (!hideByName) return false
        // NEVER hide bones with children - hiding the parent would make the children disappear too
        val children = hasChildren.getOrPut(part) { part.method_32088().count() > 1 }
        return !children
    }

    private val MAJOR_BONE_PATTERNS = arrayOf(
        "body", "head", "leg", "arm", "torso", "root", "neck", "hip", "spine",
        "chest", "shoulder", "thigh", "shin", "waist", "tail", "wing", "jaw",
        "ear", "pelvis", "abdomen", "core", "base", "main", "hips", "back",
        "foot", "hand", "knee", "elbow", "wrist", "ankle", "skull",
        "snout", "beak", "mane", "shell", "horn", "crest", "fin"
    )

    private val SMALL_BONE_PATTERNS = arrayOf(
        "finger", "toe", "antenna", "whisker", "claw", "tail_tip", "ear_tip",
        "feather", "frill", "spike", "horn_tip", "tuft", "eyelid", "pupil",
        "nostril", "tongue", "detail", "deco", "extra", "sub", "tip", "end",
        "small", "ribbon", "flap", "barb", "scale", "strand", "tooth", "tailtip",
        "eartip", "horntip", "iris", "eyebrow"
    )

    private fun containsAnyIgnoreCase(name: String, patterns: Array<String>): Boolean {
        for (p in patterns) {
            if (containsIgnoreCase(name, p)) return true
        }
        return false
    }

    private fun containsIgnoreCase(str: String, sub: String): Boolean {
        // If sub is longer than str, the range is empty and the result is false.
        for (i in 0..str.length - sub.length) {
            if (str.regionMatches(i, sub, 0, sub.length, ignoreCase = true)) return true
        }
        return false
    }
}
