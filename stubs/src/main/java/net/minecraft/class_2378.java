// Stand-in for the game's registry: the id of each registered entry.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_2378<T> {
    private final Map<T, class_2960> ids = new IdentityHashMap<>();

    public void register(class_2960 id, T value) {
        ids.put(value, id);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }
}
