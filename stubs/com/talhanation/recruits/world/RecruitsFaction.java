// Stand-in for the Recruits mod (stubs/): only the members this mod calls.
package com.talhanation.recruits.world;

import java.util.UUID;

public class RecruitsFaction {
    private final String id, displayName;
    private final UUID leaderUUID;

    public RecruitsFaction(String id, String displayName, UUID leaderUUID) {
        this.id = id;
        this.displayName = displayName;
        this.leaderUUID = leaderUUID;
    }

    public String getStringID() { return id; }
    public String getTeamDisplayName() { return displayName; }
    public UUID getTeamLeaderUUID() { return leaderUUID; }
}
