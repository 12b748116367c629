// Stand-in for the game's block entity renderer.
package net.minecraft;

public interface class_827<T extends class_2586> {
    void method_3569(T entity, float tickDelta, class_4587 matrices, class_4597 buffers, int light, int overlay);

    /** Renders outside the block's bounding box. */
    default boolean method_3563(T entity) {
        return false;
    }

    /** Render distance in blocks. */
    default int method_33893() {
        return 64;
    }
}
