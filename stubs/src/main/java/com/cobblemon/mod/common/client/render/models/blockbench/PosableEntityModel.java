// Stand-in for Cobblemon's entity model: its render context and the posable model it animates.
package com.cobblemon.mod.common.client.render.models.blockbench;

import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import net.minecraft.class_1297;

public class PosableEntityModel<T extends class_1297> {
    public RenderContext context = new RenderContext();
    private PosableModel posableModel;

    public PosableModel getPosableModel() {
        return posableModel;
    }

    public void setPosableModel(PosableModel posableModel) {
        this.posableModel = posableModel;
    }

    public void setupEntityTypeContext(T entity) {
        context.put(RenderContext.Companion.getENTITY(), entity);
    }

    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float headYaw, float headPitch) {
        setupEntityTypeContext(entity);
        if (posableModel != null) posableModel.animate(ageInTicks);
    }
}
