/*
 * Tests the render-side features against TestGame's client: culling of add-on entities and block
 * entities, the Pokemon distance limit, bone hiding by level of detail, the animation throttle and
 * the limits on particle storms. `type` registers a plain renderer for a new entity type in a
 * given namespace. `drawn` joins a fresh world for each call, so entities from an earlier draw
 * never carry over, and returns the list of what the dispatcher drew. Expected lists are compared
 * in full, so they also fix the order of drawing.
 */
package com.selnevo

import com.cobblemon.mod.common.client.particle.ParticleStorm
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selnevo.feature.LodManager
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2960
import net.minecraft.class_827
import net.minecraft.class_897
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RenderTest {
    /**
     * Every call builds and registers a new type, so several types may share a namespace and a
     * path.
     */
    private fun type(namespace: String) = class_1299<class_1297>(class_2960.method_60655(namespace, "critter"))
        .also { TestGame.client.method_1561().register(it, class_897<class_1297>()) }

    /** Draws one frame of a freshly joined world holding [entities]; returns what was drawn. */
    private fun drawn(vararg entities: class_1297): List<class_1297> {
        val client = TestGame.joined()
        client.field_1687.entities += entities
        client.frame(0f)
        return client.method_1561().drawn
    }

    @Test
    fun `far add-on entities are not drawn, near ones, Pokemon and vanilla entities are`() {
        // 32 is the add-on limit, and "extra" is added to the add-on namespaces next to those
        // found on their own.
        TestGame.config { addonEntityRenderDistance = 32; addonExtraNamespaces = mutableListOf("extra") }
        val near = class_1297(type("pokeaddon"), 10.0, 64.0, 0.0)
        val pokemon = PokemonEntity("species1", 50.0, 64.0, 0.0)
        val vanilla = class_1297(type("minecraft"), 50.0, 64.0, 0.0)
        val rider = class_1297(type("cobblemon"), 50.0, 64.0, 0.0).apply { passengers += near }
        val unbounded = class_1297(type("cobblemon"), 50.0, 64.0, 0.0).apply { field_5985 = true }
        val far = listOf(type("pokeaddon"), type("extra"), type("cobblemon")).map { class_1297(it, 0.0, 64.0, 40.0) }
        // At distance 50, the Pokemon and the minecraft entity are drawn. So are a cobblemon
        // entity with a near passenger and one with field_5985 set. The three at z 40 are culled,
        // including the cobblemon one.
        assertEquals(listOf(near, pokemon, vanilla, rider, unbounded), drawn(near, pokemon, vanilla, rider, unbounded, *far.toTypedArray()))
    }

    @Test
    fun `add-on block entities past their distance are skipped unless their renderer wants long range`() {
        TestGame.config { addonBlockEntityRenderDistance = 32 }
        val client = TestGame.joined()
        val plain = class_827<class_2586> { _, _, _, _, _, _ -> }
        val longRange = object : class_827<class_2586> {
            override fun method_3569(entity: class_2586, tickDelta: Float, m: net.minecraft.class_4587, b: net.minecraft.class_4597, light: Int, overlay: Int) {}
            override fun method_33893() = 128
        }
        val types = listOf("cobblemon" to plain, "cobblemon" to longRange, "minecraft" to plain).mapIndexed { i, (ns, renderer) ->
            class_2591<class_2586>(class_2960.method_60655(ns, "block$i")).also { client.method_31975().register(it, renderer) }
        }
        val near = class_2586(types[0], class_2338(10, 64, 0))
        // At distance 40, past the limit of 32, the plain cobblemon block entity is skipped. The
        // one whose renderer returns 128 is drawn, and so is the minecraft one.
        val far = types.map { class_2586(it, class_2338(40, 64, 0)) }
        client.field_1687.blockEntities += listOf(near) + far
        client.frame(0f)
        assertEquals(listOf(near, far[1], far[2]), client.method_31975().drawn)
    }

    @Test
    fun `Pokemon past pokemonRenderDistance are not drawn unless the limit is off`() {
        TestGame.config { pokemonRenderDistance = 64 }
        val near = PokemonEntity("species1", 60.0, 64.0, 0.0)
        val far = PokemonEntity("species2", 70.0, 64.0, 0.0)
        // With a limit of 64, the Pokemon at x 60 is drawn and the one at x 70 is not; with the
        // limit off, both are drawn.
        assertEquals(listOf(near), drawn(near, far))
        TestGame.config { renderDistanceEnabled = false }
        assertEquals(listOf(near, far), drawn(near, far))
    }

    @Test
    fun `Pokemon past lodMediumDistance hide small bones, past lodLowDistance all but major ones`() {
        // The throttle is off, so only the level of detail can hide bones.
        TestGame.config { lodMediumDistance = 32; lodLowDistance = 48; animThrottleEnabled = false }
        val model = (TestGame.client.method_1561() as com.selnevo.mixin.EntityRenderDispatcherAccessor)
            .`selnevo$getRenderers`()[PokemonEntity.TYPE] as PokemonRenderer
        fun hidden(distance: Double): List<String> {
            drawn(PokemonEntity("species3", distance, 64.0, 0.0))
            // Each render puts the level back to FULL, so the checks run on the state the last
            // render left in the model.
            assertEquals(LodManager.LodLevel.FULL, LodManager.getCurrentLod())
            return model.model.posableModel.relevantPartsByName.filterValues { !it.field_3665 }.keys.toList()
        }
        assertEquals(listOf<String>(), hidden(20.0))
        assertEquals(listOf("ear_tip", "claw", "tail_tip", "frill_spike"), hidden(40.0))
        // At 20 nothing is hidden. At 40, between 32 and 48, the small bones are hidden. At 60,
        // past 48, a different set is hidden that keeps the major bones.
        assertEquals(listOf("eye", "claw", "frill_spike"), hidden(60.0))
    }

    @Test
    fun `Pokemon behind the camera animate one frame in the maximum interval, holding their pose between`() {
        TestGame.config { animThrottleDistance = 8; animThrottleMaxInterval = 4 }
        val pokemon = PokemonEntity("species8", 0.0, 64.0, -9.0) // the ramp alone gives 2
        val client = TestGame.joined()
        client.field_1687.entities += pokemon
        val model = VaryingModelRepository.getPoser("species8")
        val poses = (0 until 9).map { client.frame(it / 9f); model.relevantPartsByName["head"]!!.field_3654 }
        // Behind the camera the interval is the maximum, 4, so 9 frames animate at frames 0, 4 and
        // 8, which makes 3. Between those frames the head holds its pose.
        assertEquals(3, model.frames)
        assertEquals(List(4) { poses[0] } + List(4) { poses[4] }, poses.take(8))
        // Leaving the level clears the caches, so the next frame animates again.
        TestGame.joined().field_1687.entities += pokemon
        client.frame(0f)
        assertEquals(4, model.frames)
    }

    @Test
    fun `the animation interval ramps from 2 past animThrottleDistance to the maximum at twice it`() {
        // freezeOutOfFov is off, so only distance sets the interval. Below 16 every frame
        // animates. At 24 the ramp gives 2 + (24 − 16) / 16 × (8 − 2) = 5, so 4 of 20 frames
        // animate. At 40 the maximum of 8 holds, so frames 0, 8 and 16 animate.
        TestGame.config { animThrottleDistance = 16; animThrottleMaxInterval = 8; freezeOutOfFov = false }
        for ((z, animated) in listOf(10.0 to 20, 24.0 to 4, 40.0 to 3)) {
            val client = TestGame.joined()
            client.field_1687.entities += PokemonEntity("species9", 0.0, 64.0, z)
            val model = VaryingModelRepository.getPoser("species9")
            val before = model.frames
            repeat(20) { client.frame(0f) }
            assertEquals(animated, model.frames - before, "at $z")
        }
    }

    @Test
    fun `a particle storm stops at maxParticlesPerStorm and spawns an even share of its attempts`() {
        TestGame.config { maxParticlesPerStorm = 10 }
        // The cap stops 100 attempts at 10 particles.
        assertEquals(10, ParticleStorm().apply { repeat(100) { spawnParticle() } }.particles.size)
        TestGame.config { particleSpawnRate = 0.25f; maxParticlesPerStorm = 256 }
        // A spawn rate of 0.25 turns 40 attempts into 10 particles, well under a cap of 256.
        assertEquals(10, ParticleStorm().apply { repeat(40) { spawnParticle() } }.particles.size)
    }

    @Test
    fun `a particle cap of 0 is no cap, a spawn rate of 0 spawns nothing`() {
        TestGame.config { maxParticlesPerStorm = 0; particleSpawnRate = 1f }
        // A cap of 0 lets all 300 attempts spawn.
        assertEquals(300, ParticleStorm().apply { repeat(300) { spawnParticle() } }.particles.size)
        TestGame.config { particleSpawnRate = 0f }
        assertEquals(0, ParticleStorm().apply { repeat(300) { spawnParticle() } }.particles.size)
    }
}
