/*
 * Draws a text panel in the top-left of the HUD. It shows the sound optimizer's counters, a
 * sounds-per-second rate and heap use. When detailed logging is on, it also shows three core
 * settings. A HUD render callback registered by init checks the static enabled flag every frame,
 * and toggle flips that flag and the logging flag together. The per-second rate is recomputed at
 * most once a second from the change in the processed total, with state kept in static fields
 * between frames.
 */
package net.cysario.debug;

import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.cysario.Auditory;
import net.cysario.config.AudioryConfig;

/**
 * Shows debug information overlay for Audition
 */
public class DebugOverlay {
    /**
     * Off at start. Only toggle changes it, and the render callback reads it each frame.
     */
    private static boolean enabled = false;
    private static final Runtime runtime = Runtime.getRuntime();
    /**
     * These fields hold the previous sample time and total. soundsPerSecond keeps the last
     * computed rate, which is redrawn unchanged between samples.
     */
    private static long lastUpdateTime = 0;
    private static int lastTotalSounds = 0;
    private static float soundsPerSecond = 0;
    
    /**
     * Initializes the debug overlay
     */
    public static void init() {
        // Register HUD renderer
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            // While disabled, the callback still runs every frame but draws nothing.
            if (enabled) {
                renderDebugInfo(drawContext);
            }
        });
    }
    
    /**
     * Toggles the debug overlay
     */
    public static void toggle() {
        enabled = !enabled;
        // Logging follows the overlay state, which makes the settings section below appear when
        // the overlay is opened.
        Auditory.setDebugLoggingEnabled(enabled);
    }
    
    /**
     * Renders the debug information
     */
    private static void renderDebugInfo(class_332 drawContext) {
        class_310 client = class_310.method_1551();
        class_327 textRenderer = client.field_1772;
        
        Map<String, Integer> stats = Auditory.getSoundOptimizer().getStatistics();
        
        // Calculate sounds per second
        long now = System.currentTimeMillis();
        // Example: 1500 ms after the last sample with the total up by 300 gives 300 / 1.5 = 200
        // per second. The first sample measures from time 0, so its elapsed span is huge and the
        // first rate shows near 0.
        if (now - lastUpdateTime > 1000) {
            int currentTotal = stats.get("totalProcessed");
            int diff = currentTotal - lastTotalSounds;
            soundsPerSecond = diff / ((now - lastUpdateTime) / 1000f);
            
            lastTotalSounds = currentTotal;
            lastUpdateTime = now;
        }
        
        // Memory usage
        long usedMemory = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
        
        // Get configuration settings
        AudioryConfig.ConfigData config = AudioryConfig.getConfig();
        
        // Draw debug info
        int y = 10;
        // Rows start at x 10, y 10. The header is followed by a 12-pixel step and ordinary rows by
        // 10.
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§6Audition Debug Info:"),
                10, y, 0xFFFFFF, false
        );
        y += 12;
        
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Total Sounds: §f" + stats.get("totalProcessed") + 
                             " §7(§f" + String.format("%.1f", soundsPerSecond) + "§7/sec)"),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        // Sound effects with color indicators
        int batchedSounds = stats.get("batchedSounds");
        // Green marks a nonzero counter and gray a zero one, and the same rule colors the next two
        // rows.
        String batchedColor = batchedSounds > 0 ? "§a" : "§7";
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Batched Sounds: " + batchedColor + batchedSounds),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        int qualityReduced = stats.get("qualityReduced");
        String qualityColor = qualityReduced > 0 ? "§a" : "§7";
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Quality Reduced: " + qualityColor + qualityReduced),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        int spatiallyOptimized = stats.get("spatiallyOptimized");
        String spatialColor = spatiallyOptimized > 0 ? "§a" : "§7";
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Spatially Optimized: " + spatialColor + spatiallyOptimized),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        // Optimization efficiency
        int totalOptimized = batchedSounds + qualityReduced + spatiallyOptimized;
        int totalProcessed = stats.get("totalProcessed");
        // This is the same rate as the stats command: the three counters summed over the processed
        // total, times 100, or 0 when nothing was processed.
        float optimizationRate = totalProcessed > 0 ? (float) totalOptimized / totalProcessed * 100 : 0;
        
        // Choose color based on optimization rate
        String efficiencyColor = "§7"; // Default gray
        // Example: 45% is green, 20% yellow, 5% red and exactly 0 gray. A rate of exactly 30 falls
        // to yellow because the tests are strict.
        if (optimizationRate > 30) efficiencyColor = "§a"; // Green for good
        else if (optimizationRate > 10) efficiencyColor = "§e"; // Yellow for moderate
        else if (optimizationRate > 0) efficiencyColor = "§c"; // Red for low
        
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Optimization Rate: " + efficiencyColor + String.format("%.1f", optimizationRate) + "%"),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        // Cache stats
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Sound Cache: §f" + stats.get("cacheSize") + 
                             " §7entries, §f" + stats.get("activeSoundEntries") + " §7active"),
                10, y, 0xFFFFFF, false
        );
        y += 10;
        
        // Memory usage
        drawContext.method_51439(
                textRenderer,
                class_2561.method_43470("§7Memory Usage: §f" + usedMemory + "MB"),
                10, y, 0xFFFFFF, false
        );
        // Memory above is heap in use, total minus free, integer-divided to whole megabytes, so
        // 536870912 bytes shows as 512MB. The larger 14-pixel step separates the settings block.
        y += 14;
        
        // Configuration info
        if (Auditory.isDebugLoggingEnabled()) {
            // This block appears only while detailed logging is on, and the log command can turn
            // logging off while the overlay stays visible.
            drawContext.method_51439(
                    textRenderer,
                    class_2561.method_43470("§8=== Active Settings ==="),
                    10, y, 0xFFFFFF, false
            );
            y += 10;
            
            drawContext.method_51439(
                    textRenderer,
                    class_2561.method_43470("§8Dynamic Mixing: " + (config.enableDynamicMixing ? "§aOn" : "§cOff")),
                    10, y, 0xFFFFFF, false
            );
            y += 10;
            
            drawContext.method_51439(
                    textRenderer,
                    class_2561.method_43470("§8Adaptive Quality: " + (config.enableAdaptiveQuality ? "§aOn" : "§cOff")),
                    10, y, 0xFFFFFF, false
            );
            y += 10;
            
            drawContext.method_51439(
                    textRenderer,
                    class_2561.method_43470("§8Spatial Optimization: " + (config.enableSpatialOptimization ? "§aOn" : "§cOff")),
                    10, y, 0xFFFFFF, false
            );
        }
    }
}
