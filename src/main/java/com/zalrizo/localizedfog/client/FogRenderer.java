/*
 * Draws screen-space fog in two passes each frame. A ray-march pass fills a reduced-resolution
 * half-float target from scene depth, the near and distant volume atlases and a water atlas, and a
 * composite pass then blends that result over the main colour target. Volume pixels are uploaded
 * only when the client's volume objects change, while the uniforms are rewritten every frame into
 * a ring buffer. A runtime error disables rendering until retry clears the flag.
 */
package com.zalrizo.localizedfog.client;

import com.mojang.blaze3d.GpuFormat;
import com.mojang.blaze3d.PrimitiveTopology;
import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BindGroupLayout;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.BlendFactor;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.CommandEncoder;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.zalrizo.localizedfog.LocalizedFog;
import com.zalrizo.localizedfog.WaterMistCycle;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.world.level.material.FogType;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;

import org.joml.Matrix4f;

public final class FogRenderer {
    /**
     * These names are the keys that the passes in draw bind by.
     */
    private static final BindGroupLayout INPUTS = BindGroupLayout.builder()
        .withUniform("FogUniforms", UniformType.UNIFORM_BUFFER)
        .withSampler("DepthSampler")
        .withSampler("VolumeSampler")
        .withSampler("DistantVolumeSampler")
        .withSampler("WaterVolumeSampler")
        .build();

    /**
     * Writes the ray-march result without blending into the RGBA16_FLOAT fog target.
     */
    private static final RenderPipeline VOLUME_PIPELINE = RenderPipeline.builder()
        .withLocation(LocalizedFog.id("pipeline/volume"))
        .withVertexShader("core/screenquad")
        .withFragmentShader(LocalizedFog.id("core/volume"))
        .withBindGroupLayout(INPUTS)
        .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
        .withColorTargetState(new ColorTargetState(Optional.empty(), GpuFormat.RGBA16_FLOAT, 15))
        .build();

    /**
     * The blend makes the output rgb equal to the fog rgb plus the scene rgb times the fog alpha,
     * and it keeps the scene's alpha.
     */
    private static final RenderPipeline COMPOSITE_PIPELINE = RenderPipeline.builder()
        .withLocation(LocalizedFog.id("pipeline/composite"))
        .withVertexShader("core/screenquad")
        .withFragmentShader(LocalizedFog.id("core/composite"))
        .withBindGroupLayout(BindGroupLayout.builder()
            .withUniform("FogUniforms", UniformType.UNIFORM_BUFFER)
            .withSampler("DepthSampler")
            .withSampler("FogSampler")
            .build())
        .withPrimitiveTopology(PrimitiveTopology.TRIANGLES)
        .withColorTargetState(new ColorTargetState(
            Optional.of(new BlendFunction(BlendFactor.ONE, BlendFactor.SRC_ALPHA, BlendFactor.ZERO, BlendFactor.ONE)),
            GpuFormat.RGBA8_UNORM,
            7
        ))
        .build();

    /**
     * Created lazily by the first render that passes every check and discarded by close. failed
     * stays set until retry clears it.
     */
    private static FogRenderer instance;
    private static boolean failed;

    private final DynamicTexture atlas = new DynamicTexture("LocalizedFog volume", FogVolume.WIDTH, 1025, true);
    private final DynamicTexture distantAtlas = new DynamicTexture("LocalizedFog distant volume", FogVolume.WIDTH, 2009, true);
    /**
     * Holds the near water data from row 0 and the far water data from row 1025, which is the near
     * atlas height.
     */
    private final DynamicTexture waterAtlas = new DynamicTexture("LocalizedFog water density", FogVolume.WIDTH, 3034, true);
    /**
     * Each slot holds 208 bytes: one 4x4 matrix (64 bytes) and the nine vec4 values written in
     * draw (144 bytes). Adding a uniform means growing this size.
     */
    private final MappableRingBuffer uniforms = new MappableRingBuffer(() -> "LocalizedFog uniforms", 130, 52 * 4);
    private final WaterMistCycle.Tracker waterMist = new WaterMistCycle.Tracker();
    /**
     * Identities of the last uploaded water arrays, compared by reference to detect new volumes.
     */
    private int[] uploadedNearWater;
    private int[] uploadedFarWater;

    private TextureTarget fogTarget;
    /**
     * The last uploaded volume objects. They are null on a fresh instance, so the first draw
     * uploads with no previous pixels.
     */
    private FogVolume uploaded;
    private FogVolume distantUploaded;

    private FogRenderer() {
    }

    public static void registerPipelines(RegisterRenderPipelinesEvent event) {
        event.registerPipeline(VOLUME_PIPELINE);
        event.registerPipeline(COMPOSITE_PIPELINE);
    }

    public static void retry() {
        failed = false;
    }

    public static void render(CameraRenderState camera, Matrix4f projection, float partialTick) {
        FogConfig config = LocalizedFogClient.config;
        FogVolume volume = LocalizedFogClient.volume;
        // Skips the frame when fog is disabled or zero, after a failure, when the camera fog type
        // is not NONE, or in panoramic mode. It also skips when the volume belongs to another
        // level, or when the camera is more than 32 blocks horizontally or 24 vertically from the
        // point 20, 12 and 20 cells past the volume origin.
        if (failed || config == null || !config.enabled || config.density <= 0.0F
                || volume == null || camera.fogType != FogType.NONE || camera.isPanoramicMode
                || volume.level() != Minecraft.getInstance().level
                || Math.abs(camera.pos.x - volume.originX() - 20 * volume.spacing()) > 32.0D
                || Math.abs(camera.pos.y - volume.originY() - 12 * volume.spacing()) > 24.0D
                || Math.abs(camera.pos.z - volume.originZ() - 20 * volume.spacing()) > 32.0D) {
            return;
        }

        try {
            if (instance == null) {
                instance = new FogRenderer();
            }

            instance.draw(camera, projection, partialTick, volume, config);
        } catch (RuntimeException e) {
            // Set before close so later frames return early until retry is called. close frees the
            // GPU resources, and a later frame builds a new instance.
            failed = true;
            LocalizedFog.LOGGER.error("Fog rendering disabled after a graphics error. Use /localizedfog reload to retry.", e);
            close();
        }
    }

    private void draw(CameraRenderState camera, Matrix4f projection, float partialTick, FogVolume volume, FogConfig config) {
        RenderTarget main = Minecraft.getInstance().gameRenderer.mainRenderTarget();
        // Ceiling division, so a screen 1921 pixels wide at scale 2 gives 961.
        int width = Math.max(1, (main.width + config.resolutionScale - 1) / config.resolutionScale);
        int height = Math.max(1, (main.height + config.resolutionScale - 1) / config.resolutionScale);

        if (fogTarget == null) {
            fogTarget = new TextureTarget("LocalizedFog scattering", width, height, false, GpuFormat.RGBA16_FLOAT);
        } else if (fogTarget.width != width || fogTarget.height != height) {
            fogTarget.resize(width, height);
        }

        // Compared by identity, because a rebuild publishes a new FogVolume object.
        if (uploaded != volume) {
            FogTextureUploader.upload(atlas, uploaded == null ? null : uploaded.pixels(), volume.pixels(), 0);
            uploaded = volume;
        }

        FogVolume distant = LocalizedFogClient.distantVolume;
        if (distant == null || distant.level() != volume.level()) {
            // Without a matching distant volume nothing is drawn this frame, although the near
            // atlas may already be updated.
            return;
        }

        if (distantUploaded != distant) {
            FogTextureUploader.upload(distantAtlas, distantUploaded == null ? null : distantUploaded.pixels(), distant.pixels(), 0);
            distantUploaded = distant;
        }
        // A change to either water array re-uploads both layers.
        if (uploadedNearWater != volume.waterPixels() || uploadedFarWater != distant.waterPixels()) {
            FogTextureUploader.upload(waterAtlas, uploadedNearWater, volume.waterPixels(), 0);
            FogTextureUploader.upload(waterAtlas, uploadedFarWater, distant.waterPixels(), 1025);
            uploadedNearWater = volume.waterPixels();
            uploadedFarWater = distant.waterPixels();
        }

        // The inverse of projection times view rotation, with no translation, so screen positions
        // map back to camera-relative directions.
        Matrix4f inverse = new Matrix4f(projection).mul(camera.viewRotationMatrix).invert();
        try (GpuBufferSlice.MappedView mapped = uniforms.currentBuffer().map(false, true)) {
            Std140Builder builder = Std140Builder.intoBuffer(mapped.data());
            builder.putMat4f(inverse);
            // The volume origin relative to the camera is computed in double before narrowing to
            // float, which keeps precision far from the world origin.
            builder.putVec4((float) (volume.originX() - camera.pos.x), (float) (volume.originY() - camera.pos.y), (float) (volume.originZ() - camera.pos.z), 0.0F);
            /// Camera position taken modulo 4096 blocks.
            builder.putVec4((float) (camera.pos.x % 4096.0D), (float) (camera.pos.y % 4096.0D), (float) (camera.pos.z % 4096.0D), 0.0F);
            LevelRenderState levelState = Minecraft.getInstance().gameRenderer.gameRenderState().levelRenderState;
            // Time in seconds that wraps every 240000 ticks, so gameTime 240005 with partialTick
            // 0.5 gives 0.275.
            builder.putVec4(config.density, config.maxDistance, config.raySteps, ((levelState.gameTime % 240_000L) + partialTick) / 20.0F);
            builder.putVec4(FogVolume.WIDTH, FogVolume.HEIGHT, volume.spacing(), FogVolume.ENCODE_SCALE);
            builder.putVec4((float) volume.sunDirection().x, (float) volume.sunDirection().y, (float) volume.sunDirection().z, volume.daylight());
            // 1 when the device depth range is zero to one, and 0 otherwise.
            builder.putVec4(RenderSystem.getDevice().getDeviceInfo().isZZeroToOne() ? 1.0F : 0.0F, main.width, main.height, 0.0F);
            builder.putVec4((float) (distant.originX() - camera.pos.x), (float) (distant.originY() - camera.pos.y), (float) (distant.originZ() - camera.pos.z), distant.spacing());
            builder.putVec4(FogVolume.WIDTH, distant.height(), distant.spacing(), FogVolume.SPACING);
            // Sampled every frame even when variable mist is off, so the tracker's last calendar
            // and game ticks stay current.
            float waterStrength = waterMist.sample(volume.level().getOverworldClockTime(), levelState.gameTime, partialTick, config.waterMistFadeTicks);
            // A water density of zero forces 0. Otherwise this is the tracked strength, or 1 when
            // variation is off.
            builder.putVec4(config.waterDensity <= 0.0F ? 0.0F : config.variableWaterMist ? waterStrength : 1.0F, 0.0F, 0.0F, 0.0F);
        }

        // Depth is read without filtering, while the volume atlases are filtered linearly.
        GpuSampler depthSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
        GpuSampler volumeSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.LINEAR);
        CommandEncoder encoder = RenderSystem.getDevice().createCommandEncoder();
        try (RenderPass pass = encoder.createRenderPass(() -> "LocalizedFog ray march", fogTarget.getColorTextureView(), Optional.empty(), null, OptionalDouble.empty())) {
            pass.setPipeline(VOLUME_PIPELINE);
            pass.setUniform("FogUniforms", uniforms.currentBuffer());
            pass.bindTexture("DepthSampler", main.getDepthTextureView(), depthSampler);
            pass.bindTexture("VolumeSampler", atlas.getTextureView(), volumeSampler);
            pass.bindTexture("DistantVolumeSampler", distantAtlas.getTextureView(), volumeSampler);
            pass.bindTexture("WaterVolumeSampler", waterAtlas.getTextureView(), volumeSampler);
            // Three vertices with no vertex buffer bound, so the screenquad vertex shader supplies
            // the positions.
            pass.draw(3, 1, 0, 0);
        }

        try (RenderPass pass = encoder.createRenderPass(() -> "LocalizedFog composite", main.getColorTextureView(), Optional.empty(), null, OptionalDouble.empty())) {
            pass.setPipeline(COMPOSITE_PIPELINE);
            pass.setUniform("FogUniforms", uniforms.currentBuffer());
            pass.bindTexture("DepthSampler", main.getDepthTextureView(), depthSampler);
            // The fog target is sampled with the same nearest-filter sampler as depth.
            pass.bindTexture("FogSampler", fogTarget.getColorTextureView(), depthSampler);
            pass.draw(3, 1, 0, 0);
        }

        // Advanced after both passes are recorded, so the next frame maps a different slot from
        // the one these passes read.
        uniforms.rotate();
    }

    /**
     * Releases every GPU resource of the instance and leaves the static failed flag unchanged.
     */
    public static void close() {
        if (instance == null) {
            return;
        }

        instance.atlas.close();
        instance.distantAtlas.close();
        instance.waterAtlas.close();
        instance.uniforms.close();
        if (instance.fogTarget != null) {
            instance.fogTarget.destroyBuffers();
        }
        instance = null;
    }
}
