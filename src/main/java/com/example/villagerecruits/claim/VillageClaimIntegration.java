package com.example.villagerecruits.claim;

import com.example.villagerecruits.data.VillageCenterOwnershipData;
import com.example.villagerecruits.faction.VillageFaction;
import com.talhanation.recruits.ClaimEvents;
import com.talhanation.recruits.FactionEvents;
import com.talhanation.recruits.world.RecruitsClaim;
import com.talhanation.recruits.world.RecruitsClaimManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Joins the village centers of this mod to the claims of the Recruits mod. */
public class VillageClaimIntegration {

    /** Owner faction id of the claim on pos's chunk (a player's faction or a village_ one), or null. */
    public static String getFactionIdAt(ServerLevel level, BlockPos pos) {
        // Only the chunk of pos is used for the lookup; level is not read.
        RecruitsClaim claim = ClaimEvents.recruitsClaimManager.getClaim(new ChunkPos(pos));
        return claim == null ? null : claim.getOwnerFactionStringID();
    }

    /** The village centers owned by the faction, in the order they were recorded. */
    public static List<BlockPos> getCentersForFaction(ServerLevel level, String id) {
        List<BlockPos> centers = new ArrayList<>();
        // The order follows the ownership data's insertion order, which is kept across saves.
        VillageCenterOwnershipData.get(level).getAll().forEach((c, f) -> {
            if (f.equals(id)) centers.add(c);
        });
        return centers;
    }

    /** The first recorded center of the faction, or null. */
    public static BlockPos getCenterFromClaim(ServerLevel level, String id) {
        List<BlockPos> centers = getCentersForFaction(level, id);
        // This is the faction's first recorded center, not the nearest one.
        return centers.isEmpty() ? null : centers.get(0);
    }

    public static String getFactionIdAtClaimCenter(ServerLevel level, BlockPos center) {
        // The block must equal a recorded center exactly; any other block of the village gives
        // null.
        return VillageCenterOwnershipData.get(level).getAll().get(center);
    }

    /**
     * Records faction.center as the faction's center and claims the 5x5 chunks around it; chunks
     * already claimed by another faction are left to it.
     */
    public static void ensureVillageClaim(ServerLevel level, VillageFaction faction) {
        VillageCenterOwnershipData data = VillageCenterOwnershipData.get(level);
        // Putting an existing key again keeps its place in the LinkedHashMap, so the
        // first-recorded order holds.
        data.getAll().put(faction.center, faction.id);
        data.m_77762_();

        RecruitsClaimManager claims = ClaimEvents.recruitsClaimManager;
        ChunkPos centerChunk = new ChunkPos(faction.center);
        // riusa il claim del villaggio se c'è già
        RecruitsClaim claim = claims.getClaim(centerChunk);
        // A new claim is made when the center chunk is unclaimed or owned by another faction.
        if (claim == null || !faction.id.equals(claim.getOwnerFactionStringID())) {
            claim = new RecruitsClaim(faction.id, FactionEvents.recruitsFactionManager.getTeamByStringID(faction.id));
            claim.setCenter(centerChunk);
        }
        // dx and dz run from -2 to 2, giving 25 chunks, a square 80 blocks wide around the
        // center's chunk.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                ChunkPos chunk = new ChunkPos(centerChunk.f_45578_ + dx, centerChunk.f_45579_ + dz);
                RecruitsClaim other = claims.getClaim(chunk);
                // chunks already in this claim are skipped, those of another faction are left to it
                if (other == null || other != claim && faction.id.equals(other.getOwnerFactionStringID())) {
                    claim.addChunk(chunk);
                }
            }
        }
        // The claim is stored even when the loop added no chunk.
        claims.addOrUpdateClaim(level, claim);
    }
}
