// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

public class PlayerTeam {
    private final String name;
    final Collection<String> players = new LinkedHashSet<>();

    PlayerTeam(String name) { this.name = name; }

    public String m_5758_() { return name; }
    public Collection<String> m_6809_() { return players; }
}
