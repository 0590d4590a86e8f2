// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.world;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.server.level.ServerLevel;

public class RecruitsDiplomacyManager {
    public enum DiplomacyStatus { NEUTRAL, ALLY, ENEMY }

    /** What each faction thinks of the others: one direction per entry. */
    private final Map<String, Map<String, DiplomacyStatus>> relations = new HashMap<>();

    public DiplomacyStatus getRelation(String from, String to) {
        return relations.getOrDefault(from, Map.of()).getOrDefault(to, DiplomacyStatus.NEUTRAL);
    }

    public void setRelation(String from, String to, DiplomacyStatus status, ServerLevel level) {
        relations.computeIfAbsent(from, k -> new HashMap<>()).put(to, status);
    }
}
