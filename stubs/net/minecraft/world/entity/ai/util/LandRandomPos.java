// Stand-in for Minecraft 1.20.1 (stubs/): only the members this mod calls, under their SRG names.
package net.minecraft.world.entity.ai.util;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    public static Vec3 m_148492_(PathfinderMob mob, int xz, int y, Vec3 target) {
        return DefaultRandomPos.m_148412_(mob, xz, y, target, Math.PI / 2);
    }
}
