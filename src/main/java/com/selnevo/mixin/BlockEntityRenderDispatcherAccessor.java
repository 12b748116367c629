/*
 * Gives other code read access to class_824's renderers map, keyed by class_2591 with class_827
 * values.
 */
package com.selnevo.mixin;

import java.util.Map;

import net.minecraft.class_2591;
import net.minecraft.class_824;
import net.minecraft.class_827;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the block entity renderer registry of the dispatcher. */
@Mixin(class_824.class)
public interface BlockEntityRenderDispatcherAccessor {
	/**
	 * Mixin generates this getter's body from the named field, so the interface needs no
	 * implementation.
	 */
	@Accessor("renderers")
	Map<class_2591<?>, class_827<?>> selnevo$getRenderers();
}
