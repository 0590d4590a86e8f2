/*
 * Moves a recruit toward an attack center stored in its persistent data, as a movement goal. The
 * center comes from the VR_Attacker flag and the VR_AttackCX/CY/CZ coordinates. The goal runs
 * while the recruit is outside the radius and ends once it is inside. Every 20 to 39 ticks it
 * picks a reachable spot about 8 blocks toward the center and paths there.
 */
package com.example.villagerecruits.entities.ai;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.ai.util.LandRandomPos;
import net.minecraft.world.phys.Vec3;

public class AttackCenterGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private double wantedX, wantedY, wantedZ;
    private int timeToRecalcPath;

    private BlockPos attackCenter;
    private final double speed;
    private final double radius;
    private final double maxDistance;

    public AttackCenterGoal(AbstractRecruitEntity recruit, double speed, double radius, double maxDistance) {
        this.recruit = recruit;
        this.speed = speed;
        this.radius = radius;
        this.maxDistance = maxDistance;

        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private boolean loadAttackCenter() {
        CompoundTag tag = recruit.getPersistentData();
        if (!tag.m_128471_("VR_Attacker")) return false;
        int x = tag.m_128451_("VR_AttackCX");
        int y = tag.m_128451_("VR_AttackCY");
        int z = tag.m_128451_("VR_AttackCZ");
        // Coordinates 0,0,0 are treated as no center.
        if (x == 0 && y == 0 && z == 0) return false;
        attackCenter = new BlockPos(x, y, z);
        return true;
    }


    @Override
    public boolean m_8036_() {
        if (!loadAttackCenter()) return false;
        // Squared distances are compared, so no square root is needed; with radius 5, a recruit 4
        // blocks away (16 ≤ 25) does not start.
        if (attackCenter != null && recruit.m_20183_().m_123331_(attackCenter) <= radius * radius) return false;
        return true;
    }

    @Override
    public boolean m_8045_() {
        if (attackCenter == null) return false;
        return recruit.m_20183_().m_123331_(attackCenter) > radius * radius;
    }

    @Override
    public void m_8056_() {
        this.timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        recruit.m_21573_().m_26573_();
        // Clearing the center makes the next tick reload it from persistent data.
        attackCenter = null; // stop stato
    }

    @Override
    public void m_8037_() {
        // The counter is reset to 0 on start, so the first tick paths at once.
        if (--this.timeToRecalcPath <= 0) {
            this.timeToRecalcPath = 20 + recruit.m_217043_().m_188503_(20);
            if (attackCenter == null) {
                if (!loadAttackCenter()) return;
            }
            Vec3 targetPos = getPositionTowardsCenter();
            if (targetPos != null) {
                this.wantedX = targetPos.f_82479_;
                this.wantedY = targetPos.f_82480_;
                this.wantedZ = targetPos.f_82481_;
                recruit.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speed);
            }
        }
    }

    private Vec3 getPositionTowardsCenter() {
        if (attackCenter == null) return null;

        Vec3 centerVec = Vec3.m_82512_(attackCenter);
        // Base is 8 blocks from the recruit along the unit direction; a center 20 blocks east
        // gives a base 8 blocks east.
        Vec3 dir = centerVec.m_82546_(recruit.m_20182_()).m_82541_();
        Vec3 base = recruit.m_20182_().m_82549_(dir.m_82490_(8));

        // If both searches return null, the recruit keeps its current path.
        Vec3 land = DefaultRandomPos.m_148412_(recruit, (int) maxDistance, 8, base, Math.PI / 2);
        if (land != null) return land;

        return LandRandomPos.m_148492_(recruit, (int) maxDistance, 8, base);
    }
}
