package com.example.villagerecruits.structures;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * Il lavoro di un villaggio: le celle che RoadGenerator raccoglie e che RoadPlacer esegue, fase per
 * fase, nell'ordine in cui sono state aggiunte.
 */
public class RoadPlan {
    public final ServerLevel level;

    /**
     * The lists keep insertion order and duplicates. RoadsAndBuildsTest expects the road only
     * after the flattening, filling and clearing phases are done.
     */
    public final List<BlockPos> flattenBlocks = new ArrayList<>();
    public final List<BlockPos> fillBlocks = new ArrayList<>();
    public final List<BlockPos> clearBlocks = new ArrayList<>();
    public final List<BlockPos> roadBlocks = new ArrayList<>();
    public final List<BlockPos> grassBlocks = new ArrayList<>();

    public RoadPlan(ServerLevel level) {
        this.level = level;
    }
}
