// Stand-in for Cobblemon's model repository: a species' model is built on first use and kept.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.class_2960;
import net.minecraft.class_630;

public final class VaryingModelRepository {
    public static final Map<class_2960, Resolver> variations = new HashMap<>();

    public static final class Resolver {
        public final Map<String, PosableModel> posers = new HashMap<>();
    }

    public static PosableModel getPoser(String species) {
        // Every species gets this same built-in bone tree, whereas Cobblemon loads each species'
        // model from its resources.
        return variations.computeIfAbsent(class_2960.method_60655("cobblemon", species), id -> new Resolver())
                .posers.computeIfAbsent("normal", variant -> new PosableModel(bones(
                        "body", bones("head", bones("jaw", bones(), "ear_tip", bones(), "eye", bones()),
                                "leg", bones("claw", bones()),
                                "tail", bones("tail_tip", bones()),
                                "frill", bones("frill_spike", bones())))));
    }

    /** Bones by name from name, children pairs. */
    private static Map<String, class_630> bones(Object... nameAndChildren) {
        Map<String, class_630> bones = new LinkedHashMap<>();
        for (int i = 0; i < nameAndChildren.length; i += 2) {
            @SuppressWarnings("unchecked")
            Map<String, class_630> children = (Map<String, class_630>) nameAndChildren[i + 1];
            bones.put((String) nameAndChildren[i], new class_630(children));
        }
        return bones;
    }
}
