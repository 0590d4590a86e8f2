package com.example.villagerecruits.structures;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/**
 * Generatore CENTRATO + QUADRANTI + RECINTO.
 * - Centro = villaggio
 * - Strada = croce (N S E W), offset ±1
 * - Quadranti = spianati e coperti d'erba
 * - Recinto = stesso livello strada, con qualche cancello
 */
public class RoadGenerator {

    /**
     * Caps each arm of the cross; with ROAD_LENGTH at 62 this limit is never the one that stops
     * the loop.
     */
    private static final int MAX_STEPS = 500;

    // Lato totale = 62 blocchi per ogni quadrante
    // metà quadrante = 31
    private static final int ROAD_LENGTH = 62;
    /**
     * The fence sits at ±31 while quadrants reach ±61, so the flattened area runs well past the
     * fence.
     */
    private static final int HALF_LENGTH = ROAD_LENGTH / 2; // 31

    // Contatore locale per distribuire i cancelli nel recinto
    private static int fenceCounter = 0;

    /**
     * Genera la croce + quadranti + recinto partendo dal centro del villaggio.
     */
    public static RoadPlan generate(ServerLevel level, BlockPos start) {
        // The road area, quadrants and fence are only collected into the plan; the fence blocks,
        // however, are set in the world straight away.
        RoadPlan plan = new RoadPlan(level);

        // Livello Y della strada = livello del centro
        int roadY = start.m_123342_();

        // Serve per evitare duplicati tra flatten/fill/clear/road/grass
        Set<BlockPos> seen = new HashSet<>();

        // Recinto quadrato attorno al villaggio a livello della strada
        generateFenceBorder(level, plan, seen, start, roadY);

        // Strade: 4 direzioni cardinali
        generateDirection(level, plan, seen, start, roadY, 1, 0);  // EAST
        // Each arm starts one block away from the centre, so the centre block itself is never part
        // of the road.
        generateDirection(level, plan, seen, start, roadY, -1, 0); // WEST
        generateDirection(level, plan, seen, start, roadY, 0, 1);  // SOUTH
        generateDirection(level, plan, seen, start, roadY, 0, -1); // NORTH

        // Quadranti NE, SE, SW, NW
        generateQuadrants(plan, seen, start, roadY);

        return plan;
    }

    /**
     * Genera un braccio della croce largo 3 blocchi:
     *  - se dx != 0 (Est/Ovest): 3 colonne [-1,0,+1] su Z
     *  - se dz != 0 (Nord/Sud): 3 colonne [-1,0,+1] su X
     */
    private static void generateDirection(
            ServerLevel level,
            RoadPlan plan,
            Set<BlockPos> seen,
            BlockPos start,
            int roadY,
            int dx,
            int dz
    ) {
        BlockPos cursor = start;

        // Arms run from offset 1 to 62, three blocks wide, one arm per direction.
        for (int i = 0; i < ROAD_LENGTH && i < MAX_STEPS; i++) {
            cursor = cursor.m_7918_(dx, 0, dz);

            if (dx != 0) {
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_() + 1);
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_() - 1);
            } else {
                addRoadColumn(plan, seen, cursor.m_123341_(), roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_() + 1, roadY, cursor.m_123343_());
                addRoadColumn(plan, seen, cursor.m_123341_() - 1, roadY, cursor.m_123343_());
            }
        }
    }

    private static void addRoadColumn(RoadPlan plan, Set<BlockPos> seen, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        // The shared set gives each position to the first generator that claims it; the fence runs
        // first, then the roads, so a road meets the fence at its gates and wins over a quadrant.
        if (!seen.add(pos)) return;

        plan.roadBlocks.add(pos);
        plan.flattenBlocks.add(pos);
        plan.fillBlocks.add(pos);
        plan.clearBlocks.add(pos);
        // niente grass sulla strada
    }

    /**
     * Quadranti a tutto blocco, solo con operazioni sul terreno
     * (flatten / fill / clear / grass). NON vengono aggiunte strade.
     *
     * Usiamo lo stesso Y della strada (centro villaggio).
     */
    private static void generateQuadrants(
            RoadPlan plan,
            Set<BlockPos> seen,
            BlockPos center,
            int roadY
    ) {
        // Le fasce con |dx| <= 1 o |dz| <= 1 restano alla croce stradale
        generateQuadrant(plan, seen, center, roadY, 0,       ROAD_LENGTH, 0,               ROAD_LENGTH);
        // Each quadrant covers offsets -62..61 on each axis by sign; the upper bound is exclusive,
        // so a positive quadrant ends at offset 61.
        generateQuadrant(plan, seen, center, roadY, -ROAD_LENGTH, 0,       0,               ROAD_LENGTH);
        generateQuadrant(plan, seen, center, roadY, -ROAD_LENGTH, 0,       -ROAD_LENGTH, 0);
        generateQuadrant(plan, seen, center, roadY, 0,       ROAD_LENGTH, -ROAD_LENGTH, 0);
    }

    private static void generateQuadrant(
            RoadPlan plan,
            Set<BlockPos> seen,
            BlockPos center,
            int roadY,
            int minX,
            int maxX,
            int minZ,
            int maxZ
    ) {
        for (int dx = minX; dx < maxX; dx++) {
            for (int dz = minZ; dz < maxZ; dz++) {

                // STRADE TRA QUADRANTI:
                // se |dx| <= 1 oppure |dz| <= 1 → NON è interno al quadrante
                if (Math.abs(dx) <= 1 || Math.abs(dz) <= 1) continue;

                BlockPos p = center.m_7918_(dx, 0, dz);
                BlockPos atY = new BlockPos(p.m_123341_(), roadY, p.m_123343_());
                // Road cells were already added, so the skip above and this check both keep
                // quadrant cells off the road.
                if (!seen.add(atY)) continue;

                plan.flattenBlocks.add(atY);
                plan.fillBlocks.add(atY);
                plan.clearBlocks.add(atY);

                plan.grassBlocks.add(atY);
            }
        }
    }

    /**
     * Recinto quadrato a distanza HALF_LENGTH dal centro,
     * a livello strada, con qualche cancello.
     */
    private static void generateFenceBorder(
            ServerLevel level,
            RoadPlan plan,
            Set<BlockPos> seen,
            BlockPos center,
            int roadY
    ) {
        // The fence is a closed square; corners are visited by both loops, and the seen set keeps
        // only the first visit.
        int min = -HALF_LENGTH; // -31
        int max =  HALF_LENGTH; // +31

        for (int x = min; x <= max; x++) {
            addFenceOrGate(level, plan, seen,
                    center.m_7918_(x, 0, min),
                    roadY, x, 0);
            addFenceOrGate(level, plan, seen,
                    center.m_7918_(x, 0, max),
                    roadY, x, 0);
        }

        for (int z = min; z <= max; z++) {
            addFenceOrGate(level, plan, seen,
                    center.m_7918_(min, 0, z),
                    roadY, 0, z);
            addFenceOrGate(level, plan, seen,
                    center.m_7918_(max, 0, z),
                    roadY, 0, z);
        }
    }

    /**
     * Piazza un recinto, oppure un cancello se:
     *   - è sulla croce centrale (porta del villaggio)
     *   - ogni ~3–6 blocchi lungo il perimetro
     */
    private static void addFenceOrGate(
            ServerLevel level,
            RoadPlan plan,
            Set<BlockPos> seen,
            BlockPos pos,
            int roadY,
            int dx,
            int dz
    ) {
        BlockPos atY = new BlockPos(pos.m_123341_(), roadY, pos.m_123343_());
        // Cells already claimed are skipped, so each corner gets one block.
        if (!seen.add(atY)) return;

        // cancelli ai 4 punti cardinali
        boolean isMainGate = (dx == 0 && Math.abs(dz) <= 1) || (dz == 0 && Math.abs(dx) <= 1);

        // ogni ~3–6 blocchi lungo il perimetro
        boolean randomGate = false;
        if (!isMainGate) {
            // The counter is static and shared across calls, so gate spacing continues from the
            // previous village; a gate is placed after 3 to 6 fence cells.
            fenceCounter++;
            int threshold = 3 + plan.level.f_46441_.m_188503_(4);
            if (fenceCounter >= threshold) {
                randomGate = true;
                fenceCounter = 0;
            }
        }

        if (isMainGate || randomGate) {
            // cancello
            level.m_7731_(atY, Blocks.f_50192_.m_49966_(), 3);
        } else {
            // recinto
            level.m_7731_(atY, Blocks.f_50132_.m_49966_(), 3);
        }

        // in ogni caso la cella viene riempita sotto e liberata sopra (fill / clear), non spianata: il terreno coprirebbe il recinto
        plan.fillBlocks.add(atY);
        plan.clearBlocks.add(atY);

        // niente grass sui recinti
    }
}
