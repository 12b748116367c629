/*
 * Removes entity-specific entries from a Cobblemon RenderContext, so the context can be reused
 * without them.
 */
package com.selnevo.compat;

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;

/** Helpers for Cobblemon render context entries. */
public final class RenderContexts {

    /**
     * A private constructor means only the static helper is used.
     */
    private RenderContexts() {}

    /**
     * Removes the entity and posable state entries from the context.
     */
    public static void dropEntity(RenderContext ctx) {
        // Both the entity and its posable state are popped together, so neither is left behind
        // without the other.
        ctx.pop(RenderContext.Companion.getENTITY());
        ctx.pop(RenderContext.Companion.getPOSABLE_STATE());
    }
}
