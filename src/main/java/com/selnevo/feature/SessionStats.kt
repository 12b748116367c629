/*
 * register makes each login start set joinStart. tick, once field_1687 and field_1724 are set and
 * field_1755 is not a class_434, turns the elapsed time into lastJoinMs. builtModels reads
 * Cobblemon's repository on demand.
 */
package com.selnevo.feature

import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository
import net.fabricmc.fabric.api.client.networking.v1.ClientLoginConnectionEvents
import net.minecraft.class_310
import net.minecraft.class_434

/**
 * Session numbers, all collected passively: join time from the login start
 * to the first ingame tick, and the number of models Cobblemon has built.
 */
object SessionStats {

    private var joinStart = 0L
    var lastJoinMs = -1L
        private set

    fun register() {
        ClientLoginConnectionEvents.INIT.register { _, _ -> joinStart = System.currentTimeMillis() }
    }

    fun tick(mc: class_310) {
        // Zero means no join is being timed. Clearing it after measuring records one value per
        // login.
        if (joinStart == 0L) return
        if (mc.field_1687 != null && mc.field_1724 != null && mc.field_1755 !is class_434) {
            lastJoinMs = System.currentTimeMillis() - joinStart
            joinStart = 0L
        }
    }

    /** Posers built across all variation resolvers, or -1 if they cannot be read. */
    fun builtModels(): Int = runCatching {
        // runCatching turns any failure while reading the repository into -1.
        VaryingModelRepository.variations.values.sumOf { it.posers.size }
    }.getOrDefault(-1)
}
