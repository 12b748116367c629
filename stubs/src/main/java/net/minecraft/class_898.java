// Stand-in for the game's entity render dispatcher: a renderer per entity type; records what it drew.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_898 {
    private final Map<class_1299<?>, class_897<?>> renderers = new HashMap<>();
    public final List<class_1297> drawn = new ArrayList<>();

    public void register(class_1299<?> type, class_897<?> renderer) {
        renderers.put(type, renderer);
    }

    /** Whether the entity is drawn this frame, seen from the camera at x, y, z. */
    public <E extends class_1297> boolean shouldRender(E entity, class_4604 frustum, double x, double y, double z) {
        return renderers.containsKey(entity.method_5864());
    }

    /** Draws the entity at x, y, z relative to the camera. */
    @SuppressWarnings("unchecked")
    public <E extends class_1297> void render(E entity, double x, double y, double z, float yaw, float tickDelta,
                                             class_4587 matrices, class_4597 buffers, int light) {
        ((class_897<E>) renderers.get(entity.method_5864())).method_3936(entity, yaw, tickDelta, matrices, buffers, light);
        drawn.add(entity);
    }
}
