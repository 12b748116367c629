/*
 * Tests the /selnevo commands and the settings screen against TestGame's client. Commands go
 * through client.chat, and their effects are checked in chat, in client.field_1755 or in the
 * loaded textures. The screen is built through ConfigScreen.create or through Mod Menu's factory.
 * It is edited through the `set` extension, which finds an entry by its "selnevo.config." key. The
 * tests then check the in-memory config, the settings file read back with Gson, and what the next
 * frame draws.
 */
package com.selnevo

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.google.gson.Gson
import com.selnevo.config.ConfigScreen
import com.selnevo.config.SelneVoConfig
import com.selnevo.feature.TextureUnloader
import com.terraformersmc.modmenu.api.ModMenuApi
import java.nio.file.Files
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry
import me.shedaniel.clothconfig2.gui.ClothConfigScreen
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1297
import net.minecraft.class_1299
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_437
import net.minecraft.class_897
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CommandTest {
    @Suppress("UNCHECKED_CAST")
    private fun <T> ClothConfigScreen.set(key: String, value: T) = (entry("selnevo.config.$key") as AbstractConfigListEntry<T>).setValue(value)

    @Test
    fun `selnevo opens the settings screen on the client's task queue`() {
        val client = TestGame.joined()
        client.chat("/selnevo")
        // The command only queues the screen: it stays null until the tick, and a screen opened
        // this way has no parent.
        assertNull(client.field_1755)
        client.tick()
        val screen = client.field_1755 as ClothConfigScreen
        assertEquals("SelneVo Settings", screen.title.string)
        assertNull(screen.parent)
    }

    @Test
    fun `the settings screen shows the values, saves them validated, and changes nothing when closed`() {
        val config = TestGame.config { pokemonRenderDistance = 100 }
        val client = TestGame.joined()
        val parent = class_437(class_2561.method_43470("Options"))
        client.method_1507(parent)
        val closed = ConfigScreen.create(parent) as ClothConfigScreen
        // The screen is built over `parent`, so closing or saving must bring `parent` back. It
        // shows the value from the config, 100, not a default.
        assertEquals(9, closed.categories.size)
        assertEquals(100, closed.entry("selnevo.config.pokemonRenderDistance").value)
        closed.set("lodLowDistance", 20)
        closed.close()
        assertSame(parent, client.field_1755)
        // The edit made on the closed screen never reached the config: lodLowDistance still holds
        // 48, not 20.
        assertEquals(48, config.lodLowDistance)

        // An entity type seen before its namespace is added must be culled after the save.
        val type = class_1299<class_1297>(class_2960.method_60655("latecomer", "critter"))
        client.method_1561().register(type, class_897<class_1297>())
        client.field_1687.entities += class_1297(type, 0.0, 64.0, 200.0)
        client.frame(0f)
        assertEquals(1, client.method_1561().drawn.size)

        val screen = ConfigScreen.create(parent) as ClothConfigScreen
        screen.set("lodMediumDistance", 100)
        screen.set("pokemonRenderDistance", 300)
        // These edits check the save's validation: distance 300 is stored as 256, medium 100 as
        // 32, and " Latecomer " as "latecomer".
        screen.set("addonExtraNamespaces", listOf(" Latecomer "))
        screen.save()
        assertSame(parent, client.field_1755)
        val saved = SelneVoConfig(pokemonRenderDistance = 256, lodMediumDistance = 32, addonExtraNamespaces = mutableListOf("latecomer"))
        assertEquals(saved, config)
        // The file must hold the same validated values as the config in memory.
        assertEquals(saved, Gson().fromJson(Files.readString(TestGame.configFile), SelneVoConfig::class.java))
        client.frame(0f)
        // After the save the same entity is culled, with no restart and no re-registration.
        assertEquals(0, client.method_1561().drawn.size)
    }

    @Test
    fun `Mod Menu's button opens the settings screen over Mod Menu's screen`() {
        // Only reading TestGame.client, so the client starts before the entrypoint lookup.
        // single() also checks that exactly one modmenu entrypoint exists.
        TestGame.client
        val modMenu = class_437(class_2561.method_43470("Mods"))
        val factory = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi::class.java).single().modConfigScreenFactory
        val screen = factory.create(modMenu) as ClothConfigScreen
        assertSame(modMenu, screen.parent)
        assertEquals("SelneVo Settings", screen.title.string)
    }

    @Test
    fun `selnevo addons lists the installed mods that depend on Cobblemon`() {
        val client = TestGame.joined()
        client.chat("/selnevo addons")
        assertEquals(listOf("Detected Cobblemon add-ons (1): pokeaddon"), client.field_1724.chat)
    }

    @Test
    fun `selnevo memory releases Pokemon textures unused for 20 ticks and reports the heap`() {
        TestGame.config()
        val client = TestGame.joined()
        // Releases what earlier tests left, so that the tracked count below covers only species6
        // and species7.
        TextureUnloader.releaseUnusedFor(0)
        client.field_1687.entities += PokemonEntity("species6", 5.0, 64.0, 0.0)
        client.frame(0f)
        // After 20 ticks species6 has gone unused for 20 ticks. species7 is drawn only after those
        // ticks, so the command frees species6 and keeps species7, leaving 1 tracked.
        repeat(20) { client.tick() }
        client.field_1687.entities.clear()
        client.field_1687.entities += PokemonEntity("species7", 5.0, 64.0, 0.0)
        client.frame(0f)
        client.chat("/selnevo memory")
        assertEquals("Freed 1 unused Pokémon textures.", client.field_1724.chat[0])
        assertTrue(Regex("""Heap: \d+ / \d+ MB \(\d+%\), tracked Pokémon textures: 1""").matches(client.field_1724.chat[1]))
        assertFalse(TestGame.texture("species6") in client.method_1531().textures)
        assertTrue(TestGame.texture("species7") in client.method_1531().textures)
    }
}
