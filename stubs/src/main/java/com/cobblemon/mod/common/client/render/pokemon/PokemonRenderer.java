// Stand-in for Cobblemon's Pokémon renderer: animates the species' model and binds its texture.
package com.cobblemon.mod.common.client.render.pokemon;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_897;

public class PokemonRenderer extends class_897<PokemonEntity> {
    public final PosableEntityModel<PokemonEntity> model = new PosableEntityModel<>();

    @Override
    public void method_3936(PokemonEntity entity, float yaw, float tickDelta, class_4587 matrices, class_4597 buffers, int light) {
        // Only poses the model and binds the texture, drawing nothing, unlike Cobblemon's
        // renderer.
        class_310 client = class_310.method_1551();
        model.setPosableModel(VaryingModelRepository.getPoser(entity.species));
        model.setupAnim(entity, 0, 0, client.field_1687.method_8510() + tickDelta, yaw, 0);
        client.method_1531().method_4619(class_2960.method_60655("cobblemon", "textures/pokemon/" + entity.species + ".png"));
    }
}
