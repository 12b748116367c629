// Stand-in for the game's synchronous resource reload listener.
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 manager);
}
