/*
 * Queues structure build plans and places them during server ticks in small batches, highest
 * priority first. enqueue wraps a plan in a ScheduledBuild stamped with its creation time and a
 * random id. onServerTick counts END-phase server ticks, and every TICKS_PER_STRUCTURE ticks it
 * polls up to MAX_STRUCTURES_PER_BATCH entries and passes each to
 * VanillaStructurePlacer.placeTemplate. The queue and the counter are static and shared by all
 * callers; reset clears both.
 */
package com.example.villagerecruits.structures;

import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "village_recruits")
public class BuildStructureScheduler {

    /**
     * With 20 ticks between batches and 3 builds per batch, at most three structures are placed
     * per second at the usual 20 ticks per second.
     */
    private static final int TICKS_PER_STRUCTURE = 20;
    private static final int MAX_STRUCTURES_PER_BATCH = 3;

    private static final boolean DEBUG = false;

    public enum Priority {
        LOW,
        NORMAL,   // default
        HIGH
    }

    public static class ScheduledBuild {
        public final VanillaStructurePlacer.BuildPlan plan;
        public final Priority priority;
        /**
         * Used as the tie-breaker in wall-clock milliseconds. Priority still wins first, so a HIGH
         * plan queued later is placed before an older NORMAL one.
         */
        public final long createdAt;
        public final UUID id;

        public ScheduledBuild(VanillaStructurePlacer.BuildPlan plan, Priority priority) {
            this.plan = plan;
            this.priority = priority;
            this.createdAt = System.currentTimeMillis();
            this.id = UUID.randomUUID();
        }
    }

    // Priorità più alta prima, a parità la più vecchia
    private static final Queue<ScheduledBuild> STRUCTURE_QUEUE =
            new PriorityQueue<>(
                    Comparator
                            .comparing((ScheduledBuild s) -> s.priority)
                            .reversed()
                            .thenComparingLong(s -> s.createdAt)
            );

    private static int tickCounter = 0;

    public static void enqueue(VanillaStructurePlacer.BuildPlan plan) {
        enqueue(plan, Priority.NORMAL);
    }

    public static void enqueue(VanillaStructurePlacer.BuildPlan plan, Priority priority) {
        // Plans without a level are dropped at once, because placement reads plan.level.
        if (plan == null || plan.level == null) {
            return;
        }

        ScheduledBuild scheduled = new ScheduledBuild(plan, priority);
        STRUCTURE_QUEUE.add(scheduled);
    }

    public static void reset() {
        STRUCTURE_QUEUE.clear();
        tickCounter = 0;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.side.isClient()) return;
        if (event.phase != TickEvent.Phase.END) return;

        tickCounter++;
        // The counter advances on every END tick, even when the queue is empty, so a plan enqueued
        // mid-wait can be placed on the next batch tick.
        if (tickCounter < TICKS_PER_STRUCTURE) return;
        tickCounter = 0;

        if (STRUCTURE_QUEUE.isEmpty()) return;

        int processed = 0;

        while (processed < MAX_STRUCTURES_PER_BATCH && !STRUCTURE_QUEUE.isEmpty()) {
            ScheduledBuild scheduled = STRUCTURE_QUEUE.poll();
            if (scheduled == null) break;

            VanillaStructurePlacer.BuildPlan plan = scheduled.plan;
            ServerLevel level = plan.level;

            // An entry is discarded when its level is missing, when m_7654_ returns null, or when
            // m_129918_ is true. A discarded entry does not count toward the batch of three, so
            // the next entry is polled in its place.
            if (level == null || level.m_7654_() == null || level.m_7654_().m_129918_()) {
                continue;
            }

            // A failed placement is printed to stderr and still counts toward the batch; the plan
            // is not queued again.
            try {
                VanillaStructurePlacer.placeTemplate(level, plan);
            } catch (Exception ex) {
                System.err.println("[VR STRUCT] ERRORE durante il piazzamento struttura: "
                        + plan.chosen + " at " + plan.origin + " → " + ex.getMessage());
                ex.printStackTrace();
            }

            processed++;
        }
    }
}
