// Stand-in for the game's camera: position and look direction of the entity it follows.
package net.minecraft;

import org.joml.Vector3f;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw;

    public void update(class_1297 focused) {
        pos = new class_243(focused.x, focused.y, focused.z);
        yaw = focused.yaw;
    }

    public class_243 method_19326() {
        return pos;
    }

    /** Level look vector: yaw 0 looks towards +z, yaw 90 towards -x. */
    public Vector3f method_19335() {
        double radians = Math.toRadians(yaw);
        return new Vector3f((float) -Math.sin(radians), 0, (float) Math.cos(radians));
    }
}
