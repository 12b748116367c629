/*
 * clear collects the renderer objects of both dispatchers and reads every field that fieldsOf
 * selects for each renderer's class. Each render context found is passed to
 * RenderContexts.dropEntity and counted into lastCleared. fieldsOf walks each class hierarchy only
 * once and caches the result in fieldsByClass. Any Throwable during a clear sets broken, after
 * which clear returns at once and lastCleared keeps its previous value.
 */
package com.selnevo.feature

import com.selnevo.SelneVo
import com.selnevo.compat.RenderContexts
import com.selnevo.mixin.BlockEntityRenderDispatcherAccessor
import com.selnevo.mixin.EntityRenderDispatcherAccessor
import com.cobblemon.mod.common.client.render.models.blockbench.PosableEntityModel
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import net.minecraft.class_310

/**
 * Releases the Cobblemon render contexts still held by the entity and block entity
 * renderers, so contexts of a previous world do not stay reachable through them.
 * Disables itself after the first failure.
 */
object RenderLeakFix {

    /** How many render contexts the last clear released (diagnostics). */
    var lastCleared: Int = 0
        private set

    /**
     * Selected fields per renderer class. A class with no matching fields is stored with an empty
     * list, so it is not scanned again.
     */
    private val fieldsByClass = HashMap<Class<*>, List<Field>>()
    private var broken = false

    fun clear(mc: class_310) {
        if (broken) return
        try {
            var cleared = 0
            // Renderers of both the entity and the block entity dispatcher
            val renderers = ArrayList<Any>()
            renderers.addAll(
                (mc.method_1561() as EntityRenderDispatcherAccessor)
                    .`selnevo$getRenderers`().values
            )
            renderers.addAll(
                (mc.method_31975() as BlockEntityRenderDispatcherAccessor)
                    .`selnevo$getRenderers`().values
            )
            for (renderer in renderers) {
                for (field in fieldsOf(renderer.javaClass)) {
                    // A field typed as a supertype may hold something else, so the runtime value
                    // decides. A null value falls to the else branch and counts as zero.
                    val value = field.get(renderer)
                    cleared += when (value) {
                        is RenderContext -> drop(value)
                        // A model held directly reaches its context through the model
                        is PosableEntityModel<*> -> value.context?.let { drop(it) } ?: 0
                        else -> 0
                    }
                }
            }
            lastCleared = cleared
            if (cleared > 0) SelneVo.LOGGER.debug(
                "[SelneVo] Released {} render contexts of the previous world", cleared
            )
        } catch (e: Throwable) {
            // Any failure, even from a single renderer, stops the whole feature. Contexts dropped
            // before the failure are not counted in lastCleared.
            broken = true
            SelneVo.LOGGER.warn("[SelneVo] Render leak fix disabled: {}", e.toString())
        }
    }

    /** Drops the context through [RenderContexts.dropEntity]; counts as one released context. */
    private fun drop(context: RenderContext): Int {
        RenderContexts.dropEntity(context)
        return 1
    }

    /**
     * Non-static fields anywhere in the class hierarchy that may hold a [RenderContext] or a
     * [PosableEntityModel], made accessible and cached per class.
     */
    private fun fieldsOf(type: Class<*>): List<Field> = fieldsByClass.getOrPut(type) {
        val result = ArrayList<Field>()
        var current: Class<*>? = type
        // The walk covers the class and each superclass, but never Object's own fields.
        while (current != null && current != Any::class.java) {
            for (field in current.declaredFields) {
                if (Modifier.isStatic(field.modifiers)) continue
                val fieldType = field.type
                // Both directions are tested, so a field of a wider type is also kept and its
                // value is checked at runtime in clear. For example, an Object-typed field passes
                // through fieldType.isAssignableFrom.
                val interesting =
                    RenderContext::class.java.isAssignableFrom(fieldType) ||
                        fieldType.isAssignableFrom(RenderContext::class.java) ||
                        PosableEntityModel::class.java.isAssignableFrom(fieldType) ||
                        fieldType.isAssignableFrom(PosableEntityModel::class.java)
                if (!interesting) continue
                try {
                    // Setting accessibility can throw a RuntimeException. Such a field is left out
                    // of the cached list permanently.
                    field.isAccessible = true
                    result.add(field)
                } catch (_: RuntimeException) {   // field cannot be made accessible: skip it
                }
            }
            current = current.superclass
        }
        result
    }
}
