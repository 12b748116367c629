/*
 * Drives the one client that TestGame starts for the whole JVM and checks the mod's per-tick
 * packet limit, which packets it lets past or drops, the sweep of idle Pokémon textures, the
 * release of render contexts on leaving a world, and the join timer. Five tests begin from
 * TestGame.joined, which first leaves any world the previous test left open. Four of them write
 * settings through TestGame.config, and those settings carry over to the tests that follow.
 */
package com.selnevo

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selnevo.feature.SessionStats
import net.minecraft.class_2338
import net.minecraft.class_2586
import net.minecraft.class_2591
import net.minecraft.class_2793
import net.minecraft.class_2827
import net.minecraft.class_2828
import net.minecraft.class_2960
import net.minecraft.class_434
import net.minecraft.class_4587
import net.minecraft.class_4597
import net.minecraft.class_827
import net.minecraft.class_2547
import net.minecraft.class_2596
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class TickTest {
    /**
     * Carries only a sequence number, so the wire order can be read back, and it counts against
     * the per-tick limit like any ordinary packet.
     */
    private class Numbered(val n: Int) : class_2596<class_2547>

    /**
     * Draws nothing and only holds a context filled by hand, so the release on leaving a world can
     * be checked on a renderer as well as on a model.
     */
    private class ContextRenderer : class_827<class_2586> {
        val context = RenderContext()
        override fun method_3569(entity: class_2586, tickDelta: Float, matrices: class_4587, buffers: class_4597, light: Int, overlay: Int) {}
    }

    /** A joined client with [count] numbered packets sent in one tick, 5 of them allowed. */
    private fun burst(count: Int) = TestGame.config { maxPacketsPerTick = 5 }.let { TestGame.joined() }.also { client ->
        client.connection.wire.clear()
        (1..count).forEach { client.connection.method_10743(Numbered(it)) }
    }

    @Test
    fun `packets past maxPacketsPerTick reach the wire on later ticks, in order`() {
        TestGame.config { maxPacketsPerTick = 5 }
        val client = TestGame.joined()
        fun sent() = client.connection.wire.filterIsInstance<Numbered>().map { it.n }
        (1..12).forEach { client.connection.method_10743(Numbered(it)) }
        // With a limit of 5, packets 1 to 5 go out at once and each tick sends up to 5 more: first
        // 6 to 10, then 11 and 12.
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
        // 1800 ticks are 90 seconds at the game's 20 ticks a second, which is past the one-minute
        // idle limit.
        repeat(1800) { client.tick() }
        assertFalse(texture in client.method_1531().textures)
    }

    @Test
    fun `exempt packets skip the backlog, a teleport confirm goes out behind it, 200 queued go out at once`() {
        val client = burst(8)
        val keepAlive = class_2827()
        val confirm = class_2793()
        client.connection.method_10743(keepAlive)
        client.connection.method_10743(confirm)
        // After burst(8), packets 6 to 8 are waiting. The keep-alive overtakes them, while the
        // confirm sends them out ahead of itself with no tick.
        assertEquals(listOf(1, 2, 3, 4, 5, keepAlive, 6, 7, 8, confirm), client.connection.wire.map { (it as? Numbered)?.n ?: it })
        (9..209).forEach { client.connection.method_10743(Numbered(it)) }
        assertEquals((1..209).toList(), client.connection.wire.filterIsInstance<Numbered>().map { it.n })
    }

    @Test
    fun `a queued move is dropped when a newer one covers it, and the backlog when the connection closes`() {
        val client = burst(5)
        val moves = listOf(class_2828(true, false), class_2828(true, true), class_2828(false, true))
        moves.forEach { client.connection.method_10743(it) }
        client.tick()
        // The tick's own move covers the look-only one in turn.
        assertEquals(moves[1], client.connection.wire[5])
        // The seven packets are 1 to 5, moves[1] at index 5, and one more after it.
        assertEquals(7, client.connection.wire.size)
        assertTrue(client.connection.wire.none { it === moves[0] || it === moves[2] })

        // Rejoins the same client with 6 to 8 queued and then leaves the world, so this backlog
        // must be dropped, as the empty pending list checks.
        burst(8).leaveWorld()
        client.tick()
        assertEquals(listOf<Any>(), client.connection.pending)
    }

    @Test
    fun `leaving a world releases the render contexts that renderers and their models hold`() {
        val client = TestGame.joined()
        val renderer = ContextRenderer()
        client.method_31975().register(class_2591<class_2586>(class_2960.method_60655("cobblemon", "fossil")), renderer)
        val pokemon = PokemonEntity("species10", 5.0, 64.0, 0.0)
        renderer.context.put(RenderContext.Companion.entity, pokemon)
        client.field_1687.entities += pokemon
        client.frame(0f)
        client.leaveWorld()
        client.tick()
        TestGame.joined().chat("/selnevo stats")
        // The two contexts are the one filled in ContextRenderer and the one the Pokémon
        // renderer's model filled while drawing the Pokémon.
        assertEquals("Render contexts released on last world change: 2", client.field_1724.chat.last())
        assertEquals(null, renderer.context.request(RenderContext.Companion.entity))
    }

    @Test
    fun `join time is measured once per login, on the first tick in the world past the terrain screen`() {
        val client = TestGame.client
        client.joinWorld()
        client.method_1507(class_434())
        Thread.sleep(200)
        client.tick()
        // The tick under the terrain screen records no join time that includes the 200 ms wait.
        assertTrue(SessionStats.lastJoinMs < 200)
        client.method_1507(null)
        client.tick()
        val measured = SessionStats.lastJoinMs
        assertTrue(measured >= 200)
        Thread.sleep(20)
        client.tick()
        assertEquals(measured, SessionStats.lastJoinMs)
    }
}
