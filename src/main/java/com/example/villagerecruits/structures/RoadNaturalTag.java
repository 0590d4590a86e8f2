package com.example.villagerecruits.structures;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Blocchi naturali sopra una cella di strada: RoadPlacer li toglie. Tutto ciò che è costruito resta.
 */
public class RoadNaturalTag {

    // tronchi, foglie, erba e fiori, strati di neve
    private static final Set<Block> NATURAL = Set.of(
            Blocks.f_49999_, Blocks.f_50050_, Blocks.f_50034_, Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50125_);

    /**
     * Exact block match only. A block listed twice would make Set.of throw when the class loads,
     * and a null block throws instead of returning false.
     */
    public static boolean isNatural(Block block) {
        // Any block not in the set counts as built and stays above the road.
        return NATURAL.contains(block);
    }
}
