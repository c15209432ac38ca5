// Stand-in for NeoForge's level render stage event: the host posts AfterLevel once a frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.neoforged.bus.api.Event;

import org.joml.Matrix4f;

/**
 * Unlike NeoForge's event, this one offers no level renderer or pose stack.
 */
public abstract class RenderLevelStageEvent extends Event {
    private final LevelRenderState levelRenderState;
    private final Matrix4f projectionMatrix;
    private final float partialTick;

    protected RenderLevelStageEvent(LevelRenderState levelRenderState, Matrix4f projectionMatrix, float partialTick) {
        this.levelRenderState = levelRenderState;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
    }

    public LevelRenderState getLevelRenderState() {
        return levelRenderState;
    }

    public Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public float getPartialTick() {
        return partialTick;
    }

    public static final class AfterLevel extends RenderLevelStageEvent {
        public AfterLevel(LevelRenderState levelRenderState, Matrix4f projectionMatrix, float partialTick) {
            super(levelRenderState, projectionMatrix, partialTick);
        }
    }
}
