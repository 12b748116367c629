// Stand-in for Cobblemon's render context: entries by key.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.class_1297;

public class RenderContext {
    public static final Keys Companion = new Keys();

    private final Map<Key<?>, Object> entries = new HashMap<>();

    public <T> void put(Key<T> key, T value) {
        entries.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T request(Key<T> key) {
        return (T) entries.get(key);
    }

    public void pop(Key<?> key) {
        entries.remove(key);
    }

    public static final class Key<T> {}

    public static final class Keys {
        private final Key<class_1297> entity = new Key<>();
        private final Key<Object> posableState = new Key<>();

        public Key<class_1297> getENTITY() {
            return entity;
        }

        public Key<Object> getPOSABLE_STATE() {
            return posableState;
        }
    }
}
