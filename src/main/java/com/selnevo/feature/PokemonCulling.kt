package com.selnevo.feature

import com.selnevo.config.SelneVoConfig
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_1297
import kotlin.jvm.JvmStatic

/** Pokemon render distance: the renderDistanceEnabled and pokemonRenderDistance settings. */
object PokemonCulling {

    /**
     * Whether [entity] is a Pokemon farther than pokemonRenderDistance from the camera. Squared
     * comparison, strictly greater, as in [AddonCulling.shouldCullEntity].
     */
    @JvmStatic
    fun shouldCullPokemon(entity: class_1297, camX: Double, camY: Double, camZ: Double): Boolean {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.renderDistanceEnabled || entity !is PokemonEntity) return false
        val maxDist = config.pokemonRenderDistance
        return entity.method_5649(camX, camY, camZ) > maxDist * maxDist
    }
}
