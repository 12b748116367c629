// Stand-in for the game's entity renderer; the plain one draws nothing of its own.
package net.minecraft;

public class class_897<T extends class_1297> {
    public void method_3936(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 buffers, int light) {}
}
