// Stand-in for Fabric Loader's mod dependency: its kind and the mod id it names.
package net.fabricmc.loader.api.metadata;

public final class ModDependency {
    public enum Kind { DEPENDS, RECOMMENDS, SUGGESTS, CONFLICTS, BREAKS }

    private final Kind kind;
    private final String modId;

    ModDependency(Kind kind, String modId) {
        this.kind = kind;
        this.modId = modId;
    }

    public Kind getKind() {
        return kind;
    }

    public String getModId() {
        return modId;
    }
}
