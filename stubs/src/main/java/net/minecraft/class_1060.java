// Stand-in for the game's texture manager: loads textures from the resource manager and destroys them.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

public class class_1060 {
    private final class_3300 resources;
    public final Map<class_2960, class_1044> textures = new HashMap<>();

    public class_1060(class_3300 resources) {
        this.resources = resources;
    }

    public class_1044 method_4619(class_2960 id) {
        return textures.computeIfAbsent(id, this::load);
    }

    private class_1044 load(class_2960 id) {
        // A missing texture throws here, unlike the game, which substitutes its missing-texture
        // placeholder.
        class_3298 resource = resources.method_14486(id).orElseThrow(() -> new IllegalArgumentException("Missing texture " + id));
        try (InputStream in = resource.method_14482()) {
            return new class_1044(in.readAllBytes());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
