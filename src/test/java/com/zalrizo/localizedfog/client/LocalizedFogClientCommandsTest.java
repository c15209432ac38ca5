/*
 * Registers the mod's client command into a private dispatcher and runs it as a player would. The
 * feedback is read from what execution prints to System.out, and settings are checked both in
 * LocalizedFogClient.config and by loading the config file again. The tests cover status, toggle,
 * density within and outside its bounds, malformed input, and reload after the file is edited by
 * hand.
 */
package com.zalrizo.localizedfog.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/// The /localizedfog command as the mod registers it; the config file is config/localizedfog.json under target/.
class LocalizedFogClientCommandsTest {
    /**
     * The tests load this same file back to prove that commands saved to it.
     */
    private static final Path CONFIG = Path.of("config", "localizedfog.json");
    /**
     * Holds only what the event posted in start registers.
     */
    private static final CommandDispatcher<CommandSourceStack> DISPATCHER = new CommandDispatcher<>();

    @BeforeAll
    static void start() throws IOException {
        Files.deleteIfExists(CONFIG);
        // Posted after the mod is built, so its listener is registered when the event arrives.
        new LocalizedFogClient(BusBuilder.builder().build());
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(DISPATCHER));
    }

    private static String run(String command) throws CommandSyntaxException {
        // System.out is swapped for a buffer and restored in finally, so a command that throws
        // does not leave output captured.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            DISPATCHER.execute(command, new CommandSourceStack());
        } finally {
            System.setOut(out);
        }
        // trim drops the line break the printed message ends with.
        return printed.toString().trim();
    }

    @Test
    void statusShowsStateAndDensity() throws CommandSyntaxException {
        FogConfig config = LocalizedFogClient.config;
        // startsWith, since the status line may continue after the density.
        assertTrue(run("localizedfog").startsWith("LocalizedFog: " + (config.enabled ? "on" : "off") + ", density " + config.density));
    }

    @Test
    void toggleFlipsAndSaves() throws CommandSyntaxException {
        boolean before = LocalizedFogClient.config.enabled;
        assertEquals("LocalizedFog " + (before ? "disabled." : "enabled."), run("localizedfog toggle"));
        assertEquals(!before, LocalizedFogClient.config.enabled);
        // Loading the file proves the flip was saved, not just changed in memory.
        assertEquals(!before, FogConfig.load(CONFIG).enabled);
    }

    @Test
    void densitySetsAndSavesWithinBounds() throws CommandSyntaxException {
        assertEquals("Fog density: 2.5.", run("localizedfog density 2.5"));
        assertEquals(2.5F, FogConfig.load(CONFIG).density);

        // 5 is above the 4.0 bound, so parsing fails before the command runs; the config keeps
        // 2.5.
        CommandSyntaxException refused = assertThrows(CommandSyntaxException.class, () -> run("localizedfog density 5"));
        assertTrue(refused.getMessage().contains("not be more than 4.0"), refused.getMessage());
        assertEquals(2.5F, LocalizedFogClient.config.density);
        // No number leaves an incomplete command; an unknown word fails at that word.
        assertThrows(CommandSyntaxException.class, () -> run("localizedfog density"));
        assertThrows(CommandSyntaxException.class, () -> run("localizedfog thicker"));
    }

    @Test
    void reloadPutsTheEditedFileInForce() throws IOException, CommandSyntaxException {
        // Only three fields are written; reload must put each of them in force.
        Files.writeString(CONFIG, "{\"density\": 3.0, \"raySteps\": 20, \"sunShadows\": false}");
        run("localizedfog reload");
        assertEquals(3.0F, LocalizedFogClient.config.density);
        assertEquals(20, LocalizedFogClient.config.raySteps);
        assertEquals(false, LocalizedFogClient.config.sunShadows);
    }
}
