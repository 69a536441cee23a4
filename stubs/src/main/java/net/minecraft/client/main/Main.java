// Stand-in for the game client: starts the mod as Fabric Loader does, then plays the game's part from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.cysario.Auditory;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1109;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_7157;
import net.minecraft.class_746;

public class Main {
    /**
     * Starts the mod and reads lines: /command, sound id x y z [volume], player x y z, wait ms, hud
     */
    public static void main(String[] args) throws Exception {
        // startMods applies no mixins, unlike Fabric Loader, so SoundSystemMixin never runs and
        // sound lines reach the optimizer only through the direct call below.
        startMods();
        class_310 client = class_310.method_1551();
        client.field_1724 = new class_746(new class_243(0, 64, 0));
        CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { });
        FabricClientCommandSource source = message -> System.out.println(plain(message.method_10851()));

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+");
            try {
                if (line.startsWith("/")) {
                    dispatcher.execute(line.substring(1), source);
                } else if (words[0].equals("sound") && words.length >= 5) {
                    float volume = words.length > 5 ? Float.parseFloat(words[5]) : 1f;
                    class_243 pos = position(words, 2);
                    // As SoundSystemMixin does in the game
                    float multiplier = Auditory.getSoundOptimizer().processSound(new class_1109(
                            new class_2960(words[1]), pos.field_1352, pos.field_1351, pos.field_1350, volume, false));
                    System.out.println(multiplier > 0 ? "played " + words[1] + " at volume " + volume * multiplier
                            : "skipped " + words[1]);
                } else if (words[0].equals("player") && words.length == 4) {
                    client.field_1724 = new class_746(position(words, 1));
                } else if (words[0].equals("wait") && words.length == 2) {
                    Thread.sleep(Long.parseLong(words[1]));
                } else if (words[0].equals("hud")) {
                    class_332 drawContext = new class_332();
                    HudRenderCallback.EVENT.invoker().onHudRender(drawContext, 0f);
                    drawContext.drawnLines.forEach(text -> System.out.println(plain(text)));
                } else if (!line.isBlank()) {
                    System.out.println("unknown line: " + line);
                }
            } catch (CommandSyntaxException | RuntimeException e) {
                System.out.println(e.getMessage());
            }
        }
    }

    /**
     * Starts each "main" entrypoint that fabric.mod.json names, as Fabric Loader does
     */
    public static void startMods() throws Exception {
        String mod = new String(Main.class.getResourceAsStream("/fabric.mod.json").readAllBytes(), StandardCharsets.UTF_8);
        // Only the "main" entrypoints of the first fabric.mod.json on the class path run; Fabric
        // Loader on a client also runs the "client" entrypoints and reads every mod's file.
        for (JsonElement entrypoint : JsonParser.parseString(mod).getAsJsonObject()
                .getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            ((ModInitializer) Class.forName(entrypoint.getAsString()).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    private static class_243 position(String[] words, int from) {
        return new class_243(Double.parseDouble(words[from]), Double.parseDouble(words[from + 1]),
                Double.parseDouble(words[from + 2]));
    }

    // The game shows § codes as colours; here they are left out
    private static String plain(String text) {
        return text.replaceAll("§.", "");
    }
}
