/*
 * Exercises the mod through the stub game: before each test the mod starts again from
 * fabric.mod.json with the player at the origin, and its client commands are registered into this
 * test's dispatcher. Commands go through run, which gathers feedback strings with their § codes,
 * and sounds go straight to the optimizer through play, which SoundOptimizerTest reuses.
 */
package net.cysario;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.cysario.config.AudioryConfig;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

public class AuditoryTest {
    private static final Path CONFIG = Path.of("config", "audition.json");
    private final List<String> feedback = new ArrayList<>();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();

    private static JsonObject read(String resource) throws Exception {
        // Resources are read from a classes folder under the working directory, so the tests
        // depend on where they are run from.
        return JsonParser.parseString(Files.readString(Path.of("classes", resource))).getAsJsonObject();
    }

    /** Starts the mod as Fabric Loader does, with the player at 0 0 0 */
    public static void startMod() throws Exception {
        Main.startMods();
        class_310.method_1551().field_1724 = new class_746(new class_243(0, 0, 0));
    }

    @BeforeEach
    void start() throws Exception {
        startMod();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    private List<String> run(String command) throws CommandSyntaxException {
        feedback.clear();
        dispatcher.execute(command, message -> feedback.add(message.method_10851()));
        return feedback;
    }

    /** Hands a sound at x 0 0 to the optimizer, as SoundSystemMixin does */
    public static float play(String id, double x, float volume, boolean relative) {
        // y and z are 0 and the player sits at the origin, so x is the sound's distance whenever
        // the spatial rules apply.
        return Auditory.getSoundOptimizer().processSound(new class_1109(new class_2960(id), x, 0, 0, volume, relative));
    }

    public static float play(String id, double x) {
        return play(id, x, 1f, false);
    }

    private static List<String> drawHud() {
        class_332 frame = new class_332();
        HudRenderCallback.EVENT.invoker().onHudRender(frame, 0f);
        return frame.drawnLines;
    }

    @Test
    void startWritesDefaultConfigAndLoadsNamedClasses() throws Exception {
        // Deleting the file makes this start the case where no config exists yet.
        Files.deleteIfExists(CONFIG);
        startMod();
        Gson gson = new Gson();
        // Both sides pass through Gson, so field values are compared and the file's spacing or key
        // order does not matter.
        assertEquals(gson.toJson(new AudioryConfig.ConfigData()),
                gson.toJson(gson.fromJson(Files.readString(CONFIG), AudioryConfig.ConfigData.class)));
        assertEquals(0, Auditory.getSoundOptimizer().getStatistics().get("totalProcessed"));

        JsonObject entrypoints = read("fabric.mod.json").getAsJsonObject("entrypoints");
        for (String kind : entrypoints.keySet()) {
            // Loading by name checks that the first class of each entrypoint kind exists; later
            // classes in each array are not checked.
            Class.forName(entrypoints.getAsJsonArray(kind).get(0).getAsString());
        }
        JsonObject mixins = read(read("fabric.mod.json").getAsJsonArray("mixins").get(0).getAsString());
        for (JsonElement name : mixins.getAsJsonArray("client")) {
            Class.forName(mixins.get("package").getAsString() + "." + name.getAsString());
        }
    }

    @Test
    void configFixesBadSettingsAndSurvivesUnreadableFile() throws Exception {
        Files.writeString(CONFIG, "{\"enableDynamicMixing\": false, \"maxSimilarSoundsPerTick\": 5,"
                + " \"minVolumeThreshold\": 0.9, \"maxConcurrentSounds\": 2}");
        AudioryConfig.init();
        AudioryConfig.ConfigData config = AudioryConfig.getConfig();
        // Each value written above is expected to come back changed, and the corrected cap to be
        // saved back to the file.
        assertEquals(List.of(true, 1, 0.1f, 8), List.of(config.enableDynamicMixing, config.maxSimilarSoundsPerTick,
                config.minVolumeThreshold, config.maxConcurrentSounds));
        assertTrue(Files.readString(CONFIG).contains("\"maxConcurrentSounds\": 8"));

        // A truncated array makes the file unreadable; init is expected not to throw and to leave
        // maxConcurrentSounds at 32.
        Files.writeString(CONFIG, "{\"maxConcurrentSounds\": [");
        AudioryConfig.init();
        assertEquals(32, AudioryConfig.getConfig().maxConcurrentSounds);
        AudioryConfig.updateConfig(new AudioryConfig.ConfigData());
    }

    @Test
    void statsShowsCountsAndRate() throws Exception {
        // Traced: the first stone break plays, the repeat inside the window is batched, the zombie
        // at 30 plays at a reduced multiplier and the cow at 60 is muted. Three of four were
        // optimized, giving 75.0%, and only stone and zombie were recorded, hence 2 entries, both
        // active.
        play("block.stone.break", 1);
        play("block.stone.break", 1);
        play("entity.zombie.ambient", 30);
        play("entity.cow.ambient", 60);
        assertEquals(List.of("§6=== Audition Statistics ===", "§7Total Sounds: §f4", "§7Batched: §f1",
                "§7Quality Reduced: §f1", "§7Spatially Optimized: §f1", "§7Optimization Rate: §f75.0%",
                "§7Sound Cache: §f2 entries, 2 active"), run("audition stats"));
    }

    @Test
    void resetZeroesCounts() throws Exception {
        play("block.stone.break", 1);
        assertEquals(List.of("Reset Audition statistics"), run("audition reset"));
        assertTrue(run("audition stats").contains("§7Total Sounds: §f0"));
    }

    @Test
    void logFlipsDetailedLogging() throws Exception {
        // The second call flips the flag back, so the test ends with logging off as it began.
        assertEquals(List.of("Detailed logging §aenabled"), run("audition log"));
        assertTrue(Auditory.isDebugLoggingEnabled());
        run("audition log");
        assertFalse(Auditory.isDebugLoggingEnabled());
    }

    @Test
    void configListsSettings() throws Exception {
        // The command is expected to read the live config object, so a value set directly shows
        // without saving.
        AudioryConfig.getConfig().spatialCullingDistance = 24f;
        assertTrue(run("audition config").contains("§7Culling Distance: §f24.0 blocks"));
    }

    @Test
    void debugTogglesHudOverlay() throws Exception {
        // One sound is played so the overlay's second line starts with a total of 1.
        play("block.stone.break", 1);
        assertEquals(List.of("Toggled Audition debug overlay"), run("audition debug"));
        List<String> lines = drawHud();
        assertEquals("§6Audition Debug Info:", lines.get(0));
        assertTrue(lines.get(1).startsWith("§7Total Sounds: §f1 "));
        run("audition debug");
        assertEquals(List.of(), drawHud());
    }

    @Test
    void unknownSubCommandIsRefused() {
        // No sub-command is named louder, so the dispatcher finds no node and throws.
        assertThrows(CommandSyntaxException.class, () -> run("audition louder"));
    }
}
