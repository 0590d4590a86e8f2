package com.example.villagerecruits.npcgroups;

import com.talhanation.recruits.entities.AbstractRecruitEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Leader: publishes its living target as the group's sharedTarget and clears it when the target is
 * gone. It claims no flags, so it never blocks the recruit's other goals in either selector.
 */
public class LeaderTargetForwarderGoal extends Goal {
    private final AbstractRecruitEntity recruit;
    private final String factionID;

    public LeaderTargetForwarderGoal(AbstractRecruitEntity recruit, String factionID) {
        this.recruit = recruit;
        this.factionID = factionID;
    }

    /** The recruit's group while it is the leader, else null. */
    static VillageNPCGroupManager.NPCGroup leaderGroup(AbstractRecruitEntity recruit, String factionID) {
        VillageNPCGroupManager.NPCGroup g = VillageNPCGroupManager.findGroupByMemberPublic((ServerLevel) recruit.m_9236_(), factionID, recruit.m_20148_());
        // Only the leader gets its group; every member gets null.
        return g != null && recruit.m_20148_().equals(g.leader) ? g : null;
    }

    private VillageNPCGroupManager.NPCGroup group() {
        return leaderGroup(recruit, factionID);
    }

    @Override
    public boolean m_8036_() {
        // The continue check is not overridden, so this also decides whether the goal keeps
        // running.
        return group() != null;
    }

    @Override
    public void m_8037_() {
        VillageNPCGroupManager.NPCGroup g = group();
        LivingEntity target = recruit.m_5448_();
        if (target != null && target.m_6084_()) {
            g.sharedTarget = target;
            g.inCombat = true;
            // The time is updated only while there is a target; clearing the target keeps the last
            // time.
            g.lastTargetUpdate = recruit.m_9236_().m_46467_();
        } else {
            // This is cleared on every tick without a living target, so members drop the target
            // within one tick.
            g.sharedTarget = null;
            g.inCombat = false;
        }
    }
}
