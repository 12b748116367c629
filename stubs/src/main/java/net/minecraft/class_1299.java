// Stand-in for the game's entity type; registers itself under its id.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public class_1299(class_2960 id) {
        class_7923.field_41177.register(id, this);
    }
}
