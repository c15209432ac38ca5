// Stand-in for NeoForge's render pipeline registration event: hands each pipeline to the host.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.function.Consumer;

import net.neoforged.bus.api.Event;

public final class RegisterRenderPipelinesEvent extends Event {
    private final Consumer<RenderPipeline> registry;

    public RegisterRenderPipelinesEvent(Consumer<RenderPipeline> registry) {
        this.registry = registry;
    }

    public void registerPipeline(RenderPipeline pipeline) {
        registry.accept(pipeline);
    }
}
