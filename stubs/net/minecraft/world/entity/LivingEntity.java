// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public class LivingEntity extends Entity {
    private boolean dead;

    public LivingEntity(EntityType<?> type, Level level) { super(type, level); }

    public boolean m_21224_() { return dead; }

    @Override public boolean m_6084_() { return !dead && super.m_6084_(); }

    /** Dies: LivingDeathEvent is posted while the level still holds the entity, then it is removed. */
    public void m_6074_() {
        dead = true;
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this));
        // Removed at once in this stub, unlike Minecraft, where a dead mob stays for its death
        // animation.
        m_146870_();
    }
}
