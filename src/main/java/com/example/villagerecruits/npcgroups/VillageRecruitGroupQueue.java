/*
 * Rate-limited FIFO of recruit UUIDs: each recruit taken out is stripped from every group, joined
 * to the group at its faction's claim center, given a leader check and passed to the sanity pass.
 * process is meant to be called every tick; it acts on every fifth call and handles 1, 2 or 4
 * recruits, depending on the backlog. The queue and counter are static, so all levels share them.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public class VillageRecruitGroupQueue {
    private static final Queue<UUID> QUEUE = new ArrayDeque<>();
    private static int tickCounter = 0;
    private static final boolean DEBUG = false;

    public static void reset() {
        QUEUE.clear();
        tickCounter = 0;
    }

    public static void enqueue(UUID recruit) {
        // Duplicates are skipped with a linear contains check over the deque.
        if (!QUEUE.contains(recruit)) QUEUE.add(recruit);
    }

    public static void process(ServerLevel level) {
        if (level.m_5776_()) return;
        // The queue and counter are reset when the server is missing or the check on it holds.
        if (level.m_7654_() == null || level.m_7654_().m_129918_()) {
            reset();
            return;
        }

        // The counter is shared, so calling this for several levels in one tick advances it once
        // for each level.
        tickCounter++;
        if (tickCounter < 5) return;
        tickCounter = 0;

        int size = QUEUE.size();
        if (size == 0) return;

        int recruitsPerTick = 1;
        // For example, a backlog of 150 gives 2 recruits per run, and 500 gives 4.
        if (size > 400) recruitsPerTick = 4;
        else if (size > 100) recruitsPerTick = 2;

        for (int i = 0; i < recruitsPerTick; i++) {
            UUID id = QUEUE.poll();
            if (id == null) break;
            Entity entity = level.m_8791_(id);
            // UUIDs that do not resolve to a recruit, or whose position fails the level check, are
            // dropped and not queued again.
            if (!(entity instanceof AbstractRecruitEntity recruit)) continue;
            if (!level.m_46749_(recruit.m_20183_())) continue;

            String factionID = recruit.getPersistentData().m_128461_("VillageFactionID");
            if (factionID == null || factionID.isEmpty()) continue;

            VillageFaction faction = VillageFactionManager.getFaction(factionID);
            if (faction == null) continue;

            // The nearest center only has to exist here; the group is then picked by the faction's
            // claim center.
            BlockPos nearestCenter = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
            if (nearestCenter == null) continue;

            // Remove recruit from every group it is currently in
            for (Map.Entry<String, VillageNPCGroupManager.NPCGroup> entry : VillageNPCGroupManager.getAllGroups(level).entrySet()) {
                VillageNPCGroupManager.NPCGroup group = entry.getValue();
                if (group.members.remove(recruit.m_20148_())) {
                    if (group.leader != null && group.leader.equals(recruit.m_20148_())) {
                        group.leader = null;
                    }
                }
            }

            // Add to correct group
            VillageNPCGroupManager.NPCGroup group = VillageNPCGroupManager.getOrCreate(level, factionID);
            group.members.add(recruit.m_20148_());

            // Ensure goals are correct using global sanity
            VillageNPCGroupManager.ensureLeader(level, group);
            // The sanity pass may move the recruit again, to the group at its nearest owned
            // center.
            VillageRecruitGroupSanity.onRecruitTick(level, recruit); // updates goals if leader/member
        }
    }
}
