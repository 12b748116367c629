// Stand-in for the client's player move packet: whether it carries position and/or look.
package net.minecraft;

public class class_2828 implements class_2596<class_2547> {
    private final boolean changePosition;
    private final boolean changeLook;

    public class_2828(boolean changePosition, boolean changeLook) {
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
