/*
 * Tests the mod in a game with no other mod installed and a small heap, all through TestGame's
 * shared client. The methods run in @Order order, not in the order they are declared, because they
 * share that client, its chat and its config. Order 1 must see a join that nothing has timed yet.
 * Order 2 fills the heap and expects the memory guard's advice as the first chat line after its
 * join. `drawn` draws one Pokemon for a single frame and hands back its texture, so a later check
 * can find it unloaded.
 */
package com.selnevo

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selnevo.feature.LowMemoryMode
import com.selnevo.feature.MemoryGuard
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.class_2561
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

/** A game with no other mod installed, on a 96 MiB heap: a weak machine. Run in its own JVM. */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class BareGameTest {
    /**
     * Places one Pokemon 5 blocks along x, draws a single frame, then clears the entities so later
     * frames no longer touch its texture. It returns that texture's identifier after checking that
     * the frame loaded it.
     */
    private fun drawn(species: String) = TestGame.texture(species).also { texture ->
        TestGame.client.field_1687.entities += PokemonEntity(species, 5.0, 64.0, 0.0)
        TestGame.client.frame(0f)
        TestGame.client.field_1687.entities.clear()
        assertTrue(texture in TestGame.client.method_1531().textures)
    }

    @Test
    @Order(1)
    fun `before any join is timed or pre-cache has run, selnevo stats says none`() {
        val client = TestGame.client
        client.joinWorld()
        client.chat("/selnevo stats")
        // The first two chat lines come from the stats command. The name of this method promises
        // that no join has been timed and no pre-cache has run, which is why it has order 1.
        assertEquals(listOf("Join time: not measured yet", "Pre-cache: has not run yet"), client.field_1724.chat.take(2))
    }

    @Test
    @Order(3)
    fun `without Cloth Config selnevo sends a notice instead of a screen`() {
        val client = TestGame.joined()
        client.chat("/selnevo")
        // The command's reply appears only after a tick, and with no Cloth Config it is a chat
        // notice while client.field_1755 stays null.
        client.tick()
        assertTrue("SelneVo: Install Cloth Config to open the settings screen." in client.field_1724.chat)
        assertNull(client.field_1755)
    }

    @Test
    @Order(4)
    fun `a weak machine unloads textures after 2 minutes and on leaving, and pre-caches nothing`() {
        // The memory guard is off, so only the timed unload and the unload on leaving can free
        // textures here.
        TestGame.config { memoryGuardEnabled = false }
        val client = TestGame.joined()
        client.reloadResources()
        client.tick()
        // On a weak machine the reload must leave every Pokemon texture unloaded, which means no
        // pre-cache ran.
        assertTrue(TestGame.textures.none { it in client.method_1531().textures })
        val idle = drawn("species1")
        // At 20 ticks a second, 3000 ticks is 150 s, past the 2-minute interval for a texture
        // nothing draws.
        repeat(3000) { client.tick() }
        assertFalse(idle in client.method_1531().textures)
        val left = drawn("species2")
        client.leaveWorld()
        client.tick()
        assertFalse(left in client.method_1531().textures)
    }

    @Test
    @Order(5)
    fun `low-memory mode shortens the unload interval to 2 minutes but never lengthens it`() {
        // config's result is ignored and only unloadMinutes is read: a setting of 5 gives 2 while
        // lowMemoryAuto is on, and stays 5 with it off.
        assertEquals(2, TestGame.config { textureUnloadMinutes = 5 }.let { LowMemoryMode.unloadMinutes() })
        assertEquals(5, TestGame.config { textureUnloadMinutes = 5; lowMemoryAuto = false }.let { LowMemoryMode.unloadMinutes() })
    }

    @Test
    @Order(2)
    fun `the memory guard advises once, and with the heap full frees textures, warns and lowers render distance`() {
        TestGame.config()
        val client = TestGame.joined()
        // Heap size in GiB with one decimal, to match the advice text; 96 MiB gives 96 / 1024 =
        // 0.09375, formatted as "0.1".
        val heapGb = "%.1f".format(LowMemoryMode.heapBytes.toDouble() / (1 shl 30))
        val advice = class_2561.method_43469("selnevo.memory.too_little", heapGb, MemoryGuard.recommendedGb()).string
        assertEquals(listOf(advice), client.field_1724.chat)
        val texture = drawn("species3")
        val hog = ArrayList<ByteArray>()
        val rt = Runtime.getRuntime()
        try {
            // Collects garbage and then measures, adding 256 KiB blocks until at least 93% of the
            // maximum heap is in use. The blocks stay referenced by hog, so the heap stays full
            // while the client ticks.
            while (true) {
                System.gc()
                if ((rt.totalMemory() - rt.freeMemory()).toDouble() / rt.maxMemory() >= 0.93) break
                hog += ByteArray(256 * 1024)
            }
            repeat(340) { client.tick() }
            assertFalse(texture in client.method_1531().textures)
            assertTrue(client.field_1724.chat[1].startsWith("SelneVo: Memory almost full"))
            assertEquals("SelneVo: Memory is critical. Render distance lowered from 12 to 10.", client.field_1724.chat[2])
            assertEquals("renderDistance:10\n", Files.readString(Path.of("options.txt")))
            repeat(620) { client.tick() }
            // After 620 more ticks with the heap still full, the render distance drops a second
            // time, from 10 to 8.
            assertEquals("renderDistance:8\n", Files.readString(Path.of("options.txt")))
        } finally {
            // Runs even when an assertion fails, so the heap is freed before anything else uses
            // the client.
            hog.clear()
        }
        // Over the whole test the warning appears once and the render distance is lowered twice.
        assertEquals(listOf(1, 2), listOf("almost full", "Render distance lowered").map { s -> client.field_1724.chat.count { s in it } })
    }
}
