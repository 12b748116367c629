// Stand-in for the game's resource manager: the resources registered under each id.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class class_3300 {
    private final Map<class_2960, class_3298> resources = new LinkedHashMap<>();

    public void register(class_2960 id, byte[] bytes) {
        resources.put(id, new class_3298(bytes));
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        return Optional.ofNullable(resources.get(id));
    }

    /** The resources under a path (as a folder) whose id passes the filter. */
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> filter) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        resources.forEach((id, resource) -> {
            if (id.method_12832().startsWith(startingPath + "/") && filter.test(id)) found.put(id, resource);
        });
        return found;
    }
}
