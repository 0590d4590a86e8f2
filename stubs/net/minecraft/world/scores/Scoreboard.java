// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamOfMember = new HashMap<>();

    public PlayerTeam m_83489_(String teamName) { return teams.get(teamName); }

    public PlayerTeam m_83492_(String teamName) { return teams.computeIfAbsent(teamName, PlayerTeam::new); }

    public PlayerTeam m_83500_(String member) { return teamOfMember.get(member); }

    public boolean m_6546_(String member, PlayerTeam team) {
        PlayerTeam old = teamOfMember.put(member, team);
        if (old != null) old.players.remove(member);
        return team.players.add(member);
    }

    public void m_83495_(String member, PlayerTeam team) {
        // A member on another team or on none is left alone in this stub; Minecraft throws
        // IllegalStateException instead.
        if (teamOfMember.remove(member, team)) team.players.remove(member);
    }
}
