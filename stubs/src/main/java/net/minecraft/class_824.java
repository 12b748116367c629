// Stand-in for the game's block entity render dispatcher: a renderer per type; records what it drew.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_824 {
    private final Map<class_2591<?>, class_827<?>> renderers = new HashMap<>();
    public class_4184 field_4344;
    public final List<class_2586> drawn = new ArrayList<>();

    public void register(class_2591<?> type, class_827<?> renderer) {
        renderers.put(type, renderer);
    }

    @SuppressWarnings("unchecked")
    public <E extends class_2586> class_827<E> method_3550(E entity) {
        return (class_827<E>) renderers.get(entity.method_11017());
    }

    public <E extends class_2586> void render(E blockEntity, float tickDelta, class_4587 matrices, class_4597 buffers) {
        class_827<E> renderer = method_3550(blockEntity);
        if (renderer == null) return;
        // Fixed light, no distance check; the game reads world light and skips distant block
        // entities.
        renderer.method_3569(blockEntity, tickDelta, matrices, buffers, 0xF000F0, 0);
        drawn.add(blockEntity);
    }
}
