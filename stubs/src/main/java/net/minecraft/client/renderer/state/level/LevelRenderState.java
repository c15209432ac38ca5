// Stand-in for Minecraft's level render state: the game time and the camera of the frame.
package net.minecraft.client.renderer.state.level;

public final class LevelRenderState {
    public long gameTime;
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
