/*
 * Round-robin pass over every recruit in a level, 40 per call, taken from a UUID snapshot that is
 * rebuilt when empty or when the level's value is a multiple of 100. Each recruit found goes
 * through processRecruit. Owned recruits lose group membership, village goals and village keys.
 * Flagged attackers that now resolve to a faction are turned back to village duty, and other
 * recruits with a faction are joined through VillageNPCGroupManager and given goals. The queue and
 * index are static, so all levels share them.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Sanity system for recruits, processed in batches.
 *
 * - Player-owned recruits are removed from village groups, village goals and village data.
 * - Other living recruits with a faction get village goals.
 * - Attackers without a faction are left to their attack logic; attackers with one return to village duty.
 */
public class VillageRecruitGroupSanity {

    private static final boolean DEBUG = false;
    private static final List<UUID> RECRUIT_QUEUE = new ArrayList<>();
    private static int queueIndex = 0;

    public static void rebuildQueue(ServerLevel level) {
        RECRUIT_QUEUE.clear();
        // A box spanning all coordinates, with a predicate that accepts everything, so the query
        // returns every recruit entity the level reports.
        AABB aabb = new AABB(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY,
                Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        level.m_6443_(AbstractRecruitEntity.class, aabb, e -> true)
                .forEach(r -> RECRUIT_QUEUE.add(r.m_20148_()));
        queueIndex = 0;
    }

    public static void processSanityTick(ServerLevel level) {
        if (RECRUIT_QUEUE.isEmpty() || level.m_46467_() % 100 == 0)
            rebuildQueue(level);

        int batchSize = 40;
        for (int i = 0; i < batchSize; i++) {
            if (RECRUIT_QUEUE.isEmpty()) return;
            // The index wraps within a batch, so with fewer than 40 recruits some are handled more
            // than once per call; for example, 10 recruits are each handled 4 times.
            if (queueIndex >= RECRUIT_QUEUE.size()) queueIndex = 0;
            UUID id = RECRUIT_QUEUE.get(queueIndex++);
            Entity e = level.m_8791_(id);
            if (!(e instanceof AbstractRecruitEntity recruit)) continue;
            // Recruits failing either check only lose their marker and are skipped.
            if (recruit.m_213877_() || recruit.m_21224_()) {
                recruit.getPersistentData().m_128473_("VR_SanityFixed");
                continue;
            }
            processRecruit(level, recruit);
        }
    }

    // Helper: determine whether recruit is player-owned (do not manage). Use safe fallbacks.
    private static boolean isPlayerOwned(AbstractRecruitEntity recruit) {
        try { if (recruit.getIsOwned()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwnerUUID() != null) return true; } catch (Throwable ignored) {}
        try { if (recruit.getGroupUUID().isPresent()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwner() != null) return true; } catch (Throwable ignored) {}
        return false;
    }

    private static void processRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        // If recruit is player-owned, ensure it's removed from village groups and goals, then skip.
        if (isPlayerOwned(recruit)) {
            VillageNPCGroupManager.removeFromAllGroups(level, recruit.m_20148_());
            clearVillageGoals(recruit);
            recruit.getPersistentData().m_128473_("VillageFactionID");
            recruit.getPersistentData().m_128473_("VR_Attacker");
            recruit.getPersistentData().m_128473_("VR_AttackCX");
            recruit.getPersistentData().m_128473_("VR_AttackCY");
            recruit.getPersistentData().m_128473_("VR_AttackCZ");
            recruit.getPersistentData().m_128473_("VR_SanityFixed");
            return;
        }

        String factionID = VillageFactionManager.getFactionOfRecruit(level, recruit);
        // An attacker whose faction now resolves loses its attack keys and any goal named
        // AttackCenterGoal, then gets village goals.
        if (recruit.getPersistentData().m_128471_("VR_Attacker") && factionID != null) {
            recruit.getPersistentData().m_128473_("VR_Attacker");
            recruit.getPersistentData().m_128473_("VR_AttackCX");
            recruit.getPersistentData().m_128473_("VR_AttackCY");
            recruit.getPersistentData().m_128473_("VR_AttackCZ");
            recruit.f_21345_.m_148105_().removeIf(g -> g.m_26015_().getClass().getSimpleName().equals("AttackCenterGoal"));
            assignVillageGoals(level, recruit, factionID);
            return;
        }
        // An attacker with no faction is left as it is.
        if (recruit.getPersistentData().m_128471_("VR_Attacker")) return;
        if (factionID != null) assignVillageGoals(level, recruit, factionID);
    }

    private static void assignVillageGoals(ServerLevel level, AbstractRecruitEntity recruit, String factionID) {
        // Without an owned center, nothing is assigned, even when factionID is set.
        BlockPos center = VillageNPCGroupManager.getCenterForRecruit(level, recruit);
        if (center == null) return;
        VillageNPCGroupManager.addMember(level, factionID, center, recruit.m_20148_());
        // This lookup ignores faction and returns the first group holding the UUID.
        VillageNPCGroupManager.NPCGroup group = VillageNPCGroupManager.getGroupForRecruit(level, recruit.m_20148_());
        if (group != null) VillageNPCGroupManager.ensureLeader(level, group);
        VillageNPCGroupManager.ensureGoals(level, recruit, factionID);
    }

    static void clearVillageGoals(AbstractRecruitEntity recruit) {
        // Goals are matched by simple class name, so a goal counts whatever its package, and the
        // set is applied to both goal selectors.
        Set<String> REMOVE = Set.of(
                "VillagePatrolGoal",
                "VillageMoveGoal",
                "VillageWanderGoal",
                "VillageReturnHomeGoal",
                "VillageFollowGoal",
                "FollowLeaderGoal",
                "FollowTargetOrLeaderGoal",
                "LeaderTargetForwarderGoal",
                "RecruitDefendVillageFromPlayerGoal"
        );
        // remove from both goal selectors
        recruit.f_21345_.m_148105_().removeIf(g -> REMOVE.contains(g.m_26015_().getClass().getSimpleName()));
        recruit.f_21346_.m_148105_().removeIf(g -> REMOVE.contains(g.m_26015_().getClass().getSimpleName()));
    }

    public static void onRecruitTick(ServerLevel level, AbstractRecruitEntity recruit) {
        // Entry point used by the queue; recruits failing either check are ignored.
        if (recruit.m_213877_() || recruit.m_21224_()) return;
        processRecruit(level, recruit);
    }
}
