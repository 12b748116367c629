// Stand-in for the game's block entity: its type and position.
package net.minecraft;

public class class_2586 {
    private final class_2591<?> type;
    private final class_2338 pos;

    public class_2586(class_2591<?> type, class_2338 pos) {
        this.type = type;
        this.pos = pos;
    }

    public class_2591<?> method_11017() {
        return type;
    }

    public class_2338 method_11016() {
        return pos;
    }
}
