package net.cysario;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.cysario.config.AudioryConfig;
import net.cysario.debug.DebugCommands;
import net.cysario.debug.DebugOverlay;
import net.cysario.optimization.SoundOptimizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Auditory - main entry point of the Audition audio optimization mod
 */
public class Auditory implements ModInitializer {
    public static final String MOD_ID = "audition";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);
    
    // Main components
    private static SoundOptimizer soundOptimizer;
    
    // Performance settings
    private static boolean debugLoggingEnabled = false;
    
    /**
     * Order matters: the config is loaded before debugLoggingEnabled is read from it and before
     * the optimizer is built. The overlay and commands are registered only in the client
     * environment because both hook into client-side Fabric callbacks.
     */
    @Override
    public void onInitialize() {
        LOGGER.info("Initializing Audition - Audio optimization mod");
        
        // Initialize config
        AudioryConfig.init();
        
        // Update settings from config
        debugLoggingEnabled = AudioryConfig.getConfig().enableDetailedLogging;
        
        // Initialize main components
        soundOptimizer = new SoundOptimizer();
        soundOptimizer.initialize();
        
        // Register client-side components
        if (FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT) {
            // Register debug overlay
            DebugOverlay.init();
            
            // Register debug commands
            DebugCommands.register();
        }
        
        LOGGER.info("Audition initialized successfully!");
    }
    
    /**
     * Gets the sound optimizer instance
     * 
     * @return The sound optimizer
     */
    public static SoundOptimizer getSoundOptimizer() {
        // This is null until onInitialize has run, and the debug commands and overlay call it
        // without a null check.
        return soundOptimizer;
    }
    
    /**
     * Gets the current player position (client side)
     * 
     * @return The player's position or null if not available
     */
    public static class_243 getPlayerPosition() {
        // field_1724 is read twice, so the check only guards the second read; null is returned
        // while it is absent.
        if (class_310.method_1551().field_1724 != null) {
            return class_310.method_1551().field_1724.method_19538();
        }
        return null;
    }
    
    /**
     * Checks if detailed logging is enabled
     * 
     * @return true if debugging is enabled
     */
    public static boolean isDebugLoggingEnabled() {
        return debugLoggingEnabled;
    }
    
    /**
     * Sets detailed logging
     * 
     * @param enabled The new debug setting
     */
    public static void setDebugLoggingEnabled(boolean enabled) {
        // Only the runtime flag changes; enableDetailedLogging in the config file keeps its old
        // value.
        debugLoggingEnabled = enabled;
        LOGGER.info("Debug logging " + (enabled ? "enabled" : "disabled"));
    }
}
