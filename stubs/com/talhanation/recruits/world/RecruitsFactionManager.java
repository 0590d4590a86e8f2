// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.world;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;

public class RecruitsFactionManager {
    private final Map<String, RecruitsFaction> factions = new LinkedHashMap<>();

    public Collection<RecruitsFaction> getFactions() { return factions.values(); }

    public RecruitsFaction getTeamByStringID(String id) { return factions.get(id); }

    public void addTeam(String id, String displayName, UUID leaderUUID, String leaderName, CompoundTag banner, byte color, ChatFormatting teamColor) {
        factions.put(id, new RecruitsFaction(id, displayName, leaderUUID));
    }
}
