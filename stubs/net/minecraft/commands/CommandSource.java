// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

public interface CommandSource {
    void m_213846_(Component message);
}
