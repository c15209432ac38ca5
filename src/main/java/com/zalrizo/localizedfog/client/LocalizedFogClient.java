/*
 * Client-only mod entry point that loads the fog config, registers the render pipeline hook and
 * forwards game events to the fog sampling, lighting and rendering code. Each client tick either
 * tears fog state down, when there is no level or player, fog is disabled or the dimension lacks
 * sky light, or advances sampling and flushes queued light changes. Chunk loads, block updates and
 * light updates are routed to invalidation, and a /localizedfog command reports status, toggles
 * fog, reloads the config or sets density, saving changes to a JSON file in the config directory.
 */
package com.zalrizo.localizedfog.client;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.zalrizo.localizedfog.LocalizedFog;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.BlockUpdateEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.LightUpdateEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

@Mod(value = "localizedfog", dist = Dist.CLIENT)
public class LocalizedFogClient {
	private static final Path CONFIG_PATH = FMLPaths.CONFIGDIR.get().resolve("localizedfog.json");

	public static volatile FogConfig config;
	public static volatile FogVolume volume;
	public static volatile FogVolume distantVolume;
	/**
	 * Set whenever sampling must start over: at startup, after teardown and after toggle or
	 * reload; cleared once the next active tick has passed it on.
	 */
	private static boolean refresh = true;

	public LocalizedFogClient(IEventBus modBus) {
		config = FogConfig.load(CONFIG_PATH);
		modBus.addListener(FogRenderer::registerPipelines);
		NeoForge.EVENT_BUS.addListener(this::tick);
		NeoForge.EVENT_BUS.addListener(this::registerCommands);
		NeoForge.EVENT_BUS.addListener(this::renderLevel);
		NeoForge.EVENT_BUS.addListener(this::chunkLoaded);
		NeoForge.EVENT_BUS.addListener(this::blockChanged);
		NeoForge.EVENT_BUS.addListener(this::lightChanged);
		LocalizedFog.LOGGER.info("LocalizedFog loaded on NeoForge");
	}

	private void tick(ClientTickEvent.Post event) {
		Minecraft client = Minecraft.getInstance();
		if (client.level == null || client.player == null || !config.enabled || !client.level.dimensionType().hasSkyLight()) {
			// The renderer is closed only when a volume existed, while the rest of the state is
			// cleared every inactive tick.
			if (volume != null) FogRenderer.close();
			volume = null;
			distantVolume = null;
			FogLighting.clear();
			FogSampling.clear();
			refresh = true;
			return;
		}
		// The refresh flag is passed on here and reset below only after this tick has used it.
		FogSampling.tick(client, config, refresh);
		FogLighting.flush(client.level);
		refresh = false;
	}

	private void renderLevel(RenderLevelStageEvent.AfterLevel event) {
		// Steps sampling once per rendered frame before drawing.
		FogSampling.stepFrame();
		FogRenderer.render(event.getLevelRenderState().cameraRenderState, event.getProjectionMatrix(), event.getPartialTick());
	}

	private void chunkLoaded(ChunkEvent.Load event) {
		FogSampling.invalidateChunk(event.getChunk().getPos().x, event.getChunk().getPos().z);
	}

	private void blockChanged(BlockUpdateEvent event) {
		// Drops the cached column at the block's exact x and z.
		FogSampling.invalidateColumn(event.getPos().getX(), event.getPos().getZ());
	}

	private void lightChanged(LightUpdateEvent event) {
		// Light changes are only marked here; they are flushed on the next active tick.
		FogLighting.markDirty(event.getLayer(), event.getSection());
	}

	private void registerCommands(RegisterClientCommandsEvent event) {
		event.getDispatcher().register(Commands.literal("localizedfog")
				.executes(context -> {
					context.getSource().sendSuccess(() -> Component.literal("LocalizedFog: "
							+ (config.enabled ? "on" : "off")
							+ ", density " + config.density
							+ ". Use /localizedfog toggle, reload, or density <0..4>."), false);
					return 1;
				})
				.then(Commands.literal("toggle").executes(context -> {
					config.enabled = !config.enabled;
					// The in-memory change stays even when saving fails, and the reply says so.
					boolean saved = config.save(CONFIG_PATH);
					refresh = true;
					context.getSource().sendSuccess(() -> Component.literal(
							"LocalizedFog " + (config.enabled ? "enabled" : "disabled")
									+ (saved ? "." : " for this session; config could not be saved.")), false);
					return 1;
				}))
				.then(Commands.literal("reload").executes(context -> {
					// Replaces the whole config object, then asks the renderer to retry.
					config = FogConfig.load(CONFIG_PATH);
					refresh = true;
					FogRenderer.retry();
					context.getSource().sendSuccess(() -> Component.literal(
							"LocalizedFog settings reloaded. Invalid files use defaults; see the log for errors."), false);
					return 1;
				}))
				.then(Commands.literal("density")
						.then(Commands.argument("value", FloatArgumentType.floatArg(0.0F, 4.0F))
								.executes(context -> {
									// Unlike toggle and reload, setting density leaves refresh
									// unset.
									config.density = FloatArgumentType.getFloat(context, "value");
									boolean saved = config.save(CONFIG_PATH);
									context.getSource().sendSuccess(() -> Component.literal(
											"Fog density: " + config.density + (saved ? "." : " for this session; config could not be saved.")), false);
									return 1;
								}))));
	}
}
