/*
 * Cancels a particle storm's spawnParticle call before it runs whenever ParticleLimiter decides to
 * skip, given how many spawns this storm has attempted and how many of its particles are alive.
 */
package com.selnevo.mixin;

import com.selnevo.feature.ParticleLimiter;
import com.cobblemon.mod.common.client.particle.ParticleStorm;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to limit particle spawning based on how many particles of the storm are alive.
 */
@Mixin(value = ParticleStorm.class, remap = false)
public abstract class ParticleStormMixin {

    /**
     * Per-storm attempt counter; it grows on every call, cancelled or not.
     */
    @Unique
    private int selnevo$spawnAttempts;

    @Inject(method = "spawnParticle", at = @At("HEAD"), cancellable = true, remap = false)
    private void selnevo$limitSpawn(CallbackInfo ci) {
        int alive = ((ParticleStorm) (Object) this).getParticles().size();
        // Post-increment means the first call passes 0.
        if (ParticleLimiter.shouldSkipSpawn(selnevo$spawnAttempts++, alive)) {
            ci.cancel();
        }
    }
}
