// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final BlockState defaultState;
    final boolean replaceable;

    Block(boolean replaceable) {
        this.replaceable = replaceable;
        this.defaultState = new BlockState(this);
    }

    public BlockState m_49966_() { return defaultState; }

    /** Whether placing a block here simply replaces it (air, plants, snow layers). */
    public boolean isReplaceable() { return replaceable; }
}
