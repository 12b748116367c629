/*
 * Gives other code read access to class_898's renderers map, keyed by class_1299 with class_897
 * values.
 */
package com.selnevo.mixin;

import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** Exposes the entity renderer registry of the dispatcher. */
@Mixin(class_898.class)
public interface EntityRenderDispatcherAccessor {
	/**
	 * Mixin generates this getter from the renderers field named in the annotation.
	 */
	@Accessor("renderers")
	Map<class_1299<?>, class_897<?>> selnevo$getRenderers();
}
