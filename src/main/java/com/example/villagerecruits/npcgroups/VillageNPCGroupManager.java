/*
 * Keeps per-level groups of village recruits, keyed by a faction id plus a center position, in the
 * map held by the level's VillageGroupSaveData, so the groups live and are stored with that data.
 * getOrCreate, addMember, removeMember, removeGroup and removeFromAllGroups change that map, and
 * each change is followed by the same call on the save data. addMember finds a center through
 * several fallbacks, resets the recruit's movement state, adds it, lets ensureLeader pick a leader
 * and then calls ensureGoals, which installs leader or member goals. Recruits flagged VR_Attacker,
 * or carrying any ownership data, are refused. Membership queries scan every group in turn.
 */
package com.example.villagerecruits.npcgroups;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.data.VillageGroupSaveData;
import com.example.villagerecruits.faction.VillageFaction;
import com.example.villagerecruits.faction.VillageFactionManager;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * NPC group manager.
 *
 * Debugging/verbosity: set DEBUG = true to re-enable detailed chat logs.
 */
public class VillageNPCGroupManager {

    /** Set to true for verbose/detailed logging (re-enable if you need it). */
    private static final boolean DEBUG = false;

    /** Debug logger - prints nothing unless DEBUG is true. */
    private static void debug(ServerLevel level, String msg) {
        // Output happens only while DEBUG is true; each player passing the check with argument 2
        // then gets one gray message, and any failure is swallowed so logging cannot disturb the
        // caller.
        if (!DEBUG) return;
        try {
            if (level != null && level.m_7654_() != null) {
                for (ServerPlayer p : level.m_7654_().m_6846_().m_11314_()) {
                    if (p != null && p.m_20310_(2)) {
                        sendQuietly(Component.m_237113_("[VillageGroups-DEBUG] " + msg).m_130940_(ChatFormatting.GRAY), p);
                    }
                }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * A group's state is public and mutable, and other classes change it directly; for example,
     * the queue removes members and clears the leader itself. members is a HashSet, so adding the
     * same UUID twice has no effect and iteration order is unspecified.
     */
    public static class NPCGroup {
        public String groupID;
        public UUID leader = null;
        public final Set<UUID> members = new HashSet<>();
        public BlockPos patrolCenter = null;
        public LivingEntity sharedTarget = null;
        public boolean isAttackGroup = false;
        public UUID targetFinder = null;
        public LivingEntity attackSharedTarget = null;
        public boolean inCombat = false;
        public long lastTargetUpdate = 0L;
        public long lastMoveEnd = 0L;

        // fields for attack-reset / resync
        public String attackerFactionID = null;   // attacking faction
        public String defenderFactionID = null;   // defending faction
    }

    /**
     * Returns the field of the save data itself, not a copy, so every change made through it lands
     * in the data that gets saved.
     */
    private static Map<String, NPCGroup> getGroups(ServerLevel level) {
        return VillageGroupSaveData.get(level).groups;
    }

    /**
     * Exposes the same map object; changes made through it are not followed here by the save data
     * call.
     */
    public static Map<String, NPCGroup> getAllGroups(ServerLevel level) {
        return getGroups(level);
    }

    public static void reset(ServerLevel level) {
        getGroups(level).clear();
        VillageGroupSaveData.get(level).m_77762_();
    }

    /**
     * Builds ids as factionID_center_x_y_z; for example, faction "oak" at (10, 64, -5) gives
     * "oak_center_10_64_-5". findGroupByMember relies on the "_center_" part to filter groups by
     * faction.
     */
    private static String makeGroupId(String factionID, BlockPos center) {
        return factionID + "_center_" + center.m_123341_() + "_" + center.m_123342_() + "_" + center.m_123343_();
    }

    /** Public helper used by other classes to obtain all ServerLevels of the running server. */
    public static List<ServerLevel> getAllServerLevels() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Forge returns no server before startup or after shutdown, and the caller then gets an
        // empty list instead of null.
        if (server == null) return Collections.emptyList();
        List<ServerLevel> levels = new ArrayList<>();
        // Copies the levels into a fresh list, so callers can keep or change it freely.
        server.m_129785_().forEach(levels::add);
        return levels;
    }

    public static NPCGroup getOrCreate(ServerLevel level, String factionID, BlockPos center) {
        // Returns null on a null faction or center. The same faction and center always map to the
        // same id, so repeated calls return one shared group. A group found with no patrolCenter
        // is given this center.
        if (factionID == null || center == null) return null;
        Map<String, NPCGroup> groups = getGroups(level);
        VillageGroupSaveData data = VillageGroupSaveData.get(level);
        String groupID = makeGroupId(factionID, center);
        NPCGroup g = groups.get(groupID);
        if (g == null) {
            g = new NPCGroup();
            g.groupID = groupID;
            g.patrolCenter = center;
            groups.put(groupID, g);
            data.m_77762_();
        } else if (g.patrolCenter == null) {
            g.patrolCenter = center;
            data.m_77762_();
        }
        return g;
    }

    /** Group at the faction's claim center. */
    public static NPCGroup getOrCreate(ServerLevel level, String factionID) {
        if (factionID == null) return null;
        // Uses the faction's claim center; returns null when the claim yields none.
        BlockPos center = VillageClaimIntegration.getCenterFromClaim(level, factionID);
        if (center == null) return null;
        return getOrCreate(level, factionID, center);
    }

    /** Convenience for claim center. */
    public static NPCGroup getOrCreate(ServerLevel level, BlockPos center) {
        if (center == null) return null;
        // Works in reverse: the faction is looked up from the claim at this center, and the result
        // is null if no faction is found there.
        String factionID = VillageClaimIntegration.getFactionIdAtClaimCenter(level, center);
        if (factionID == null) return null;
        return getOrCreate(level, factionID, center);
    }

    public static boolean isVillageLeader(ServerLevel level, UUID uuid) {
        for (NPCGroup g : getGroups(level).values()) {
            // The lookup covers all factions; a null uuid throws here, because equals is called on
            // it.
            if (uuid.equals(g.leader)) return true;
        }
        return false;
    }

    public static boolean isMemberOfVillageGroup(ServerLevel level, UUID uuid) {
        for (NPCGroup g : getGroups(level).values()) {
            if (g.members.contains(uuid)) return true;
        }
        return false;
    }

    public static boolean isLeaderOfAnyGroup(ServerLevel level, UUID uuid) {
        // Same result as isVillageLeader.
        return isVillageLeader(level, uuid);
    }

    public static boolean isLeader(ServerLevel level, AbstractRecruitEntity recruit) {
        // Same scan as isVillageLeader, using the recruit's own UUID.
        UUID id = recruit.m_20148_();
        for (NPCGroup group : getGroups(level).values()) {
            if (id.equals(group.leader)) return true;
        }
        return false;
    }

    /** Public wrapper for findGroupByMember. */
    public static NPCGroup findGroupByMemberPublic(ServerLevel level, String factionID, UUID uuid) {
        return findGroupByMember(level, factionID, uuid);
    }

    private static NPCGroup findGroupByMember(ServerLevel level, String factionID, UUID uuid) {
        // Only groups whose id starts with this faction's prefix count. If the UUID sits in
        // several of them, the first in the map's iteration order is returned.
        String prefix = factionID + "_center_";
        for (NPCGroup g : getGroups(level).values()) {
            if (g.groupID != null && g.groupID.startsWith(prefix)) {
                if (g.members.contains(uuid)) return g;
            }
        }
        return null;
    }

    /**
     * Resets movement flags but preserves ownership data (owned, group uuid, isOwned).
     * Only clears attack-related persistent flags when clearAttackFlags==true.
     */
    private static void resetRecruitState(AbstractRecruitEntity recruit, boolean clearAttackFlags) {
        // One try covers every step, so if a setter throws, the later steps, including the marker
        // removals, are skipped.
        try {
            // gentle movement reset
            recruit.setShouldMovePos(false);
            recruit.reachedMovePos = false;
            recruit.clearHoldPos();
            recruit.setShouldHoldPos(false);
            recruit.setShouldFollow(false);
            recruit.setShouldRest(false);

            // Clear attack-related persistent flags only when explicitly requested
            if (clearAttackFlags) {
                // Attack keys are removed only on request; both callers in this class pass true.
                recruit.getPersistentData().m_128473_("VR_InAttack");
                recruit.getPersistentData().m_128473_("VR_AttackMoveStart");
                recruit.getPersistentData().m_128473_("VR_AttackRetries");
            }

            // Clear the sanity marker
            recruit.getPersistentData().m_128473_("VR_SanityFixed");
        } catch (Throwable ignored) {}
    }

    // Helper: treat explicit ownership data as player-owned (do not manage)
    private static boolean isPlayerOwned(AbstractRecruitEntity recruit) {
        // Each accessor is tried on its own, so one that throws does not stop the next check; any
        // single positive counts as owned.
        try { if (recruit.getIsOwned()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwnerUUID() != null) return true; } catch (Throwable ignored) {}
        try { if (recruit.getGroupUUID().isPresent()) return true; } catch (Throwable ignored) {}
        try { if (recruit.getOwner() != null) return true; } catch (Throwable ignored) {}
        return false;
    }

    public static void addMember(ServerLevel level, String factionID, BlockPos center, UUID uuid) {
        Entity e = level.m_8791_(uuid);
        // Attackers are refused before any lookup or change.
        if (e instanceof AbstractRecruitEntity recruit && recruit.getPersistentData().m_128471_("VR_Attacker")) {
            return;
        }

        // refuse to add player-owned recruits: we must not manage them
        if (e instanceof AbstractRecruitEntity ar && isPlayerOwned(ar)) return;

        // The center is resolved in this order: the given center; the nearest center owned by the
        // recruit's own faction, as found by getCenterForRecruit (which may differ from
        // factionID); the nearest center of factionID's faction from the entity's position; and
        // finally factionID's claim center.
        if (center == null && e instanceof AbstractRecruitEntity recruit) {
            center = getCenterForRecruit(level, recruit);
        }
        if (center == null) {
            if (e != null) {
                VillageFaction faction = VillageFactionManager.getFaction(factionID);
                if (faction != null) {
                    BlockPos nearest = VillageFactionManager.getNearestCenterOfFaction(level, faction, e.m_20183_());
                    if (nearest != null) center = nearest;
                }
            }
            if (center == null) {
                center = VillageClaimIntegration.getCenterFromClaim(level, factionID);
            }
        }
        // If no center is found, nothing is changed and no save data call is made.
        if (center != null) {
            NPCGroup g = getOrCreate(level, factionID, center);
            if (g == null) return;

            // The reset runs even when the recruit is already a member, so re-adding one clears
            // its hold, follow and rest state.
            if (e instanceof AbstractRecruitEntity recruit) {
                // reset leftover movement state and attack flags
                resetRecruitState(recruit, true);
            }

            g.members.add(uuid);
            // If the group has no valid leader, this recruit or another member may become leader
            // before goals are assigned, which decides which branch ensureGoals takes.
            ensureLeader(level, g);
            if (e instanceof AbstractRecruitEntity recruit && !recruit.getPersistentData().m_128471_("VR_Attacker")) {
                // ensureGoals finds the group just joined, so it does not call back into addMember
                // here.
                ensureGoals(level, recruit, factionID);
            }
            VillageGroupSaveData.get(level).m_77762_();
            debug(level, "addMember: added " + uuid + " to group " + g.groupID);
        }
    }

    public static void removeMember(ServerLevel level, String factionID, BlockPos center, UUID uuid) {
        removeMember(level, factionID, center, uuid, false);
    }

    /**
     * With a center, only the group with that exact id is used. Without one, the first group of
     * the faction that holds the UUID is used.
     */
    public static boolean removeMember(ServerLevel level, String factionID, BlockPos center, UUID uuid, boolean verbose) {
        NPCGroup g;
        if (center != null) {
            String groupId = makeGroupId(factionID, center);
            g = getGroups(level).get(groupId);
        } else {
            g = findGroupByMember(level, factionID, uuid);
        }
        if (g == null) {
            if (verbose) debug(level, "removeMember: no group found for faction " + factionID + " and uuid " + uuid);
            return false;
        }
        boolean removed = g.members.remove(uuid);
        // The leader is cleared whether or not the UUID was found among the members.
        if (uuid.equals(g.leader)) g.leader = null;
        if (removed) {
            if (verbose) debug(level, "removeMember: removed " + uuid + " from " + g.groupID);
        } else {
            if (verbose) debug(level, "removeMember: member " + uuid + " not found in group " + g.groupID);
        }

        // The entity is reset even when it was not a member of the group.
        Entity e = level.m_8791_(uuid);
        if (e instanceof AbstractRecruitEntity recruit) {
            resetRecruitState(recruit, true);
        }

        // A new leader is picked from the remaining members; an emptied group is kept with a null
        // leader rather than deleted.
        ensureLeader(level, g);
        try { VillageGroupSaveData.get(level).m_77762_(); } catch (Throwable ignored) {}
        return removed;
    }

    public static void ensureLeader(ServerLevel level, NPCGroup group) {
        // Keeps the current leader while its UUID still resolves to a recruit that passes the
        // check. Otherwise it takes the first qualifying member in HashSet order, which need not
        // be the earliest joiner. Members whose entity is not found are skipped, so the leader can
        // end up null while members remain. The save data call happens only when a new leader is
        // set.
        if (group.members.isEmpty()) {
            group.leader = null;
            return;
        }
        if (group.leader != null) {
            Entity e = level.m_8791_(group.leader);
            if (e instanceof AbstractRecruitEntity recruit && !recruit.m_21224_()) {
                return;
            }
        }
        for (UUID id : group.members) {
            Entity e = level.m_8791_(id);
            if (e instanceof AbstractRecruitEntity recruit && !recruit.m_21224_()) {
                group.leader = id;
                // clear the sanity marker of the new leader
                try { recruit.getPersistentData().m_128473_("VR_SanityFixed"); } catch (Throwable ignored) {}
                VillageGroupSaveData.get(level).m_77762_();
                return;
            }
        }
        group.leader = null;
    }

    public static void removeGroup(ServerLevel level, String factionID, BlockPos center) {
        // Deletes the group for the exact faction and center id, ignoring null input.
        if (factionID == null || center == null) return;
        getGroups(level).remove(makeGroupId(factionID, center));
        VillageGroupSaveData.get(level).m_77762_();
        debug(level, "removeGroup: removed group " + makeGroupId(factionID, center));
    }

    public static void removeFromAllGroups(ServerLevel level, UUID uuid) {
        Map<String, NPCGroup> groups = getGroups(level);
        boolean changed = false;
        // An explicit iterator lets emptied groups be deleted during the walk without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<String, NPCGroup>> it = groups.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, NPCGroup> entry = it.next();
            NPCGroup g = entry.getValue();
            if (g.members.remove(uuid)) changed = true;
            if (uuid.equals(g.leader)) {
                g.leader = null;
                changed = true;
            }
            if (uuid.equals(g.targetFinder)) {
                g.targetFinder = null;
                changed = true;
            }
            // Drops the shared target if either check on it holds, even when the target has
            // nothing to do with the removed UUID.
            if (g.sharedTarget != null && (!g.sharedTarget.m_6084_() || g.sharedTarget.m_213877_())) {
                g.sharedTarget = null;
                changed = true;
            }
            // A group is deleted only when it has no members, no leader and no targetFinder, and
            // is not an attack group.
            if (g.members.isEmpty() && g.leader == null && g.targetFinder == null && !g.isAttackGroup) {
                it.remove();
                changed = true;
            }
        }
        if (changed) {
            try { VillageGroupSaveData.get(level).m_77762_(); } catch (Throwable ignored) {}
        }
    }

    // ------------------------------------------------------
    //  GOAL MANAGER
    // ------------------------------------------------------
    private static boolean hasGoal(AbstractRecruitEntity recruit, Class<? extends Goal> goalClass) {
        // Looks through the goal selector's current goals; an instance of a subclass also counts
        // as present.
        return recruit.f_21345_.m_148105_().stream()
                .anyMatch(w -> goalClass.isInstance(w.m_26015_()));
    }

    /**
     * Goal assembly:
     * - skip attackers and recruits that are in an attack
     * - if membership missing, attempt to assign to nearest faction center (player-owned recruits are skipped)
     * - leaders get Patrol + LeaderTargetForwarder
     * - members get FollowLeader + FollowTargetOrLeader
     */
    public static void ensureGoals(ServerLevel level, AbstractRecruitEntity recruit, String factionID) {
        // Either flag makes this return early without touching the group or the goals.
        if (recruit.getPersistentData().m_128471_("VR_Attacker")) return;
        // If recruit is actively involved in an attack, do not add any village goals
        if (recruit.getPersistentData().m_128471_("VR_InAttack")) return;

        UUID id = recruit.m_20148_();
        NPCGroup group = findGroupByMember(level, factionID, id);

        // If recruit has no group membership, try to find nearest faction center and create/add them
        if (group == null) {
            BlockPos center = getCenterForRecruit(level, recruit);
            if (center != null) {
                addMember(level, factionID, center, id);
                group = findGroupByMember(level, factionID, id);
            }
            // fallback: if still none, target nearest center of faction
            if (group == null) {
                VillageFaction faction = VillageFactionManager.getFaction(factionID);
                if (faction != null) {
                    BlockPos nearest = VillageFactionManager.getNearestCenterOfFaction(level, faction, recruit.m_20183_());
                    if (nearest != null) {
                        group = getOrCreate(level, factionID, nearest);
                    }
                }
                if (group == null) {
                    group = getOrCreate(level, factionID);
                }
            }
        }

        // still nothing? nothing to attach - bail
        if (group == null) return;

        // LEADER: patrol + forward targets
        if (id.equals(group.leader)) {
            // The leader gets patrol at priority 3 and target forwarding at priority 1. Returning
            // right after the marker is set keeps a leader from also getting member goals.
            if (!hasGoal(recruit, PatrolVillageGoal.class)) {
                recruit.f_21345_.m_25352_(3, new PatrolVillageGoal(recruit, factionID));
            }
            if (!hasGoal(recruit, LeaderTargetForwarderGoal.class)) {
                recruit.f_21345_.m_25352_(1, new LeaderTargetForwarderGoal(recruit, factionID));
            }
            recruit.getPersistentData().m_128379_("VR_SanityFixed", true);
            return;
        }

        // MEMBER: follow leader + target-or-leader
        if (group.members.contains(id)) {
            // A member that is not the leader gets follow-leader at priority 3 and
            // follow-target-or-leader at priority 2; each is added only if absent, so calling this
            // again adds nothing.
            if (!hasGoal(recruit, FollowLeaderGoal.class)) {
                recruit.f_21345_.m_25352_(3, new FollowLeaderGoal(recruit, factionID));
            }
            if (!hasGoal(recruit, FollowTargetOrLeaderGoal.class)) {
                recruit.f_21345_.m_25352_(2, new FollowTargetOrLeaderGoal(recruit, factionID));
            }
            recruit.getPersistentData().m_128379_("VR_SanityFixed", true);
        }
    }

    public static NPCGroup getGroupForRecruit(ServerLevel level, UUID uuid) {
        // Unlike findGroupByMember, this scan is not limited to one faction; the first group in
        // iteration order wins.
        for (NPCGroup g : getAllGroups(level).values()) {
            if (g.members.contains(uuid)) return g;
        }
        return null;
    }

    public static BlockPos getCenterForRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        // Looks at only the centers whose owner equals the recruit's faction, and keeps the one
        // with the smallest distance value from the recruit's position; a tie keeps the one found
        // first. For example, values of 100 and 400 pick the first center. Returns null when the
        // faction is unknown or owns no center.
        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);
        String factionID = VillageFactionManager.getFactionOfRecruit(level, recruit);
        if (factionID == null) return null;

        BlockPos recruitPos = recruit.m_20183_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;

        for (Map.Entry<BlockPos, String> entry : data.getAll().entrySet()) {
            BlockPos center = entry.getKey();
            String ownerFaction = entry.getValue();
            if (!factionID.equals(ownerFaction)) continue;
            double dist = center.m_123331_(recruitPos);
            if (dist < bestDist) {
                bestDist = dist;
                best = center;
            }
        }
        return best;
    }

    /** Send a chat message to a player only (no broadcast). */
    private static void sendQuietly(Component message, ServerPlayer player) {
        // Send failures are swallowed.
        try { player.m_213846_(message); } catch (Throwable ignored) {}
    }
}
