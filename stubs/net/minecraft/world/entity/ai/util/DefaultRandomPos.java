// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    /** A standing point on the ground toward target, at most xz blocks from the mob, with a little random spread. */
    public static Vec3 m_148412_(PathfinderMob mob, int xz, int y, Vec3 target, double angle) {
        // Never null and ignores y and angle in this stub, unlike Minecraft, which may return
        // null.
        Vec3 flat = target.m_82546_(mob.m_20182_());
        flat = new Vec3(flat.f_82479_, 0, flat.f_82481_);
        double reach = Math.min(flat.m_82553_(), xz);
        Vec3 p = mob.m_20182_().m_82549_(flat.m_82541_().m_82490_(reach));
        int bx = (int) Math.floor(p.f_82479_) + mob.m_217043_().m_188503_(3) - 1;
        int bz = (int) Math.floor(p.f_82481_) + mob.m_217043_().m_188503_(3) - 1;
        return new Vec3(bx + 0.5, mob.m_9236_().surfaceY(bx, bz), bz + 0.5);
    }
}
