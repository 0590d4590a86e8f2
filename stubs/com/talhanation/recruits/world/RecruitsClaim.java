// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.world;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.level.ChunkPos;

public class RecruitsClaim {
    private final String name;
    private final RecruitsFaction owner;
    private final List<ChunkPos> chunks = new ArrayList<>();
    private ChunkPos center;

    public RecruitsClaim(String name, RecruitsFaction owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() { return name; }
    public String getOwnerFactionStringID() { return owner.getStringID(); }
    public List<ChunkPos> getClaimedChunks() { return chunks; }
    public ChunkPos getCenter() { return center; }
    public void setCenter(ChunkPos center) { this.center = center; }

    public void addChunk(ChunkPos chunk) {
        if (!chunks.contains(chunk)) chunks.add(chunk);
    }
}
