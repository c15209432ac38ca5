// Stand-in for blaze3d's render pass: a draw adds "<pass>: <pipeline> -> <target> <w>x<h>" to the device's draws.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;

public final class RenderPass implements AutoCloseable {
    private final GpuDevice device;
    private final String label;
    private final GpuTextureView target;
    private RenderPipeline pipeline;

    RenderPass(GpuDevice device, String label, GpuTextureView target) {
        this.device = device;
        this.label = label;
        this.target = target;
    }

    public void setPipeline(RenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    public void setUniform(String name, GpuBufferSlice buffer) {
        // Bindings go to one device-wide map that outlives the pass, unlike blaze3d, where they
        // belong to the pass.
        device.bindings.put(name, buffer);
    }

    public void bindTexture(String name, GpuTextureView view, GpuSampler sampler) {
        device.bindings.put(name, view);
    }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        GpuTexture texture = target.texture();
        device.draws.add(label + ": " + pipeline.getLocation() + " -> " + texture.label + " " + texture.width + "x" + texture.height);
    }

    @Override
    public void close() {
    }
}
