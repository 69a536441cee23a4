/*
 * Holds the mod's settings as one ConfigData object in an atomic reference, mirrored to
 * audition.json in the loader's config directory. init loads the file, or writes defaults when it
 * is absent, then corrects out-of-range values and rewrites the file if anything changed.
 * getConfig loads lazily on first use. updateConfig swaps in a whole new object and saves it.
 */
package net.cysario.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import net.fabricmc.loader.api.FabricLoader;
import net.cysario.Auditory;

/**
 * Configuration for Audition
 */
public class AudioryConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("audition.json");
    
    // Using AtomicReference for thread-safe access to the config
    private static final AtomicReference<ConfigData> configRef = new AtomicReference<>(null);
    
    /**
     * Gson builds this through its implicit no-arg constructor, so each initializer below is the
     * value used when the JSON omits that key.
     */
    public static class ConfigData {
        // Core optimizations
        public boolean enableDynamicMixing = true;
        public boolean enableAdaptiveQuality = true;
        public boolean enableSpatialOptimization = true;
        public int maxSimilarSoundsPerTick = 1;
        public boolean cacheFrequentSounds = true;
        public float distantSoundQualityMultiplier = 0.5f;
        public int maxConcurrentSounds = 32;
        public boolean skipOffScreenCalculations = true;
        public float spatialCullingDistance = 16.0f;
        
        // Debug settings
        public boolean enableDetailedLogging = false;
        
        // Performance tuning
        public int batchingTimeWindowMs = 250;
        public int cleanupIntervalMs = 5000;
        public float minVolumeThreshold = 0.1f;
        
        // Advanced optimizations
        public boolean optimizeWithDistance = true;
        public boolean muteVeryDistantSounds = true;
        public float veryDistantThreshold = 48f;
        public boolean optimizeRepetitiveSounds = true;
        public boolean useSoundPriorities = true;
    }
    
    /**
     * getConfig's lazy path loads the file but skips the corrections applied here.
     */
    public static void init() {
        loadConfig();
        Auditory.LOGGER.info("Loaded Audition configuration");
        
        // Fix any incompatible settings
        fixConfiguration();
    }
    
    /**
     * Ensures that the configuration has compatible settings
     */
    private static void fixConfiguration() {
        ConfigData config = configRef.get();
        if (config == null) return;
        
        boolean needsSave = false;
        
        // Make sure core optimizations are enabled
        if (!config.enableDynamicMixing || !config.enableSpatialOptimization) {
            // Turning either core switch off brings both back on and resets
            // maxSimilarSoundsPerTick to 1. A file with spatial optimization false and a limit of
            // 3 ends up as true, true and 1.
            Auditory.LOGGER.info("Enabling required optimization settings");
            
            config.enableDynamicMixing = true;
            config.enableSpatialOptimization = true;
            config.maxSimilarSoundsPerTick = 1;
            needsSave = true;
        }
        
        // Make sure volume threshold is in a reasonable range
        if (config.minVolumeThreshold <= 0 || config.minVolumeThreshold > 0.5f) {
            // Out-of-range values such as 0 or 0.6 reset to 0.1, while 0.5 itself is kept.
            config.minVolumeThreshold = 0.1f;
            needsSave = true;
        }
        
        // Make sure max concurrent sounds is reasonable
        if (config.maxConcurrentSounds < 8) {
            // Values below 8 are raised to 8, so 4 becomes 8, and there is no upper bound.
            config.maxConcurrentSounds = 8;
            needsSave = true;
        }
        
        // Save fixes if needed
        if (needsSave) {
            saveConfig();
        }
    }
    
    private static void loadConfig() {
        if (!Files.exists(CONFIG_PATH)) {
            configRef.set(new ConfigData());
            saveConfig();
            return;
        }
        
        try (FileReader reader = new FileReader(CONFIG_PATH.toFile())) {
            ConfigData loadedConfig = GSON.fromJson(reader, ConfigData.class);
            // Gson returns null for an empty file, leaving no object to use.
            if (loadedConfig == null) {
                loadedConfig = new ConfigData();
                // This save runs before the reference is set, so on first load saveConfig writes
                // its own fresh defaults and stores them. The assignment below then replaces them
                // with another default object.
                saveConfig();
            }
            configRef.set(loadedConfig);
        } catch (IOException | JsonParseException e) {
            // Unreadable or malformed files fall back to defaults in memory only, and the file on
            // disk is left as it was.
            Auditory.LOGGER.error("Error loading config, using defaults: " + e.getMessage());
            configRef.set(new ConfigData());
        }
    }
    
    private static void saveConfig() {
        ConfigData config = configRef.get();
        if (config == null) {
            config = new ConfigData();
            configRef.set(config);
        }
        
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            try (FileWriter writer = new FileWriter(CONFIG_PATH.toFile())) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            Auditory.LOGGER.error("Error saving config: " + e.getMessage());
        }
    }
    
    /**
     * Callers get the shared object itself, so field changes made through it are seen by every
     * later getConfig caller until updateConfig replaces it.
     */
    public static ConfigData getConfig() {
        ConfigData config = configRef.get();
        if (config == null) {
            loadConfig(); // This will set configRef
            config = configRef.get();
            // Fall back to defaults if nothing was set
            if (config == null) {
                config = new ConfigData();
                configRef.set(config);
            }
        }
        return config;
    }
    
    public static void updateConfig(ConfigData newConfig) {
        // A null argument is ignored. Otherwise the new object replaces the old one whole and is
        // saved without the corrections init applies.
        if (newConfig != null) {
            configRef.set(newConfig);
            saveConfig();
        }
    }
}
