/*
 * Hands class_898's render check for an entity to AddonCulling and PokemonCulling, and brackets
 * the render of a Pokemon with LodManager's level, so PosableEntityModelMixin hides bones by it.
 */
package com.selnevo.mixin;

import com.selnevo.feature.AddonCulling;
import com.selnevo.feature.LodManager;
import com.selnevo.feature.PokemonCulling;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Culls far addon entities and far Pokemon, and sets the level of detail of each Pokemon drawn. */
@Mixin(class_898.class)
public abstract class EntityRenderDispatcherMixin {

	/**
	 * x, y and z are the camera position, which both checks measure against.
	 */
	@Inject(method = "shouldRender", at = @At("HEAD"), cancellable = true)
	private <E extends class_1297> void selnevo$cullEntity(E entity, class_4604 frustum, double x, double y, double z,
			CallbackInfoReturnable<Boolean> cir) {
		if (AddonCulling.shouldCullEntity(entity, x, y, z) || PokemonCulling.shouldCullPokemon(entity, x, y, z)) {
			cir.setReturnValue(false);
		}
	}

	@Inject(method = "render", at = @At("HEAD"))
	private <E extends class_1297> void selnevo$setLod(E entity, double x, double y, double z, float yaw, float tickDelta,
			class_4587 poseStack, class_4597 buffers, int light, CallbackInfo ci) {
		if (entity instanceof PokemonEntity) LodManager.computeAndSetLod(entity);
	}

	/**
	 * The level goes back to FULL after the Pokemon, so nothing drawn after it is affected.
	 */
	@Inject(method = "render", at = @At("RETURN"))
	private <E extends class_1297> void selnevo$clearLod(E entity, double x, double y, double z, float yaw, float tickDelta,
			class_4587 poseStack, class_4597 buffers, int light, CallbackInfo ci) {
		if (entity instanceof PokemonEntity) LodManager.clearLod();
	}
}
