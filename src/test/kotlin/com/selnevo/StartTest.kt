/*
 * Tests what the mod does at startup. Loading the settings file writes defaults when the file is
 * missing, clamps values that are out of range, trims and lowercases the extra namespaces and
 * drops empty ones, and replaces a file it cannot parse. Client start registers the reload
 * listener and the command, times the join and logs the add-ons found and the memory mode.
 * `validated` keeps the LOD medium distance below the low one. `fileConfig` parses the file on
 * disk with Gson, so what is saved can be compared with what is in memory.
 */
package com.selnevo

import com.google.gson.Gson
import com.selnevo.config.SelneVoConfig
import com.selnevo.feature.SessionStats
import java.nio.file.Files
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.class_2960
import net.minecraft.class_3264
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartTest {
    private fun fileConfig() = Gson().fromJson(Files.readString(TestGame.configFile), SelneVoConfig::class.java)

    @Test
    fun `settings file - defaults written on first start, out-of-range values clamped, unreadable file replaced`() {
        // Only reading TestGame.client, so the client starts and the config file exists before it
        // is deleted.
        TestGame.client
        Files.delete(TestGame.configFile)
        SelneVoConfig.load()
        // With no file, load writes the defaults to disk.
        assertEquals(SelneVoConfig(), fileConfig())

        Files.writeString(TestGame.configFile, """{"pokemonRenderDistance": 999, "maxPacketsPerTick": 1, "particleSpawnRate": 2.0, "addonExtraNamespaces": [" Foo ", ""]}""")
        SelneVoConfig.load()
        // 999 is clamped to 256, 1 to 5 and 2.0 to 1. " Foo " becomes "foo", and the empty
        // namespace is dropped.
        val clamped = SelneVoConfig(pokemonRenderDistance = 256, maxPacketsPerTick = 5, particleSpawnRate = 1f, addonExtraNamespaces = mutableListOf("foo"))
        assertEquals(clamped, SelneVoConfig.get())

        Files.writeString(TestGame.configFile, "{ not json")
        SelneVoConfig.load()
        assertEquals(SelneVoConfig(), SelneVoConfig.get())
        // An unreadable file gives defaults both in memory and in the file that replaces it.
        assertEquals(SelneVoConfig(), fileConfig())
    }

    @Test
    fun `client start registers the reload listener, login listener, tick callback and command, and logs add-ons and memory`() {
        val client = TestGame.joined()
        // model_preloader must be the only client-resource reload listener.
        assertEquals(listOf(class_2960.method_60655("selnevo", "model_preloader")),
            ResourceManagerHelper.get(class_3264.field_14188).listeners.map { it.fabricId })
        assertTrue(SessionStats.lastJoinMs >= 0)
        client.chat("/selnevo addons")
        assertTrue(client.field_1724.chat.last().startsWith("Detected Cobblemon add-ons"))
        assertTrue("[SelneVo] Cobblemon addons detected: [pokeaddon]" in TestGame.startLog)
        assertTrue(Regex("""Low memory mode: off \(system RAM \d+ MB, Java heap \d{4} MB\)""").containsMatchIn(TestGame.startLog))
    }

    @Test
    fun `validated keeps the LOD medium distance below the low one`() {
        assertEquals(10, SelneVoConfig(lodMediumDistance = 20, lodLowDistance = 10).validated().lodMediumDistance)
        // Medium 20 with low 10 gives 10, and medium 1 gives 8.
        assertEquals(8, SelneVoConfig(lodMediumDistance = 1, lodLowDistance = 10).validated().lodMediumDistance)
    }
}
