// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.world;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public class RecruitsClaimManager {
    private final Map<ChunkPos, RecruitsClaim> claims = new HashMap<>();

    public RecruitsClaim getClaim(ChunkPos chunk) { return claims.get(chunk); }

    /** Each chunk of the claim now belongs to it. */
    public void addOrUpdateClaim(ServerLevel level, RecruitsClaim claim) {
        for (ChunkPos chunk : claim.getClaimedChunks()) claims.put(chunk, claim);
    }

    public Collection<RecruitsClaim> getAllClaims() { return new LinkedHashSet<>(claims.values()); }
}
