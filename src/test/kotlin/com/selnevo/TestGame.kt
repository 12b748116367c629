package com.selnevo

import com.google.gson.Gson
import com.cobblemon.mod.common.client.render.pokemon.PokemonRenderer
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity
import com.selnevo.config.SelneVoConfig
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import net.minecraft.class_2960
import net.minecraft.class_310

/** The stand-in game with the mod loaded as Fabric loads it, started once for all tests of a JVM. */
object TestGame {
    val configFile: Path = Path.of("config/selnevo.json")

    /** The Pokémon textures that the game's resources hold, one of them shiny. */
    val textures = (1..60).map { texture("species$it") } + texture("species1_shiny")

    /** What the game and the mod logged while the client started. */
    lateinit var startLog: String

    val client: class_310 by lazy {
        class_310().apply {
            textures.forEach { resources.register(it, it.toString().toByteArray()) }
            method_1561().register(PokemonEntity.TYPE, PokemonRenderer())
            val err = System.err
            val log = ByteArrayOutputStream()
            System.setErr(PrintStream(log, true))
            try {
                start()
            } finally {
                System.setErr(err)
                startLog = log.toString()
                err.print(startLog)
            }
        }
    }

    fun texture(name: String): class_2960 = class_2960.method_60655("cobblemon", "textures/pokemon/$name.png")

    /** The client in a freshly joined world, one tick in, the player at the origin. */
    fun joined(): class_310 = client.apply {
        if (field_1687 != null) leaveWorld()
        tick()
        joinWorld()
        tick()
    }

    /** Writes a settings file of the defaults changed by [change] and loads it, as a player's edit. */
    fun config(change: SelneVoConfig.() -> Unit = {}): SelneVoConfig {
        client
        Files.writeString(configFile, Gson().toJson(SelneVoConfig().apply(change)))
        SelneVoConfig.load()
        return SelneVoConfig.get()
    }
}
