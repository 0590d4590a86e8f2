/*
 * Applies one RoadPlan to the world step by step from the server tick. start copies the plan's
 * five position sets into static queues, replacing any job already in progress. onTick drains the
 * queues in a fixed order: flatten surface blocks, fill gaps below, clear natural blocks above,
 * lay road blocks, then lay grass or biome terrain. All phases share one per-tick budget, and the
 * job resets itself once every queue is empty or the server check fails.
 */
package com.example.villagerecruits.structures;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class RoadPlacer {

    /**
     * The budget counts positions, not block writes: one fillDown or clearAbove call can change a
     * whole column but costs one.
     */
    private static final int BLOCKS_PER_TICK = 20_000;

    /**
     * Only one level and one plan are handled at a time; start overwrites both.
     */
    private static ServerLevel level;

    private static final Queue<BlockPos> flattenQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> fillQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> clearQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> roadQueue = new ArrayDeque<>();
    private static final Queue<BlockPos> grassQueue = new ArrayDeque<>();

    private static boolean active = false;

    public static void start(RoadPlan plan) {
        if (plan == null || plan.level == null) return;

        level = plan.level;

        flattenQueue.clear();
        fillQueue.clear();
        clearQueue.clear();
        roadQueue.clear();
        grassQueue.clear();

        flattenQueue.addAll(plan.flattenBlocks);
        fillQueue.addAll(plan.fillBlocks);
        clearQueue.addAll(plan.clearBlocks);
        roadQueue.addAll(plan.roadBlocks);
        grassQueue.addAll(plan.grassBlocks);

        active = true;
    }

    public static void reset() {
        active = false;
        level = null;
        flattenQueue.clear();
        fillQueue.clear();
        clearQueue.clear();
        roadQueue.clear();
        grassQueue.clear();
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (!active) return;
        if (event.side.isClient()) return;
        if (event.phase != TickEvent.Phase.END) return;
        // If the level or its server is gone, or m_129918_ is true, the whole remaining job is
        // discarded.
        if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) {
            reset();
            return;
        }

        // Le fasi procedono in ordine; il budget per tick è condiviso tra tutte
        int ops = 0;

        // A phase starts only after the earlier one is empty, because each loop stops on an empty
        // queue or a spent budget, and a spent budget returns. For example, 25,000 flatten
        // positions take 20,000 on the first tick; the next tick finishes the last 5,000 and then
        // uses the remaining 15,000 on fill positions.
        while (!flattenQueue.isEmpty() && ops < BLOCKS_PER_TICK) {
            BlockPos pos = flattenQueue.poll();

            Block block = getTerrainBlockForBiome(pos);
            level.m_7731_(pos, block.m_49966_(), 3);

            ops++;
        }
        if (ops >= BLOCKS_PER_TICK) return;

        while (!fillQueue.isEmpty() && ops < BLOCKS_PER_TICK) {
            BlockPos pos = fillQueue.poll();
            fillDown(pos);
            ops++;
        }
        if (ops >= BLOCKS_PER_TICK) return;

        while (!clearQueue.isEmpty() && ops < BLOCKS_PER_TICK) {
            BlockPos pos = clearQueue.poll();
            clearAbove(pos);
            ops++;
        }
        if (ops >= BLOCKS_PER_TICK) return;

        // RoadGenerator also puts road positions in the flatten set, so the road block written
        // here replaces the terrain block laid down earlier.
        while (!roadQueue.isEmpty() && ops < BLOCKS_PER_TICK) {
            BlockPos pos = roadQueue.poll();
            level.m_7731_(pos, Blocks.f_152481_.m_49966_(), 3);
            ops++;
        }
        if (ops >= BLOCKS_PER_TICK) return;

        // Quadrant cells, already flattened, get their final top block here. Where the default
        // f_50493_ would apply, f_50440_ is placed instead; the two special biomes keep their own
        // block.
        while (!grassQueue.isEmpty() && ops < BLOCKS_PER_TICK) {
            BlockPos pos = grassQueue.poll();
            Block terrain = getTerrainBlockForBiome(pos);

            if (terrain == Blocks.f_50493_) {
                level.m_7731_(pos, Blocks.f_50440_.m_49966_(), 3);
            } else {
                level.m_7731_(pos, terrain.m_49966_(), 3);
            }

            ops++;
        }

        // When all five queues are empty, the level reference is dropped and the handler stays
        // idle until the next start.
        if (flattenQueue.isEmpty() && fillQueue.isEmpty() && clearQueue.isEmpty() && roadQueue.isEmpty() && grassQueue.isEmpty()) {
            reset();
        }
    }

    /**
     * Two specific biome keys map to their own blocks, and every other biome gets Blocks.f_50493_.
     */
    private static Block getTerrainBlockForBiome(BlockPos pos) {
        Holder<Biome> biomeHolder = level.m_204166_(pos);

        if (biomeHolder.m_203565_(Biomes.f_48203_)) {
            return Blocks.f_49992_;
        }
        if (biomeHolder.m_203565_(Biomes.f_48159_)) {
            return Blocks.f_50394_;
        }

        return Blocks.f_50493_;
    }

    /**
     * Starts one block below pos, which flatten has already set. It replaces blocks downward while
     * each matches m_60795_, m_247087_ or RoadSoftTag.isSoft, and stops at the first other block
     * or once y reaches m_141937_.
     */
    private static void fillDown(BlockPos pos) {
        BlockPos p = pos.m_7495_();
        while (p.m_123342_() > level.m_141937_()) {
            BlockState state = level.m_8055_(p);
            Block block = state.m_60734_();

            if (state.m_60795_() || state.m_247087_() || RoadSoftTag.isSoft(block)) {
                Block terrainBlock = getTerrainBlockForBiome(p);
                level.m_7731_(p, terrainBlock.m_49966_(), 3);
                p = p.m_7495_();
            } else {
                break;
            }
        }
    }

    /**
     * Scans from one block above pos up to m_151558_, exclusive, and replaces only the blocks that
     * RoadNaturalTag.isNatural accepts; every other block in the column stays.
     */
    private static void clearAbove(BlockPos pos) {
        int maxY = level.m_151558_();
        for (int y = pos.m_123342_() + 1; y < maxY; y++) {
            BlockPos clearPos = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            Block block = level.m_8055_(clearPos).m_60734_();
            if (RoadNaturalTag.isNatural(block)) {
                level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
    }
}
