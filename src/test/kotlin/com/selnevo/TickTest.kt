package com.selnevo

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import net.minecraft.class_2547
import net.minecraft.class_2596
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TickTest {
    private class Numbered(val n: Int) : class_2596<class_2547>

    @Test
    fun `packets past maxPacketsPerTick reach the wire on later ticks, in order`() {
        TestGame.config { maxPacketsPerTick = 5 }
        val client = TestGame.joined()
        fun sent() = client.connection.wire.filterIsInstance<Numbered>().map { it.n }
        (1..12).forEach { client.connection.method_10743(Numbered(it)) }
        assertEquals((1..5).toList(), sent())
        client.tick()
        assertEquals((1..10).toList(), sent())
        client.tick()
        assertEquals((1..12).toList(), sent())
    }

    @Test
    fun `a Pokemon texture drawn once and then idle is destroyed by the sweep`() {
        TestGame.config { textureUnloadEnabled = true; textureUnloadMinutes = 1 }
        val client = TestGame.joined()
        client.field_1687.entities += PokemonEntity("species4", 5.0, 64.0, 0.0)
        client.frame(0f)
        val texture = TestGame.texture("species4")
        assertTrue(texture in client.method_1531().textures)
        repeat(1800) { client.tick() }
        assertFalse(texture in client.method_1531().textures)
    }
}
