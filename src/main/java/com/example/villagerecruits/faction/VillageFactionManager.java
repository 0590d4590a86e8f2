package com.example.villagerecruits.faction;

import com.example.villagerecruits.claim.VillageClaimIntegration;
import com.example.villagerecruits.npcgroups.VillageNPCGroupManager;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.scores.Scoreboard;

/** The village factions by id. */
public class VillageFactionManager {

    /** Set to true for verbose logs (RecruitVillageEvents prints them to chat). */
    public static final boolean DEBUG = false;

    /** Promotion spends and earns economy points under this lock. */
    public static final Object FACTION_LOCK = new Object();

    // Insertion order keeps getAllFactions stable from run to run.
    private static final Map<String, VillageFaction> FACTIONS = new LinkedHashMap<>();

    public static VillageFaction getFaction(String id) {
        return FACTIONS.get(id);
    }

    public static VillageFaction getOrCreate(String id) {
        // This creates an empty faction on the first use of an id; use getFaction to only read.
        return FACTIONS.computeIfAbsent(id, VillageFaction::new);
    }

    public static Collection<VillageFaction> getAllFactions() {
        // Live view of the map, in the order factions were created.
        return FACTIONS.values();
    }

    /** Nearest bell (the village meeting point) in the cube of radius blocks around pos, or null. */
    public static BlockPos findNearestRecruitBlock(ServerLevel level, BlockPos pos, int radius) {
        // With radius 64 this tests 129 x 17 x 129 = 282,897 positions per call.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Bells sit near the ground, so only 8 blocks up and down are scanned to keep it cheap.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -8; dy <= 8; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos p = pos.m_7918_(dx, dy, dz);
                    // Only a strictly smaller distance replaces best, so a tie keeps the block
                    // found first.
                    double d = p.m_123331_(pos);
                    // Distance is compared first, so the block is read only for a nearer
                    // candidate.
                    if (d < bestDist && level.m_8055_(p).m_60734_() == Blocks.f_50680_) {
                        bestDist = d;
                        best = p;
                    }
                }
            }
        }
        return best;
    }

    /** The nearest bell within 64 blocks, else pos itself. */
    public static BlockPos computeVillageCenter(ServerLevel level, BlockPos pos) {
        BlockPos bell = findNearestRecruitBlock(level, pos, 64);
        return bell != null ? bell : pos;
    }

    /** The faction that already owns this block as a village center, else null. */
    public static String getFactionIdForRecruitBlock(ServerLevel level, BlockPos flag) {
        return VillageClaimIntegration.getFactionIdAtClaimCenter(level, flag);
    }

    /** Creates what is missing: the Recruits faction, the scoreboard team and the village claim. */
    public static void ensureFactionExists(ServerLevel level, String id, BlockPos center) {
        VillageFaction faction = getOrCreate(id);
        // Each part is created only when absent, so a second call for the same id adds nothing
        // new.
        if (FactionEvents.recruitsFactionManager.getTeamByStringID(id) == null) {
            FactionEvents.recruitsFactionManager.addTeam(id, id, null, "", new CompoundTag(), (byte) 0, ChatFormatting.WHITE);
        }
        Scoreboard scoreboard = level.m_6188_();
        if (scoreboard.m_83489_(id) == null) scoreboard.m_83492_(id);

        // An existing center is kept; the given center is used only when the faction has none.
        if (faction.center == null) faction.center = center;
        VillageClaimIntegration.ensureVillageClaim(level, faction);
    }

    public static void addRecruit(String id, UUID uuid, ServerLevel level, BlockPos pos) {
        getOrCreate(id).members.add(uuid);
    }

    public static void removeRecruit(String id, UUID uuid, ServerLevel level) {
        // The id may be a player's faction (recruit joined in a player claim): nothing to remove then.
        VillageFaction faction = FACTIONS.get(id);
        // Unknown ids are skipped, and no faction is created for them.
        if (faction != null) faction.members.remove(uuid);
    }

    /** The faction's claim center nearest to pos, else its center (may be null). */
    public static BlockPos getNearestCenterOfFaction(ServerLevel level, VillageFaction faction, BlockPos pos) {
        // Squared distance ranks centers in the same order as distance.
        return VillageClaimIntegration.getCentersForFaction(level, faction.id).stream()
                .min(Comparator.comparingDouble(c -> c.m_123331_(pos)))
                .orElse(faction.center);
    }

    /** The recruit's VillageFactionID when it names a known faction; attackers have none. */
    public static String getFactionOfRecruit(ServerLevel level, AbstractRecruitEntity recruit) {
        String id = recruit.getPersistentData().m_128461_("VillageFactionID");
        // Any id not in FACTIONS gives null.
        return FACTIONS.containsKey(id) ? id : null;
    }

    /**
     * Of the village factions that could send an attack now, the one with a claim center nearest
     * to pos, or null. A village's own center therefore finds the village itself.
     */
    public static VillageFaction getNearestValidAttackerFaction(ServerLevel level, BlockPos pos) {
        VillageFaction best = null;
        double bestDist = Double.MAX_VALUE;
        for (VillageFaction faction : FACTIONS.values()) {
            // Only village_ ids can send an attack; every other faction is skipped.
            if (!faction.id.startsWith("village_") || !canSendAttack(level, faction.id)) continue;
            // A faction with no recorded center never becomes best.
            for (BlockPos c : VillageClaimIntegration.getCentersForFaction(level, faction.id)) {
                double d = c.m_123331_(pos);
                // Strict less-than, so on a tie the faction created first wins.
                if (d < bestDist) {
                    bestDist = d;
                    best = faction;
                }
            }
        }
        return best;
    }

    // One of the faction's village groups has a loaded, living member that is not its leader and
    // not already an attacker.
    private static boolean canSendAttack(ServerLevel level, String id) {
        // Village group ids are <faction>_center_<x>_<y>_<z>, the same form createAttackGroup
        // looks up.
        String prefix = id + "_center_";
        for (VillageNPCGroupManager.NPCGroup g : VillageNPCGroupManager.getAllGroups(level).values()) {
            if (g.isAttackGroup || !g.groupID.startsWith(prefix)) continue;
            for (UUID m : g.members) {
                // Only loaded entities are found, so members in unloaded chunks do not count.
                Entity e = level.m_8791_(m);
                // The leader never counts, because it stays home when an attack group is made.
                if (e != null && e.m_6084_() && !m.equals(g.leader)
                        && !e.getPersistentData().m_128471_("VR_Attacker")) return true;
            }
        }
        return false;
    }
}
