// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A player: its name, its permission level (4 for an op) and the chat lines it received. */
public class Player extends LivingEntity {
    public final List<Component> messages = new ArrayList<>();
    private final String name;
    private final int permissionLevel;

    public Player(Level level, String name, int permissionLevel) {
        // The entity type is null in this stub, not Minecraft's player type.
        super(null, level);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    @Override public String m_6302_() { return name; }
    @Override public boolean m_20310_(int level) { return permissionLevel >= level; }
    @Override public void m_213846_(Component message) { messages.add(message); }
}
