// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(CommandSource source, Entity entity, int permissionLevel) {
        this.source = source;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public Entity m_81373_() { return entity; }
    public boolean m_6761_(int level) { return permissionLevel >= level; }
    public void m_81352_(Component message) { source.m_213846_(Component.m_237113_(message.getString()).m_130940_(ChatFormatting.RED)); }
    /**
     * broadcastToOps is ignored here, unlike Minecraft, which then also tells online operators.
     */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) { source.m_213846_(message.get()); }
}
