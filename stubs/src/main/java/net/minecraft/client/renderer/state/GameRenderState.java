// Stand-in for Minecraft's per-frame render state.
package net.minecraft.client.renderer.state;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public final class GameRenderState {
    public final LevelRenderState levelRenderState = new LevelRenderState();
}
