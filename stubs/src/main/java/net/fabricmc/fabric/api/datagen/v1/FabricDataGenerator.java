// Stand-in for Fabric API's FabricDataGenerator, which the game's data generation run hands in.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
