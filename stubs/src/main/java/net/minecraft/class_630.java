// Stand-in for the game's model part: pose, scale, visibility and named children.
package net.minecraft;

import java.util.Map;
import java.util.stream.Stream;

public class class_630 {
    public float field_3654; // pitch
    public float field_3675; // yaw
    public float field_3674; // roll
    public float field_3657; // pivot x
    public float field_3656; // pivot y
    public float field_3655; // pivot z
    public float field_37938 = 1; // scale x
    public float field_37939 = 1; // scale y
    public float field_37940 = 1; // scale z
    public boolean field_3665 = true; // visible
    public final Map<String, class_630> children;

    public class_630(Map<String, class_630> children) {
        this.children = children;
    }

    /** This part and all parts below it. */
    public Stream<class_630> method_32088() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(class_630::method_32088));
    }
}
