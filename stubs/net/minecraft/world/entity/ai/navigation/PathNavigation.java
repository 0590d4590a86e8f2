// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/** Walks its mob straight toward a point or an entity, a step each tick. */
public class PathNavigation {
    /** Blocks walked in one tick at speed 1. */
    private static final double STEP = 0.25;

    private final Mob mob;
    private Vec3 target;
    private Entity targetEntity;
    private double speed;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean m_26519_(double x, double y, double z, double speed) {
        this.target = new Vec3(x, y, z);
        this.targetEntity = null;
        this.speed = speed;
        // Always true in this stub, unlike Minecraft, which returns false when no path is found.
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        m_26519_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), speed);
        this.targetEntity = entity;
        return true;
    }

    public void m_26573_() {
        target = null;
        targetEntity = null;
    }

    public boolean m_26571_() { return target == null; }

    public void m_7638_() {
        if (targetEntity != null) target = targetEntity.m_20182_();
        if (target == null) return;
        Vec3 toTarget = target.m_82546_(mob.m_20182_());
        double distance = toTarget.m_82553_();
        // A straight line through blocks and air in this stub, unlike Minecraft's pathfinding
        // around obstacles.
        Vec3 next = distance <= STEP * speed ? target : mob.m_20182_().m_82549_(toTarget.m_82490_(STEP * speed / distance));
        mob.m_7678_(next.f_82479_, next.f_82480_, next.f_82481_, 0, 0);
        if (next == target) m_26573_();
    }
}
