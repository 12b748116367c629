/*
 * Tests pre-caching of Pokemon textures on resource reload. The methods run in @Order order on
 * TestGame's one client, and each step depends on the one before: the first reload caches nothing,
 * a second loads every non-shiny texture at 48 per tick, and the stats command then reports that
 * run. `loaded` lists the textures from TestGame.textures that are currently loaded, in that same
 * order.
 */
package com.selnevo

import com.selnevo.config.SelneVoConfig
import com.selnevo.feature.ModelPreloader
import com.selnevo.feature.TextureUnloader
import net.minecraft.class_2960
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.MethodOrderer
import org.junit.jupiter.api.Order
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestMethodOrder

/** The only tests that reload resources, in order: the game's settings file has precacheOnStartup off. */
@TestMethodOrder(MethodOrderer.OrderAnnotation::class)
class PrecacheTest {
    /**
     * A getter, so each use reads TestGame.client anew instead of keeping one reference.
     */
    private val client get() = TestGame.client
    private fun loaded() = TestGame.textures.filter { it in client.method_1531().textures }

    @Test
    @Order(1)
    fun `the first resource reload pre-caches nothing without precacheOnStartup`() {
        TestGame.joined()
        // -1 means no pre-cache has run at all, not that a run found zero textures.
        assertEquals(-1, ModelPreloader.lastCount)
    }

    @Test
    @Order(2)
    fun `after a reload every Pokemon texture but the shiny one loads, 48 a tick`() {
        TestGame.config()
        // Releases textures loaded earlier, so the counts below cover only what this reload loads.
        TextureUnloader.releaseUnusedFor(0)
        client.reloadResources()
        client.tick()
        assertEquals(48, loaded().size)
        client.tick()
        // A second tick loads the rest. Comparing whole lists also checks that only shiny textures
        // are left out, 60 in total.
        assertEquals(TestGame.textures.filter { "_shiny" !in it.method_12832() }, loaded())
        assertEquals(60, ModelPreloader.lastCount)
    }

    @Test
    @Order(3)
    fun `selnevo stats reports join time, pre-cache, memory, models and released contexts`() {
        client.chat("/selnevo stats")
        val expected = listOf("""Join time: \d+[.,]\d s""", """Pre-cache: 60 textures in \d+[.,]\d s""",
            """Memory: \d+ / \d+ MB, tracked textures: 60, built models: \d+""", """Render contexts released on last world change: \d+""")
        // The stats command writes four lines at the end of the chat, checked in order against the
        // patterns.
        val lines = client.field_1724.chat.takeLast(4)
        expected.zip(lines).forEach { (pattern, line) -> assertTrue(Regex(pattern).matches(line), line) }
    }

    @Test
    @Order(4)
    fun `nothing is pre-cached when pre-caching is off or textures are being unloaded`() {
        // Each change is tried with its own reload. Either one alone must leave nothing loaded.
        for (change in listOf<SelneVoConfig.() -> Unit>({ precacheEnabled = false }, { textureUnloadEnabled = true })) {
            TestGame.config(change)
            TextureUnloader.releaseUnusedFor(0)
            client.reloadResources()
            client.tick()
            assertEquals(listOf<class_2960>(), loaded())
        }
    }
}
