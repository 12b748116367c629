/*
 * Throttles Pokemon model animation, while other entities pass through setupAnim untouched. After
 * the entity-type context is set, AnimationThrottler may skip the rest of posing; in that case
 * bone visibility is applied and the method returns early. Otherwise the full pose runs, and at
 * its end the throttler is told the frame finished before visibility is applied. Either path ends
 * with LodManager.applyBoneVisibility on the same parts map.
 */
package com.selnevo.mixin;

import com.selnevo.feature.AnimationThrottler;
import com.selnevo.feature.LodManager;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableEntityModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Map;

import net.minecraft.class_1297;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin to throttle animation updates and apply LOD bone visibility.
 */
@Mixin(value = PosableEntityModel.class, remap = false)
public abstract class PosableEntityModelMixin {

    /**
     * Runs right after setupEntityTypeContext, so the skip decision comes after that context is
     * set and before the rest of posing.
     */
    @Inject(
        method = "setupAnim",
        at = @At(
            value = "INVOKE",
            target = "Lcom/cobblemon/mod/common/client/render/models/blockbench/PosableEntityModel;setupEntityTypeContext(Lnet/minecraft/class_1297;)V",
            shift = At.Shift.AFTER,
            remap = false
        ),
        cancellable = true,
        remap = true
    )
    private void selnevo$throttleAnimation(
            class_1297 entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        if (!(entity instanceof PokemonEntity)) {
            return;
        }
        Map<String, class_630> parts = selnevo$getParts();
        if (AnimationThrottler.beforeAnimate(entity, parts)) {
            LodManager.applyBoneVisibility(parts);
            // Cancelling here returns from setupAnim, so the TAIL hook below does not run for
            // skipped frames.
            ci.cancel();
        }
    }

    @Inject(
        method = "setupAnim",
        at = @At("TAIL"),
        remap = true
    )
    private void selnevo$afterAnimation(
            class_1297 entity,
            float limbSwing,
            float limbSwingAmount,
            float ageInTicks,
            float headYaw,
            float headPitch,
            CallbackInfo ci
    ) {
        if (!(entity instanceof PokemonEntity)) {
            return;
        }
        Map<String, class_630> parts = selnevo$getParts();
        AnimationThrottler.afterAnimate(entity, parts);
        LodManager.applyBoneVisibility(parts);
    }

    @Unique
    private Map<String, class_630> selnevo$getParts() {
        PosableModel model = ((PosableEntityModel<?>) (Object) this).getPosableModel();
        // Null when there is no posable model; callers pass that null on unchanged.
        return model != null ? model.getRelevantPartsByName() : null;
    }
}
