package com.example.villagerecruits.structures;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Blocchi sciolti sotto una cella di strada: RoadPlacer riempie attraverso di essi.
 */
public class RoadSoftTag {

    // sabbia, ghiaia, foglie
    private static final Set<Block> SOFT = Set.of(Blocks.f_49992_, Blocks.f_49994_, Blocks.f_50050_);

    /**
     * f_50050_ is also in RoadNaturalTag, so it is cleared above a road cell and filled through
     * below one. A null block throws.
     */
    public static boolean isSoft(Block block) {
        return SOFT.contains(block);
    }
}
