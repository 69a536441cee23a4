/*
 * Adds the client-side /audition command, whose subcommands toggle the debug overlay, print or
 * reset the sound optimizer's counters, flip detailed logging, and list part of the current
 * configuration. Registration goes through the client command callback, so the tree is built when
 * that event fires rather than when register is called. Statistics come from the SoundOptimizer
 * held by Auditory, looked up by string keys. Settings come from AudioryConfig.getConfig.
 */
package net.cysario.debug;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Map;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;
import net.cysario.Auditory;
import net.cysario.config.AudioryConfig;

/**
 * Registers debug commands for Audition
 */
public class DebugCommands {
    /**
     * Registers all debug commands
     */
    public static void register() {
        // Register client-side commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // The registry access argument is unused, since only the dispatcher is needed to add
            // the literal tree.
            registerAuditoryCommand(dispatcher);
        });
    }
    
    /**
     * Registers the main audition command
     */
    private static void registerAuditoryCommand(CommandDispatcher<FabricClientCommandSource> dispatcher) {
        // Each subcommand is a literal node with no arguments, and each executor returns 1 as
        // Brigadier's success result.
        dispatcher.register(
                ClientCommandManager.literal("audition")
                        .then(ClientCommandManager.literal("debug")
                                .executes(context -> {
                                    // Toggling the overlay also sets detailed logging to the
                                    // overlay's new state, so turning it on enables logging as
                                    // well.
                                    DebugOverlay.toggle();
                                    context.getSource().sendFeedback(class_2561.method_43470("Toggled Audition debug overlay"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("stats")
                                .executes(context -> {
                                    // Values are read by fixed key names, so these keys must match
                                    // what getStatistics puts in the map.
                                    Map<String, Integer> stats = Auditory.getSoundOptimizer().getStatistics();
                                    
                                    // The leading § codes are Minecraft formatting codes that
                                    // color the text after them.
                                    context.getSource().sendFeedback(class_2561.method_43470("§6=== Audition Statistics ==="));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Total Sounds: §f" + stats.get("totalProcessed")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Batched: §f" + stats.get("batchedSounds")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Quality Reduced: §f" + stats.get("qualityReduced")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Spatially Optimized: §f" + stats.get("spatiallyOptimized")));
                                    
                                    // Calculate optimization percentage
                                    int totalOptimized = stats.get("batchedSounds") + 
                                                        stats.get("qualityReduced") + 
                                                        stats.get("spatiallyOptimized");
                                    // Example: 5 batched, 3 quality reduced and 2 spatially
                                    // optimized out of 40 processed gives 10 / 40 * 100 = 25.0%.
                                    // With 0 processed the rate shows as 0 instead of dividing by
                                    // zero.
                                    int totalProcessed = stats.get("totalProcessed");
                                    float optimizationRate = totalProcessed > 0 ? 
                                            (float) totalOptimized / totalProcessed * 100 : 0;
                                    
                                    // The format %.1f%% gives one decimal followed by a literal
                                    // percent sign, e.g. 25.0%.
                                    context.getSource().sendFeedback(class_2561.method_43470(
                                            "§7Optimization Rate: §f" + String.format("%.1f%%", optimizationRate)));
                                    
                                    // Show cache information
                                    context.getSource().sendFeedback(class_2561.method_43470(
                                            "§7Sound Cache: §f" + stats.get("cacheSize") + " entries, " +
                                            stats.get("activeSoundEntries") + " active"));
                                    
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("reset")
                                .executes(context -> {
                                    // Feedback is sent unconditionally once the optimizer's reset
                                    // call returns.
                                    Auditory.getSoundOptimizer().resetStatistics();
                                    context.getSource().sendFeedback(class_2561.method_43470("Reset Audition statistics"));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("log")
                                .executes(context -> {
                                    // Flips logging independently of the overlay. After this the
                                    // overlay can be open with logging off, which hides its
                                    // settings section.
                                    boolean newState = !Auditory.isDebugLoggingEnabled();
                                    Auditory.setDebugLoggingEnabled(newState);
                                    // The state word is colored green when enabled and red when
                                    // disabled.
                                    context.getSource().sendFeedback(class_2561.method_43470(
                                            "Detailed logging " + (newState ? "§aenabled" : "§cdisabled")));
                                    return 1;
                                }))
                        .then(ClientCommandManager.literal("config")
                                .executes(context -> {
                                    // Only six settings are listed, and getConfig loads the file
                                    // first if init has not yet run.
                                    AudioryConfig.ConfigData config = AudioryConfig.getConfig();
                                    
                                    context.getSource().sendFeedback(class_2561.method_43470("§6=== Audition Configuration ==="));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Dynamic Mixing: §f" + 
                                            (config.enableDynamicMixing ? "Enabled" : "Disabled")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Adaptive Quality: §f" + 
                                            (config.enableAdaptiveQuality ? "Enabled" : "Disabled")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Spatial Optimization: §f" + 
                                            (config.enableSpatialOptimization ? "Enabled" : "Disabled")));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Sound Batching Window: §f" + 
                                            config.batchingTimeWindowMs + "ms"));
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Volume Threshold: §f" + 
                                            config.minVolumeThreshold));
                                    // The culling distance prints as a float, for example 16.0
                                    // blocks by default.
                                    context.getSource().sendFeedback(class_2561.method_43470("§7Culling Distance: §f" + 
                                            config.spatialCullingDistance + " blocks"));
                                    
                                    return 1;
                                }))
        );
    }
}
