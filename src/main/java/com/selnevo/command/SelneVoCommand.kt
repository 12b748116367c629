/*
 * Registers the client command tree for selnevo through Fabric's client command callback. The
 * bare command opens the settings screen, and the addons, memory and stats branches report figures
 * from the feature objects as translatable messages. Every executor returns 1, Brigadier's
 * single-success result, even when nothing was found. The root executor hands its screen change
 * and player message to minecraft.method_18858 instead of running them inline, while the
 * subcommands reply directly through ctx.source.sendFeedback. register should be called once
 * during client initialization; the callback then adds the tree whenever client commands are
 * registered.
 */
package com.selnevo.command

import com.selnevo.config.ConfigScreen
import com.selnevo.feature.AddonCulling
import com.selnevo.feature.ModelPreloader
import com.selnevo.feature.RenderLeakFix
import com.selnevo.feature.SessionStats
import com.selnevo.feature.TextureUnloader
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2561
import net.minecraft.class_310

/**
 * In-game client command: `/selnevo`.
 *
 * Opens the settings screen when Cloth Config is installed, and offers the
 * `addons`, `memory` and `stats` subcommands.
 */
object SelneVoCommand {

    fun register() {
        ClientCommandRegistrationCallback.EVENT.register { dispatcher, _ ->

            dispatcher.register(
                ClientCommandManager.literal("selnevo")
                    .executes { _ ->
                        val minecraft = class_310.method_1551()

                        // ConfigScreen is opened only when cloth-config is loaded; otherwise the
                        // player gets a translated notice. Because of the ?., no message is sent
                        // when field_1724 is null.
                        if (!FabricLoader.getInstance().isModLoaded("cloth-config")) {
                            minecraft.method_18858 {
                                minecraft.field_1724?.method_43496(class_2561.method_43471("selnevo.command.no_cloth_config"))
                            }
                            // Still returns 1, so a missing cloth-config does not count as a
                            // command failure.
                            return@executes 1
                        }
                        minecraft.method_18858 {
                            minecraft.method_1507(ConfigScreen.create(minecraft.field_1755))
                        }
                        1
                    }
                    .then(
                        ClientCommandManager.literal("addons")
                            .executes { ctx ->
                                val list = AddonCulling.detectedAddons()
                                // Sends the addon count and a comma-separated list. With no addons
                                // the count is 0 and the list argument is an empty string.
                                ctx.source.sendFeedback(
                                    class_2561.method_43469("selnevo.command.addons", list.size, list.joinToString(", "))
                                )
                                1
                            }
                    )
                    .then(
                        ClientCommandManager.literal("memory")
                            .executes { ctx ->
                                val freed = TextureUnloader.releaseUnusedFor(20)
                                // releaseUnusedFor(20) has already run above, so the usage figures
                                // below are measured after that release.
                                ctx.source.sendFeedback(class_2561.method_43469("selnevo.command.memory.freed", freed))
                                val rt = Runtime.getRuntime()
                                // Used heap is allocated minus free, in whole MiB; for example,
                                // 900 MiB total and 300 MiB free gives 600.
                                val used = (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024)
                                val max = rt.maxMemory() / (1024 * 1024)
                                // The percentage uses integer math on the MiB values, so 600 used
                                // of 4096 max gives 60000 / 4096 = 14.
                                ctx.source.sendFeedback(
                                    class_2561.method_43469(
                                        "selnevo.command.memory.stats",
                                        used, max, (used * 100 / max), TextureUnloader.loadedCount()
                                    )
                                )
                                1
                            }
                    )
                    .then(
                        ClientCommandManager.literal("stats")
                            .executes { ctx ->
                                val src = ctx.source
                                // A negative lastJoinMs means no join has been timed yet, so the
                                // "none" message is sent instead of a duration.
                                val join = SessionStats.lastJoinMs
                                if (join < 0) {
                                    src.sendFeedback(class_2561.method_43471("selnevo.command.stats.join.none"))
                                } else {
                                    src.sendFeedback(
                                        class_2561.method_43469("selnevo.command.stats.join",
                                            seconds(join))
                                    )
                                }
                                // A negative lastCount likewise marks that no precache run has
                                // been recorded. Otherwise the count and lastMs, converted to
                                // seconds, are reported.
                                if (ModelPreloader.lastCount < 0) {
                                    src.sendFeedback(class_2561.method_43471("selnevo.command.stats.precache.none"))
                                } else {
                                    src.sendFeedback(
                                        class_2561.method_43469("selnevo.command.stats.precache",
                                            ModelPreloader.lastCount,
                                            seconds(ModelPreloader.lastMs))
                                    )
                                }
                                val rt = Runtime.getRuntime()
                                // A negative builtModels result is shown as "?" rather than as a
                                // number.
                                val built = SessionStats.builtModels()
                                src.sendFeedback(
                                    class_2561.method_43469("selnevo.command.stats.memory",
                                        (rt.totalMemory() - rt.freeMemory()) / (1024 * 1024),
                                        rt.maxMemory() / (1024 * 1024),
                                        TextureUnloader.loadedCount(),
                                        if (built < 0) "?" else built)
                                )
                                // Reports RenderLeakFix.lastCleared as it currently stands;
                                // nothing in this command resets it.
                                src.sendFeedback(
                                    class_2561.method_43469("selnevo.command.stats.leak",
                                        RenderLeakFix.lastCleared)
                                )
                                1
                            }
                    )
            )
        }
    }

    /**
     * Formats milliseconds as seconds with one decimal; for example, 1234 becomes 1.2.
     * String.format uses the default locale, so the decimal separator may be a comma.
     */
    private fun seconds(ms: Long): String = "%.1f".format(ms / 1000.0)
}
