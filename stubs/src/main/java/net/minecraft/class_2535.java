// Stand-in for the client's connection: its listener (phase), whether it is open, the packets that
// reached the wire, in order, and those sent after it closed, which wait in vain.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_2535 {
    private class_2547 listener;
    private boolean open = true;
    public final List<class_2596<?>> wire = new ArrayList<>();
    public final List<class_2596<?>> pending = new ArrayList<>();

    public class_2535(class_2547 listener) {
        this.listener = listener;
    }

    public void method_10743(class_2596<?> packet) {
        (open ? wire : pending).add(packet);
    }

    public class_2547 method_10744() {
        return listener;
    }

    public void setListener(class_2547 listener) {
        this.listener = listener;
    }

    public boolean method_10758() {
        return open;
    }

    public void disconnect() {
        open = false;
    }
}
