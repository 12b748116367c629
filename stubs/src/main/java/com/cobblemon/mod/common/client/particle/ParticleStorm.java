// Stand-in for Cobblemon's particle effect: the particles it has spawned.
package com.cobblemon.mod.common.client.particle;

import java.util.ArrayList;
import java.util.List;

public class ParticleStorm {
    private final List<Object> particles = new ArrayList<>();

    public List<Object> getParticles() {
        return particles;
    }

    public void spawnParticle() {
        particles.add(new Object());
    }
}
