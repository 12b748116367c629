// Stand-in for Fabric Loader's mod metadata: the id and the dependencies of a fabric.mod.json.
package net.fabricmc.loader.api.metadata;

import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Keeps only each dependency's kind and mod id; Fabric Loader also keeps version requirements.
 */
public final class ModMetadata {
    private final String id;
    private final List<ModDependency> dependencies = new ArrayList<>();

    public ModMetadata(JsonObject json) {
        id = json.get("id").getAsString();
        for (ModDependency.Kind kind : ModDependency.Kind.values()) {
            JsonObject ids = json.getAsJsonObject(kind.name().toLowerCase(Locale.ROOT));
            if (ids != null) ids.keySet().forEach(modId -> dependencies.add(new ModDependency(kind, modId)));
        }
    }

    public String getId() {
        return id;
    }

    public Collection<ModDependency> getDependencies() {
        return dependencies;
    }
}
