// Stand-in for Minecraft's client start: the loader's and the game's part around the mod, and chat from standard input.
package net.minecraft.client.main;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.zalrizo.localizedfog.client.LocalizedFogClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterRenderPipelinesEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Matrix4f;

public final class Main {
    /**
     * Fixed at the game's default 70° field of view and 854x480 window, while the game rebuilds it
     * from the options and window size.
     */
    private static final Matrix4f PROJECTION = new Matrix4f()
            .perspective((float) Math.toRadians(70.0D), 854.0F / 480.0F, 0.05F, 512.0F);

    private Main() {
    }

    /**
     * Arguments are ignored; the game's main parses launch options from them.
     */
    public static void main(String[] args) throws IOException {
        IEventBus modBus = BusBuilder.builder().build();
        new LocalizedFogClient(modBus);
        modBus.post(new RegisterRenderPipelinesEvent(pipeline -> System.out.println("Registered pipeline " + pipeline.getLocation())));
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));

        enterLevel();
        play();
        BufferedReader chat = new BufferedReader(new InputStreamReader(System.in));
        for (String line = chat.readLine(); line != null; line = chat.readLine()) {
            try {
                dispatcher.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack());
            } catch (CommandSyntaxException e) {
                System.out.println(e.getMessage());
            }
            play();
        }
    }

    /// Ticks, three frames after each, until a frame draws or 2,000 frames have passed; then shows the last frame.
    private static void play() {
        List<String> draws = RenderSystem.getDevice().draws;
        int frames = 0;
        do {
            // One tick per three frames, while the game runs 20 ticks a second however many frames
            // it draws.
            if (frames % 3 == 0) {
                tick();
            }
            frame();
        } while (draws.isEmpty() && ++frames < 2_000);
        if (draws.isEmpty()) {
            System.out.println("[frame] nothing drawn");
        }
        draws.forEach(line -> System.out.println("[frame] " + line));
    }

    /// Enters a level of loaded chunks -2..2: stone up to y=63, a pit down to y=47 at x, z 16..27,
    /// a pond at x, z -16..-9 (water y 60..63), swamp at x below -16, block light 12 at (0, 68, 0);
    /// the player stands there with the camera at (8, 70, 8) under the noon sun.
    public static ClientLevel enterLevel() {
        ClientLevel level = new ClientLevel(true);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = -32; x < 48; x++) {
            for (int z = -32; z < 48; z++) {
                boolean pit = x >= 16 && x < 28 && z >= 16 && z < 28;
                boolean pond = x >= -16 && x < -8 && z >= -16 && z < -8;
                int top = pit ? 47 : pond ? 59 : 63;
                for (int y = level.getMinY(); y <= 63; y++) {
                    if (y <= top || pond) {
                        level.setBlock(pos.set(x, y, z), y <= top ? BlockState.STONE : BlockState.WATER);
                    }
                }
                if (x < -16) {
                    level.setBiome(x, z, Biomes.SWAMP);
                }
            }
        }
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                level.loadChunk(x, z);
            }
        }
        level.setBlockLight(new BlockPos(0, 68, 0), 12);
        level.sunAngle = 0.0F;

        Minecraft client = Minecraft.getInstance();
        client.level = level;
        client.player = new LocalPlayer();
        client.gameRenderer.mainCamera().setPosition(new Vec3(8.0D, 70.0D, 8.0D));
        return level;
    }

    public static void tick() {
        Minecraft client = Minecraft.getInstance();
        client.gameRenderer.gameRenderState().levelRenderState.gameTime++;
        client.level.overworldClockTime++;
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /// One frame: the device's draw list is cleared, then the level's render stage is posted.
    public static void frame() {
        Minecraft client = Minecraft.getInstance();
        LevelRenderState state = client.gameRenderer.gameRenderState().levelRenderState;
        state.cameraRenderState.pos = client.gameRenderer.mainCamera().position();
        RenderSystem.getDevice().draws.clear();
        // Partial tick is always 0 here; the game passes how far the frame is into the next tick.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent.AfterLevel(state, PROJECTION, 0.0F));
    }
}
