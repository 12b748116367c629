// Stand-in for the client's player move packet: position and/or look.
package net.minecraft;

public class class_2828 implements class_2596<class_2547> {
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    private final boolean changePosition;
    private final boolean changeLook;

    public class_2828(double x, double y, double z, float yaw, boolean changePosition, boolean changeLook) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.changePosition = changePosition;
        this.changeLook = changeLook;
    }

    public boolean method_36171() {
        return changePosition;
    }

    public boolean method_36172() {
        return changeLook;
    }
}
