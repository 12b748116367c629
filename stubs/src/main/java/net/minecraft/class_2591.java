// Stand-in for the game's block entity type; registers itself under its id.
package net.minecraft;

public class class_2591<T extends class_2586> {
    public class_2591(class_2960 id) {
        class_7923.field_41181.register(id, this);
    }
}
