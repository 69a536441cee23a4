/*
 * Decides for each sound whether it plays and at what volume multiplier, from its distance to the
 * player and the plays recorded recently. processSound prunes old play times once a cleanup
 * interval has passed, applies the distance rules (mute before cull), then batches by repeats of
 * the same id or by the total of recent plays, and records a play only for sounds that pass. All
 * public methods are synchronized over the shared entries map and counters.
 */
package net.cysario.optimization;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1113;
import net.minecraft.class_243;
import net.cysario.Auditory;
import net.cysario.config.AudioryConfig;

/**
 * Decides for each sound about to play whether it plays, and how loud
 */
public class SoundOptimizer {
    // Recent play times per sound id
    private final Map<String, SoundEntry> entries = new HashMap<>();
    private long lastCleanupTime;
    
    // Statistics
    private int totalProcessed;
    private int batchedSounds;
    private int qualityReduced;
    private int spatiallyOptimized;
    
    /**
     * plays holds the millisecond times of accepted plays in call order, oldest first; lastPlayed
     * is the newest of them and survives pruning, which cleanup relies on when cacheFrequentSounds
     * is on.
     */
    private static class SoundEntry {
        final Deque<Long> plays = new ArrayDeque<>();
        long lastPlayed;
    }
    
    /**
     * Starts the optimizer and its cleanup clock
     */
    public synchronized void initialize() {
        AudioryConfig.ConfigData config = AudioryConfig.getConfig();
        Auditory.LOGGER.info("Sound optimizer started: mixing " + config.enableDynamicMixing
                + ", adaptive quality " + config.enableAdaptiveQuality + ", spatial " + config.enableSpatialOptimization);
        lastCleanupTime = System.currentTimeMillis();
    }
    
    /**
     * Processes a sound about to play
     * 
     * @param sound The sound
     * @return The volume multiplier, 0 meaning the sound does not play
     */
    public synchronized float processSound(class_1113 sound) {
        AudioryConfig.ConfigData config = AudioryConfig.getConfig();
        long now = System.currentTimeMillis();
        String id = sound.method_4775().toString();
        totalProcessed++;
        
        if (now - lastCleanupTime >= config.cleanupIntervalMs) {
            cleanup(config, now);
        }
        
        Double distance = getDistance(sound, config);
        // A null distance never counts as distant, so such sounds escape both distance rules and,
        // with priorities on, the concurrency cap.
        boolean distant = distance != null && distance > config.spatialCullingDistance;
        float multiplier = 1f;
        String outcome = null;
        
        if (config.muteVeryDistantSounds && distance != null && distance > config.veryDistantThreshold) {
            spatiallyOptimized++;
            outcome = "muted";
        } else if (config.optimizeWithDistance && distant) {
            multiplier = config.enableAdaptiveQuality ? config.distantSoundQualityMultiplier : 1f;
            // With a 0.5 quality multiplier and a 0.1 threshold, volume 0.1 gives 0.05 and is
            // culled, while volume 1 plays at 0.5; with adaptive quality off the raw volume is
            // compared.
            if (sound.method_4781() * multiplier < config.minVolumeThreshold) {
                spatiallyOptimized++;
                outcome = "culled";
            }
        }
        
        // Read before this play is recorded, so the repeat count excludes the current call: with a
        // limit of 1, a second play of the same id inside the window finds 1 and is batched.
        SoundEntry entry = entries.get(id);
        if (outcome == null && config.enableDynamicMixing) {
            // In the check below, && binds tighter than ||, so repeats are always batched, while
            // the cap on the total of recent plays applies to every sound only when priorities are
            // off, and otherwise only to distant ones.
            boolean repeated = config.optimizeRepetitiveSounds && entry != null
                    && countRecent(entry, now, config) >= config.maxSimilarSoundsPerTick;
            // Too many sounds at once: near ones still play when priorities are on
            if (repeated || (!config.useSoundPriorities || distant) && entries.values().stream()
                    .mapToLong(e -> countRecent(e, now, config)).sum() >= config.maxConcurrentSounds) {
                batchedSounds++;
                outcome = "batched";
            }
        }
        
        if (outcome == null) {
            // Only accepted sounds create or extend an entry, so refused plays count toward
            // neither the repeat limit nor the cap.
            entry = entries.computeIfAbsent(id, key -> new SoundEntry());
            entry.plays.addLast(now);
            entry.lastPlayed = now;
            if (multiplier < 1f) {
                qualityReduced++;
            }
            outcome = "played at " + multiplier;
        } else {
            multiplier = 0f;
        }
        
        if (Auditory.isDebugLoggingEnabled()) {
            Auditory.LOGGER.info("Sound " + id + " at distance " + distance + ": " + outcome);
        }
        return multiplier;
    }
    
    // How far away a sound is, or null when no distance rule applies
    private Double getDistance(class_1113 sound, AudioryConfig.ConfigData config) {
        class_243 player = Auditory.getPlayerPosition();
        if (!config.enableSpatialOptimization || player == null) {
            return null;
        }
        class_243 pos = new class_243(sound.method_4784(), sound.method_4779(), sound.method_4778());
        // When method_4787 is true the position is measured from the origin, not the player: x 60
        // gives 60 wherever the player stands.
        if (sound.method_4787()) {
            return config.skipOffScreenCalculations ? null : new class_243(0, 0, 0).method_1022(pos);
        }
        return player.method_1022(pos);
    }
    
    // Plays of one id inside the batching window
    private static long countRecent(SoundEntry entry, long now, AudioryConfig.ConfigData config) {
        // Strictly less than the window, matching cleanup's >= removal, so a play exactly one
        // window old is neither counted nor kept.
        return entry.plays.stream().filter(time -> now - time < config.batchingTimeWindowMs).count();
    }
    
    // Drops plays older than the batching window, and entries no longer needed
    private void cleanup(AudioryConfig.ConfigData config, long now) {
        lastCleanupTime = now;
        entries.values().removeIf(entry -> {
            entry.plays.removeIf(time -> now - time >= config.batchingTimeWindowMs);
            // With cacheFrequentSounds on, an entry whose plays are all pruned stays until
            // lastPlayed is a full cleanup interval old; otherwise it goes as soon as no plays
            // remain.
            return config.cacheFrequentSounds ? now - entry.lastPlayed >= config.cleanupIntervalMs : entry.plays.isEmpty();
        });
    }
    
    /**
     * Gets the optimizer's statistics
     * 
     * @return totalProcessed, batchedSounds, qualityReduced, spatiallyOptimized, cacheSize and activeSoundEntries
     */
    public synchronized Map<String, Integer> getStatistics() {
        AudioryConfig.ConfigData config = AudioryConfig.getConfig();
        long now = System.currentTimeMillis();
        long active = entries.values().stream().filter(entry -> countRecent(entry, now, config) > 0).count();
        Map<String, Integer> stats = new LinkedHashMap<>();
        stats.put("totalProcessed", totalProcessed);
        stats.put("batchedSounds", batchedSounds);
        stats.put("qualityReduced", qualityReduced);
        stats.put("spatiallyOptimized", spatiallyOptimized);
        stats.put("cacheSize", entries.size());
        stats.put("activeSoundEntries", (int) active);
        return stats;
    }
    
    /**
     * Resets the statistics
     */
    public synchronized void resetStatistics() {
        totalProcessed = 0;
        batchedSounds = 0;
        qualityReduced = 0;
        spatiallyOptimized = 0;
    }
}
