// Stand-in for Minecraft's game renderer: the camera, the main render target and the frame's render state.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.state.GameRenderState;

public final class GameRenderer {
    private final Camera camera = new Camera();
    /**
     * Fixed 854x480 main target; the game's is resized with the window.
     */
    private final RenderTarget mainRenderTarget = new TextureTarget("Main", 854, 480, true, GpuFormat.RGBA8_UNORM);
    private final GameRenderState gameRenderState = new GameRenderState();

    public Camera mainCamera() {
        return camera;
    }

    public RenderTarget mainRenderTarget() {
        return mainRenderTarget;
    }

    public GameRenderState gameRenderState() {
        return gameRenderState;
    }
}
