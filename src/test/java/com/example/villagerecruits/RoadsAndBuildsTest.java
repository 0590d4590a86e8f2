/*
 * Checks village layout through RoadGenerator and RoadPlacer, and the batches run by
 * BuildStructureScheduler. RoadPlacer.start places the fence at once and carries out the rest of
 * the plan over later ticks. The tests therefore check the fence right away, and the roads, filled
 * holes, cleared trees and grass only after ticking. The build test queues normal and
 * high-priority plans, counts placed houses per 20-tick step, and captures System.err to see a
 * missing template logged.
 */
package com.example.villagerecruits;

import static org.junit.jupiter.api.Assertions.*;

import com.example.villagerecruits.structures.BuildStructureScheduler;
import com.example.villagerecruits.structures.BuildStructureScheduler.Priority;
import com.example.villagerecruits.structures.RoadGenerator;
import com.example.villagerecruits.structures.RoadPlacer;
import com.example.villagerecruits.structures.VanillaStructurePlacer.BuildPlan;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 11 and 12: village layout (fence, roads, ground) and scheduled structure builds. */
class RoadsAndBuildsTest {
    @TempDir static Path dir;
    static TestHost host;
    static final Block AIR = Blocks.f_50016_, DIRT = Blocks.f_50493_, GRASS = Blocks.f_50440_, SAND = Blocks.f_49992_,
            PATH = Blocks.f_152481_, FENCE = Blocks.f_50132_, GATE = Blocks.f_50192_, PLANKS = Blocks.f_50705_;

    @BeforeAll
    static void start() {
        host = new TestHost(dir);
    }

    /**
     * Returns the block at a position, to be compared by identity with the constants above.
     */
    static Block at(ServerLevel l, int x, int y, int z) {
        return l.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    static void set(ServerLevel l, int x, int y, int z, Block b) {
        l.m_7731_(new BlockPos(x, y, z), b.m_49966_(), 3);
    }

    /** Every cell of the square at ±31 is a fence or a gate, with gates where the road crosses; returns the gates. */
    static int fence(int cx, int cz) {
        // Walks i from -31 to 31 along the four sides of the square. The corners are visited
        // twice, so a corner gate counts twice.
        int gates = 0;
        for (int i = -31; i <= 31; i++) {
            int[][] cells = {{i, -31}, {i, 31}, {-31, i}, {31, i}};
            for (int[] c : cells) {
                Block b = at(host.level, cx + c[0], 64, cz + c[1]);
                assertTrue(b == FENCE || b == GATE, "fence cell " + c[0] + "," + c[1] + " is " + b);
                // The road is three cells wide, so on each side the cells with i from -1 to 1 must
                // be gates.
                if (Math.abs(i) <= 1) assertEquals(GATE, b, "no gate where the road crosses at " + c[0] + "," + c[1]);
                if (b == GATE) gates++;
            }
        }
        return gates;
    }

    @Test
    void fenceAtOnceThenRoadCrossGroundFillAndClearingOverTicks() {
        // This village's bell is at (1000, 64, 1000).
        int cx = 1000, cz = 1000;
        host.bell(cx, cz);
        // A tree with a built block above it, over a quadrant cell.
        set(host.level, cx + 10, 65, cz + 10, Blocks.f_49999_);
        set(host.level, cx + 10, 66, cz + 10, Blocks.f_49999_);
        set(host.level, cx + 10, 67, cz + 10, Blocks.f_50050_);
        set(host.level, cx + 10, 68, cz + 10, PLANKS);
        // A hole under a road cell: air, then sand, then a solid block with air under it.
        set(host.level, cx + 20, 63, cz, AIR);
        set(host.level, cx + 20, 62, cz, SAND);
        set(host.level, cx + 20, 61, cz, Blocks.f_50069_);
        set(host.level, cx + 20, 60, cz, AIR);

        // The plan is generated for the bell and handed to RoadPlacer, which puts up the fence
        // before any tick.
        RoadPlacer.start(RoadGenerator.generate(host.level, new BlockPos(cx, 64, cz)));
        int gates = fence(cx, cz);
        // The gate count must fall between 45 and 92.
        assertTrue(gates > 45 && gates < 92, "gates along the fence: " + gates);

        host.tick(1);
        // After one tick the road cell is not yet a path, so the road comes later than the other
        // steps.
        assertNotEquals(PATH, at(host.level, cx + 5, 64, cz), "the road comes after flattening, filling and clearing");
        // Ten more ticks finish the plan.
        host.tick(10);

        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int[] d : dirs) {
            for (int step : new int[]{1, 30, 32, 62}) {
                for (int w = -1; w <= 1; w++) {
                    // d gives the road's direction and w the offset across it. For example, d =
                    // (1, 0), step 30 and w = -1 give (cx + 30, cz - 1). The steps cover cells on
                    // both sides of the fence at 31, out to 62.
                    int x = cx + d[0] * step + d[1] * w, z = cz + d[1] * step + d[0] * w;
                    assertEquals(PATH, at(host.level, x, 64, z), "road at " + (x - cx) + "," + (z - cz));
                }
            }
            // Two cells to the side of the road, the ground is grass.
            assertEquals(GRASS, at(host.level, cx + d[0] * 10 + d[1] * 2, 64, cz + d[1] * 10 + d[0] * 2), "beside the road");
        }
        // The bell block placed by TestHost.bell stays at the center.
        assertEquals(Blocks.f_50680_, at(host.level, cx, 64, cz), "the center stays");
        // Quadrant cells reach out to ±62, beyond the fence.
        for (int[] q : new int[][]{{10, 10}, {-40, 50}, {61, -61}, {-62, -62}}) {
            assertEquals(GRASS, at(host.level, cx + q[0], 64, cz + q[1]), "quadrant " + q[0] + "," + q[1]);
        }
        // The tree's logs and leaves above the quadrant cell are removed, and the planks above
        // them stay.
        assertEquals(List.of(AIR, AIR, AIR, PLANKS),
                List.of(at(host.level, cx + 10, 65, cz + 10), at(host.level, cx + 10, 66, cz + 10),
                        at(host.level, cx + 10, 67, cz + 10), at(host.level, cx + 10, 68, cz + 10)));
        // The air and the sand under the road become dirt. The solid block below, and the air
        // under it, are left as they were.
        assertEquals(List.of(DIRT, DIRT, Blocks.f_50069_, AIR),
                List.of(at(host.level, cx + 20, 63, cz), at(host.level, cx + 20, 62, cz),
                        at(host.level, cx + 20, 61, cz), at(host.level, cx + 20, 60, cz)));
        // The gates counted before ticking are all still in place.
        assertEquals(gates, fence(cx, cz), "the fence still stands once the ground is done");
    }

    @Test
    void desertLevelIsLaidWithSand() {
        // A second level created with a different biome and seed.
        ServerLevel desert = host.server.createLevel("desert", Biomes.f_48203_, 2L);
        set(desert, 5, 63, 0, AIR);
        // Only the desert level is given a road plan here.
        RoadPlacer.start(RoadGenerator.generate(desert, new BlockPos(0, 64, 0)));
        host.tick(10);
        assertEquals(PATH, at(desert, 5, 64, 0));
        // In this level, the hole under the road and the quadrant ground are both filled with
        // sand.
        assertEquals(SAND, at(desert, 5, 63, 0), "hole under the road");
        assertEquals(SAND, at(desert, 10, 64, 10), "quadrant");
        // The plains level has no bell at the origin, so it keeps air at that cell.
        assertEquals(AIR, at(host.level, 10, 64, 10), "the plains level is untouched");
    }

    @Test
    void buildsArePlacedThreeEveryTwentyTicksHighFirstAndAMissingTemplateIsLogged() {
        String house = "minecraft:village/plains/houses/plains_small_house_1";
        // The registered template is a single planks block at its origin, so a placed house shows
        // up as planks at its BuildPlan origin.
        host.level.m_215082_().m_230359_(ResourceLocation.fromNamespaceAndPath("minecraft", "village/plains/houses/plains_small_house_1"))
                .blocks.put(new BlockPos(0, 0, 0), PLANKS.m_49966_());
        int z = -3000;
        // Four normal builds go at x 5000, 5010, 5020 and 5030. After them come three high builds,
        // and the middle one names a template that does not exist.
        for (int i = 0; i < 4; i++) BuildStructureScheduler.enqueue(new BuildPlan(host.level, house, new BlockPos(5000 + 10 * i, 64, z)));
        BuildStructureScheduler.enqueue(new BuildPlan(host.level, house, new BlockPos(5100, 64, z)), Priority.HIGH);
        BuildStructureScheduler.enqueue(new BuildPlan(host.level, "minecraft:village/plains/houses/nope", new BlockPos(5110, 64, z)), Priority.HIGH);
        BuildStructureScheduler.enqueue(new BuildPlan(host.level, house, new BlockPos(5120, 64, z)), Priority.HIGH);

        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // System.err is swapped out to capture the log of the missing template, and it is restored
        // in finally even when ticking throws.
        System.setErr(new PrintStream(log, true));
        int waited = 0;
        try {
            while (at(host.level, 5100, 64, z) != PLANKS && waited++ < 25) host.tick(1);
        } finally {
            System.setErr(err);
        }
        // The first high build appears within 20 ticks.
        assertTrue(waited <= 20, "first batch within 20 ticks, took " + waited);
        assertEquals(PLANKS, at(host.level, 5120, 64, z), "both high builds in the first batch");
        assertTrue(log.toString().contains("village/plains/houses/nope"), "missing template logged: " + log);
        // The missing template places nothing.
        assertEquals(AIR, at(host.level, 5110, 64, z));
        // No normal build appears in the same batch as the high builds.
        assertEquals(0, placedNormal(z), "normal builds wait for high ones");

        // Nineteen ticks later no normal build has appeared. At tick 20 the next batch places
        // three, and 20 ticks after that the fourth appears.
        host.tick(19);
        assertEquals(0, placedNormal(z), "no batch before 20 ticks");
        host.tick(1);
        assertEquals(3, placedNormal(z), "three a batch");
        host.tick(20);
        assertEquals(4, placedNormal(z));
    }

    /**
     * Counts how many of the four normal origins at the given z now hold planks.
     */
    static int placedNormal(int z) {
        int n = 0;
        for (int i = 0; i < 4; i++) if (at(host.level, 5000 + 10 * i, 64, z) == PLANKS) n++;
        return n;
    }
}
