/*
 * Decides whether add-on entities and block entities can skip rendering based on camera distance,
 * and whether a block entity renderer needs more than the vanilla 64-block range. A type counts as
 * an add-on when its registry id namespace is cobblemon, a mod that hard-depends on Cobblemon, or
 * a configured extra namespace. Each type's answer is cached by identity in addonTypes after its
 * first lookup. Both culling checks read the config on every call, return false when the mod or
 * add-on culling is off, and compare squared distances so no square root is needed.
 */
package com.selnevo.feature

import com.selnevo.SelneVo
import com.selnevo.config.SelneVoConfig
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import java.util.IdentityHashMap
import net.fabricmc.loader.api.FabricLoader
import net.fabricmc.loader.api.metadata.ModDependency
import net.minecraft.class_1297
import net.minecraft.class_243
import net.minecraft.class_2586
import net.minecraft.class_2960
import net.minecraft.class_7923
import net.minecraft.class_827
import kotlin.jvm.JvmStatic

/**
 * Shared decisions for the add-on culling mixins. Keeping the namespace set and the config
 * comparisons in one place keeps the entity and block-entity mixins from diverging.
 */
object AddonCulling {

    /** Vanilla's block entity render distance in blocks. */
    private const val VANILLA_BLOCK_ENTITY_VIEW_DISTANCE = 64

    /**
     * Ids of mods that declare a hard dependency on Cobblemon, excluding SelneVo itself.
     * Computed from dependency metadata rather than a hardcoded list.
     */
    private val cobblemonDependents: Set<String> by lazy {
        // Evaluated once, on first use. Only a DEPENDS entry on cobblemon qualifies a mod, so
        // optional or recommended dependencies do not count, and the sorted set gives a stable
        // listing order.
        FabricLoader.getInstance().allMods
            .asSequence()
            .filter { mod ->
                mod.metadata.id != SelneVo.MOD_ID
                    && mod.metadata.dependencies.any { it.kind == ModDependency.Kind.DEPENDS && it.modId == "cobblemon" }
            }
            .map { it.metadata.id }
            .toSortedSet()
    }

    /**
     * Cached add-on classification per entity or block-entity type, so the registry lookup is not
     * paid every frame. Identity-keyed because the types themselves are stable singletons.
     */
    private val addonTypes = IdentityHashMap<Any, Boolean>()

    /**
     * Rebuilt on every call, so edits to addonExtraNamespaces apply at once to types not yet
     * cached. Types that are already cached keep their earlier answer until invalidate runs.
     */
    fun namespaces(): Set<String> =
        cobblemonDependents + "cobblemon" + SelneVoConfig.get().addonExtraNamespaces

    /** Mod ids currently recognized as Cobblemon add-ons. */
    fun detectedAddons(): Set<String> = cobblemonDependents

    /** Forget cached type classifications, e.g. after the dependent-mod set changed at runtime. */
    fun invalidate() = addonTypes.clear()

    /**
     * The lookup lambda runs only the first time a type is seen. A null id gives a null namespace,
     * which is never in the set, so that type is cached as not an add-on. The IdentityHashMap has
     * no locking of its own.
     */
    private inline fun isAddon(type: Any, key: () -> class_2960?): Boolean =
        addonTypes.getOrPut(type) { key()?.method_12836() in namespaces() }

    /**
     * Whether [entity] belongs to an add-on and is far enough from the camera that its render can be skipped.
     */
    @JvmStatic
    fun shouldCullEntity(entity: class_1297, camX: Double, camY: Double, camZ: Double): Boolean {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.addonCullingEnabled) return false
        // Pokemon entities are never culled here.
        if (entity is PokemonEntity) return false
        // Entities that bypass frustum checks or carry passengers are left alone.
        if (entity.field_5985) return false
        if (entity.method_5782()) return false

        // The entity's type object is both the cache key and the value the registry resolves to an
        // id, so all entities of one type share one classification.
        if (!isAddon(entity.method_5864()) { class_7923.field_41177.method_10221(entity.method_5864()) }) return false

        val maxDist = config.addonEntityRenderDistance
        // Squared comparison, strictly greater: with addonEntityRenderDistance 48 the limit is
        // 2304. An entity exactly 48 blocks away still renders, and only farther ones are culled.
        return entity.method_5649(camX, camY, camZ) > maxDist * maxDist
    }

    /**
     * Whether a block entity belongs to an add-on and its center is beyond the configured add-on
     * block-entity distance from [camera].
     */
    @JvmStatic
    fun isFarAddonBlockEntity(blockEntity: class_2586, camera: class_243): Boolean {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.addonCullingEnabled) return false

        if (!isAddon(blockEntity.method_11017()) { class_7923.field_41181.method_10221(blockEntity.method_11017()) }) return false

        val pos = blockEntity.method_11016()
        // Adding 0.5 measures to the block's center rather than its corner. For example, a block
        // at x=10 with the camera at x=10.5 gives dx 0.
        val dx = pos.method_10263() + 0.5 - camera.field_1352
        val dy = pos.method_10264() + 0.5 - camera.field_1351
        val dz = pos.method_10260() + 0.5 - camera.field_1350
        val maxDist = config.addonBlockEntityRenderDistance
        // The comparison is strictly greater, so a block entity exactly at the configured distance
        // still renders.
        return dx * dx + dy * dy + dz * dz > maxDist * maxDist
    }

    /**
     * Whether a block entity renderer needs range beyond vanilla's cutoff: there is no renderer, it
     * renders outside its bounding box, or its render distance exceeds [VANILLA_BLOCK_ENTITY_VIEW_DISTANCE].
     */
    @JvmStatic
    fun <T : class_2586> wantsLongRange(renderer: class_827<T>?, blockEntity: T): Boolean =
        renderer == null
            || renderer.method_3563(blockEntity)
            || renderer.method_33893() > VANILLA_BLOCK_ENTITY_VIEW_DISTANCE
}
