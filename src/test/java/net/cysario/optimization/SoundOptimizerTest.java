/*
 * Checks each rule of processSound from a freshly started mod with the player at the origin, so a
 * sound's x is its distance. Rules are switched by setting fields on the live config object, and
 * the tests that sleep depend on real elapsed time.
 */
package net.cysario.optimization;

import static net.cysario.AuditoryTest.play;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.cysario.Auditory;
import net.cysario.AuditoryTest;
import net.cysario.config.AudioryConfig;
import net.minecraft.class_310;

class SoundOptimizerTest {
    private AudioryConfig.ConfigData config;

    @BeforeEach
    void start() throws Exception {
        AuditoryTest.startMod();
        config = AudioryConfig.getConfig();
    }

    private int stat(String name) {
        return Auditory.getSoundOptimizer().getStatistics().get(name);
    }

    @Test
    void distantSoundsAreMutedCulledOrQuieter() {
        assertEquals(1f, play("near", 10));
        assertEquals(0.5f, play("far", 30));
        // The 0.5 reduction brings volume 0.1 down to 0.05, below the threshold, so it is culled;
        // with the muted 60 block sound that makes spatiallyOptimized 2.
        assertEquals(0f, play("far.quiet", 30, 0.1f, false));
        assertEquals(0f, play("very.far", 60));
        assertEquals(1, stat("qualityReduced"));
        assertEquals(2, stat("spatiallyOptimized"));

        config.enableAdaptiveQuality = false;
        config.muteVeryDistantSounds = false;
        // With both rules off nothing lowers the multiplier, and 0.1 is not below the threshold,
        // so qualityReduced stays 1.
        assertEquals(1f, play("very.far.full", 60, 0.1f, false));
        assertEquals(1, stat("qualityReduced"));
    }

    @Test
    void distanceNeedsPlacedSoundAndPlayer() {
        assertEquals(1f, play("ui.click", 60, 1f, true));
        config.skipOffScreenCalculations = false;
        // With skipping off, the relative sound is measured from the origin, 60 blocks, and muted.
        assertEquals(0f, play("ui.click", 60, 1f, true));
        class_310.method_1551().field_1724 = null;
        // Without a player there is no distance, so the 60 block sound plays.
        assertEquals(1f, play("nowhere", 60));
    }

    @Test
    void repeatsInsideWindowAreBatched() throws InterruptedException {
        assertEquals(1f, play("step", 1));
        assertEquals(0f, play("step", 1));
        config.optimizeRepetitiveSounds = false;
        assertEquals(1f, play("step", 1));
        config.optimizeRepetitiveSounds = true;
        Thread.sleep(config.batchingTimeWindowMs + 50);
        assertEquals(1f, play("step", 1));
        assertEquals(1, stat("batchedSounds"));
    }

    @Test
    void concurrentCapSparesNearSoundsWithPriorities() {
        config.maxConcurrentSounds = 2;
        play("first", 1);
        play("second", 1);
        assertEquals(0f, play("distant", 20));
        // With priorities on, the cap of 2 refuses only distant sounds, so the sound at 5 still
        // plays.
        assertEquals(1f, play("close", 5));
        config.useSoundPriorities = false;
        assertEquals(0f, play("close.again", 5));
        assertEquals(2, stat("batchedSounds"));
    }

    @Test
    void cleanupDropsEntriesUnlessFrequentSoundsAreCached() throws Exception {
        for (boolean cache : new boolean[] {false, true}) {
            start();
            config.cacheFrequentSounds = cache;
            config.batchingTimeWindowMs = 50;
            config.cleanupIntervalMs = 400;
            // This sleep takes b past the 400 ms cleanup interval, so cleanup runs before b is
            // recorded and prunes a's 250 ms old play; a's entry then stays only when cached, its
            // last play being under 400 ms old.
            Thread.sleep(200);
            play("a", 1);
            Thread.sleep(250);
            play("b", 1);
            assertEquals(cache ? 2 : 1, stat("cacheSize"));
            assertEquals(1, stat("activeSoundEntries"));
        }
    }
}
