// Stand-in for the game's entity: type, id, position, facing and passengers.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Each new entity takes the next id from a plain static counter, starting at 1; position, facing
 * and passengers are bare public fields.
 */
public class class_1297 {
    private static int nextId;

    private final class_1299<?> type;
    private final int id = ++nextId;
    public double x;
    public double y;
    public double z;
    public float yaw;
    /** Rendered whatever the camera's frustum says. */
    public boolean field_5985;
    public final List<class_1297> passengers = new ArrayList<>();

    public class_1297(class_1299<?> type, double x, double y, double z) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public boolean method_5782() {
        return !passengers.isEmpty();
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public double method_5649(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
}
