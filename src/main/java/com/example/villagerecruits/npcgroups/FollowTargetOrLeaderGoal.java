/*
 * Uses the same 6-block start and 3-block stop distances as FollowLeaderGoal, but a living
 * sharedTarget on the group keeps it running at any distance. LeaderTargetForwarderGoal is what
 * sets that target from the leader. Each tick the goal re-reads the group, makes the shared target
 * the recruit's own target when they differ, and paths to the target, or to the leader when there
 * is no target.
 */
package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import java.util.EnumSet;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Member: takes the group's living sharedTarget as its own target and walks to it; with none, walks
 * back to the leader like FollowLeaderGoal.
 */
public class FollowTargetOrLeaderGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private final String factionID;
    private int timeToRecalcPath;

    public FollowTargetOrLeaderGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private static LivingEntity target(VillageNPCGroupManager.NPCGroup g) {
        // A dead target counts as none, so members fall back to the leader even before the
        // leader's goal clears sharedTarget.
        return g != null && g.sharedTarget != null && g.sharedTarget.m_6084_() ? g.sharedTarget : null;
    }

    /** True while there is a living shared target, or a leader more than minDistSqr away. */
    private boolean shouldRun(double minDistSqr) {
        VillageNPCGroupManager.NPCGroup g = FollowLeaderGoal.memberGroup(recruit, factionID);
        Entity leader = FollowLeaderGoal.leader(recruit, g);
        // && binds tighter than ||, so a living target is enough on its own. For example, with the
        // leader 2 blocks away but a target alive, the goal still runs.
        return target(g) != null || leader != null && recruit.m_20280_(leader) > minDistSqr;
    }

    @Override
    public boolean m_8036_() {
        return shouldRun(36);
    }

    @Override
    public boolean m_8045_() {
        return shouldRun(9);
    }

    @Override
    public void m_8056_() {
        timeToRecalcPath = 0;
    }

    @Override
    public void m_8041_() {
        recruit.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        VillageNPCGroupManager.NPCGroup g = FollowLeaderGoal.memberGroup(recruit, factionID);
        LivingEntity target = target(g);
        // Resetting the timer when the target changes makes the member path to the new target this
        // tick, instead of waiting up to 10 ticks.
        if (target != null && recruit.m_5448_() != target) {
            recruit.m_6710_(target);
            timeToRecalcPath = 0;
        }
        if (--timeToRecalcPath <= 0) {
            timeToRecalcPath = 10;
            // Re-paths every 10 ticks, the same cadence as FollowLeaderGoal, toward the target or,
            // if there is none, the leader.
            recruit.m_21573_().m_5624_(target != null ? target : FollowLeaderGoal.leader(recruit, g), 1.0);
        }
    }
}
