/*
 * Cancels class_824's render call for a block entity that AddonCulling reports as a far addon
 * block entity. The exception is when the class_827 returned by method_3550 for that entity wants
 * long range.
 */
package com.selnevo.mixin;

import com.selnevo.feature.AddonCulling;

import net.minecraft.class_2586;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_824;
import net.minecraft.class_827;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Skips far addon block entities unless their renderer wants long range. */
@Mixin(class_824.class)
public abstract class BlockEntityRenderDispatcherMixin {

	/**
	 * Supplies method_19326, the position that AddonCulling measures distance against.
	 */
	@Shadow
	public class_4184 field_4344;

	@Shadow
	public abstract <E extends class_2586> class_827<E> method_3550(E entity);

	/**
	 * Injecting at HEAD lets a cancel skip the entire render of this block entity.
	 */
	@Inject(method = "render", at = @At("HEAD"), cancellable = true)
	private <E extends class_2586> void selnevo$cullAddonBlockEntity(E blockEntity, float tickDelta,
			class_4587 poseStack, class_4597 buffers, CallbackInfo ci) {
		// When field_4344 is unset, rendering proceeds unchanged instead of throwing.
		if (field_4344 == null) return;
		// Because of short-circuiting, method_3550 only runs when the entity is already far.
		if (AddonCulling.isFarAddonBlockEntity(blockEntity, field_4344.method_19326())
				&& !AddonCulling.wantsLongRange(method_3550(blockEntity), blockEntity)) {
			ci.cancel();
		}
	}
}
