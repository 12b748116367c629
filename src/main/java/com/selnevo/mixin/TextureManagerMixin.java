/*
 * Tells TextureUnloader each time class_1060 looks a texture up by identifier.
 */
package com.selnevo.mixin;

import com.selnevo.feature.TextureUnloader;

import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Records the use of Pokemon textures for unloading. */
@Mixin(class_1060.class)
public abstract class TextureManagerMixin {

	@Inject(method = "method_4619", at = @At("HEAD"))
	private void selnevo$trackTextureUse(class_2960 id, CallbackInfoReturnable<class_1044> cir) {
		TextureUnloader.onTextureUsed(id);
	}
}
