// Stand-in for Cobblemon's Pokémon entity: an entity of one species.
package com.cobblemon.mod.common.entity.pokemon;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2960;

public class PokemonEntity extends class_1297 {
    public static final class_1299<PokemonEntity> TYPE = new class_1299<>(class_2960.method_60655("cobblemon", "pokemon"));

    /**
     * Cobblemon's entity holds a Pokémon, not a name.
     */
    public final String species;

    public PokemonEntity(String species, double x, double y, double z) {
        super(TYPE, x, y, z);
        this.species = species;
    }
}
