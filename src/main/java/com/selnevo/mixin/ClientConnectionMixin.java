/*
 * Hands each packet that class_2535 sends to PacketThrottler, which may queue it for a later tick.
 */
package com.selnevo.mixin;

import com.selnevo.feature.PacketThrottler;

import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Throttles outbound packets per tick. */
@Mixin(class_2535.class)
public abstract class ClientConnectionMixin {

	/**
	 * The throttler's own sends from its queue come through here too; intercept lets them pass.
	 */
	@Inject(method = "method_10743", at = @At("HEAD"), cancellable = true)
	private void selnevo$throttlePacket(class_2596<?> packet, CallbackInfo ci) {
		if (PacketThrottler.intercept(packet, (class_2535) (Object) this)) {
			ci.cancel();
		}
	}
}
