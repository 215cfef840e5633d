// Stand-in for FML's FMLPaths: the game folder (the working directory, or the system property minecraft.gameDir) and its config folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path gameDir = Path.of(System.getProperty("minecraft.gameDir", ".")).toAbsolutePath().normalize();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
