// Stand-in for the game's world: its time, entities and block entities.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/**
 * Time moves only through tickTime; method_8469 scans entities, giving null for unknown ids.
 */
public class class_1937 {
    private long time;
    public final List<class_1297> entities = new ArrayList<>();
    public final List<class_2586> blockEntities = new ArrayList<>();

    public long method_8510() {
        return time;
    }

    public void tickTime() {
        time++;
    }

    public class_1297 method_8469(int id) {
        for (class_1297 entity : entities) {
            if (entity.method_5628() == id) return entity;
        }
        return null;
    }
}
