// Stand-in for Forge 1.20.1 (stubs/): only the members this mod calls.
package net.minecraftforge.fml;

import java.nio.file.Path;
import java.util.Locale;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private String modId;
    private Path configDir;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    /** Host side: called by ModLoader before constructing a mod. */
    public void setActiveMod(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    /** Loads (or creates) config/<modid>-<type>.toml right away and corrects it through the spec. */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        // Forge loads SERVER configs per world at server start; here immediately.
        spec.load(configDir.resolve(modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml"));
    }
}
