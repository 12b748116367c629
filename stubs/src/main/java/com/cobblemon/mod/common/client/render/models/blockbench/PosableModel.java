// Stand-in for Cobblemon's posable model: its named bones, posed by a plain animation.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_630;

public class PosableModel {
    private final Map<String, class_630> parts = new LinkedHashMap<>();
    /** Animation frames run. */
    public int frames;

    public PosableModel(Map<String, class_630> bones) {
        collect(bones);
    }

    private void collect(Map<String, class_630> bones) {
        bones.forEach((name, part) -> {
            parts.put(name, part);
            collect(part.children);
        });
    }

    public Map<String, class_630> getRelevantPartsByName() {
        return parts;
    }

    /** Shows every bone and swings each by its own phase of the age. */
    public void animate(float ageInTicks) {
        frames++;
        int phase = 0;
        for (class_630 part : parts.values()) {
            part.field_3665 = true;
            part.field_3654 = (float) Math.sin(ageInTicks * 0.2 + phase);
            part.field_3675 = (float) Math.cos(ageInTicks * 0.2 + phase++);
        }
    }
}
