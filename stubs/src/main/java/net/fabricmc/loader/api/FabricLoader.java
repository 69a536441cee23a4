// Stand-in for Fabric Loader's FabricLoader: a client whose config folder is config/ under the working directory.
package net.fabricmc.loader.api;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return new FabricLoader() { };
    }

    /**
     * Always client here; Fabric Loader reports the actual side.
     */
    default EnvType getEnvironmentType() {
        return EnvType.CLIENT;
    }

    default Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
