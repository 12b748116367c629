/*
 * Decides for each spawn attempt whether to drop a particle. The config is read on every call, and
 * a positive cap is checked before the rate.
 */
package com.selnevo.feature

import com.selnevo.config.SelneVoConfig

import kotlin.jvm.JvmStatic
import kotlin.math.ceil

object ParticleLimiter {

    @JvmStatic
    fun shouldSkipSpawn(attempt: Int, aliveParticles: Int): Boolean {
        val config = SelneVoConfig.get()
        if (!config.modEnabled || !config.particleLimiterEnabled) return false
        val max = config.maxParticlesPerStorm
        // A cap of zero or below turns off the count limit.
        if (max > 0 && aliveParticles >= max) return true
        val rate = config.particleSpawnRate
        // At rate 0.5, attempt 0 gives ceil values 1 and 0, so it spawns; attempt 1 gives 1 and 1,
        // so it is skipped.
        when {
            rate >= 1.0 -> return false
            rate <= 0.0 -> return true
            // Lets through an evenly spread fraction of attempts matching the configured rate.
            else -> return ceil((attempt + 1) * rate) == ceil(attempt * rate)
        }
    }
}
