// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.scores.Scoreboard;

/** A flat world: blocks that were never set are dirt below GROUND_Y and air from it up. */
public abstract class Level {
    public static final int GROUND_Y = 64;

    public final RandomSource f_46441_;
    private final MinecraftServer server;
    private final Holder<Biome> biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Biome> biome, long seed) {
        this.server = server;
        this.biome = new Holder<>(biome);
        this.f_46441_ = RandomSource.m_216335_(seed);
    }

    public long m_46467_() { return gameTime; }
    public MinecraftServer m_7654_() { return server; }
    public boolean m_5776_() { return false; }
    /**
     * Every position counts as loaded and has the same biome in this stub, unlike Minecraft.
     */
    public boolean m_46749_(BlockPos pos) { return true; }
    public Scoreboard m_6188_() { return server.m_129896_(); }
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }
    public int m_141937_() { return -64; }
    public int m_151558_() { return 320; }
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        if (state != null) return state;
        return (pos.m_123342_() < GROUND_Y ? Blocks.f_50493_ : Blocks.f_50016_).m_49966_();
    }

    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored and the result is true even outside build height, where Minecraft
        // returns false.
        blocks.put(pos, state);
        return true;
    }

    /** The lowest free block above the ground of a column: where a walker stands. */
    public int surfaceY(int x, int z) {
        int y = GROUND_Y;
        while (y < m_151558_() && !m_8055_(new BlockPos(x, y, z)).m_247087_()) y++;
        while (y > m_141937_() && m_8055_(new BlockPos(x, y - 1, z)).m_247087_()) y--;
        return y;
    }
}
