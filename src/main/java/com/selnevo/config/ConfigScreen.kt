/*
 * Builds the mod's settings screen with Cloth Config. Every entry starts from the one config
 * instance returned by SelneVoConfig.get(), and each has a save consumer that writes the
 * edited value back into that same instance. When the user saves, Cloth Config first runs every
 * entry's consumer, then the saving runnable, which validates, persists and calls
 * AddonCulling.invalidate(). Nothing reaches the config while the screen is open, so closing
 * without saving leaves it as it was.
 */
package com.selnevo.config

import com.selnevo.feature.AddonCulling
import me.shedaniel.clothconfig2.api.ConfigBuilder
import net.minecraft.class_2561
import net.minecraft.class_437

/**
 * Holds no state. Each call to create builds a fresh screen, so the values shown are those the
 * config holds at the moment it opens.
 */
object ConfigScreen {
    /**
     * parent is the screen shown again when this one closes. A null parent is passed to the
     * builder unchanged. The finished screen is only returned, so the caller must open it.
     */
    fun create(parent: class_437?): class_437 {
        // This value is read once and shared by every save consumer and the saving runnable below.
        // All edits therefore land on this single object, even if the screen stays open for a long
        // time.
        val config = SelneVoConfig.get()
        val builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(class_2561.method_43471("selnevo.config.title"))
            .setSavingRunnable {
                // This runs after every entry consumer has stored its value, so it sees all edits
                // at once. That includes pairs whose slider ranges overlap, such as
                // lodMediumDistance and lodLowDistance.
                config.validated()
                // save() comes after validated(), so the stored copy is the validated in-memory
                // state rather than the raw slider values.
                SelneVoConfig.save()
                // This call comes last, so it runs only once the new addon settings are both in
                // memory and written out.
                AddonCulling.invalidate()
            }
        // One entry builder creates every field. Entries appear within their category in the order
        // they are added.
        val entryBuilder = builder.entryBuilder()

        // Each category is a separate tab keyed by its title text. Asking again for the same title
        // returns the existing category rather than a second one.
        val general = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.general"))
        general.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.modEnabled"), config.modEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.modEnabled.tooltip"))
                .setSaveConsumer { config.modEnabled = it }
                .build()
        )

        val render = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.render"))
        render.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.renderDistanceEnabled"), config.renderDistanceEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.renderDistanceEnabled.tooltip"))
                .setSaveConsumer { config.renderDistanceEnabled = it }
                .build()
        )
        // Slider bounds are inclusive, here 16 to 256. The slider opens at the current config
        // value, and setDefaultValue only sets what the reset button restores.
        render.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.pokemonRenderDistance"), config.pokemonRenderDistance, 16, 256)
                .setDefaultValue(64)
                .setTooltip(class_2561.method_43471("selnevo.config.pokemonRenderDistance.tooltip"))
                .setSaveConsumer { config.pokemonRenderDistance = it }
                .build()
        )

        // Any save from this screen ends with AddonCulling.invalidate(), whether or not these
        // addon entries changed.
        val addons = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.addons"))
        addons.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.addonCullingEnabled"), config.addonCullingEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.addonCullingEnabled.tooltip"))
                .setSaveConsumer { config.addonCullingEnabled = it }
                .build()
        )
        // The block entity range of 16 to 64 and the entity range below of 32 to 256 are clamped
        // separately. Nothing here ties one to the other.
        addons.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.addonBlockEntityRenderDistance"), config.addonBlockEntityRenderDistance, 16, 64)
                .setDefaultValue(48)
                .setTooltip(class_2561.method_43471("selnevo.config.addonBlockEntityRenderDistance.tooltip"))
                .setSaveConsumer { config.addonBlockEntityRenderDistance = it }
                .build()
        )
        addons.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.addonEntityRenderDistance"), config.addonEntityRenderDistance, 32, 256)
                .setDefaultValue(96)
                .setTooltip(class_2561.method_43471("selnevo.config.addonEntityRenderDistance.tooltip"))
                .setSaveConsumer { config.addonEntityRenderDistance = it }
                .build()
        )
        // The consumer receives a value typed as List. toMutableList() copies it so the config
        // field holds its own mutable list. The empty default means reset clears every extra
        // namespace.
        addons.addEntry(
            entryBuilder.startStrList(class_2561.method_43471("selnevo.config.addonExtraNamespaces"), config.addonExtraNamespaces)
                .setDefaultValue(emptyList())
                .setTooltip(class_2561.method_43471("selnevo.config.addonExtraNamespaces.tooltip"))
                .setSaveConsumer { config.addonExtraNamespaces = it.toMutableList() }
                .build()
        )

        val lod = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.lod"))
        lod.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.lodEnabled"), config.lodEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.lodEnabled.tooltip"))
                .setSaveConsumer { config.lodEnabled = it }
                .build()
        )
        // Medium (8 to 128) and low (16 to 256) are chosen independently. For example, medium 100
        // with low 48 reaches the config exactly as entered, and validated() is the next step to
        // see it.
        lod.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.lodMediumDistance"), config.lodMediumDistance, 8, 128)
                .setDefaultValue(32)
                .setTooltip(class_2561.method_43471("selnevo.config.lodMediumDistance.tooltip"))
                .setSaveConsumer { config.lodMediumDistance = it }
                .build()
        )
        lod.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.lodLowDistance"), config.lodLowDistance, 16, 256)
                .setDefaultValue(48)
                .setTooltip(class_2561.method_43471("selnevo.config.lodLowDistance.tooltip"))
                .setSaveConsumer { config.lodLowDistance = it }
                .build()
        )

        // The animation category mixes toggles and distance or interval sliders. Each one is saved
        // on its own, with no link between them on this screen.
        val animation = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.animation"))
        animation.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.animThrottleEnabled"), config.animThrottleEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.animThrottleEnabled.tooltip"))
                .setSaveConsumer { config.animThrottleEnabled = it }
                .build()
        )
        animation.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.animThrottleDistance"), config.animThrottleDistance, 8, 128)
                .setDefaultValue(24)
                .setTooltip(class_2561.method_43471("selnevo.config.animThrottleDistance.tooltip"))
                .setSaveConsumer { config.animThrottleDistance = it }
                .build()
        )
        // The lower bound of 1 means zero cannot be chosen for this interval. The upper bound is
        // 20 and the reset value is 4.
        animation.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.animThrottleMaxInterval"), config.animThrottleMaxInterval, 1, 20)
                .setDefaultValue(4)
                .setTooltip(class_2561.method_43471("selnevo.config.animThrottleMaxInterval.tooltip"))
                .setSaveConsumer { config.animThrottleMaxInterval = it }
                .build()
        )
        // This toggle defaults to true on reset, like most toggles on this screen.
        animation.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.freezeOutOfFov"), config.freezeOutOfFov)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.freezeOutOfFov.tooltip"))
                .setSaveConsumer { config.freezeOutOfFov = it }
                .build()
        )

        val particles = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.particles"))
        particles.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.particleLimiterEnabled"), config.particleLimiterEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.particleLimiterEnabled.tooltip"))
                .setSaveConsumer { config.particleLimiterEnabled = it }
                .build()
        )
        // The range starts at 0, so the per-storm cap can be set to zero from here.
        particles.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.maxParticlesPerStorm"), config.maxParticlesPerStorm, 0, 256)
                .setDefaultValue(64)
                .setTooltip(class_2561.method_43471("selnevo.config.maxParticlesPerStorm.tooltip"))
                .setSaveConsumer { config.maxParticlesPerStorm = it }
                .build()
        )
        // The value is stored as a fraction but shown as a whole percent. For example, 0.5f opens
        // at 50, and 50 saves back as 50 / 100f = 0.5f. toInt() truncates, so 0.257f opens at 25
        // and comes back as 0.25f after a save, even if this slider was never moved.
        particles.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.particleSpawnRate"), (config.particleSpawnRate * 100).toInt(), 0, 100)
                .setDefaultValue(50)
                .setTooltip(class_2561.method_43471("selnevo.config.particleSpawnRate.tooltip"))
                .setSaveConsumer { config.particleSpawnRate = it / 100f }
                .build()
        )

        // The packet category holds one toggle and the per-tick limit below it.
        val packets = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.packets"))
        packets.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.packetThrottleEnabled"), config.packetThrottleEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.packetThrottleEnabled.tooltip"))
                .setSaveConsumer { config.packetThrottleEnabled = it }
                .build()
        )
        // The per-tick limit ranges from 5 to 100 inclusive, with 25 restored on reset. It is
        // saved whether or not the toggle above is on.
        packets.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.maxPacketsPerTick"), config.maxPacketsPerTick, 5, 100)
                .setDefaultValue(25)
                .setTooltip(class_2561.method_43471("selnevo.config.maxPacketsPerTick.tooltip"))
                .setSaveConsumer { config.maxPacketsPerTick = it }
                .build()
        )

        // The two precache toggles are saved independently. Turning off precacheEnabled does not
        // change the stored precacheOnStartup value.
        val precache = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.precache"))
        precache.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.precacheEnabled"), config.precacheEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.precacheEnabled.tooltip"))
                .setSaveConsumer { config.precacheEnabled = it }
                .build()
        )
        precache.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.precacheOnStartup"), config.precacheOnStartup)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.precacheOnStartup.tooltip"))
                .setSaveConsumer { config.precacheOnStartup = it }
                .build()
        )

        // The memory category holds the automatic low-memory toggle, the texture unload pair and
        // the two memory guard toggles.
        val memory = builder.getOrCreateCategory(class_2561.method_43471("selnevo.config.category.memory"))
        memory.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.lowMemoryAuto"), config.lowMemoryAuto)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.lowMemoryAuto.tooltip"))
                .setSaveConsumer { config.lowMemoryAuto = it }
                .build()
        )
        // This is the only toggle here whose reset value is false, so reset turns texture
        // unloading off.
        memory.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.textureUnloadEnabled"), config.textureUnloadEnabled)
                .setDefaultValue(false)
                .setTooltip(class_2561.method_43471("selnevo.config.textureUnloadEnabled.tooltip"))
                .setSaveConsumer { config.textureUnloadEnabled = it }
                .build()
        )
        // The minutes slider runs from 1 to 60, so the shortest delay that can be chosen is one
        // minute.
        memory.addEntry(
            entryBuilder.startIntSlider(class_2561.method_43471("selnevo.config.textureUnloadMinutes"), config.textureUnloadMinutes, 1, 60)
                .setDefaultValue(5)
                .setTooltip(class_2561.method_43471("selnevo.config.textureUnloadMinutes.tooltip"))
                .setSaveConsumer { config.textureUnloadMinutes = it }
                .build()
        )
        memory.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.memoryGuardEnabled"), config.memoryGuardEnabled)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.memoryGuardEnabled.tooltip"))
                .setSaveConsumer { config.memoryGuardEnabled = it }
                .build()
        )
        // This boolean is saved exactly as set, whatever memoryGuardEnabled holds. Like every
        // toggle, it shows its translated label and tooltip.
        memory.addEntry(
            entryBuilder.startBooleanToggle(class_2561.method_43471("selnevo.config.memoryGuardRenderDistance"), config.memoryGuardRenderDistance)
                .setDefaultValue(true)
                .setTooltip(class_2561.method_43471("selnevo.config.memoryGuardRenderDistance.tooltip"))
                .setSaveConsumer { config.memoryGuardRenderDistance = it }
                .build()
        )

        // build() assembles the categories into a screen without showing it. Each call returns a
        // new instance bound to the same config object.
        return builder.build()
    }
}
