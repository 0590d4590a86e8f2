package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/** Leader: walks to random points within 12 blocks of its group's patrol center. */
public class PatrolVillageGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private final String factionID;
    private BlockPos point;

    public PatrolVillageGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    /** The group while the recruit is its leader, else null. */
    private VillageNPCGroupManager.NPCGroup group() {
        VillageNPCGroupManager.NPCGroup g = LeaderTargetForwarderGoal.leaderGroup(recruit, factionID);
        // A leader whose group has no patrol center does not patrol.
        return g != null && g.patrolCenter != null ? g : null;
    }

    @Override
    public boolean m_8036_() {
        return group() != null;
    }

    @Override
    public void m_8056_() {
        // Cleared on start so the first tick picks a fresh point.
        point = null;
    }

    @Override
    public void m_8041_() {
        recruit.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        // A new point once the last one is reached (within 2 blocks) or the path has ended.
        if (point == null || recruit.m_21573_().m_26571_()
                || recruit.m_20275_(point.m_123341_() + 0.5, point.m_123342_(), point.m_123343_() + 0.5) < 4) {
            BlockPos c = group().patrolCenter;
            // 0..24 minus 12 gives -12..12 on x and z, a 25x25 square around the center at its
            // height.
            point = c.m_7918_(recruit.m_217043_().m_188503_(25) - 12, 0, recruit.m_217043_().m_188503_(25) - 12);
            // Speed 0.8, below the 1.0 used by the follow goals.
            recruit.m_21573_().m_26519_(point.m_123341_() + 0.5, point.m_123342_(), point.m_123343_() + 0.5, 0.8);
        }
    }
}
