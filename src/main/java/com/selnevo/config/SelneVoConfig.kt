/*
 * Holds the mod's tuning settings and persists them as pretty-printed JSON in the Fabric config
 * directory. get() loads lazily on first use and then returns the one shared instance that load()
 * replaces. load() creates a default file when none exists. It parses and clamps an existing file,
 * or falls back to defaults and overwrites the file if parsing fails. save() serialises whatever
 * instance currently holds.
 */
package com.selnevo.config

import com.google.gson.GsonBuilder
import java.io.IOException
import java.nio.file.Files
import net.fabricmc.loader.api.FabricLoader
import org.slf4j.LoggerFactory

data class SelneVoConfig(
    var modEnabled: Boolean = true,

    // ── Render distance ───────────────────────────────────────────────────────
    var renderDistanceEnabled: Boolean = true,
    var pokemonRenderDistance: Int = 64,
    var addonCullingEnabled: Boolean = true,
    var addonBlockEntityRenderDistance: Int = 48,
    var addonEntityRenderDistance: Int = 96,
    var addonExtraNamespaces: MutableList<String> = mutableListOf(),

    // ── Level of Detail ───────────────────────────────────────────────────────
    var lodEnabled: Boolean = true,
    var lodMediumDistance: Int = 32,
    var lodLowDistance: Int = 48,

    // ── Animation Throttling ──────────────────────────────────────────────────
    var animThrottleEnabled: Boolean = true,
    var animThrottleDistance: Int = 24,
    var animThrottleMaxInterval: Int = 4,
    var freezeOutOfFov: Boolean = true,

    // ── Particle Limiter ──────────────────────────────────────────────────────
    var particleLimiterEnabled: Boolean = true,
    var maxParticlesPerStorm: Int = 64,
    var particleSpawnRate: Float = 0.5f,

    // ── Packet Throttling ─────────────────────────────────────────────────────
    var packetThrottleEnabled: Boolean = true,
    var maxPacketsPerTick: Int = 25,

    // ── Pre-caching ───────────────────────────────────────────────────────────
    var precacheEnabled: Boolean = true,
    var precacheOnStartup: Boolean = true,

    // ── Memory Optimization ───────────────────────────────────────────────────
    var lowMemoryAuto: Boolean = true,
    var textureUnloadEnabled: Boolean = false,
    var textureUnloadMinutes: Int = 5,
    var memoryGuardEnabled: Boolean = true,
    var memoryGuardRenderDistance: Boolean = true,
) {
    /**
     * Clamps every numeric field into its allowed range in place and returns the same object so it
     * can be chained after parsing; boolean flags are left untouched.
     */
    fun validated(): SelneVoConfig {
        pokemonRenderDistance = pokemonRenderDistance.coerceIn(16, 256)
        addonBlockEntityRenderDistance = addonBlockEntityRenderDistance.coerceIn(16, 64)
        addonEntityRenderDistance = addonEntityRenderDistance.coerceIn(32, 256)
        // Namespaces are trimmed and lower-cased, and blank entries are dropped; duplicates are
        // kept.
        addonExtraNamespaces = addonExtraNamespaces
            .map { it.trim().lowercase() }
            .filter { it.isNotEmpty() }
            .toMutableList()
        lodMediumDistance = lodMediumDistance.coerceIn(8, 128)
        lodLowDistance = lodLowDistance.coerceIn(16, 256)
        // Keeps medium below low. For example, medium 50 and low 40 give 40 * 2 / 3 = 26; with low
        // at its minimum of 16 the result is 10, and the floor of 8 is a guard that cannot bind
        // here.
        if (lodMediumDistance >= lodLowDistance) lodMediumDistance = (lodLowDistance * 2 / 3).coerceAtLeast(8)
        animThrottleDistance = animThrottleDistance.coerceIn(8, 128)
        animThrottleMaxInterval = animThrottleMaxInterval.coerceIn(1, 20)
        maxParticlesPerStorm = maxParticlesPerStorm.coerceIn(0, 256)
        particleSpawnRate = particleSpawnRate.coerceIn(0f, 1f)
        maxPacketsPerTick = maxPacketsPerTick.coerceIn(5, 100)
        textureUnloadMinutes = textureUnloadMinutes.coerceIn(1, 60)
        return this
    }

    companion object {
        private val LOGGER = LoggerFactory.getLogger("SelneVo")
        private val GSON = GsonBuilder().setPrettyPrinting().create()
        private val CONFIG_PATH = FabricLoader.getInstance().configDir.resolve("selnevo.json")

        /**
         * Volatile makes a newly loaded instance visible to other threads, but there is no lock,
         * so two threads calling get() at once may both run load().
         */
        @Volatile
        private var instance: SelneVoConfig? = null

        @JvmStatic
        fun get(): SelneVoConfig {
            if (instance == null) load()
            // The fallback stores a fresh default so later calls return the same object.
            return instance ?: SelneVoConfig().also { instance = it }
        }

        @JvmStatic
        fun load() {
            // A missing file is treated as first run: defaults are written out and not validated,
            // since they already sit inside every range.
            if (!Files.exists(CONFIG_PATH)) {
                instance = SelneVoConfig()
                save()
                LOGGER.info("[SelneVo] Created default config at {}", CONFIG_PATH)
                return
            }
            try {
                val json = Files.readString(CONFIG_PATH)
                // Gson returns null for an empty document, which maps to defaults. Clamped values
                // live only in memory until save() is called.
                instance = (GSON.fromJson(json, SelneVoConfig::class.java) ?: SelneVoConfig())
                    .validated()
                LOGGER.info("[SelneVo] Config loaded from {}", CONFIG_PATH)
            } catch (e: Exception) {
                LOGGER.error("[SelneVo] Failed to load config, using defaults", e)
                instance = SelneVoConfig()
                save()
            }
        }

        @JvmStatic
        fun save() {
            try {
                val json = GSON.toJson(instance ?: SelneVoConfig())
                Files.createDirectories(CONFIG_PATH.parent)
                Files.writeString(CONFIG_PATH, json)
            } catch (e: IOException) {
                LOGGER.error("[SelneVo] Failed to save config", e)
            }
        }
    }
}
